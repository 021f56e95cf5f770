/*
 * Carries the filtered application rows and the income bounds set by WnioskiZDochodemPage. When
 * the page renders, it exposes them to /raportTemplate.htm as "wynik", "dochodOd" and "dochodDo".
 * Each row holds the query columns plus DOCHOD_NA_OSOBE, a double value rounded to two decimals.
 */
package pl.ixranix.stypendia.page.raporty;

import java.util.List;
import java.util.Map;

import pl.ixranix.stypendia.page.BorderPage;

public class WnioskiZDochodemWydrukPage extends BorderPage {
	private static final long serialVersionUID = 1L;
	private List<Map<String, Object>> wynik;
	private Double dochodOd;
	private Double dochodDo;

	public void onRender() {
		this.addModel("wynik", wynik);
		this.addModel("dochodOd", dochodOd);
		this.addModel("dochodDo", dochodDo);
	}

	public String getTemplate() {
		return "/raportTemplate.htm";
	}

	public List<Map<String, Object>> getWynik() {
		return wynik;
	}

	public void setWynik(List<Map<String, Object>> wynik) {
		this.wynik = wynik;
	}

	public Double getDochodOd() {
		return dochodOd;
	}

	public void setDochodOd(Double dochodOd) {
		this.dochodOd = dochodOd;
	}

	public Double getDochodDo() {
		return dochodDo;
	}

	public void setDochodDo(Double dochodDo) {
		this.dochodDo = dochodDo;
	}
	
	
}
