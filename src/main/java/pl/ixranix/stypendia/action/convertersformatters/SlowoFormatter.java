/*
 * Renders a Slowo as the decimal text of its id, the form SlowoConverter parses back, and ignores
 * any format type, pattern or locale it is given.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Locale;

import net.sourceforge.stripes.format.Formatter;

import pl.ixranix.stypendia.model.Slowo;

public class SlowoFormatter implements Formatter<Slowo> {

    @Override
    public void setFormatType(String formatType) {
    }

    @Override
    public void setFormatPattern(String formatPattern) {
    }

    @Override
    public void setLocale(Locale locale) {
    }

    @Override
    public void init() {
    }

    @Override
    public String format(Slowo slowo) {
        // A null entity or a null id gives "", so the field renders empty.
        if (slowo != null && slowo.getId() != null) {
            return slowo.getId().toString();
        }
        return "";
    }
}
