package pl.ixranix.stypendia.controls;

/**
 * Click's table in the program's look: simple class, the banner and the paging links shown.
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
