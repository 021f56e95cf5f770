/*
 * Handlers that only forward: formularz shows the form, wykonaj returns to it with a wynik flag,
 * and wydruk opens the result page. No query runs here.
 */
package pl.ixranix.stypendia.action.raporty;

import java.util.Date;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.validation.Validate;

import pl.ixranix.stypendia.action.GenericAction;

public class RaportZestawienieWnioskowDlaInstytucjiAction extends GenericAction {

    private static final String FORMULARZ = "/WEB-INF/jsp/raporty/raportZestawienieWnioskowDlaInstytucji.jsp";
    private static final String WYNIK = "/WEB-INF/jsp/raporty/raportZestawienieWnioskowDlaInstytucjiWynik.jsp";
    @Validate(required = true, on = "wykonaj")
    private Date dataOd;
    @Validate(required = true, on = "wykonaj")
    private Date dataDo;

    @DefaultHandler
    public Resolution formularz() {
        return new ForwardResolution(FORMULARZ);
    }

    public Resolution wykonaj() {
        return new ForwardResolution(FORMULARZ).addParameter("wynik", true);
    }

    public Resolution wydruk() {
        return new ForwardResolution(WYNIK);
    }

}
