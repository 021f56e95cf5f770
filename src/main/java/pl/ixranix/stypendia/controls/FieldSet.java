/*
 * Click's field set under the program's package, passing name and legend through unchanged.
 */
package pl.ixranix.stypendia.controls;

public class FieldSet extends org.apache.click.control.FieldSet {

	public FieldSet(String name) {
		super(name);
	}

	public FieldSet(String name, String legend) {
		super(name, legend);
	}
}
