/*
 * Renders the fixed /wydrukListy.htm template and passes the szablon string, set through its
 * setter, to the model as szablon during onRender.
 */
package pl.ixranix.stypendia.page.listawyplat;

import pl.ixranix.stypendia.page.BorderPage;

public class WydrukPage extends BorderPage {

	private static final long serialVersionUID = 1L;

	private String szablon;

	@Override
	public void onRender() {
		addModel("szablon", szablon);
	}

	@Override
	public String getTemplate() {
		return "/wydrukListy.htm";
	}

	public String getSzablon() {
		return szablon;
	}

	public void setSzablon(String szablon) {
		this.szablon = szablon;
	}
}
