package pl.ixranix.stypendia.controls;

import org.apache.click.control.TextField;

import pl.ixranix.common.validation.PESEL;

/**
 * A PESEL number; a given value must be a correct PESEL.
 */
public class PeselField extends TextField {

	public PeselField(String name, String label) {
		super(name, label);
		setMaxLength(11);
	}

	@Override
	public void validate() {
		super.validate();
		if (isValid() && getValue().length() > 0 && !PESEL.isValid(getValue())) {
			setError("Pole " + getLabel() + " nie zawiera poprawnego numeru PESEL");
		}
	}
}
