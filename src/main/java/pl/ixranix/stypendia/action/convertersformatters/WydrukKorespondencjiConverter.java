/*
 * Converts a request parameter into a WydrukKorespondencji via znajdzPoId. When no row is found it
 * returns a fresh object holding just the parsed id, so numeric input never yields null.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Collection;
import java.util.Locale;

import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.TypeConverter;
import net.sourceforge.stripes.validation.ValidationError;

import org.apache.commons.lang3.StringUtils;

import pl.ixranix.stypendia.mappers.WydrukKorespondencjiMapper;
import pl.ixranix.stypendia.model.WydrukKorespondencji;

public class WydrukKorespondencjiConverter implements TypeConverter<WydrukKorespondencji> {

    @SpringBean
    private WydrukKorespondencjiMapper wydrukKorespondencjiMapper;

    @Override
    public void setLocale(Locale locale) {
    }

    @Override
    public WydrukKorespondencji convert(String input, Class<? extends WydrukKorespondencji> targetType, Collection<ValidationError> errors) {
        // Null or "" yields null. Any other text must parse as a long, or Long.valueOf throws
        // NumberFormatException.
        if (StringUtils.isNotEmpty(input)) {
            WydrukKorespondencji w = wydrukKorespondencjiMapper.znajdzPoId(Long.valueOf(input));
            // Not found: return a placeholder carrying only the id
            if (w == null){
                w = new WydrukKorespondencji();
                // The id is set through setIdKorespondencji, the property
                // WydrukKorespondencjiFormatter writes, so "7" with no matching row formats back
                // as "7".
                w.setIdKorespondencji(Long.valueOf(input));
            }
            return w;
        }
        return null;
    }

}
