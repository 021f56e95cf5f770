/*
 * Renders a WydrukDecyzji as the text of getIdDecyzji, the value this form field carries, and
 * ignores every locale and format setting.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Locale;

import net.sourceforge.stripes.format.Formatter;

import pl.ixranix.stypendia.model.WydrukDecyzji;

public class WydrukDecyzjiFormatter implements Formatter<WydrukDecyzji> {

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
    public String format(WydrukDecyzji input) {
        // Null input or a null idDecyzji yields "", so the field is blank.
        if (input != null && input.getIdDecyzji() != null) {
            return input.getIdDecyzji().toString();
        }
        return "";
    }
}
