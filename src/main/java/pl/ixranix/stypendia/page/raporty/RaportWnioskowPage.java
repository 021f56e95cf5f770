/*
 * Declares an empty report page that only inherits BorderPage behaviour.
 */
package pl.ixranix.stypendia.page.raporty;

import pl.ixranix.stypendia.page.BorderPage;

public class RaportWnioskowPage extends BorderPage {
	private static final long serialVersionUID = 1L;

}
