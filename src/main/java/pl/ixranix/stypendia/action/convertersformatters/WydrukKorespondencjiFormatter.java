/*
 * Formats a WydrukKorespondencji as the text of its idKorespondencji, which lets even the id-only
 * object built by WydrukKorespondencjiConverter round-trip; locale and format settings are
 * ignored.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Locale;

import net.sourceforge.stripes.format.Formatter;

import pl.ixranix.stypendia.model.WydrukKorespondencji;

public class WydrukKorespondencjiFormatter implements Formatter<WydrukKorespondencji> {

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
    public String format(WydrukKorespondencji input) {
        // Null input or a null idKorespondencji gives "" for an empty field.
        if (input != null && input.getIdKorespondencji() != null) {
            return input.getIdKorespondencji().toString();
        }
        return "";
    }
}
