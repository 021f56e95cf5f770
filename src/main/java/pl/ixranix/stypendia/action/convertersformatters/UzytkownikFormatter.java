/*
 * Writes a Uzytkownik as its id's decimal string, the input UzytkownikConverter expects, with the
 * locale and format hooks left empty.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Locale;

import net.sourceforge.stripes.format.Formatter;

import pl.ixranix.stypendia.model.Uzytkownik;

public class UzytkownikFormatter implements Formatter<Uzytkownik> {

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
    public String format(Uzytkownik input) {
        // A null user or a null id returns null rather than an empty string.
        if (input != null && input.getId() != null) {
            return input.getId().toString();
        }
        return null;
    }
}
