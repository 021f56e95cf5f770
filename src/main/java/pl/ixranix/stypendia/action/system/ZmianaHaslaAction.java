/*
 * Lets the logged-in user change their own password. The validation step loads the user by the
 * Shiro principal and checks the old password against the stored one. It then checks that the new
 * password was typed the same way twice. zmienHaslo loads the user again, sets the new password
 * and updates the record. Both steps go through pobierzUzytkownika, which throws an exception when
 * no user has the principal's login.
 */
package pl.ixranix.stypendia.action.system;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.SimpleMessage;
import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.SimpleError;
import net.sourceforge.stripes.validation.Validate;
import net.sourceforge.stripes.validation.ValidationErrors;
import net.sourceforge.stripes.validation.ValidationMethod;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.UzytkownikMapper;
import pl.ixranix.stypendia.model.Uzytkownik;

public class ZmianaHaslaAction extends GenericAction {

    private static final String JSP_FORMULARZ = "/WEB-INF/jsp/system/zmianaHasla.jsp";
    @Validate(required = true)
    private String stareHaslo;
    /**
     * Needs at least five characters; like the other two fields, it is required only for
     * zmienHaslo, the one handler that validates.
     */
    @Validate(required = true, minlength = 5)
    private String noweHaslo;
    @Validate(required = true)
    private String powtorzoneNoweHaslo;
    @SpringBean
    private UzytkownikMapper uzytkownikMapper;

    @DefaultHandler
    @DontValidate
    public Resolution formularz() {
        return new ForwardResolution(JSP_FORMULARZ);
    }

    @ValidationMethod(on = "zmienHaslo")
    public void sprawdzPrzedZmianaHasla(ValidationErrors errors) {
        Uzytkownik uzytkownik = pobierzUzytkownika();

        // A wrong old password returns at once, so a confirmation mismatch is not reported in the
        // same round.
        if (!stareHaslo.equals(uzytkownik.getHaslo())) {
            errors.add("stareHaslo", new SimpleError("Podane stare hasło jest nieprawidłowe\t"));
            return;
        }

        if (!powtorzoneNoweHaslo.equals(noweHaslo)) {
            errors.add("powtorzoneNoweHaslo", new SimpleError("Powtórzone hasło  nie jest takie samo jak nowe hasło"));
        }
    }

    public Resolution zmienHaslo() {
        // The user is loaded again here because the validation method kept its copy only in a
        // local variable.
        Uzytkownik uzytkownik = pobierzUzytkownika();
        uzytkownik.setHaslo(noweHaslo);
        this.uzytkownikMapper.updateByPrimaryKey(uzytkownik);

        getContext().getMessages().add(new SimpleMessage("Hasło zostało zmienione"));
        // Redirects to the empty form, so a refresh does not submit the change twice.
        return new RedirectResolution(ZmianaHaslaAction.class);
    }

    private Uzytkownik pobierzUzytkownika() {
        Subject s = SecurityUtils.getSubject();
        // The principal is cast to String and used as the login; a principal of any other type
        // throws ClassCastException.
        Uzytkownik uzytkownik = this.uzytkownikMapper.znajdzUzytkownikaPoLoginie((String) s.getPrincipal());
        if (uzytkownik == null) {
            throw new RuntimeException("Brak użytkownika");
        }

        return uzytkownik;
    }

    public void setStareHaslo(String stareHaslo) {
        this.stareHaslo = stareHaslo;
    }

    public String getStareHaslo() {
        return stareHaslo;
    }

    public void setNoweHaslo(String noweHaslo) {
        this.noweHaslo = noweHaslo;
    }

    public String getNoweHaslo() {
        return noweHaslo;
    }

    public void setPowtorzoneNoweHaslo(String powtorzoneNoweHaslo) {
        this.powtorzoneNoweHaslo = powtorzoneNoweHaslo;
    }

    public String getPowtorzoneNoweHaslo() {
        return powtorzoneNoweHaslo;
    }
}
