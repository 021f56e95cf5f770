/*
 * Loads an Autonumer through the Spring-injected mapper, using the numeric id carried in a request
 * parameter.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Collection;
import java.util.Locale;

import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.TypeConverter;
import net.sourceforge.stripes.validation.ValidationError;

import org.apache.commons.lang3.StringUtils;

import pl.ixranix.stypendia.mappers.AutonumerMapper;
import pl.ixranix.stypendia.model.Autonumer;

public class AutonumerConverter implements TypeConverter<Autonumer> {

    @SpringBean
    private AutonumerMapper autonumerMapper;

    @Override
    public void setLocale(Locale locale) {

    }

    @Override
    public Autonumer convert(String input, Class<? extends Autonumer> targetType, Collection<ValidationError> errors) {
        // Null or empty input skips the lookup. A non-numeric id or any exception from the mapper
        // is swallowed, so the field is left null and no validation error is added.
        if (StringUtils.isNotEmpty(input)) {
            try {
                return autonumerMapper.selectByPrimaryKey(Long.valueOf(input));
            } catch (Exception e) {
            }
        }
        return null;
    }
}
