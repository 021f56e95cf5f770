/*
 * Links an application, a school and a pupil by their ids, together with a class value, as a
 * mutable bean whose equality, hash and text form use all four fields.
 */
package pl.ixranix.stypendia.model;

public class WniosekSzkola {
	private Long idWniosku;
	private Long idSzkoly;
	private Long idUcznia;
	private String klasa;

	public WniosekSzkola() {
	}

	public Long getIdWniosku() {
		return this.idWniosku;
	}

	public Long getIdSzkoly() {
		return this.idSzkoly;
	}

	public Long getIdUcznia() {
		return this.idUcznia;
	}

	public String getKlasa() {
		return this.klasa;
	}

	public void setIdWniosku(Long idWniosku) {
		this.idWniosku = idWniosku;
	}

	public void setIdSzkoly(Long idSzkoly) {
		this.idSzkoly = idSzkoly;
	}

	public void setIdUcznia(Long idUcznia) {
		this.idUcznia = idUcznia;
	}

	public void setKlasa(String klasa) {
		this.klasa = klasa;
	}

	/**
	 * Two links are equal only when all four fields match, with null matching null, so the same
	 * pupil and application with a different klasa count as different. The canEqual call lets a
	 * subclass that overrides it refuse equality in both directions.
	 */
	@Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof WniosekSzkola)) return false;
        final WniosekSzkola other = (WniosekSzkola) o;
        if (!other.canEqual(this)) return false;
        final Object this$idWniosku = this.getIdWniosku();
        final Object other$idWniosku = other.getIdWniosku();
        if (this$idWniosku == null ? other$idWniosku != null : !this$idWniosku.equals(other$idWniosku)) return false;
        final Object this$idSzkoly = this.getIdSzkoly();
        final Object other$idSzkoly = other.getIdSzkoly();
        if (this$idSzkoly == null ? other$idSzkoly != null : !this$idSzkoly.equals(other$idSzkoly)) return false;
        final Object this$idUcznia = this.getIdUcznia();
        final Object other$idUcznia = other.getIdUcznia();
        if (this$idUcznia == null ? other$idUcznia != null : !this$idUcznia.equals(other$idUcznia)) return false;
        final Object this$klasa = this.getKlasa();
        final Object other$klasa = other.getKlasa();
        if (this$klasa == null ? other$klasa != null : !this$klasa.equals(other$klasa)) return false;
        return true;
    }

	protected boolean canEqual(Object other) {
        return other instanceof WniosekSzkola;
    }

	/**
	 * Uses the same four fields as equals, with multiplier 59 and 43 for a null field; with every
	 * field null the steps give 102, 6061, 357642 and 21100921. Changing a field of an instance
	 * held in a HashSet or used as a HashMap key leaves it filed under the old hash.
	 */
	@Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $idWniosku = this.getIdWniosku();
        result = result * PRIME + ($idWniosku == null ? 43 : $idWniosku.hashCode());
        final Object $idSzkoly = this.getIdSzkoly();
        result = result * PRIME + ($idSzkoly == null ? 43 : $idSzkoly.hashCode());
        final Object $idUcznia = this.getIdUcznia();
        result = result * PRIME + ($idUcznia == null ? 43 : $idUcznia.hashCode());
        final Object $klasa = this.getKlasa();
        result = result * PRIME + ($klasa == null ? 43 : $klasa.hashCode());
        return result;
    }

	/**
	 * Lists all four fields in declaration order, with null printed as the word null.
	 */
	@Override
    public String toString() {
        return "WniosekSzkola(idWniosku=" + this.getIdWniosku() + ", idSzkoly=" + this.getIdSzkoly() + ", idUcznia=" + this.getIdUcznia() + ", klasa=" + this.getKlasa() + ")";
    }
}
