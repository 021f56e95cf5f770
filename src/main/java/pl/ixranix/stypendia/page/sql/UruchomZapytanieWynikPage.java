/*
 * Receives the query result rows from the query page before the forward and exposes them to the
 * template as wynik when rendering; the list stays null if nothing was set.
 */
package pl.ixranix.stypendia.page.sql;

import java.util.List;
import java.util.Map;

import pl.ixranix.stypendia.page.BorderPage;

/**
 * Strona przedstawia wynik zapytania SQL.
 *
 */
public class UruchomZapytanieWynikPage extends BorderPage{
	
	private static final long serialVersionUID = 1L;
	private List<Map<String,Object>> wynik;

	@Override
	public void onRender() {
		
		addModel("wynik", wynik);
		
	}
	
	public List<Map<String, Object>> getWynik() {
		return wynik;
	}

	public void setWynik(List<Map<String, Object>> wynik) {
		this.wynik = wynik;
	}
	
}
