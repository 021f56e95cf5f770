package pl.ixranix.stypendia.action.convertersformatters;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Collection;
import java.util.Locale;

import net.sourceforge.stripes.validation.ScopedLocalizableError;
import net.sourceforge.stripes.validation.TypeConverter;
import net.sourceforge.stripes.validation.ValidationError;

/**
 * Reads a java.time.LocalDate field as yyyy-MM-dd, the pattern DateFormatter writes; Stripes has no
 * converter of its own for it.
 */
public class LocalDateConverter implements TypeConverter<LocalDate> {

    @Override
    public void setLocale(Locale locale) {
    }

    @Override
    public LocalDate convert(String input, Class<? extends LocalDate> targetType, Collection<ValidationError> errors) {
        try {
            return LocalDate.parse(input.trim());
        } catch (DateTimeParseException e) {
            errors.add(new ScopedLocalizableError("converter.date", "invalidDate"));
            return null;
        }
    }
}
