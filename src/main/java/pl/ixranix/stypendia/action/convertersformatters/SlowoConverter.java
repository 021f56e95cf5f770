/*
 * Turns a request parameter holding a numeric key into a Slowo loaded through the injected mapper,
 * and returns null for a null or empty parameter without querying.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import com.google.common.base.Strings;

import java.util.Collection;
import java.util.Locale;

import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.TypeConverter;
import net.sourceforge.stripes.validation.ValidationError;

import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.model.Slowo;

public class SlowoConverter implements TypeConverter<Slowo> {

    @SpringBean
    private SlowoMapper slowoMapper;

    @Override
    public void setLocale(Locale locale) {
    }

    @Override
    public Slowo convert(String id, Class<? extends Slowo> targetType, Collection<ValidationError> errors) {
        // Guava treats both null and "" as empty; a blank such as " " passes this check and makes
        // Long.valueOf throw NumberFormatException, which is not caught here.
        if (Strings.isNullOrEmpty(id)) {
            return null;
        }
        return slowoMapper.selectByPrimaryKey(Long.valueOf(id));
    }
}
