/*
 * Loads a Decyzja through the mapper's znajdzPoIdFull query, using the numeric id in a request
 * parameter.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Collection;
import java.util.Locale;

import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.TypeConverter;
import net.sourceforge.stripes.validation.ValidationError;

import org.apache.commons.lang3.StringUtils;

import pl.ixranix.stypendia.mappers.DecyzjaMapper;
import pl.ixranix.stypendia.model.Decyzja;

public class DecyzjaConverter implements TypeConverter<Decyzja> {

	@SpringBean
	private DecyzjaMapper decyzjaMapper;
	
	@Override
	public void setLocale(Locale locale) {

	}

	@Override
	public Decyzja convert(String input, Class<? extends Decyzja> targetType, Collection<ValidationError> errors) {
		if (StringUtils.isNotEmpty(input)) {
			// Null or empty input gives null. Non-numeric text is not caught here, so the
			// NumberFormatException from Long.valueOf propagates out of convert.
			return decyzjaMapper.znajdzPoIdFull(Long.valueOf(input));
		} else {
			return null;
		}
	}
}
