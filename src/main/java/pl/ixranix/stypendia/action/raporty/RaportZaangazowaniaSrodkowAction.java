/*
 * Shows and fills a single page for the funds-commitment report. generuj passes the nested
 * ParametryGenerowania to GeneratorRaportuZaangazowania and keeps the result on this action
 * instance. The form page then reads it through getWynikGenerowaniaRaportu, and nothing is written
 * to the session. The three dictionary getters supply region, benefit-kind and realization-term
 * choices for the form.
 */
package pl.ixranix.stypendia.action.raporty;

import java.util.List;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.Validate;
import net.sourceforge.stripes.validation.ValidateNestedProperties;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.utils.Slowniki;

public class RaportZaangazowaniaSrodkowAction extends GenericAction {

    public static final String FORMULARZ = "/WEB-INF/jsp/raporty/zaangazowanie.jsp";
    @SpringBean
    private SlowoMapper slowoMapper;
    @SpringBean
    private GeneratorRaportuZaangazowania generatorRaportuZaangazowania;
    /**
     * Required for generuj only; doFormularza skips validation.
     */
    @ValidateNestedProperties({
        @Validate(field = "rodzajRaportu", required = true),
        @Validate(field = "dataOd", required = true),
        @Validate(field = "dataDo", required = true)
    })
    private GeneratorRaportuZaangazowania.ParametryGenerowania parametry;
    /**
     * Null until generuj runs and kept only for the current request, because the action instance
     * is not stored anywhere.
     */
    private GeneratorRaportuZaangazowania.WynikGenerowaniaRaportu wynikGenerowaniaRaportu;

    @DefaultHandler
    @DontValidate
    public Resolution doFormularza() {
        return new ForwardResolution(FORMULARZ);
    }

    public Resolution generuj() {
        // The result is rendered by the same form page rather than a separate result page.
        wynikGenerowaniaRaportu = generatorRaportuZaangazowania.generuj(parametry);
        return new ForwardResolution(FORMULARZ);
    }

    public List<Slowo> getListaRejonow() {
        return slowoMapper.znajdzPoKodzieSlownika(Slowniki.REJONY);
    }

    public List<Slowo> getRodzajeSwiadczen() {
        return slowoMapper.znajdzPoKodzieSlownika(Slowniki.SWIADCZENIE);
    }

    public List<Slowo> getTerminyRealizacji() {
        return slowoMapper.znajdzPoKodzieSlownika(Slowniki.TERMIN_REALIZACJI);
    }

    public GeneratorRaportuZaangazowania.ParametryGenerowania getParametry() {
        return parametry;
    }

    public void setParametry(GeneratorRaportuZaangazowania.ParametryGenerowania parametry) {
        this.parametry = parametry;
    }

    public GeneratorRaportuZaangazowania.WynikGenerowaniaRaportu getWynikGenerowaniaRaportu() {
        return wynikGenerowaniaRaportu;
    }

}
