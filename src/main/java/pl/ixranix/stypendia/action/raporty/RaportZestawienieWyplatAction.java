/*
 * Builds a payments summary. wykonaj asks ListaWyplatMapper for rows by date range, grouping
 * choice and regions, stores them in the session as "zestawienie", and forwards back to the form
 * with a wynik flag. The wynik handler only forwards to the result page, which runs no query of
 * its own, so it relies on the session data from an earlier wykonaj.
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
import net.sourceforge.stripes.validation.Validate;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.ListaWyplatMapper;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.utils.Slowniki;

public class RaportZestawienieWyplatAction extends GenericAction {

    private static final String FORMULARZ = "/WEB-INF/jsp/raporty/raportZestawienieWyplat.jsp";
    private static final String WYNIK = "/WEB-INF/jsp/raporty/raportZestawienieWyplatWynik.jsp";
    @SpringBean
    private ListaWyplatMapper listaWyplatMapper;
    @SpringBean
    private SlowoMapper slowoMapper;
    @Validate(required = true, on = "wykonaj")
    private Date dataOd;
    @Validate(required = true, on = "wykonaj")
    private Date dataDo;
    /**
     * An Integer passed unchanged to the mapper; this class gives its values no meaning.
     */
    @Validate(required = true, on = "wykonaj")
    private Integer grupujPo;
    /**
     * Not required; passed unchanged as the region filter.
     */
    private List<Slowo> rejony;

    @DontValidate
    @DefaultHandler
    public Resolution formularz() {
        return new ForwardResolution(FORMULARZ);
    }

    public Resolution wykonaj() {
        List<Map<String, Object>> raportZestawienieWyplat = listaWyplatMapper.raportZestawienieWyplat(
                dataOd, dataDo, grupujPo,
                rejony);
        // Kept in the session so the wynik handler, in a later request, still has the rows.
        context.getRequest().getSession().setAttribute("zestawienie", raportZestawienieWyplat);
        return new ForwardResolution(FORMULARZ).addParameter("wynik", true);
    }

    /**
     * Forwards only; it runs no query, so it shows whatever the last wykonaj stored.
     */
    public Resolution wynik() {
        return new ForwardResolution(WYNIK);
    }

    public List<Slowo> getListaRejonow() {
        return slowoMapper.znajdzPoKodzieSlownika(Slowniki.REJONY);
    }

    //<editor-fold defaultstate="collapsed" desc="getery i setery">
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

    public void setGrupujPo(Integer grupujPo) {
        this.grupujPo = grupujPo;
    }

    public Integer getGrupujPo() {
        return grupujPo;
    }

    public List<Slowo> getRejony() {
        return rejony;
    }

    public void setRejony(List<Slowo> rejony) {
        this.rejony = rejony;
    }
    //</editor-fold>
}
