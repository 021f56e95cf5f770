/*
 * Writes a Decyzja as its id string, or null when the id is unset; format type, pattern and locale
 * are ignored.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Locale;

import net.sourceforge.stripes.format.Formatter;

import pl.ixranix.stypendia.model.Decyzja;

public class DecyzjaFormatter implements Formatter<Decyzja> {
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
	public String format(Decyzja input) {
		// Only the id is consulted, and input itself is not null-checked.
		if (input.getId() != null) {
			return Long.toString(input.getId());
		} else {
			return null;
		}
	}
}
