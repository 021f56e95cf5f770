/*
 * Turns the numeric id in a request parameter into the Blok row that the Spring-injected mapper
 * loads by primary key.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Collection;
import java.util.Locale;

import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.TypeConverter;
import net.sourceforge.stripes.validation.ValidationError;

import org.apache.commons.lang3.StringUtils;

import pl.ixranix.stypendia.mappers.BlokMapper;
import pl.ixranix.stypendia.model.Blok;

public class BlokConverter implements TypeConverter<Blok> {
    @SpringBean
    private BlokMapper blokMapper;

    @Override
    public void setLocale(Locale locale) {
    }

    @Override
    public Blok convert(String input, Class<? extends Blok> targetType, Collection<ValidationError> errors) {
        if (StringUtils.isNotEmpty(input)) {
            // Null or empty input returns null. Parse or mapper exceptions are swallowed, so a bad
            // id just yields null with no validation error.
            try {
                return blokMapper.selectByPrimaryKey(Long.valueOf(input));
            } catch (Exception e) {
            }
        }
        return null;
    }
}
