/*
 * Writes a Blok as its id text for form fields; null input or an unset id returns an empty string,
 * and format settings are ignored.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Locale;

import net.sourceforge.stripes.format.Formatter;

import pl.ixranix.stypendia.model.Blok;

public class BlokFormatter implements Formatter<Blok> {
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
	public String format(Blok input) {
		if (input != null && input.getId() != null) {
			return input.getId().toString();
		}
		return "";
	}
}
