/*
 * Lists unpaid invoices for a date range and a set of regions. generuj packs the three filters
 * into one parameter map for the invoice mapper and stores the returned rows in the session as
 * "wynik". It then forwards back to the form. The separate wynik handler shows the result page,
 * which depends on that session attribute. Unlike the other reports, the dates carry no required
 * validation, so either may reach the mapper as null.
 */
package pl.ixranix.stypendia.action.raporty;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.integration.spring.SpringBean;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.FakturaMapper;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.utils.Slowniki;

public class RaportNiewyplaconeFakturyAction extends GenericAction {

    private static final String FORMULARZ = "/WEB-INF/jsp/raporty/niewyplaconeFaktury.jsp";
    private static final String WYNIK = "/WEB-INF/jsp/raporty/niewyplaconeFakturyWynik.jsp";

    @SpringBean private FakturaMapper fakturaMapper;
    @SpringBean private SlowoMapper slowoMapper;

    private Date dataOd;
    private Date dataDo;
    private List<Slowo> rejony;

    @DontValidate
    @DefaultHandler
    public Resolution formularz() {
        return new ForwardResolution(FORMULARZ);
    }

    public Resolution generuj() {
        // The mapper receives the filters by these three keys, so renaming a key changes what the
        // query sees.
        Map<String, Object> params = new HashMap<>();
        params.put("dataOd", dataOd);
        params.put("dataDo", dataDo);
        params.put("rejony", rejony);
        List<Map<String, Object>> wynik = fakturaMapper.niewyplaconeFaktury(params);
        // Uses the same "wynik" session key as the decision report, so running either report
        // replaces the other's stored rows.
        context.setSessionAttribute("wynik", wynik);
        return new ForwardResolution(FORMULARZ).addParameter("wynik", true);
    }

    @DontValidate
    public Resolution wynik() {
        return new ForwardResolution(WYNIK);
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

    public List<Slowo> getRejony() {
        return rejony;
    }

    public void setRejony(List<Slowo> rejony) {
        this.rejony = rejony;
    }
}
