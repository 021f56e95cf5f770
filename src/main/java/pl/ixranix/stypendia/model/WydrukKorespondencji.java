/*
 * Carries a correspondence id and its text as a mutable pair whose equality, hash and text form
 * use both fields.
 */
package pl.ixranix.stypendia.model;

public class WydrukKorespondencji {
	private Long idKorespondencji;
	private String tresc;

	public WydrukKorespondencji() {
	}

	public Long getIdKorespondencji() {
		return this.idKorespondencji;
	}

	public String getTresc() {
		return this.tresc;
	}

	public void setIdKorespondencji(Long idKorespondencji) {
		this.idKorespondencji = idKorespondencji;
	}

	public void setTresc(String tresc) {
		this.tresc = tresc;
	}

	/**
	 * Equal only when both the id and the full tresc text match, with null matching null;
	 * comparing two long texts takes time in proportion to their length.
	 */
	@Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof WydrukKorespondencji)) return false;
        final WydrukKorespondencji other = (WydrukKorespondencji) o;
        if (!other.canEqual(this)) return false;
        final Object this$idKorespondencji = this.getIdKorespondencji();
        final Object other$idKorespondencji = other.getIdKorespondencji();
        if (this$idKorespondencji == null ? other$idKorespondencji != null : !this$idKorespondencji.equals(other$idKorespondencji)) return false;
        final Object this$tresc = this.getTresc();
        final Object other$tresc = other.getTresc();
        if (this$tresc == null ? other$tresc != null : !this$tresc.equals(other$tresc)) return false;
        return true;
    }

	protected boolean canEqual(Object other) {
        return other instanceof WydrukKorespondencji;
    }

	/**
	 * With both fields null the result is 1*59+43 = 102, then 102*59+43 = 6061; a non-null field
	 * adds its own hash in place of 43 at its step.
	 */
	@Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $idKorespondencji = this.getIdKorespondencji();
        result = result * PRIME + ($idKorespondencji == null ? 43 : $idKorespondencji.hashCode());
        final Object $tresc = this.getTresc();
        result = result * PRIME + ($tresc == null ? 43 : $tresc.hashCode());
        return result;
    }

	/**
	 * The whole tresc is included, so the output grows with the length of the text.
	 */
	@Override
    public String toString() {
        return "WydrukKorespondencji(idKorespondencji=" + this.getIdKorespondencji() + ", tresc=" + this.getTresc() + ")";
    }
}
