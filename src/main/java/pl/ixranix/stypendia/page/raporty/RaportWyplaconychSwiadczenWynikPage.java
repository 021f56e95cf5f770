/*
 * Receives the paid benefits rows from RaportWyplaconychSwiadczenPage and exposes them as "wynik"
 * to /raportTemplate.htm, which getTemplate selects in place of the inherited template.
 */
package pl.ixranix.stypendia.page.raporty;

import java.util.List;
import java.util.Map;

import pl.ixranix.stypendia.page.BorderPage;

public class RaportWyplaconychSwiadczenWynikPage extends BorderPage {
    private static final long serialVersionUID = 1L;
    private List<Map<String, Object>> wynik;

    @Override
    public void onRender() {
        this.addModel("wynik", wynik);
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

}
