/*
 * Stripes action for a report page. formularz shows the empty form. Stripes binds idRejonu and the
 * two dates from the request, then generuj passes them to the injected report query and stores the
 * result in szkoly. Both events forward to the same JSP, which reads getSzkoly and
 * getListaRejonow.
 */
package pl.ixranix.stypendia.action.raporty;

import java.util.Date;
import java.util.List;

import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.integration.spring.SpringBean;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.mappers.raporty.RaportUczniowieWSzkolach;
import pl.ixranix.stypendia.model.Instytucja;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.utils.Slowniki;

public class RaportUczniowieWSzkolachAction extends GenericAction {

    private static final String JSP = "/WEB-INF/jsp/raporty/raportUczniowieWSzkolach.jsp";

    @SpringBean
    private RaportUczniowieWSzkolach raportUczniowieWSzkolach;

    @SpringBean
    private SlowoMapper slowoMapper;

    private List<Instytucja> szkoly;

    private Long idRejonu;

    private Date dataWnioskuOd;

    private Date dataWnioskuDo;

    /**
     * Validation is skipped so the form can open with nothing bound, and szkoly stays null until
     * generuj runs.
     */
    @DontValidate
    public Resolution formularz() {
        return new ForwardResolution(JSP);
    }

    public Resolution generuj() {
        // Any of the three values may be null if the request omits them; the returned list
        // replaces szkoly.
        szkoly = raportUczniowieWSzkolach.szkolyDlaKtorychSaWyplaty(idRejonu, dataWnioskuOd, dataWnioskuDo);
        return new ForwardResolution(JSP);
    }

    public List<Instytucja> getSzkoly() {
        return szkoly;
    }

    /**
     * The list is looked up again on each call, not cached.
     */
    public List<Slowo> getListaRejonow() {
        return slowoMapper.znajdzPoKodzieSlownika(Slowniki.REJONY);
    }

    public void setIdRejonu(Long idRejonu) {
        this.idRejonu = idRejonu;
    }

    public Long getIdRejonu() {
        return this.idRejonu;
    }

    public void setDataWnioskuOd(Date dataWnioskuOd) {
        this.dataWnioskuOd = dataWnioskuOd;
    }

    public void setDataWnioskuDo(Date dataWnioskuDo) {
        this.dataWnioskuDo = dataWnioskuDo;
    }

}
