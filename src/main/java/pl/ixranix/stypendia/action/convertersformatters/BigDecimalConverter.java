/*
 * Parses decimal numbers typed with either a comma or a dot as the separator, and adds a localized
 * invalidNumber error when the text is not a number.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Locale;

import net.sourceforge.stripes.validation.ScopedLocalizableError;
import net.sourceforge.stripes.validation.TypeConverter;
import net.sourceforge.stripes.validation.ValidationError;

import org.apache.commons.lang.StringUtils;

public class BigDecimalConverter implements TypeConverter<BigDecimal> {

    @Override
    public void setLocale(Locale locale) {
    }

    @Override
    public BigDecimal convert(String input, Class<? extends BigDecimal> inputClass, Collection<ValidationError> errors) {
        if (StringUtils.isNotEmpty(input)) {
            BigDecimal returnVal = null;

            String tmp = null;
            if (StringUtils.isNotEmpty(input)) {
                // Every comma becomes a dot, so "12,50" parses as 12.50, while "1,234.5" turns
                // into "1.234.5" and is rejected.
                tmp = input.replaceAll(",", ".");
                try {
                    returnVal = new BigDecimal(tmp);
                } catch (Exception e) {
                    // After a failure the method returns null, and Stripes resolves the error
                    // message under the converter.number scope.
                    errors.add(new ScopedLocalizableError("converter.number", "invalidNumber"));
                }
            }

            return returnVal;
        } else {
            return null;
        }
    }
}
