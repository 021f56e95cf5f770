/*
 * Lets the user export a payout list as a bank transfer file in a chosen format and character
 * encoding. onInit reloads the list through the hidden id, checks the list's entries and the
 * user's settings for missing account numbers, puts a warning into the request attribute "bledy",
 * and fills both selects. GenerujAction looks up the chosen format record, renders its template
 * with Velocity and streams the result to the response as a download. PowrotDoListyAction
 * redirects back to ListaListPage. Both actions and onInit load the list again through
 * getListaWyplat, so the hidden id must come back with every request.
 */
package pl.ixranix.stypendia.page.listawyplat;

import com.google.common.base.Strings;

import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.click.ActionListener;
import org.apache.click.Control;
import org.apache.click.control.FieldSet;
import org.apache.click.control.Form;
import org.apache.click.control.HiddenField;
import org.apache.click.control.Option;
import org.apache.click.control.Select;
import org.apache.click.control.Submit;
import org.apache.click.control.TextField;
import org.apache.click.util.ClickUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

import pl.ixranix.stypendia.controls.SpacerButton;
import pl.ixranix.stypendia.mappers.DaneUzytkownikaMapper;
import pl.ixranix.stypendia.mappers.FormatEksportuMapper;
import pl.ixranix.stypendia.mappers.ListaWyplatMapper;
import pl.ixranix.stypendia.model.DaneUzytkownika;
import pl.ixranix.stypendia.model.FormatEksportu;
import pl.ixranix.stypendia.model.ListaWyplat;
import pl.ixranix.stypendia.page.BorderPage;
import pl.ixranix.stypendia.utils.ExportUtils;
import pl.ixranix.stypendia.utils.NumberUtils;
import pl.ixranix.stypendia.utils.PozycjaListyService;

public class EksportPage extends BorderPage {

    private static final long serialVersionUID = 1L;

    public Form form = new Form("form");
    private FieldSet fs = new FieldSet("fs", "Format eksportu bankowego");
    /**
     * Carries the list's primary key in the form so that every request, both the first view and
     * each submit, can reload the same list through getListaWyplat.
     */
    public HiddenField id = new HiddenField("id", Long.class);
    private Select formatEksportu = new Select("formatEksportu", "Format eksportu");
    private Select kodowanie = new Select("kodowanie", "Kodowanie");
    private TextField nazwaPliku = new TextField("nazwaPliku", "Nazwa pliku");
    private Submit generuj = new Submit("generuj", "Eksportuj do wybranego formatu");
    private Submit powrotDoListy = new Submit("powrotDoListy", "Powrót do listy");

    protected DaneUzytkownikaMapper daneUzytkownikaMapper;

    protected FormatEksportuMapper formatEksportuMapper;

    private ListaWyplatMapper listaWyplatMapper;

    private PozycjaListyService pozycjaListyService;

    public EksportPage() {
        nazwaPliku.setSize(40);
        fs.add(id);
        fs.add(formatEksportu);
        fs.add(kodowanie);
        fs.add(nazwaPliku);
        form.add(fs);
        form.add(generuj);
        form.add(new SpacerButton());
        form.add(powrotDoListy);
        powrotDoListy.setActionListener(new PowrotDoListyAction());
        generuj.setActionListener(new GenerujAction());
    }

    @Override
    public void onInit() {
        // Binds the id from the request before the list is needed here, because onInit runs before
        // the form processes and would otherwise see no value.
        ClickUtils.bind(id);
        ListaWyplat l = getListaWyplat();
        List<Map<String, Object>> pozycje = null;
        // A list with a documents date takes its entries from the documents query, otherwise from
        // the benefits query. GenerujAction makes the same choice, so the warnings cover the same
        // rows that get exported.
        if (l.getDataDokumentow() != null) {
            pozycje = pozycjaListyService.pozycjeDoWydrukuListyDokumenty(l.getId());
        } else {
            pozycje = pozycjaListyService.pozycjeDoWydrukuListySwiadczenia(l.getId());
        }
        // Collects the people whose application has a null or empty WNIOSEK_NR_KONTA into an HTML
        // list. Names are escaped because the message is shown as HTML. For example, surname X and
        // first name Y give "<li>X Y</li>", and a null name part appears as "null".
        boolean czyBledy = false;
        StringBuilder bledy = new StringBuilder();
        bledy.append("<ul>");
        for (Map<String, Object> tmp : pozycje) {
            String nrKonta = (String) tmp.get("WNIOSEK_NR_KONTA");
            if (StringUtils.isEmpty(nrKonta)) {
                czyBledy = true;
                String nazwiskoImie = tmp.get("WNIOSKODAWCA_NAZWISKO") + " " + tmp.get("WNIOSKODAWCA_IMIE");
                bledy.append("<li>").append(ClickUtils.escapeHtml(nazwiskoImie)).append("</li>");
            }
        }
        bledy.append("</ul>");
        // The attribute is set only when at least one entry lacks an account number. The
        // user-account check below writes the same attribute, so its message replaces this one.
        if (czyBledy) {
            getContext().setRequestAttribute("bledy", "U poniżej wymienionych osób brak nr konta we wniosku:" + bledy.toString());
        }

        DaneUzytkownika daneUzytkownika = daneUzytkownikaMapper.pobierzDaneUzytkownika();
        // Without a user data record no check is made and no message is added.
        if (daneUzytkownika != null) {
            if (StringUtils.isEmpty(daneUzytkownika.getNrKonta())) {
                czyBledy = true;
                getContext().setRequestAttribute("bledy", "Proszę uzupełnić numer konta w menu System-&gt;Ustawienia. Bez wpisania poprawnego numeru konta, przelewy będą nieprawidłowe.");
            }
        }

        // Option values are the keys passed to formatEksportuMapper.znajdzPoTypie in
        // GenerujAction, and the labels are what the user sees.
        formatEksportu.add(new Option("e0", "elixir0"));
        formatEksportu.add(new Option("e1", "elixir1"));
        formatEksportu.add(new Option("e2", "elixir2"));
        formatEksportu.add(new Option("e3", "elixir3"));
        formatEksportu.add(new Option("vt", "videotel"));
        formatEksportu.add(new Option("mc", "multicash"));
        formatEksportu.add(new Option("nb", "netbank"));
        formatEksportu.add(new Option("bz", "bzwbk"));
        formatEksportu.add(new Option("bz2", "bzwbk2"));
        formatEksportu.add(new Option("dck", "defcom_kontrahenci"));
        formatEksportu.add(new Option("dcz", "defcom_zlecenia"));
        formatEksportu.add(new Option("pko", "pko"));
        formatEksportu.add(new Option("poczta_polska", "poczta polska"));


        // Values are used as charset names for the OutputStreamWriter. A name the JVM does not
        // support throws, and GenerujAction rethrows it.
        kodowanie.add(new Option("utf-8", "utf-8"));
        kodowanie.add(new Option("cp1250", "cp1250"));
        kodowanie.add(new Option("cp852", "cp852"));
        kodowanie.add(new Option("iso-8859-2", "iso-8859-2"));
    }

    /**
     * Returns to the list overview, passing the current list's status as a query parameter.
     * Returning false stops Click from processing further controls.
     */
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
            Properties p = new Properties();
            // The file resource loader reads from the web application's root directory, and that
            // is where the macro library macro.vm is loaded from. The export template itself comes
            // from the database as a string.
            p.put("file.resource.loader.path", getContext().getServletContext().getRealPath("/"));
            p.put("velocimacro.library", "macro.vm");
            p.put("velocimacro.library.autoreload", "true");

            VelocityEngine ve = new VelocityEngine();
            ve.init(p);
            VelocityContext vc = new VelocityContext();
            // Everything put here is visible to the template. StringUtils and ExportUtils are put
            // as classes so the template can call their static methods. znakKoncaLinii supplies
            // CRLF line endings.
            vc.put("format", getFormat());
            vc.put("context", getContext());
            vc.put("biezacaData", new Date());
            vc.put("numberUtils", new NumberUtils());
            vc.put("znakKoncaLinii", "\r\n");
            vc.put("stringUtils", StringUtils.class);
            vc.put("eu", ExportUtils.class);
            // The account number is overridden only on the loaded object, for this render, and is
            // not saved here. When no user data exists, daneUzytkownika stays undefined in the
            // template.
            DaneUzytkownika daneUzytkownika = daneUzytkownikaMapper.pobierzDaneUzytkownika();
            if (daneUzytkownika != null) {
                // the list's own account number takes precedence over the one from the settings
                if (!Strings.isNullOrEmpty(l.getNrKonta())) {
                    daneUzytkownika.setNrKonta(l.getNrKonta());
                }
                vc.put("daneUzytkownika", daneUzytkownika);
            }

            List<Map<String, Object>> pozycje;
            if (l.getDataDokumentow() != null) {
                pozycje = pozycjaListyService.pozycjeDoWydrukuListyDokumenty(l.getId());
            } else {
                pozycje = pozycjaListyService.pozycjeDoWydrukuListySwiadczenia(l.getId());
            }
            vc.put("pozycje", pozycje);
            vc.put("kodowanie", kodowanie.getValue());
            vc.put("lista", l);
            // Output is written only when encoding, format and file name all have values.
            // Otherwise the action goes straight to setPath(null) without writing anything.
            if (kodowanie.getValue() != null) {
                if (formatEksportu.getValue() != null) {
                    if (nazwaPliku.getValue() != null) {
                        try {
                            // If no format record matches the chosen key, nothing is written
                            // either.
                            FormatEksportu fe = formatEksportuMapper.znajdzPoTypie(formatEksportu.getValue());
                            if (fe != null) {
                                // The file name is the user's text plus the record's extension.
                                // For example, "lista" with extension "txt" gives "lista.txt".
                                String plik = nazwaPliku.getValue() + "." + fe.getRozszerzeniePliku();
                                // keep line breaks and quotes out of the response header
                                plik = plik.replaceAll("[\\r\\n\"]", "");
                                StringReader reader = new StringReader(fe.getSzablon());
                                HttpServletResponse response = getContext().getResponse();
                                // The octet-stream type together with the attachment disposition
                                // makes the browser save the file instead of showing it.
                                response.setContentType("application/octet-stream");
                                response.setHeader("Content-Disposition", "attachment; filename=" + plik);
                                ServletOutputStream os = response.getOutputStream();
                                // The writer encodes the rendered text with the chosen charset.
                                // flush is required because OutputStreamWriter buffers characters,
                                // and without it the end of the file could be lost when the stream
                                // is closed.
                                OutputStreamWriter out = new OutputStreamWriter(os, kodowanie.getValue());
                                ve.evaluate(vc, out, "esportDoBanku", reader);
                                out.flush();
                                ClickUtils.close(os);
                            }
                        } catch (Exception e) {
                            // Rendering and encoding errors are rethrown unchecked, so the request
                            // fails instead of handing over an empty or partial file.
                            throw new RuntimeException(e);
                        }
                    }
                }
            }

            // The response has already been written directly, so clearing the path stops Click
            // from rendering this page's template on top of it.
            setPath(null);
            return false;
        }
    }

    /**
     * Queries the database on every call, so each caller gets a fresh object. Returns null when
     * the hidden id has no value.
     */
    public ListaWyplat getListaWyplat() {
        if (id.getValueObject() != null) {
            return listaWyplatMapper.selectByPrimaryKey((Long) id.getValueObject());
        }
        return null;
    }

    public ListaWyplatMapper getListaWyplatMapper() {
        return listaWyplatMapper;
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

    public Select getFormatEksportu() {
        return formatEksportu;
    }

    public void setFormatEksportu(Select formatEksportu) {
        this.formatEksportu = formatEksportu;
    }

    public Select getKodowanie() {
        return kodowanie;
    }

    public void setKodowanie(Select kodowanie) {
        this.kodowanie = kodowanie;
    }

    public TextField getNazwaPliku() {
        return nazwaPliku;
    }

    public void setNazwaPliku(TextField nazwaPliku) {
        this.nazwaPliku = nazwaPliku;
    }

    public FormatEksportuMapper getFormatEksportuMapper() {
        return formatEksportuMapper;
    }

    public void setFormatEksportuMapper(FormatEksportuMapper formatEksportuMapper) {
        this.formatEksportuMapper = formatEksportuMapper;
    }

    public PozycjaListyService getPozycjaListyService() {
        return pozycjaListyService;
    }

    public void setPozycjaListyService(PozycjaListyService pozycjaListyService) {
        this.pozycjaListyService = pozycjaListyService;
    }
}
