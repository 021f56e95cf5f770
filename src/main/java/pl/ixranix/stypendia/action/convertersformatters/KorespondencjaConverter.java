/*
 * Loads a Korespondencja through the mapper's znajdzPoId query, using the numeric id carried in a
 * request parameter.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Collection;
import java.util.Locale;

import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.TypeConverter;
import net.sourceforge.stripes.validation.ValidationError;

import org.apache.commons.lang3.StringUtils;

import pl.ixranix.stypendia.mappers.KorespondencjaMapper;
import pl.ixranix.stypendia.model.Korespondencja;

public class KorespondencjaConverter implements TypeConverter<Korespondencja> {
    @SpringBean
    private KorespondencjaMapper korespondencjaMapper;

    @Override
    public void setLocale(Locale locale) {
    }

    @Override
    public Korespondencja convert(String input, Class<? extends Korespondencja> targetType, Collection<ValidationError> errors) {
        // Null or empty input returns null without querying; non-numeric text throws
        // NumberFormatException from Long.valueOf, and it is not caught here.
        if (StringUtils.isNotEmpty(input)) {
            return korespondencjaMapper.znajdzPoId(Long.valueOf(input));
        } else {
            return null;
        }
    }
}
