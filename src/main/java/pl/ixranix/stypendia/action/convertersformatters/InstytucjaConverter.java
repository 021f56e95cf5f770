/*
 * Loads an Instytucja through the Spring-injected mapper, using the numeric id in a request
 * parameter.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Collection;
import java.util.Locale;

import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.TypeConverter;
import net.sourceforge.stripes.validation.ValidationError;

import pl.ixranix.stypendia.mappers.InstytucjaMapper;
import pl.ixranix.stypendia.model.Instytucja;

public class InstytucjaConverter implements TypeConverter<Instytucja> {
    @SpringBean
    private InstytucjaMapper instytucjaMapper;

    @Override
    public void setLocale(Locale locale) {
    }

    @Override
    public Instytucja convert(String input, Class<? extends Instytucja> targetType, Collection<ValidationError> errors) {
        // Only null input is screened out; an empty or non-numeric string reaches Long.valueOf,
        // whose NumberFormatException propagates.
        if (input != null) {
            return instytucjaMapper.selectByPrimaryKey(Long.valueOf(input));
        }
        return null;
    }
}
