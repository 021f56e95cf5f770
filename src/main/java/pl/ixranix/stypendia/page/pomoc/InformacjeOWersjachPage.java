/*
 * Bordered page whose only member is a public version number set to 1.01.
 */
package pl.ixranix.stypendia.page.pomoc;

import pl.ixranix.stypendia.page.BorderPage;

public class InformacjeOWersjachPage extends BorderPage {
	public Double nrWersji = 1.01;
}
