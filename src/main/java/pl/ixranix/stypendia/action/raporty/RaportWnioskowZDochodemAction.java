/*
 * Builds a report of applications whose per-person income falls inside a requested range.
 * formularz shows the form. generuj asks WniosekMapper for rows matching the application-date
 * range and chosen regions, then computes income per household member for each row in Java. It
 * keeps only rows inside [dochodOd, dochodDo], stores them and the bounds in the HTTP session, and
 * forwards back to the form with a wynik flag. wydruk does no querying, so the session attributes
 * from the last generuj are the only report data this class leaves for the result page.
 */
package pl.ixranix.stypendia.action.raporty;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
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
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.mappers.WniosekMapper;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.utils.Slowniki;

public class RaportWnioskowZDochodemAction extends GenericAction {
    
    
    private static final String JSP_FORMULARZ = "/WEB-INF/jsp/raporty/raportWnioskowZDochodem.jsp";
    private static final String JSP_WYNIK = "/WEB-INF/jsp/raporty/raportWnioskowZDochodemWynik.jsp";
    @Validate(required = true)
    private Date dataWnioskuOd;
    @Validate(required = true)
    private Date dataWnioskuDo;
    /**
     * The income bounds are inclusive and are compared against per-person income already rounded
     * to two decimals.
     */
    @Validate(required = true)
    private Double dochodOd;
    @Validate(required = true)
    private Double dochodDo;    
    /**
     * Not required; the list is passed unchanged to the mapper as the region filter.
     */
    private List<Slowo> rejony;
    @SpringBean
    private WniosekMapper wniosekMapper;
    @SpringBean
    private SlowoMapper slowoMapper;
    
    
    @DefaultHandler @DontValidate
    public Resolution formularz() {
        return new ForwardResolution(JSP_FORMULARZ);
    }

    public Resolution generuj() {
        // The query filters only by date and region; the income range is applied in the loop
        // below.
        List<Map<String, Object>> wynik = wniosekMapper.raportWnioskowZDochodem(dataWnioskuOd, dataWnioskuDo, rejony);
        List<Map<String, Object>> w = new ArrayList<>();
        for (Map<String, Object> tmp: wynik) {
            // These casts require the columns to come back as BigDecimal and Long; another type
            // throws ClassCastException, and a null value fails in the arithmetic below.
            BigDecimal dochody = (BigDecimal) tmp.get("DOCHODY");
            BigDecimal koszty = (BigDecimal) tmp.get("KOSZTY");
            Long liczbaCzlonkow = (Long) tmp.get("LICZBA_CZLONKOW");
            BigDecimal dochod = dochody.subtract(koszty);
            // Example: DOCHODY 5000, KOSZTY 1000 and LICZBA_CZLONKOW 3 give 4000 / 3 = 1333.33
            // (HALF_UP, scale 2). A member count of 0 throws ArithmeticException and aborts the
            // whole report.
            BigDecimal dochodNaOsobe = dochod.divide(new BigDecimal(liczbaCzlonkow), 2, RoundingMode.HALF_UP);
            double d = dochodNaOsobe.doubleValue();
            // Both ends are inclusive, so with dochodOd 1000 and dochodDo 1333.33 the row above is
            // kept.
            if (d >= dochodOd && d <= dochodDo) {
                w.add(tmp);
                // The kept row map is changed in place, so the entry already added to w also
                // carries DOCHOD_NA_OSOBE.
                tmp.put("DOCHOD_NA_OSOBE", d);
            }
        }
        // These values are stored in the session rather than the request so they are still there
        // when wydruk runs in a later request.
        context.getRequest().getSession().setAttribute("dochodDo", dochodDo);
        context.getRequest().getSession().setAttribute("dochodOd", dochodOd);
        context.getRequest().getSession().setAttribute("wynik", w);
        // The handler returns to the form page, not the result page; the wynik=true parameter is
        // the only thing that marks the report as generated.
        return new ForwardResolution(JSP_FORMULARZ).addParameter("wynik", true); 
    }
    
    @DontValidate
    public Resolution wydruk() {
        return new ForwardResolution(JSP_WYNIK);
    }
    
    
       
    /**
     * Queries the region dictionary on every call; nothing is cached.
     */
    public List<Slowo> getListaRejonow() {
        return slowoMapper.znajdzPoKodzieSlownika(Slowniki.REJONY);
    }

    //<editor-fold defaultstate="collapsed" desc="getery i setery">    
    public void setDataWnioskuOd(Date dataWnioskuOd) {
        this.dataWnioskuOd = dataWnioskuOd;
    }

    public Date getDataWnioskuOd() {
        return dataWnioskuOd;
    }

    public void setDataWnioskuDo(Date dataWnioskuDo) {
        this.dataWnioskuDo = dataWnioskuDo;
    }

    public Date getDataWnioskuDo() {
        return dataWnioskuDo;
    }

    public void setDochodOd(Double dochodOd) {
        this.dochodOd = dochodOd;
    }

    public Double getDochodOd() {
        return dochodOd;
    }

    public void setDochodDo(Double dochodDo) {
        this.dochodDo = dochodDo;
    }

    public Double getDochodDo() {
        return dochodDo;
    }    

    public List<Slowo> getRejony() {
        return rejony;
    }

    public void setRejony(List<Slowo> rejony) {
        this.rejony = rejony;
    }

    public void setWniosekMapper(WniosekMapper wniosekMapper) {
        this.wniosekMapper = wniosekMapper;
    }

    public void setSlowoMapper(SlowoMapper slowoMapper) {
        this.slowoMapper = slowoMapper;
    }
    //</editor-fold>
    
}
