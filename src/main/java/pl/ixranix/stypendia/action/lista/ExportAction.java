/*
 * Builds a downloadable export file of a payout list by running an export format's Velocity
 * template over the list's positions and the user's data, then encoding the output in the chosen
 * character set. formularz and zmienFormat show the form without validation and take the default
 * encoding from the chosen format. generuj requires a file name, an encoding, a format and a list.
 * generuj has to set up the engine before rendering, because the engine field is assigned only in
 * ustawVelocityEngine.
 */
package pl.ixranix.stypendia.action.lista;

import com.google.common.base.Strings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.StreamingResolution;
import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.Validate;

import org.apache.click.util.Format;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.DaneUzytkownikaMapper;
import pl.ixranix.stypendia.mappers.FormatEksportuMapper;
import pl.ixranix.stypendia.model.DaneUzytkownika;
import pl.ixranix.stypendia.model.FormatEksportu;
import pl.ixranix.stypendia.model.ListaWyplat;
import pl.ixranix.stypendia.utils.ExportUtils;
import pl.ixranix.stypendia.utils.NumberUtils;
import pl.ixranix.stypendia.utils.PozycjaListyService;

public class ExportAction extends GenericAction {

    private static final String FORMULARZ = "/WEB-INF/jsp/listaWyplat/exportListy.jsp";

    @SpringBean
    private FormatEksportuMapper formatEksportuMapper;

    @SpringBean
    private DaneUzytkownikaMapper daneUzytkownikaMapper;

    @SpringBean
    private PozycjaListyService pozycjaListyService;

    /**
     * Not injected by Spring: assigned by ustawVelocityEngine on each generuj call and null until
     * then, so pobierzStrumienZEksportem depends on that call coming first.
     */
    private VelocityEngine velocityEngine;

    @Validate(required = true)
    public String nazwaPliku;

    @Validate(required = true)
    public String kodowanie;

    @Validate(required = true)
    public FormatEksportu format;

    @Validate(required = true)
    public ListaWyplat lista;

    /**
     * Optional date passed to the template as dodatkowePoleData. It is null when the request does
     * not send it.
     */
    public LocalDate dodatkowePoleData;

    @DefaultHandler
    @DontValidate
    public Resolution formularz() {
        // Overwrites any encoding the user had typed, so switching format resets it to that
        // format's default. With no format chosen, the encoding is left as bound.
        if (format != null) {
            kodowanie = format.getDomyslneKodowanie();
        }
        return new ForwardResolution(FORMULARZ);
    }

    @DontValidate
    public Resolution zmienFormat() {
        // As in formularz, the chosen format brings its default encoding.
        return formularz();
    }

    /**
     * A list with a documents date exports document positions; otherwise it exports benefit
     * positions. Both are looked up by the list id.
     */
    private List<Map<String, Object>> pobierzListePozycjiListy() {
        if (lista.getDataDokumentow() != null) {
            return pozycjaListyService.pozycjeDoWydrukuListyDokumenty(lista.getId());
        } else {
            return pozycjaListyService.pozycjeDoWydrukuListySwiadczenia(lista.getId());
        }
    }

    /**
     * Runs only after Stripes has checked the four required fields. The whole file is rendered
     * into memory here, before the response starts streaming.
     */
    public Resolution generuj() throws IOException {
        ustawVelocityEngine();
        VelocityContext vc = pobierzVelocityContext();
        String plik = pobierzNazwePliku();
        return new StreamingResolution("application/octet-stream", pobierzStrumienZEksportem(vc))
                .setAttachment(true)
                .setFilename(plik);
    }

    public ByteArrayInputStream pobierzStrumienZEksportem(VelocityContext vc) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        StringWriter sw = new StringWriter();
        // log is only the log tag Velocity uses for messages from this evaluation.
        velocityEngine.evaluate(vc, sw, "log", new StringReader(format.getSzablon()));

        // The charset conversion happens here: the rendered text becomes bytes in kodowanie, so
        // for example ą takes two bytes under UTF-8 but one under ISO-8859-2. An encoding name the
        // JVM does not support makes this call fail.
        IOUtils.copy(new StringReader(sw.toString()), baos, kodowanie);

        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * With nazwaPliku lista and a format extension csv, the download is named lista.csv.
     */
    public String pobierzNazwePliku() {
        return nazwaPliku + "." + format.getRozszerzeniePliku();
    }

    public VelocityContext pobierzVelocityContext() {
        VelocityContext vc = new VelocityContext();
        vc.put("format", new Format());
        vc.put("biezacaData", new Date());
        vc.put("numberUtils", new NumberUtils());
        // Windows line ending, for templates that build their own lines.
        vc.put("znakKoncaLinii", "\r\n");
        // Class objects rather than instances, so templates call their static methods.
        vc.put("stringUtils", StringUtils.class);
        vc.put("eu", ExportUtils.class);

        vc.put("pozycje", pobierzListePozycjiListy());

        vc.put("kodowanie", kodowanie);
        
        vc.put("dodatkowePoleData", dodatkowePoleData);

        DaneUzytkownika daneUzytkownika = daneUzytkownikaMapper.pobierzDaneUzytkownika();
        // A list with its own account number overrides the one in the user's stored data. A null
        // or empty number keeps the stored value.
        if (!Strings.isNullOrEmpty(lista.getNrKonta())) {
            daneUzytkownika.setNrKonta(lista.getNrKonta());
        }

        vc.put("daneUzytkownika", daneUzytkownika);
        // An empty string instead of null when the list has no month, so Velocity does not print
        // the reference text in its place.
        vc.put("miesiacListy", lista.getMiesiac() != null ? lista.getMiesiac().getNazwa() : "");
        vc.put("rokListy", lista.getRok());

        return vc;
    }

    public void ustawVelocityEngine() {
        Properties p = new Properties();
        // Templates and macro.vm are loaded from the web application's root directory, and
        // automatic reloading is requested for the macro library.
        p.put("file.resource.loader.path", this.getContext().getServletContext().getRealPath("/"));
        p.put("velocimacro.library", "macro.vm");
        p.put("velocimacro.library.autoreload", "true");
        p.put("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.Log4JLogChute");
        p.put("runtime.log.logsystem.log4j.logger", "root");

        // A fresh engine on every call, built from these properties rather than from the Spring
        // configuration.
        velocityEngine = new VelocityEngine(p);
    }

    /**
     * Formats offered on the form, fetched again on each call.
     */
    public List<FormatEksportu> getFormaty() {
        return formatEksportuMapper.wszystkie();
    }

}
