/*
 * Holds a pair of Long values, an application id and an income type, and compares instances by
 * value so the pair can serve as a map or set key. Either field may be null, and two nulls count
 * as equal.
 */
package pl.ixranix.stypendia.model;

public class DochodyKey {
	
	private Long idWniosku;
	
    private Long rodzajDochodu;

    public Long getIdWniosku() {
        return idWniosku;
    }

    public void setIdWniosku(Long idWniosku) {
        this.idWniosku = idWniosku;
    }
    
    public Long getRodzajDochodu() {
        return rodzajDochodu;
    }

    public void setRodzajDochodu(Long rodzajDochodu) {
        this.rodzajDochodu = rodzajDochodu;
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        // An exact class match is required, so an instance of a subclass never equals a DochodyKey
        // even when both fields match.
        if (getClass() != that.getClass()) {
            return false;
        }
        DochodyKey other = (DochodyKey) that;
        return ((this.getIdWniosku() == null ? other.getIdWniosku() == null : this.getIdWniosku().equals(other.getIdWniosku()))
            && (this.getRodzajDochodu() == null ? other.getRodzajDochodu() == null : this.getRodzajDochodu().equals(other.getRodzajDochodu())));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null field hashes as 0, which keeps hashCode consistent with equals. With both fields
        // null the result is 31 * (31 * 1 + 0) + 0 = 961.
        result = prime * result + ((getIdWniosku() == null) ? 0 : getIdWniosku().hashCode());
        result = prime * result + ((getRodzajDochodu() == null) ? 0 : getRodzajDochodu().hashCode());
        return result;
    }
}
