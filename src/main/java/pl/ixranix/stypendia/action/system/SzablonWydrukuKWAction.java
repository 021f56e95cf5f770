/*
 * Loads and saves the one print template whose type is word "07" of the template-kind dictionary.
 * formularz looks up that word, then uses the first stored template of that type. When none is
 * stored, it reads a default template file from the web application's "szablony" directory, and it
 * then forwards to the JSP. zapisz takes the posted szablonWydruku. With no id it inserts a new
 * row and fills in the name, type and plikCzyTekst; otherwise it updates the row. It then
 * redirects back to formularz. Both mappers are injected as Spring beans.
 */
package pl.ixranix.stypendia.action.system;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.Validate;
import net.sourceforge.stripes.validation.ValidateNestedProperties;

import org.apache.commons.io.FileUtils;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.mappers.SzablonWydrukuMapper;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.model.SzablonWydruku;
import pl.ixranix.stypendia.utils.Slowniki;

public class SzablonWydrukuKWAction extends GenericAction {

    private static final String JSP_SZABLON_WYDRUKU = "/WEB-INF/jsp/system/szablonWydrukuKW.jsp";

    @ValidateNestedProperties({
        @Validate(field = "szablon", on = "zapisz", required = true)
    })
    private SzablonWydruku szablonWydruku;

    @SpringBean
    private SzablonWydrukuMapper szablonWydrukuMapper;

    @SpringBean
    private SlowoMapper slowoMapper;

    @DontValidate
    @DefaultHandler
    public Resolution formularz() throws IOException {
        Slowo slowo = slowoMapper.znajdzPoKodzieSlownikaISlowa(Slowniki.RODZAJ_SZABLONU_WYDRUKU, "07"); // 07 - KW
        if (slowo == null) {
            // With no dictionary word there is no type id to search by, so the handler stops here
            // instead of failing later on slowo.getId().
            throw new NullPointerException("typ szablony wydruku 07 - KW ");
        }
        List<SzablonWydruku> szablony = szablonWydrukuMapper.znajdzPoTypie(slowo.getId());
        if (szablony != null && szablony.size() > 0) {
            // Only the first template in the list is shown and edited.
            szablonWydruku = szablony.get(0);
        } else if (szablony == null || szablony.size() == 0) {
            // For example, a root of /app gives /app/szablony/szablonKW.vm.
            File plik = new File(context.getServletContext().getRealPath("/") + File.separator + "szablony" + File.separator + "szablonKW.vm");
            // Reads the whole default file as UTF-8; an IOException propagates out of the handler.
            String szablon = FileUtils.readFileToString(plik, "UTF-8");
            // The new object has no id, so saving it from the form takes the insert branch in
            // zapisz.
            szablonWydruku = new SzablonWydruku();
            szablonWydruku.setSzablon(szablon);
        } else if (szablony != null && szablony.size() > 1) {
            throw new RuntimeException("znaleziono więcej niż jeden szablon wydruku dla KW");
        }
        return new ForwardResolution(JSP_SZABLON_WYDRUKU);
    }

    public Resolution zapisz() {
        // A null id means the form held the default file text rather than a stored row.
        if (szablonWydruku.getId() == null) {
            szablonWydruku.setNazwa("Szablon wydruku KW");
            // Looks up word "07" again because the posted object carries no type; if the word is
            // missing, getId() throws here.
            szablonWydruku.setTyp(slowoMapper.znajdzPoKodzieSlownikaISlowa(Slowniki.RODZAJ_SZABLONU_WYDRUKU, "07").getId());
            szablonWydruku.setPlikCzyTekst(2);
            szablonWydrukuMapper.insert(szablonWydruku);
        } else {
            szablonWydrukuMapper.updateByPrimaryKey(szablonWydruku);
        }
        // Redirecting sends the browser back to formularz, which reloads the saved template, so a
        // page refresh does not post again.
        return new RedirectResolution(SzablonWydrukuKWAction.class);
    }

    public void setSzablonWydruku(SzablonWydruku szablonWydruku) {
        this.szablonWydruku = szablonWydruku;
    }

    public SzablonWydruku getSzablonWydruku() {
        return szablonWydruku;
    }

    public void setSzablonWydrukuMapper(SzablonWydrukuMapper szablonWydrukuMapper) {
        this.szablonWydrukuMapper = szablonWydrukuMapper;
    }

    public void setSlowoMapper(SlowoMapper slowoMapper) {
        this.slowoMapper = slowoMapper;
    }
}
