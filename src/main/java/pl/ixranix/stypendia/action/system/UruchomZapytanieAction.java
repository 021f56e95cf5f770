/*
 * Runs a select query typed in by the user and shows its rows as an HTML page. sprawdzPrzedUruchom
 * lets through only a single statement that begins with select. uruchom runs that statement
 * through the mapper and keeps the rows in the session under wynik. otworzWynik renders those rows
 * with a Velocity template and then removes them, so it has to follow uruchom in the same session;
 * called a second time it renders with no rows.
 */
package pl.ixranix.stypendia.action.system;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.StreamingResolution;
import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.SimpleError;
import net.sourceforge.stripes.validation.Validate;
import net.sourceforge.stripes.validation.ValidationErrors;
import net.sourceforge.stripes.validation.ValidationMethod;

import org.apache.commons.lang.StringUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.ZapytanieMapper;

public class UruchomZapytanieAction extends GenericAction {

    private static final String JSP_FORMULARZ = "/WEB-INF/jsp/system/uruchomZapytanie.jsp";
    /**
     * Required for every handler that validates, which here is only uruchom.
     */
    @Validate(required = true)
    private String tresc;
    @SpringBean
    private ZapytanieMapper zapytanieMapper;
    @SpringBean
    private VelocityEngine velocityEngine;

    @DontValidate
    @DefaultHandler
    public Resolution formularz() {
        return new ForwardResolution(JSP_FORMULARZ);
    }

    @ValidationMethod(on = "uruchom")
    public void sprawdzPrzedUruchom(ValidationErrors errors) {
        // One statement beginning with select; a semicolon may only end it.
        String zapytanie = StringUtils.removeEnd(StringUtils.trim(tresc), ";");
        // Example: "  SELECT * FROM t;  " is trimmed, loses its final semicolon and passes.
        // "select 1; delete from t" still contains a semicolon and fails, as does a query starting
        // with "with", because it does not begin with select.
        if (!StringUtils.startsWithIgnoreCase(zapytanie, "select") || StringUtils.contains(zapytanie, ';')) {
            errors.addGlobalError(new SimpleError("Można używać tylko poleceń select!"));
        }
    }

    public Resolution uruchom() {
        List<Map<String, Object>> wynik = this.zapytanieMapper.uruchomZapytanie(tresc);
        // The rows are kept in the session rather than the request because otworzWynik is a
        // separate request that reads them.
        getContext().getRequest().getSession().setAttribute("wynik", wynik);

        return new ForwardResolution(JSP_FORMULARZ);
    }

    @DontValidate
    public Resolution otworzWynik() throws IOException {
        List<Map<String, Object>> wynik = (List<Map<String, Object>>) getContext().getRequest().getSession().getAttribute("wynik");

        VelocityContext vc = new VelocityContext();
        vc.put("wynik", wynik);
        StringWriter sw = new StringWriter();
        // The template is read from the web application's resources, and the reader is closed even
        // when evaluation fails; "log" is only the name Velocity uses in its log messages.
        try (InputStreamReader szablon = pobierzSzablonWyniku()) {
            velocityEngine.evaluate(vc, sw, "log", szablon);
        }

        // Removed after rendering so that the rows do not stay in the session.
        getContext().getRequest().getSession().removeAttribute("wynik");

        return new StreamingResolution("text/html;charset=UTF-8", sw.toString());
    }

    private InputStreamReader pobierzSzablonWyniku() {
        return new InputStreamReader(getContext().getServletContext().getResourceAsStream("/WEB-INF/velocity/wynikZapytania.vm"));
    }

    public void setTresc(String tresc) {
        this.tresc = tresc;
    }

    public String getTresc() {
        return tresc;
    }
}
