/*
 * Data holder tying an idDecyzji and idUcznia to a period dataOd–dataDo and a kwota, with optional
 * loaded Decyzja, Osoba, invoices, list positions and forms of help. Its computed getters derive a
 * total for the period, a select label and an invoice sum from those fields.
 */
package pl.ixranix.stypendia.model;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import pl.ixranix.stypendia.utils.DateUtils;

/**
 * Equality uses only these five values and ignores id and every association, so an unsaved object
 * equals a stored one with the same data; toString also shows id.
 */
@EqualsAndHashCode(of = { "idDecyzji", "dataOd", "dataDo", "kwota", "idUcznia" })
@ToString(of = { "id", "idDecyzji", "dataOd", "dataDo", "kwota", "idUcznia" })
public class Swiadczenie {

	
	// Returns null if any of the three inputs is missing; otherwise multiplies kwota by the count
	// from DateUtils.miesiaceOdDo and rounds to two places HALF_UP, e.g. 150.005 × 3 = 450.015 →
	// 450.02.
	public BigDecimal getLacznaKwotaSwiadczenia(){
		if(dataOd == null || dataDo == null || kwota == null)
			return null;
		
		return kwota.multiply(new BigDecimal(DateUtils.miesiaceOdDo(dataOd, dataDo)))
					.setScale(2, RoundingMode.HALF_UP);
	}


	// Builds "yyyy-MM-dd - yyyy-MM-dd" from the period followed by a space and the student's
	// getNazwiskoImie(); dataOd, dataDo and uczen must all be set, a null uczen throws
	// NullPointerException.
	public String getOpisDoSelect(){
		// A fresh formatter per call is never shared between threads, since SimpleDateFormat keeps
		// mutable state.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		StringBuilder sb = new StringBuilder();
		sb.append(sdf.format(dataOd)).append(" - ").append(sdf.format(dataDo))
		.append(" ").append(getUczen().getNazwiskoImie());
		return sb.toString();
	}
	
	// A null or empty invoice list gives ZERO; otherwise the gross amounts are added with no
	// rounding, so each invoice needs a non-null getKwotaBrutto.
	public BigDecimal getSumaZFaktur() {
		if(faktury == null) return BigDecimal.ZERO;
        return faktury.stream().map(Faktura::getKwotaBrutto).reduce(BigDecimal::add).orElse(BigDecimal.ZERO);  
	}
	

	public Long getId() {
		return id;
	}

	public Long getIdDecyzji() {
		return idDecyzji;
	}

	public Date getDataOd() {
		return dataOd;
	}

	public Date getDataDo() {
		return dataDo;
	}

	public BigDecimal getKwota() {
		return kwota;
	}

	public Date getDataWstrzymania() {
		return dataWstrzymania;
	}

	public Long getIdSwiadczeniaZmienianego() {
		return idSwiadczeniaZmienianego;
	}

	public Long getIdUcznia() {
		return idUcznia;
	}

	public Decyzja getDecyzja() {
		return decyzja;
	}

	public List<PozycjaListy> getPozycjeListy() {
		return pozycjeListy;
	}

	public List<SwiadczenieFormaPomocyKey> getFormyPomocy() {
		return formyPomocy;
	}

	public List<Faktura> getFaktury() {
		return faktury;
	}

	public Osoba getUczen() {
		return uczen;
	}

	public Swiadczenie getSwiadczenieZmieniane() {
		return swiadczenieZmieniane;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setIdDecyzji(Long idDecyzji) {
		this.idDecyzji = idDecyzji;
	}

	public void setDataOd(Date dataOd) {
		this.dataOd = dataOd;
	}

	public void setDataDo(Date dataDo) {
		this.dataDo = dataDo;
	}

	public void setKwota(BigDecimal kwota) {
		this.kwota = kwota;
	}

	public void setDataWstrzymania(Date dataWstrzymania) {
		this.dataWstrzymania = dataWstrzymania;
	}

	public void setIdSwiadczeniaZmienianego(Long idSwiadczeniaZmienianego) {
		this.idSwiadczeniaZmienianego = idSwiadczeniaZmienianego;
	}

	public void setIdUcznia(Long idUcznia) {
		this.idUcznia = idUcznia;
	}

	public void setDecyzja(Decyzja decyzja) {
		this.decyzja = decyzja;
	}

	public void setPozycjeListy(List<PozycjaListy> pozycjeListy) {
		this.pozycjeListy = pozycjeListy;
	}

	public void setFormyPomocy(List<SwiadczenieFormaPomocyKey> formyPomocy) {
		this.formyPomocy = formyPomocy;
	}

	public void setFaktury(List<Faktura> faktury) {
		this.faktury = faktury;
	}

	public void setUczen(Osoba uczen) {
		this.uczen = uczen;
	}

	public void setSwiadczenieZmieniane(Swiadczenie swiadczenieZmieniane) {
		this.swiadczenieZmieniane = swiadczenieZmieniane;
	}

	// Each id field and its object field (idDecyzji/decyzja, idUcznia/uczen,
	// idSwiadczeniaZmienianego/swiadczenieZmieniane) are set separately; no setter keeps the pair
	// in step.
	private Long id;
	private Long idDecyzji;
	private Date dataOd;
	private Date dataDo;
	private BigDecimal kwota;
	private Date dataWstrzymania;
	private Long idSwiadczeniaZmienianego;
	private Long idUcznia;
	private Decyzja decyzja;
	private List<PozycjaListy> pozycjeListy;
	private List<SwiadczenieFormaPomocyKey> formyPomocy;
	private List<Faktura> faktury;
	private Osoba uczen;
	private Swiadczenie swiadczenieZmieniane;
	
}
