/*
 * Pairs an idSwiadczenia with an idFormyPomocy and can carry the loaded Slowo in formaPomocy.
 */
package pl.ixranix.stypendia.model;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Equality covers all three fields, so keys with the same ids but differing formaPomocy values are
 * not equal.
 */
@EqualsAndHashCode
@ToString
public class SwiadczenieFormaPomocyKey {

	public Long getIdFormyPomocy() {
		return idFormyPomocy;
	}

	public Long getIdSwiadczenia() {
		return idSwiadczenia;
	}

	public Slowo getFormaPomocy() {
		return formaPomocy;
	}

	public void setIdFormyPomocy(Long idFormyPomocy) {
		this.idFormyPomocy = idFormyPomocy;
	}

	public void setIdSwiadczenia(Long idSwiadczenia) {
		this.idSwiadczenia = idSwiadczenia;
	}

	public void setFormaPomocy(Slowo formaPomocy) {
		this.formaPomocy = formaPomocy;
	}

	private Long idFormyPomocy;
	private Long idSwiadczenia;
	private Slowo formaPomocy;

}
