/*
 * Writes a Swiadczenie as its id's decimal string for SwiadczenieConverter to read back; every
 * configuration hook is left empty, so the output never varies by locale or pattern.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Locale;

import net.sourceforge.stripes.format.Formatter;

import pl.ixranix.stypendia.model.Swiadczenie;

public class SwiadczenieFormatter implements Formatter<Swiadczenie> {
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
    public String format(Swiadczenie input) {
        // A null entity or id gives null here, where SlowoFormatter gives "".
        if (input != null && input.getId() != null) {
            // String.valueOf on the boxed id, so an id of 15L gives "15".
            return String.valueOf(input.getId());
        }
        return null;
    }
}
