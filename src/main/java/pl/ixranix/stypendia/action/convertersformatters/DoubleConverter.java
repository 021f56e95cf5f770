/*
 * Parses floating-point numbers written with a comma or a dot as the decimal separator, and
 * reports an invalidNumber error on bad text.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Collection;
import java.util.Locale;

import net.sourceforge.stripes.validation.ScopedLocalizableError;
import net.sourceforge.stripes.validation.TypeConverter;
import net.sourceforge.stripes.validation.ValidationError;

import org.apache.commons.lang.StringUtils;

public class DoubleConverter implements TypeConverter<Double> {
    @Override
    public Double convert(String input, Class<? extends Double> inputClass, Collection<ValidationError> errors) {
        if (StringUtils.isNotEmpty(input)) {
            Double returnValue = null;

            String tmp = null;

            if (StringUtils.isNotEmpty(input)) {
                // Commas are replaced by dots, so "3,5" becomes 3.5; a string with two separators,
                // such as "1,000.5", fails to parse.
                tmp = input.replaceAll(",", ".");
            }

            try {
                returnValue = Double.parseDouble(tmp);
            } catch (NumberFormatException nfe) {
                // Only NumberFormatException is caught; in that case returnValue stays null and a
                // scoped error under converter.number is recorded.
                errors.add(new ScopedLocalizableError("converter.number", "invalidNumber"));
            }

            return returnValue;
        } else {
            return null;
        }
    }

    @Override
    public void setLocale(Locale locale) {
    }
}
