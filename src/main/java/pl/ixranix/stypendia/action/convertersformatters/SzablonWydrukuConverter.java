/*
 * Converts a request parameter holding a numeric id into a SzablonWydruku via the mapper's
 * znajdzPoId, using the org.apache.commons.lang StringUtils for the emptiness check.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Collection;
import java.util.Locale;

import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.TypeConverter;
import net.sourceforge.stripes.validation.ValidationError;

import org.apache.commons.lang.StringUtils;

import pl.ixranix.stypendia.mappers.SzablonWydrukuMapper;
import pl.ixranix.stypendia.model.SzablonWydruku;

public class SzablonWydrukuConverter implements TypeConverter<SzablonWydruku> {

    @SpringBean
    private SzablonWydrukuMapper szablonWydrukuMapper;

    @Override
    public void setLocale(Locale locale) {
        // No-op
    }

    @Override
    public SzablonWydruku convert(String input, Class<? extends SzablonWydruku> targetType,
            Collection<ValidationError> errors) {
        // Null or "" returns null before any lookup. Any other text must parse as a long, so "8"
        // queries id 8 and "x8" throws NumberFormatException.
        if (StringUtils.isNotEmpty(input)) {
            return szablonWydrukuMapper.znajdzPoId(Long.valueOf(input));
        }

        return null;
    }
}
