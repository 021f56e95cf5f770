/*
 * Writes an Autonumer as its id string, the form that AutonumerConverter parses back.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Locale;

import net.sourceforge.stripes.format.Formatter;

import pl.ixranix.stypendia.model.Autonumer;

public class AutonumerFormatter implements Formatter<Autonumer> {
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
    public String format(Autonumer input) {
        // Null input or an unset id yields null rather than an empty string; the setters and init
        // do nothing.
        if (input != null && input.getId() != null) {
            return input.getId().toString();
        }
        return null;
    }
}
