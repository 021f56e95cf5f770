/*
 * Formats a Wniosek as its id's decimal text for WniosekConverter to parse back; the configuration
 * calls are no-ops, so locale and pattern never change the output.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Locale;

import net.sourceforge.stripes.format.Formatter;

import pl.ixranix.stypendia.model.Wniosek;

public class WniosekFormatter implements Formatter<Wniosek> {

    @Override
    public void setFormatType(String formatType) {
        // No-op
    }

    @Override
    public void setFormatPattern(String formatPattern) {
        // No-op
    }

    @Override
    public void setLocale(Locale locale) {
        // No-op
    }

    @Override
    public void init() {
        // No-op
    }

    @Override
    public String format(Wniosek input) {
        // A null or id-less Wniosek gives "", as SlowoFormatter does.
        if (input != null && input.getId() != null) {
            return String.valueOf(input.getId());
        }
        return "";
    }
}
