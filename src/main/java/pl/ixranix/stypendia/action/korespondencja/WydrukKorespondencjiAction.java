/*
 * Lets a user view, edit, save or reset the printable text of one correspondence item, with
 * Stripes binding wydrukKorespondencji and idOsoby from the request. zapisz (the default handler)
 * replaces the stored printout, and przywroc deletes it. Both then redirect to formularz with the
 * same two parameters. formularz fills empty text by rendering the correspondence's own print
 * template through Velocity, so the user starts from the template's output rather than a blank
 * page.
 */
package pl.ixranix.stypendia.action.korespondencja;

import java.io.StringWriter;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.integration.spring.SpringBean;

import org.apache.click.util.Format;
import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.tools.generic.DateTool;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.KorespondencjaMapper;
import pl.ixranix.stypendia.mappers.WydrukKorespondencjiMapper;
import pl.ixranix.stypendia.model.Korespondencja;
import pl.ixranix.stypendia.model.WydrukKorespondencji;

public class WydrukKorespondencjiAction extends GenericAction {

    /**
     * JSP shown only by formularz. The other handlers redirect rather than forward, so reloading
     * the page repeats the form display, not the delete or insert.
     */
    private static final String FORMULARZ = "/WEB-INF/jsp/korespondencja/edycjaWydruku.jsp";

    private WydrukKorespondencji wydrukKorespondencji;

    private Integer idOsoby;

    @SpringBean
    private WydrukKorespondencjiMapper wydrukKorespondencjiMapper;

    @SpringBean
    private VelocityEngine velocityEngine;

    @SpringBean
    private KorespondencjaMapper korespondencjaMapper;

    /**
     * Requires wydrukKorespondencji to be bound. Null or empty text (StringUtils.isEmpty) is
     * replaced with the rendered default, while any other text, even whitespace only, is shown as
     * it is.
     */
    public Resolution formularz() {
        if (StringUtils.isEmpty(wydrukKorespondencji.getTresc())) {
            wydrukKorespondencji.setTresc(pobierzWydrukDomyslny());
        }

        return new ForwardResolution(FORMULARZ);
    }

    /**
     * Deletes the saved printout stored under this correspondence id, then shows the form again
     * with the same parameters.
     */
    public Resolution przywroc() {
        wydrukKorespondencjiMapper.skasuj(wydrukKorespondencji.getIdKorespondencji());
        return new RedirectResolution(WydrukKorespondencjiAction.class, "formularz").addParameter("wydrukKorespondencji", wydrukKorespondencji).addParameter("idOsoby", idOsoby);
    }
    
    @DefaultHandler
    public Resolution zapisz() {
        // Delete before insert makes saving an overwrite, so a save replaces rather than adds to
        // the printout stored under that id, whether or not one existed.
        wydrukKorespondencjiMapper.skasuj(wydrukKorespondencji.getIdKorespondencji());
        wydrukKorespondencjiMapper.wstaw(wydrukKorespondencji);
        return new RedirectResolution(WydrukKorespondencjiAction.class, "formularz").addParameter("wydrukKorespondencji", wydrukKorespondencji).addParameter("idOsoby", idOsoby);
    }
    
    /**
     * Loads the correspondence by the printout's id and exposes it to the template as k, together
     * with a DateTool and a Format helper. The result is whatever the template's block version
     * produces for that data.
     */
    private String pobierzWydrukDomyslny() {
        Korespondencja kor = korespondencjaMapper.znajdzPoId(wydrukKorespondencji.getIdKorespondencji());
        VelocityContext vc = new VelocityContext();
        vc.put("dateTool", new DateTool());
        vc.put("k", kor);
        vc.put("format", new Format());

        StringWriter sw = new StringWriter();
        // szablonKW is only the log tag Velocity attaches to messages from this evaluation. The
        // template text itself comes from the correspondence's print template.
        velocityEngine.evaluate(vc, sw, "szablonKW", kor.getSzablonWydruku().getSzablonZBlokami());
        return sw.toString();
    }

    public void setWydrukKorespondencji(WydrukKorespondencji wydrukKorespondencji) {
        this.wydrukKorespondencji = wydrukKorespondencji;
    }

    public WydrukKorespondencji getWydrukKorespondencji() {
        return wydrukKorespondencji;
    }

    public void setIdOsoby(Integer idOsoby) {
        this.idOsoby = idOsoby;
    }

    public Integer getIdOsoby() {
        return idOsoby;
    }

    public void setWydrukKorespondencjiMapper(WydrukKorespondencjiMapper wydrukKorespondencjiMapper) {
        this.wydrukKorespondencjiMapper = wydrukKorespondencjiMapper;
    }

    public void setVelocityEngine(VelocityEngine velocityEngine) {
        this.velocityEngine = velocityEngine;
    }

    public void setKorespondencjaMapper(KorespondencjaMapper korespondencjaMapper) {
        this.korespondencjaMapper = korespondencjaMapper;
    }
}
