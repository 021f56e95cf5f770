/*
 * Holds the decision report rows and date range that RaportDecyzjiPage sets through the setters
 * right after creating it. When Click renders the page, onRender exposes them to
 * /raportTemplate.htm as "wynik", "dataOd" and "dataDo".
 */
package pl.ixranix.stypendia.page.raporty;

import java.util.Date;
import java.util.List;
import java.util.Map;

import pl.ixranix.stypendia.page.BorderPage;

public class RaportDecyzjiWynikPage extends BorderPage {
	private static final long serialVersionUID = 1L;
	private List<Map<String, Object>> wynik;
	private Date dataOd;
	private Date dataDo;

	public void onRender() {
		this.addModel("wynik", wynik);
		this.addModel("dataOd", dataOd);
		this.addModel("dataDo", dataDo);
	}

	/**
	 * Overriding the inherited template makes this page render through the shared report template.
	 */
	public String getTemplate() {
		return "/raportTemplate.htm";
	}

	public List<Map<String, Object>> getWynik() {
		return wynik;
	}

	public void setWynik(List<Map<String, Object>> wynik) {
		this.wynik = wynik;
	}

	public Date getDataOd() {
		return dataOd;
	}

	public void setDataOd(Date dataOd) {
		this.dataOd = dataOd;
	}

	public Date getDataDo() {
		return dataDo;
	}

	public void setDataDo(Date dataDo) {
		this.dataDo = dataDo;
	}
	
	
	

}
