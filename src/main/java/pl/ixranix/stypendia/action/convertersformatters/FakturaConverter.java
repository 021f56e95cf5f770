/*
 * Loads a Faktura through the mapper's znajdzPoId query, using the numeric id from a request
 * parameter.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Collection;
import java.util.Locale;

import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.TypeConverter;
import net.sourceforge.stripes.validation.ValidationError;

import org.apache.commons.lang3.StringUtils;

import pl.ixranix.stypendia.mappers.FakturaMapper;
import pl.ixranix.stypendia.model.Faktura;

public class FakturaConverter implements TypeConverter<Faktura> {
    @SpringBean
    private FakturaMapper fakturaMapper;

    @Override
    public void setLocale(Locale locale) {
    }

    @Override
    public Faktura convert(String input, Class<? extends Faktura> targetType, Collection<ValidationError> errors) {
        if (StringUtils.isNotEmpty(input)) {
            // Null or empty input returns null; a non-numeric id makes Long.valueOf throw, and
            // that exception is not caught here.
            return fakturaMapper.znajdzPoId(Long.valueOf(input));
        } else {
            return null;
        }
    }
}
