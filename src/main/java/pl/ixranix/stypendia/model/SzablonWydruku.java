/*
 * Holds a print template text in szablon plus a list of Blok items whose tresc is pasted over
 * "#blokN#" markers by getSzablonZBlokami. For Java serialization id, typSlowo and bloki are
 * transient, so blocks survive only in blokiZserializowane, which przygotujBlokiZserializowane
 * fills from bloki. Equality uses id, typ and nazwa, and id is null after deserialization.
 */
package pl.ixranix.stypendia.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.commons.collections.CollectionUtils;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString(of = { "id", "typ", "nazwa" })
@EqualsAndHashCode(of = { "id", "typ", "nazwa" })
public class SzablonWydruku implements Serializable {

	private static final long serialVersionUID = 1L;

	// Each block replaces every "#blok" + numer + "#" in list order, so a marker inside an earlier
	// block's text is filled by a later block; quoteReplacement keeps $ and \ in the text literal,
	// e.g. block 2 with text "a$b" turns "#blok2#" into "a$b". With no blocks szablon is returned
	// unchanged.
	public String getSzablonZBlokami() {
		String trescTmp = getSzablon();
		if (CollectionUtils.isNotEmpty(getBloki())) {
			for (Blok tmp : getBloki()) {
				trescTmp = trescTmp.replaceAll("#blok" + tmp.getNumer() + "#", Matcher.quoteReplacement(tmp.getTresc()));
			}
		}
		return trescTmp;
	}

	// Appends without clearing, so every call adds all blocks again.
	public void przygotujBlokiZserializowane() {
		for (Blok blok : getBloki()) {
			blokiZserializowane.add(blok);
		}
	}

	public Long getId() {
		return id;
	}

	public Long getTyp() {
		return typ;
	}

	public String getNazwa() {
		return nazwa;
	}

	public Integer getPlikCzyTekst() {
		return plikCzyTekst;
	}

	public String getSzablon() {
		return szablon;
	}

	public String getNazwaPliku() {
		return nazwaPliku;
	}

	public Slowo getTypSlowo() {
		return typSlowo;
	}

	public List<Blok> getBloki() {
		return bloki;
	}

	public List<Blok> getBlokiZserializowane() {
		return blokiZserializowane;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setTyp(Long typ) {
		this.typ = typ;
	}

	public void setNazwa(String nazwa) {
		this.nazwa = nazwa;
	}

	public void setPlikCzyTekst(Integer plikCzyTekst) {
		this.plikCzyTekst = plikCzyTekst;
	}

	public void setSzablon(String szablon) {
		this.szablon = szablon;
	}

	public void setNazwaPliku(String nazwaPliku) {
		this.nazwaPliku = nazwaPliku;
	}

	public void setTypSlowo(Slowo typSlowo) {
		this.typSlowo = typSlowo;
	}

	public void setBloki(List<Blok> bloki) {
		this.bloki = bloki;
	}

	public void setBlokiZserializowane(List<Blok> blokiZserializowane) {
		this.blokiZserializowane = blokiZserializowane;
	}

	private transient Long id;
	private Long typ;
	private String nazwa;
	private Integer plikCzyTekst;
	private String szablon;
	private String nazwaPliku;
	private transient Slowo typSlowo;
	// After deserialization this list is null rather than empty, because a Serializable class's
	// own field initializers are not run; getSzablonZBlokami accepts that through
	// CollectionUtils.isNotEmpty.
	private transient List<Blok> bloki = new ArrayList<>();
	private List<Blok> blokiZserializowane = new ArrayList<>();

}
