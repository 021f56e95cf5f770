/*
 * Converts the numeric id in a request parameter into the ListaWyplat row that the Spring-injected
 * mapper loads by primary key.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Collection;
import java.util.Locale;

import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.TypeConverter;
import net.sourceforge.stripes.validation.ValidationError;

import org.apache.commons.lang3.StringUtils;

import pl.ixranix.stypendia.mappers.ListaWyplatMapper;
import pl.ixranix.stypendia.model.ListaWyplat;

public class ListaWyplatConverter implements TypeConverter<ListaWyplat> {
    @SpringBean
    private ListaWyplatMapper listaWyplatMapper;

    @Override
    public void setLocale(Locale locale) {

    }

    @Override
    public ListaWyplat convert(String input, Class<? extends ListaWyplat> targetType, Collection<ValidationError> errors) {
        if (StringUtils.isNotEmpty(input)) {
            // Empty input gives null. Long.parseLong throws NumberFormatException on non-numeric
            // text, and nothing here catches it.
            return listaWyplatMapper.selectByPrimaryKey(Long.parseLong(input));
        } else {
            return null;
        }
    }
}
