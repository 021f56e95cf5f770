/*
 * Logs out the current Shiro subject while the page is being built, then redirects to the login
 * page.
 */
package pl.ixranix.stypendia.page;

import org.apache.shiro.SecurityUtils;

/**
 * Wylogowanie uzytkownika
 */
public class LogoutPage extends BorderPage {

	// --- Konstruktor
	public LogoutPage() {
		SecurityUtils.getSubject().logout();

		setRedirect(LoginPage.class);
	}
}
