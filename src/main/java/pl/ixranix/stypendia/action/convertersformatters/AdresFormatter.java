/*
 * Renders an Adres as its id text, which AdresConverter can read back; null input or an unset id
 * gives an empty string.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Locale;

import net.sourceforge.stripes.format.Formatter;

import pl.ixranix.stypendia.model.Adres;

public class AdresFormatter implements Formatter<Adres> {

	@Override
	public String format(Adres input) {
		if (input != null && input.getId() != null) {
			return String.valueOf(input.getId());
		}
		return "";
	}

	/**
	 * Format type, pattern and locale are ignored because the output depends only on the id.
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

}
