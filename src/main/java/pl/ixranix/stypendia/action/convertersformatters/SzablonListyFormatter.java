/*
 * Formats a SzablonListy as its id's text so SzablonListyConverter can parse it back; locale and
 * format settings are accepted and ignored.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Locale;

import net.sourceforge.stripes.format.Formatter;

import pl.ixranix.stypendia.model.SzablonListy;

public class SzablonListyFormatter implements Formatter<SzablonListy> {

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
    public String format(SzablonListy input) {
        // A null template or a null id returns null here, not "".
        if (input != null && input.getId() != null) {
            return input.getId().toString();
        }
        return null;
    }
}
