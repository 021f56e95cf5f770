/*
 * Turns a request parameter into a Wniosek via the mapper's znajdzPoId. On any failure it logs the
 * problem at info level and reports it as a validation error instead of throwing.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Collection;
import java.util.Locale;

import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.util.HtmlUtil;
import net.sourceforge.stripes.validation.SimpleError;
import net.sourceforge.stripes.validation.TypeConverter;
import net.sourceforge.stripes.validation.ValidationError;

import org.apache.log4j.Logger;

import pl.ixranix.stypendia.mappers.WniosekMapper;
import pl.ixranix.stypendia.model.Wniosek;

public class WniosekConverter implements TypeConverter<Wniosek> {

    private static final Logger log = Logger.getLogger(WniosekConverter.class);

    @SpringBean
    private WniosekMapper wniosekMapper;

    @Override
    public void setLocale(Locale locale) {
        // No-op
    }

    @Override
    public Wniosek convert(String input, Class<? extends Wniosek> targetType, Collection<ValidationError> errors) {
        // Every input goes straight to Long.valueOf: null, "" or "abc" throws
        // NumberFormatException and lands in the catch, as would any exception from the mapper
        // call itself.
        try {
            Long id = Long.valueOf(input);
            return wniosekMapper.znajdzPoId(id);
        } catch (Exception e) {
            String msg = "Nie udało się pobrać wniosku z bazy danych ponieważ id: " + input + " jest nieprawidłowe";
            log.info(msg);
            // The message quotes the input HTML-escaped, as a parameter and not as part of the pattern.
            errors.add(new SimpleError("{2}", HtmlUtil.encode(msg)));
            // Null is returned alongside the added error.
            return null;
        }
    }
}
