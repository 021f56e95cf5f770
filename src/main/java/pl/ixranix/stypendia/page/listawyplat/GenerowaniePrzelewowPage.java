/*
 * Prints transfer slips for a payout list, two or four to a page. GenerujAction reloads the list
 * through the hidden id and fills a Velocity context with the user's data and the list entries. It
 * then renders a classpath template for the chosen layout into a string and forwards to
 * WydrukPage, which shows that text. PowrotDoListyAction redirects back to ListaListPage with the
 * list's status.
 */
package pl.ixranix.stypendia.page.listawyplat;

import com.google.common.base.Strings;

import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.click.ActionListener;
import org.apache.click.Control;
import org.apache.click.control.FieldSet;
import org.apache.click.control.Form;
import org.apache.click.control.HiddenField;
import org.apache.click.control.Option;
import org.apache.click.control.Select;
import org.apache.click.control.Submit;
import org.apache.click.util.ClickUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

import pl.ixranix.stypendia.controls.SpacerButton;
import pl.ixranix.stypendia.mappers.DaneUzytkownikaMapper;
import pl.ixranix.stypendia.mappers.ListaWyplatMapper;
import pl.ixranix.stypendia.model.DaneUzytkownika;
import pl.ixranix.stypendia.model.ListaWyplat;
import pl.ixranix.stypendia.page.BorderPage;
import pl.ixranix.stypendia.utils.NumberUtils;
import pl.ixranix.stypendia.utils.PozycjaListyService;

public class GenerowaniePrzelewowPage extends BorderPage {

    private static final long serialVersionUID = 1L;

    public Form form = new Form("form");
    private FieldSet fs = new FieldSet("fs", "Generuj przelewy");
    public HiddenField id = new HiddenField("id", Long.class);
    /**
     * The third argument marks the select as required. Its value chooses the template in
     * GenerujAction.
     */
    private Select typWydruku = new Select("typWydruku", "Wybierz typ wydruku", true);
    private Submit generuj = new Submit("generuj", "Drukuj przelewy");
    private Submit powrotDoListy = new Submit("powrotDoListy", "Powrót do listy");

    protected DaneUzytkownikaMapper daneUzytkownikaMapper;

    private ListaWyplatMapper listaWyplatMapper;

    private PozycjaListyService pozycjaListyService;

    public GenerowaniePrzelewowPage() {
        fs.add(id);
        fs.add(typWydruku);
        form.add(fs);
        form.add(generuj);
        form.add(new SpacerButton());
        form.add(powrotDoListy);
        powrotDoListy.setActionListener(new PowrotDoListyAction());
        generuj.setActionListener(new GenerujAction());
    }

    @Override
    public void onInit() {
        // Value "1" selects wydrukPrzelewy2.vm and value "2" selects wydrukPrzelewy4.vm.
        typWydruku.add(new Option("1", "2 nastronie"));
        typWydruku.add(new Option("2", "4 na stronie"));
    }

    private class PowrotDoListyAction implements ActionListener {

        private static final long serialVersionUID = 1L;

        @Override
        public boolean onAction(Control source) {
            ListaWyplat l = getListaWyplat();
            setRedirect(getContext().getPagePath(ListaListPage.class) + "?status=" + l.getStatus());
            return false;
        }
    }

    private class GenerujAction implements ActionListener {

        private static final long serialVersionUID = 1L;

        @Override
        public boolean onAction(Control source) {
            ListaWyplat l = getListaWyplat();
            VelocityEngine ve = new VelocityEngine();
            // Default engine settings are enough because the template is passed in as a reader
            // rather than loaded by name.
            ve.init();
            VelocityContext vc = new VelocityContext();
            vc.put("format", getFormat());
            vc.put("context", getContext());
            vc.put("biezacaData", new Date());
            vc.put("numberUtils", new NumberUtils());
            DaneUzytkownika daneUzytkownika = daneUzytkownikaMapper.pobierzDaneUzytkownika();
            if (daneUzytkownika != null) {
                // the list's own account number takes precedence over the one from the settings, as in the export
                if (!Strings.isNullOrEmpty(l.getNrKonta())) {
                    daneUzytkownika.setNrKonta(l.getNrKonta());
                }
                // When no user data exists, the template sees daneUzytkownika as undefined.
                vc.put("daneUzytkownika", daneUzytkownika);
            }
            List<Map<String, Object>> pozycje = null;
            // Same choice of entry query as on the export page: the documents query when the list
            // has a documents date, otherwise the benefits query.
            if (l.getDataDokumentow() != null) {
                pozycje = pozycjaListyService.pozycjeDoWydrukuListyDokumenty(l.getId());
            } else {
                pozycje = pozycjaListyService.pozycjeDoWydrukuListySwiadczenia(l.getId());
            }
            vc.put("pozycje", pozycje);
            StringWriter sw = new StringWriter();
            InputStreamReader reader = null;
            try {
                // Templates are looked up relative to this class's package on the classpath.
                // InputStreamReader without a charset decodes them with the platform default
                // encoding.
                if (typWydruku.getValue().equals("1")) {
                    reader = new InputStreamReader(GenerowaniePrzelewowPage.class.getResourceAsStream("wydrukPrzelewy2.vm"));
                } else if (typWydruku.getValue().equals("2")) {
                    reader = new InputStreamReader(GenerowaniePrzelewowPage.class.getResourceAsStream("wydrukPrzelewy4.vm"));
                }
                // Renders into a StringWriter, so the whole printout exists as a string before the
                // page forwards.
                ve.evaluate(vc, sw, "wydrukListy", reader);
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                // Closes the template stream whether rendering succeeded or threw.
                ClickUtils.close(reader);
            }
            // The rendered text is handed to a new WydrukPage, and setForward makes that page
            // render the response within this same request.
            WydrukPage wp = getContext().createPage(WydrukPage.class);
            wp.setSzablon(sw.toString());
            setForward(wp);
            return false;
        }
    }

    /**
     * Queries the database on every call and returns null when the hidden id has no value.
     */
    public ListaWyplat getListaWyplat() {
        if (id.getValueObject() != null) {
            return listaWyplatMapper.selectByPrimaryKey((Long) id.getValueObject());
        }
        return null;
    }

    public void setListaWyplatMapper(ListaWyplatMapper listaWyplatMapper) {
        this.listaWyplatMapper = listaWyplatMapper;
    }

    public DaneUzytkownikaMapper getDaneUzytkownikaMapper() {
        return daneUzytkownikaMapper;
    }

    public void setDaneUzytkownikaMapper(DaneUzytkownikaMapper daneUzytkownikaMapper) {
        this.daneUzytkownikaMapper = daneUzytkownikaMapper;
    }

    public PozycjaListyService getPozycjaListyService() {
        return pozycjaListyService;
    }

    public void setPozycjaListyService(PozycjaListyService pozycjaListyService) {
        this.pozycjaListyService = pozycjaListyService;
    }
}
