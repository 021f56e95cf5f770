package pl.ixranix.stypendia.controls;

/**
 * Click's table in the program's look: simple class.
 */
public class Table extends org.apache.click.control.Table {

	public Table() {
		setClass(CLASS_SIMPLE);
	}

	public Table(String name) {
		super(name);
		setClass(CLASS_SIMPLE);
	}
}
