/*
 * Stripes date formatter that falls back to the yyyy-MM-dd pattern when none was configured.
 */
package pl.ixranix.stypendia.action.convertersformatters;

public class DateFormatter extends net.sourceforge.stripes.format.DateFormatter {

	@Override
	public void init() {
		if (getFormatPattern() == null)
			setFormatPattern("yyyy-MM-dd");
		super.init();
	}

}
