/*
 * Builds a date-range report of decisions in one of two variants, chosen by rodzajRaportu. Variant
 * 1 returns full rows, each given an address object assembled from its columns. The other variant
 * returns a simpler result filtered by a chosen print template. generuj stores the rows and dates
 * in the HTTP session and forwards back to the form. wydruk and wydrukProsty only forward to
 * result pages, which depend on session data left by an earlier generuj in the same session.
 */
package pl.ixranix.stypendia.action.raporty;

import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.SimpleError;
import net.sourceforge.stripes.validation.Validate;
import net.sourceforge.stripes.validation.ValidationErrors;
import net.sourceforge.stripes.validation.ValidationMethod;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.DecyzjaMapper;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.mappers.SzablonWydrukuMapper;
import pl.ixranix.stypendia.model.Adres;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.model.SzablonWydruku;
import pl.ixranix.stypendia.utils.Slowniki;

public class RaportDecyzjiAction extends GenericAction {

    private static final String JSP_FORMULARZ = "/WEB-INF/jsp/raporty/raportDecyzji.jsp";
    private static final String JSP_WYNIK = "/WEB-INF/jsp/raporty/raportDecyzjiWynik.jsp";
    private static final String JSP_WYNIK_PROSTY = "/WEB-INF/jsp/raporty/raportDecyzjiProstyWynik.jsp";

    @Validate(required = true)
    private Date dataOd;

    @Validate(required = true)
    private Date dataDo;

    /**
     * Defaults to 1, the full variant, so the form starts with that option.
     */
    @Validate(required = true)
    private Integer rodzajRaportu = 1;

    private Long idSzablonu;

    @SpringBean
    private DecyzjaMapper decyzjaMapper;

    @SpringBean
    private SzablonWydrukuMapper szablonWydrukuMapper;

    @SpringBean
    private SlowoMapper slowoMapper;

    /**
     * Optional region filter passed unchanged to both mapper queries.
     */
    private List<Slowo> rejony;

    /**
     * Runs only for the generuj event. It requires a template id when variant 2 is chosen; variant
     * 1 ignores idSzablonu entirely.
     */
    @ValidationMethod(on = "generuj")
    public void sprawdzPrzedWykonaniem(ValidationErrors errors) {
        // Any value other than 1 or 2 passes this check yet takes the simple branch in generuj,
        // with idSzablonu possibly null.
        if (rodzajRaportu == 2 && idSzablonu == null) {
            errors.add("idSzablonu", new SimpleError("Szablon wydruku jest wymagany"));
        }
    }

    @DefaultHandler
    @DontValidate
    public Resolution formularz() {
        return new ForwardResolution(JSP_FORMULARZ);
    }

    public Resolution generuj() {
        List<Map<String, Object>> wynik;
        // The Integer is unboxed here; the required validation keeps it non-null for this event.
        if (rodzajRaportu == 1) {
            wynik = decyzjaMapper.raportDecyzji(dataOd, dataDo, rejony);
            // Each row's six ADRES_* columns are copied into an Adres object stored under "adres",
            // modifying the mapper's maps in place.
            for (Map<String, Object> tmp : wynik) {
                Adres a = new Adres();
                a.setKodPocztowy((String) tmp.get("ADRES_KOD_POCZTOWY"));
                a.setMiejscowosc((String) tmp.get("ADRES_MIEJSCOWOSC"));
                a.setNrDomu((String) tmp.get("ADRES_NR_DOMU"));
                a.setNrLokalu((String) tmp.get("ADRES_NR_LOKALU"));
                a.setPoczta((String) tmp.get("ADRES_POCZTA"));
                a.setUlica((String) tmp.get("ADRES_ULICA"));
                tmp.put("adres", a);
            }
        } else {
            wynik = decyzjaMapper.raportDecyzjiProsty(dataOd, dataDo, idSzablonu, rejony);
            // "szablon" is set only for the simple variant. After a variant 1 run, a template
            // stored by an earlier run stays in the session.
            context.getRequest().getSession().setAttribute("szablon", szablonWydrukuMapper.selectByPrimaryKey(idSzablonu));
        }
        context.getRequest().getSession().setAttribute("dataOd", dataOd);
        context.getRequest().getSession().setAttribute("dataDo", dataDo);
        context.getRequest().getSession().setAttribute("wynik", wynik);
        // Returns to the form page, not a result page, with wynik=true; the results themselves are
        // served later from the session.
        return new ForwardResolution(JSP_FORMULARZ).addParameter("wynik", true);
    }

    @DontValidate
    public Resolution wydruk() {
        return new ForwardResolution(JSP_WYNIK);
    }

    @DontValidate
    public Resolution wydrukProsty() {
        return new ForwardResolution(JSP_WYNIK_PROSTY);
    }

    /**
     * Queries the mapper on every call, so each read from the page runs the query again.
     */
    public List<SzablonWydruku> getSzablony() {
        return szablonWydrukuMapper.znajdzWszystkie();
    }

    public List<Slowo> getListaRejonow() {
        return slowoMapper.znajdzPoKodzieSlownika(Slowniki.REJONY);
    }

    public void setDataOd(Date dataOd) {
        this.dataOd = dataOd;
    }

    public Date getDataOd() {
        return dataOd;
    }

    public void setDataDo(Date dataDo) {
        this.dataDo = dataDo;
    }

    public Date getDataDo() {
        return dataDo;
    }

    public void setRodzajRaportu(Integer rodzajRaportu) {
        this.rodzajRaportu = rodzajRaportu;
    }

    public Integer getRodzajRaportu() {
        return rodzajRaportu;
    }

    public void setIdSzablonu(Long idSzablonu) {
        this.idSzablonu = idSzablonu;
    }

    public Long getIdSzablonu() {
        return idSzablonu;
    }

    public void setDecyzjaMapper(DecyzjaMapper decyzjaMapper) {
        this.decyzjaMapper = decyzjaMapper;
    }

    public void setSzablonWydrukuMapper(SzablonWydrukuMapper szablonWydrukuMapper) {
        this.szablonWydrukuMapper = szablonWydrukuMapper;
    }

    public List<Slowo> getRejony() {
        return rejony;
    }

    public void setRejony(List<Slowo> rejony) {
        this.rejony = rejony;
    }
}
