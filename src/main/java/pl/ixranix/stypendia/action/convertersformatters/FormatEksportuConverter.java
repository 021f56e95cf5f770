/*
 * Converts the numeric id in a request parameter into the FormatEksportu row that the
 * Spring-injected mapper loads by primary key.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Collection;
import java.util.Locale;

import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.TypeConverter;
import net.sourceforge.stripes.validation.ValidationError;

import org.apache.commons.lang3.StringUtils;

import pl.ixranix.stypendia.mappers.FormatEksportuMapper;
import pl.ixranix.stypendia.model.FormatEksportu;

public class FormatEksportuConverter implements TypeConverter<FormatEksportu> {
    @SpringBean
    private FormatEksportuMapper formatEksportuMapper;

    @Override
    public void setLocale(Locale locale) {

    }

    @Override
    public FormatEksportu convert(String input, Class<? extends FormatEksportu> targetType, Collection<ValidationError> errors) {
        if (StringUtils.isNotEmpty(input)) {
            // Empty input returns null. Long.parseLong gives a primitive that is boxed for the
            // mapper call, and a non-numeric id throws NumberFormatException out of convert.
            return formatEksportuMapper.selectByPrimaryKey(Long.parseLong(input));
        } else {
            return null;
        }
    }
}
