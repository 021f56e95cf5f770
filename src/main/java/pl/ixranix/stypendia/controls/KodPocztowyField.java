/*
 * A text field of at most six characters that adds a postcode shape check after Click's own
 * validation.
 */
package pl.ixranix.stypendia.controls;

import org.apache.click.control.TextField;

/**
 * A postcode, two digits, a dash and three digits.
 */
public class KodPocztowyField extends TextField {

	public KodPocztowyField(String name, String label) {
		super(name, label);
		setMaxLength(6);
	}

	@Override
	public void validate() {
		super.validate();
		// Runs only when Click's checks passed and something was typed, so an empty optional field
		// stays valid.
		if (isValid() && getValue().length() > 0 && !getValue().matches("\\d{2}-\\d{3}")) {
			setError("Pole " + getLabel() + " powinno mieć postać 00-000");
		}
	}
}
