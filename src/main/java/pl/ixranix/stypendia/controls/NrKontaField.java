/*
 * A text field of at most 32 characters whose value, once Click's checks pass, must normalise
 * through NrKontaConverter.
 */
package pl.ixranix.stypendia.controls;

import org.apache.click.control.TextField;

import pl.ixranix.stypendia.utils.stripes.NrKontaConverter;

/**
 * A bank account number, checked as NrKontaConverter checks it.
 */
public class NrKontaField extends TextField {

	public NrKontaField(String name, String label) {
		super(name, label);
		setMaxLength(32);
	}

	@Override
	public void validate() {
		super.validate();
		// The field keeps the typed text; normalizuj only decides validity, returning null unless
		// there are 26 digits with matching check digits.
		if (isValid() && getValue().length() > 0 && NrKontaConverter.normalizuj(getValue()) == null) {
			setError("Pole " + getLabel() + " nie zawiera poprawnego numeru konta");
		}
	}
}
