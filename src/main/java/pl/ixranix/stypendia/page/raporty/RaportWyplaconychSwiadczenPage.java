/*
 * Lets the user pick a date range and, on submit, asks pozycjaListyMapper for the paid benefits
 * report. As in the decision report, each row's address columns are gathered into an Adres stored
 * under "adres". The list then goes to a new RaportWyplaconychSwiadczenWynikPage that becomes the
 * forward target. The dates themselves are not passed on, so the result page only has the rows.
 */
package pl.ixranix.stypendia.page.raporty;

import java.util.List;
import java.util.Map;

import org.apache.click.ActionListener;
import org.apache.click.Control;
import org.apache.click.control.FieldSet;
import org.apache.click.control.Form;
import org.apache.click.control.Submit;

import pl.ixranix.stypendia.controls.DateField;
import pl.ixranix.stypendia.mappers.PozycjaListyMapper;
import pl.ixranix.stypendia.model.Adres;
import pl.ixranix.stypendia.page.BorderPage;

/**
 * raport wypłaconych świadczeń w zadanym przedziale czasowym
 * 
 */
public class RaportWyplaconychSwiadczenPage extends BorderPage {
    private static final long serialVersionUID = 1L;
    private DateField dataOd = new DateField("dataOd", "Data od", true);
    private DateField dataDo = new DateField("dataDo", "Data do", true);
    private Form form = new Form("formularz");
    private FieldSet fs = new FieldSet("fs", "Raport wypłaconych świadczeń");
    private Submit wykonaj = new Submit("wykonaj", "Wykonaj");
    private PozycjaListyMapper pozycjaListyMapper;

    public RaportWyplaconychSwiadczenPage() {

        this.fs.add(dataOd);
        this.fs.add(dataDo);
        this.form.add(fs);
        this.form.add(wykonaj);
        // Submitting into the window named "raport" keeps this form visible while the results
        // appear in that target.
        this.form.setAttribute("target", "raport");
        this.wykonaj.setActionListener(new WykonajRaport());

        addControl(this.form);
    }

    /**
     * A non-static inner class, so it can read the page's form, date fields and mapper and call
     * setForward on the enclosing page.
     */
    private class WykonajRaport implements ActionListener {

        private static final long serialVersionUID = 1L;

        @Override
        public boolean onAction(Control source) {
            if (form.isValid()) {
                // The mapper must have been set through setPozycjaListyMapper before this runs;
                // the returned list is modified and forwarded as is.
                List<Map<String, Object>> wynik = pozycjaListyMapper.raportWyplaconychSwiadczen(dataOd.getDate(), dataDo.getDate());

                for (Map<String, Object> tmp : wynik) {
                    // skladamy adres z kolumn wyniku w osobny obiekt
                    Adres a = new Adres();
                    a.setKodPocztowy((String) tmp.get("ADRES_KOD_POCZTOWY"));
                    a.setMiejscowosc((String) tmp.get("ADRES_MIEJSCOWOSC"));
                    a.setNrDomu((String) tmp.get("ADRES_NR_DOMU"));
                    a.setNrLokalu((String) tmp.get("ADRES_NR_LOKALU"));
                    a.setPoczta((String) tmp.get("ADRES_POCZTA"));
                    a.setUlica((String) tmp.get("ADRES_ULICA"));
                    tmp.put("adres", a);
                }

                // The page instance comes from the Click context and is filled through its setter
                // before being set as the forward target; its onRender later publishes the rows.
                RaportWyplaconychSwiadczenWynikPage page = getContext()
                        .createPage(RaportWyplaconychSwiadczenWynikPage.class);
                page.setWynik(wynik);
                RaportWyplaconychSwiadczenPage.this.setForward(page);
            }
            // Returning false ends further Click event processing for this request.
            return false;
        }

    }

    public PozycjaListyMapper getPozycjaListyMapper() {
        return pozycjaListyMapper;
    }

    public void setPozycjaListyMapper(PozycjaListyMapper pozycjaListyMapper) {
        this.pozycjaListyMapper = pozycjaListyMapper;
    }

}
