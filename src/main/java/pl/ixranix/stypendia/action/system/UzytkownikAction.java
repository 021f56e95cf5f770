/*
 * Creates or edits a user account on one Stripes form. For an existing user, formularz prefills
 * the password confirmation. sprawdzPrzedZapisem checks that the login is not taken and that the
 * two passwords match. zapisz then inserts a new, active user or updates an existing one, and
 * redirects back to the form.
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
import net.sourceforge.stripes.validation.ValidateNestedProperties;
import net.sourceforge.stripes.validation.ValidationErrors;
import net.sourceforge.stripes.validation.ValidationMethod;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.UzytkownikMapper;
import pl.ixranix.stypendia.model.Uzytkownik;

public class UzytkownikAction extends GenericAction {

    private static final String JSP_FORMULARZ = "/WEB-INF/jsp/system/uzytkownik.jsp";
    /**
     * The required flags and length limits apply only to zapisz, so formularz can open an empty or
     * partial record.
     */
    @ValidateNestedProperties(value = {
        @Validate(field = "imie", required = true, maxlength = 75, on = {"zapisz"}),
        @Validate(field = "nazwisko", required = true, maxlength = 75, on = {"zapisz"}),
        @Validate(field = "login", required = true, minlength = 5, maxlength = 20, on = {"zapisz"}),
        @Validate(field = "haslo", required = true, minlength = 5, maxlength = 20, on = {"zapisz"}),
        @Validate(field = "rola", required = true, on = {"zapisz"})
    })
    private Uzytkownik uzytkownik;
    /**
     * Required for every handler that validates, which here is only zapisz; formularz fills it in
     * when editing.
     */
    @Validate(required = true)
    private String powtorzoneHaslo;
    @SpringBean
    private UzytkownikMapper uzytkownikMapper;


    @ValidationMethod(on = "zapisz")
    public void sprawdzPrzedZapisem(ValidationErrors errors) {
        // The mapper receives the login and the current id; any count above zero means the login
        // is taken, and the save is refused.
        if (this.uzytkownikMapper.policzUzytkownikowZLoginem(uzytkownik.getLogin(), uzytkownik.getId()) > 0) {
            errors.add("uzytkownik.login", new SimpleError("Istnieje już użytkownik z takim loginem"));
        }

        // The confirmation must equal the password exactly, including letter case.
        if (!powtorzoneHaslo.equals(uzytkownik.getHaslo())) {
            errors.add("powtorzoneHaslo", new SimpleError("Powtórzone hasło musi być takie samo jak hasło"));
        }
    }

    @DontValidate
    @DefaultHandler
    public Resolution formularz() {
        // For an existing user the stored password is copied into the confirmation, so saving
        // without retyping it still passes the match check.
        if (uzytkownik != null && uzytkownik.getId() != null) {
            this.powtorzoneHaslo = uzytkownik.getHaslo();
        }
        return new ForwardResolution(JSP_FORMULARZ);
    }

    public Resolution zapisz() {
        // A null id means a new account, which is always created active; an update writes the
        // record as it was bound from the form.
        if (uzytkownik.getId() == null) {
            uzytkownik.setAktywny(true);
            this.uzytkownikMapper.insert(uzytkownik);
        } else {
            this.uzytkownikMapper.updateByPrimaryKey(uzytkownik);
        }

        getContext().getMessages().add(new SimpleMessage("Dane użytkownika zostały zapisane"));

        // Redirecting after the write stops a refresh from saving again and reopens the form on
        // the same user.
        return new RedirectResolution(UzytkownikAction.class).addParameter("uzytkownik", uzytkownik);
    }

    public void setUzytkownik(Uzytkownik uzytkownik) {
        this.uzytkownik = uzytkownik;
    }

    public Uzytkownik getUzytkownik() {
        return uzytkownik;
    }

    public void setPowtorzoneHaslo(String powtorzoneHaslo) {
        this.powtorzoneHaslo = powtorzoneHaslo;
    }

    public String getPowtorzoneHaslo() {
        return powtorzoneHaslo;
    }
}
