/*
 * Resolves a request parameter holding a numeric id into a Swiadczenie through the mapper's
 * znajdzPoId lookup; null or empty input yields null without touching the mapper.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Collection;
import java.util.Locale;

import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.TypeConverter;
import net.sourceforge.stripes.validation.ValidationError;

import org.apache.commons.lang3.StringUtils;

import pl.ixranix.stypendia.mappers.SwiadczenieMapper;
import pl.ixranix.stypendia.model.Swiadczenie;

public class SwiadczenieConverter implements TypeConverter<Swiadczenie> {

    @SpringBean
    private SwiadczenieMapper swiadczenieMapper;

    @Override
    public void setLocale(Locale locale) {
        // No-op
    }

    @Override
    public Swiadczenie convert(String input, Class<? extends Swiadczenie> targetType,
            Collection<ValidationError> errors) {
        // Commons Lang's isNotEmpty rejects only null and "". For example, "15" becomes 15L and is
        // looked up, while "abc" or " " makes Long.valueOf throw NumberFormatException out of
        // convert.
        if (StringUtils.isNotEmpty(input)) {
            return swiadczenieMapper.znajdzPoId(Long.valueOf(input));
        }

        return null;
    }
}
