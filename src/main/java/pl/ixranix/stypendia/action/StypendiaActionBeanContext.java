package pl.ixranix.stypendia.action;

import java.util.List;

import net.sourceforge.stripes.action.ActionBeanContext;
import net.sourceforge.stripes.validation.ValidationErrors;

/**
 * Rozszerzony kontekst Stripes
 */
public class StypendiaActionBeanContext extends ActionBeanContext {

    /**
     * Metoda stwierdza czy aktualne zapytanie pochodzi z przegladarki internetowej
     * czy jest to zapytanie AJAX
     * @return czy zapytanie zostalo wyslane za pomoca mechanizmu AJAX
     */
    public boolean isAjaxCall() {
        String header = getRequest().getHeader("X-Requested-With");
        String ajaxParam = getRequest().getParameter("isAjaxCall");
        // && binds tighter than ||. The call counts as AJAX if the header matches ignoring case,
        // or if the parameter is exactly "true"; "TRUE" does not count.
        return header != null && header.equalsIgnoreCase("XMLHttpRequest") || "true".equals(ajaxParam);
    }

    public void setSessionAttribute(String name, Object value) {
        // getSession() creates a session when the request has none.
        getRequest().getSession().setAttribute(name, value);
    }

    /**
     * Adds the errors to the context's existing ones, field by field. Nothing already present is
     * removed.
     */
    public void kopiujBledy(ValidationErrors errors) {
        for (String klucz : errors.keySet()) {
            getValidationErrors().addAll(klucz, errors.get(klucz));
        }
    }
}
