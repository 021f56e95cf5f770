/*
 * Renders a Faktura as its id string, the value FakturaConverter reads back from a request.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Locale;

import net.sourceforge.stripes.format.Formatter;

import pl.ixranix.stypendia.model.Faktura;

public class FakturaFormatter implements Formatter<Faktura> {
    /**
     * This setter, the format pattern and locale setters, and init are all no-ops, because the
     * output depends only on the id.
     */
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
    public String format(Faktura input) {
        // Null input, or input whose id is unset, formats as null.
        if (input != null && input.getId() != null) {
            return String.valueOf(input.getId());
        }
        return null;
    }
}
