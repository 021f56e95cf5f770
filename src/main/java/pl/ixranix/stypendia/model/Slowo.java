/*
 * Plain data holder for one entry with an id, an idSlownika, a tekst, a kod, a kolejnosc and a
 * waznoscDo date, exposed only through getters and setters, with Lombok generating equals,
 * hashCode and toString from the fields.
 */
package pl.ixranix.stypendia.model;

import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Equality and hash code cover all six fields, so two entries are equal only when every value
 * matches, and changing any field changes the hash code.
 */
@EqualsAndHashCode
@ToString
public class Slowo {

	public Long getId() {
		return id;
	}

	public Long getIdSlownika() {
		return idSlownika;
	}

	public String getTekst() {
		return tekst;
	}

	public Date getWaznoscDo() {
		return waznoscDo;
	}

	public String getKod() {
		return kod;
	}

	public Integer getKolejnosc() {
		return kolejnosc;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setIdSlownika(Long idSlownika) {
		this.idSlownika = idSlownika;
	}

	public void setTekst(String tekst) {
		this.tekst = tekst;
	}

	public void setWaznoscDo(Date waznoscDo) {
		this.waznoscDo = waznoscDo;
	}

	public void setKod(String kod) {
		this.kod = kod;
	}

	public void setKolejnosc(Integer kolejnosc) {
		this.kolejnosc = kolejnosc;
	}

	private Long id;

	private Long idSlownika;

	private String tekst;

	private Date waznoscDo;

	private String kod;

	private Integer kolejnosc;
}
