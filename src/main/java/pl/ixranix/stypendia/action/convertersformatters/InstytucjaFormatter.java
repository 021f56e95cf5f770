/*
 * Renders an Instytucja as its id text so that InstytucjaConverter can read it back; format
 * settings are ignored.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Locale;

import net.sourceforge.stripes.format.Formatter;

import pl.ixranix.stypendia.model.Instytucja;

public class InstytucjaFormatter implements Formatter<Instytucja> {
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
    public String format(Instytucja input) {
        // Null input or an unset id gives an empty string, not null.
        if (input != null && input.getId() != null) {
            return Long.toString(input.getId());
        } else {
            return "";
        }
    }
}
