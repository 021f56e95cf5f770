package pl.ixranix.stypendia.controls;

/**
 * Click's date field with the program's date form, yyyy-MM-dd.
 */
public class DateField extends org.apache.click.extras.control.DateField {

	public DateField(String name, String label) {
		this(name, label, false);
	}

	public DateField(String name, String label, boolean required) {
		super(name, label, required);
		setFormatPattern("yyyy-MM-dd");
	}
}
