package pl.ixranix.stypendia.action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sourceforge.stripes.action.ActionBean;
import net.sourceforge.stripes.action.ActionBeanContext;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.ValidationError;
import net.sourceforge.stripes.validation.ValidationErrorHandler;
import net.sourceforge.stripes.validation.ValidationErrors;

import org.apache.commons.lang.StringUtils;
import org.displaytag.util.ParamEncoder;

import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.utils.JavaScriptResolution;
import pl.ixranix.stypendia.utils.Slowniki;
import pl.ixranix.stypendia.utils.TypDecyzji;

/**
 * Klasa jest obiektem pośrednim między wataczem Stripes a konkretnymi akcjami.
 * Dzięki temu możemy rozszerzyć funkcjały Stripes bez modyfikowania interfejsu konkretnych akcji.
 *
 */
public class GenericAction implements ActionBean, ValidationErrorHandler {

    /**
     * Obiekt kontekstu Stripes
     */
    protected StypendiaActionBeanContext context;
    /**
     * Injected by the Stripes Spring integration when Stripes creates the action bean, not through
     * a constructor.
     */
    @SpringBean
    private SlowoMapper slowoMapper;

    @Override
    public void setContext(ActionBeanContext context) {
        // The cast requires Stripes to be configured with StypendiaActionBeanContext as its
        // context class. Any other context class fails here with ClassCastException.
        this.context = (StypendiaActionBeanContext) context;
    }

    @Override
    public StypendiaActionBeanContext getContext() {
        return context;
    }

    /**
     * Stripes posiadaja w standardzie jedna metode obslugujaca bledy walidacyjne.
     * W przypadku tej aplikacji chcemy zeby standardowe bledy byly wyswietlane tylko
     * dla standardowych wywolan przegladarki. Jesli natomiast "przegladarka" wysla zapytanie
     * AJAX to bledy walidacyjne maja byc zwracane w postaci tablicy JSON.
     * Ponizsza metoda realizuje ten mechanizm.
     */
    @Override
    public Resolution handleValidationErrors(ValidationErrors errors) throws Exception {
        // For an AJAX call the reply is a JSON object that maps each field name to its messages in
        // the request locale, for example {"field": ["message"]}.
        if (context.isAjaxCall()) {
            Map<String, List<String>> map = new HashMap<String, List<String>>();
            Locale locale = getContext().getLocale();

            for (String key : errors.keySet()) {
                List<ValidationError> errorList = errors.get(key);
                List<String> messages = new ArrayList<String>(errorList.size());

                for (ValidationError error : errorList) {
                    messages.add(error.getMessage(locale));
                }

                map.put(key, messages);
            }

            // The header is set only when at least one error exists, so the client can tell an
            // error reply from an empty JSON object.
            if (map.size() > 0) {
                context.getResponse().setHeader("X-Stripes-Errors", "true");
            }

            return new JavaScriptResolution(map);
        } else {
            // Returning null lets Stripes apply its default handling, which sends the user back to
            // the source page with the errors shown.
            return null;
        }
    }
    
    public Slowo getDecyzjaZmieniajacaSlowo() {
    	// The dictionary and word codes are fixed here. The lookup runs on every call and nothing
    	// is cached.
    	return slowoMapper.znajdzPoKodzieSlownikaISlowa(Slowniki.TYP_DECYZJI, TypDecyzji.ZMIENIAJACA);
    }

    public String getSortujPo(String idTabeli) {
        // ParamEncoder prefixes the name with an encoding of the table id, so each displaytag
        // table on a page keeps its own sort parameter. Returns null when no sort was requested.
        return context.getRequest().getParameter(new ParamEncoder(idTabeli).encodeParameterName("s"));

    }

    public String getKolejnoscSortowania(String idTabeli) {
        String kolejnoscSortowania = context.getRequest().getParameter(new ParamEncoder(idTabeli).encodeParameterName("o"));
        // A missing or empty order defaults to ASC. displaytag's "2" gives ASC, and any other non-empty value,
        // such as its "1", gives DESC.
        if (StringUtils.isNotEmpty(kolejnoscSortowania)) {
            if ("2".equals(kolejnoscSortowania)) {
                return "ASC";
            } else {
                return "DESC";
            }
        }
        return "ASC";
    }
}
