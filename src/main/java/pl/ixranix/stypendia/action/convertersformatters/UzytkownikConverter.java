/*
 * Looks up a Uzytkownik by primary key from a request parameter, and returns null for null or
 * empty input instead of querying.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Collection;
import java.util.Locale;

import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.TypeConverter;
import net.sourceforge.stripes.validation.ValidationError;

import org.apache.commons.lang3.StringUtils;

import pl.ixranix.stypendia.mappers.UzytkownikMapper;
import pl.ixranix.stypendia.model.Uzytkownik;

public class UzytkownikConverter implements TypeConverter<Uzytkownik> {
    @SpringBean
    private UzytkownikMapper uzytkownikMapper;

    @Override
    public void setLocale(Locale locale) {
    }

    @Override
    public Uzytkownik convert(String input, Class<? extends Uzytkownik> targetType, Collection<ValidationError> errors) {
        // Only null and "" skip the lookup. "21" becomes 21L and goes to selectByPrimaryKey, while
        // any text Long.valueOf cannot parse throws NumberFormatException to the caller.
        if (StringUtils.isNotEmpty(input)) {
            return uzytkownikMapper.selectByPrimaryKey(Long.valueOf(input));
        }

        return null;
    }
}
