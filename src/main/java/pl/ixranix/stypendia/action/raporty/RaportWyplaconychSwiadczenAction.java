/*
 * Builds a report of paid benefits. The form fields bind into a nested ParametryGenerowania, and
 * its rodzajRaportu chooses between a per-applicant summary query and the general query. generuj
 * adds an Adres object, assembled from the row's ADRES_* columns, to each returned row. It then
 * stores the rows, the report kind and the date range in the session and forwards back to the form
 * with a wynik flag. wydruk only forwards to the result page.
 */
package pl.ixranix.stypendia.action.raporty;

import java.util.List;
import java.util.Map;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.Validate;
import net.sourceforge.stripes.validation.ValidateNestedProperties;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.mappers.raporty.RaportWyplaconychSwiadczenMapper;
import pl.ixranix.stypendia.model.Adres;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.utils.Slowniki;

public class RaportWyplaconychSwiadczenAction extends GenericAction {
    
    
    private static final String JSP_FORMULARZ = "/WEB-INF/jsp/raporty/raportWyplaconychSwiadczen.jsp";
    private static final String JSP_WYNIK = "/WEB-INF/jsp/raporty/raportWyplaconychSwiadczenWynik.jsp";
    
    /**
     * These nested rules run for generuj only. Any request that reaches generuj therefore has
     * dataOd, dataDo and rodzajRaportu set, so getRodzajRaportu().name() below has a value.
     */
    @ValidateNestedProperties({
	@Validate(field = "dataOd", required = true),
	@Validate(field = "dataDo", required = true),
	@Validate(field = "rodzajRaportu", required = true)
    })    
    private RaportWyplaconychSwiadczenMapper.ParametryGenerowania parametry;
    @SpringBean
    private RaportWyplaconychSwiadczenMapper raportWyplaconychSwiadczenMapper;
    @SpringBean
    private SlowoMapper slowoMapper;
    
    
    @DefaultHandler @DontValidate
    public Resolution formularz() {
        return new ForwardResolution(JSP_FORMULARZ);
    }

    public Resolution generuj() {

        List<Map<String, Object>> wynik;

        // SUMA_DLA_WNIOSKODAWCY uses the per-applicant query; every other report kind falls
        // through to the general query.
        if (parametry.getRodzajRaportu() == RaportWyplaconychSwiadczenMapper.RodzajRaportu.SUMA_DLA_WNIOSKODAWCY) {

                wynik = raportWyplaconychSwiadczenMapper.raportWyplaconychSwiadczenWnioskodawca(parametry);

        } else {

                wynik = raportWyplaconychSwiadczenMapper.raportWyplaconychSwiadczen(parametry);

        }
        for (Map<String, Object> tmp: wynik) {

            // Each row gets its own Adres built from six address columns. A column absent from the
            // row leaves that field null, and a non-String value throws ClassCastException.
            Adres a = new Adres();
            a.setKodPocztowy((String) tmp.get("ADRES_KOD_POCZTOWY"));
            a.setMiejscowosc((String) tmp.get("ADRES_MIEJSCOWOSC"));
            a.setNrDomu((String) tmp.get("ADRES_NR_DOMU"));
            a.setNrLokalu((String) tmp.get("ADRES_NR_LOKALU"));
            a.setPoczta((String) tmp.get("ADRES_POCZTA"));
            a.setUlica((String) tmp.get("ADRES_ULICA"));
            // The mapper's row maps are modified in place and stored under the key "adres" next to
            // the raw ADRES_* columns.
            tmp.put("adres", a);

        }
        context.setSessionAttribute("wynik", wynik);
        // The enum is stored as its name() string, not as the enum value.
        context.setSessionAttribute("rodzajRaportu", parametry.getRodzajRaportu().name());
        context.setSessionAttribute("dataOd", parametry.getDataOd());
        context.setSessionAttribute("dataDo", parametry.getDataDo());
        return new ForwardResolution(JSP_FORMULARZ).addParameter("wynik", true); 
    }
    
    @DontValidate
    public Resolution wydruk() {
        return new ForwardResolution(JSP_WYNIK);
    }
    
    
       
    /**
     * Region dictionary entries for the form, queried on every call.
     */
    public List<Slowo> getListaRejonow() {
        return slowoMapper.znajdzPoKodzieSlownika(Slowniki.REJONY);
    }

    //<editor-fold defaultstate="collapsed" desc="getery i setery">    
    public RaportWyplaconychSwiadczenMapper.ParametryGenerowania getParametry() {
        return parametry;
    }

    public void setParametry(RaportWyplaconychSwiadczenMapper.ParametryGenerowania parametry) {
        this.parametry = parametry;
    }

    public void setRaportWyplaconychSwiadczenMapper(RaportWyplaconychSwiadczenMapper raportWyplaconychSwiadczenMapper) {
        this.raportWyplaconychSwiadczenMapper = raportWyplaconychSwiadczenMapper;
    }

    public void setSlowoMapper(SlowoMapper slowoMapper) {
        this.slowoMapper = slowoMapper;
    }
    
    
    //</editor-fold>
    
}
