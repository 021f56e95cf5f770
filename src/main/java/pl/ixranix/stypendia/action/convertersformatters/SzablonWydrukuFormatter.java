/*
 * Produces the decimal id of a SzablonWydruku as its form value, which SzablonWydrukuConverter
 * turns back into an entity; the four configuration methods do nothing, so formatting ignores
 * locale and pattern.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Locale;

import net.sourceforge.stripes.format.Formatter;

import pl.ixranix.stypendia.model.SzablonWydruku;

public class SzablonWydrukuFormatter implements Formatter<SzablonWydruku> {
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
    public String format(SzablonWydruku input) {
        // A null entity or id yields null rather than "".
        if (input != null && input.getId() != null) {
            // For example, an id of 8L becomes "8".
            return String.valueOf(input.getId());
        }
        return null;
    }
}
