/*
 * Renders an Osoba as its id text, which OsobaConverter reads back; null input or an unset id
 * gives an empty string, and format settings are ignored.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Locale;

import net.sourceforge.stripes.format.Formatter;

import pl.ixranix.stypendia.model.Osoba;

public class OsobaFormatter implements Formatter<Osoba> {

	@Override
	public String format(Osoba input) {
		if (input != null && input.getId() != null)
			return String.valueOf(input.getId());
		return "";
	}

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
