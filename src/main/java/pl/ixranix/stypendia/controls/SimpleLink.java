package pl.ixranix.stypendia.controls;

import org.apache.click.control.AbstractLink;
import org.apache.click.util.HtmlStringBuffer;

/**
 * A link to a fixed address, for table rows and buttons that lead to another screen.
 */
public class SimpleLink extends AbstractLink {

	private String href;

	public SimpleLink() {
	}

	public SimpleLink(String name, String label) {
		super(name);
		setLabel(label);
	}

	public void setHref(String href) {
		this.href = href;
	}

	/**
	 * The address as set, followed by the link's parameters; addresses that take parameters end
	 * with "?".
	 */
	@Override
	public String getHref() {
		HtmlStringBuffer buffer = new HtmlStringBuffer();
		buffer.append(href);
		renderParameters(buffer, getParameters(), getContext());
		return getContext().getResponse().encodeURL(buffer.toString());
	}
}
