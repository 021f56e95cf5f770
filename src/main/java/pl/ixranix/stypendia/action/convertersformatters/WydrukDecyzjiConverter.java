/*
 * Converts a non-empty request parameter into a WydrukDecyzji by primary-key lookup through the
 * injected mapper; null or empty input gives null with no query.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Collection;
import java.util.Locale;

import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.TypeConverter;
import net.sourceforge.stripes.validation.ValidationError;

import org.apache.commons.lang3.StringUtils;

import pl.ixranix.stypendia.mappers.WydrukDecyzjiMapper;
import pl.ixranix.stypendia.model.WydrukDecyzji;

public class WydrukDecyzjiConverter implements TypeConverter<WydrukDecyzji> {

    @SpringBean
    private WydrukDecyzjiMapper wydrukDecyzjiMapper;

    @Override
    public void setLocale(Locale locale) {
    }

    @Override
    public WydrukDecyzji convert(String input, Class<? extends WydrukDecyzji> targetType, Collection<ValidationError> errors) {
        // A numeric string such as "4" queries key 4. A non-numeric or padded value makes
        // Long.valueOf throw NumberFormatException, which convert does not catch.
        if (StringUtils.isNotEmpty(input)) {
            return wydrukDecyzjiMapper.selectByPrimaryKey(Long.valueOf(input));
        }

        return null;
    }

}
