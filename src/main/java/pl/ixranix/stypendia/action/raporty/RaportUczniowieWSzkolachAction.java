package pl.ixranix.stypendia.action.raporty;

import java.util.Date;

import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.Resolution;

import pl.ixranix.stypendia.action.GenericAction;

public class RaportUczniowieWSzkolachAction extends GenericAction {

    /**
     * Boxed Long, so it stays null when the request binds no value.
     */
    private Long idRejonu;

    private Date dataWnioskuOd;

    private Date dataWnioskuDo;

    /**
     * Stripes skips validation for this event, so the form opens before any field is filled in.
     */
    @DontValidate
    public Resolution formularz() {
        return new ForwardResolution("");
    }

    public Resolution generuj() {
        return new ForwardResolution("");
    }

    public void setIdRejonu(Long idRejonu) {
        this.idRejonu = idRejonu;
    }

    public Long getIdRejonu() {
        return this.idRejonu;
    }

}
