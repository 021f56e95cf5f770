/*
 * Logs the first account in through Aplikacja.zaloguj and out through LogoutAction in one mock
 * session. A wrong password must raise IncorrectCredentialsException. The right one gives a
 * subject with the admin role and records the last login. Logging out is expected to redirect to
 * the login page and leave the session with no attributes.
 */
package pl.ixranix.stypendia.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import net.sourceforge.stripes.mock.MockHttpSession;
import net.sourceforge.stripes.mock.MockRoundtrip;

import org.apache.shiro.authc.IncorrectCredentialsException;
import org.junit.Test;

import pl.ixranix.stypendia.Aplikacja;
import pl.ixranix.stypendia.action.LogoutAction;
import pl.ixranix.stypendia.mappers.UzytkownikMapper;

public class StypendiaRealmTest {

	@Test
	public void pierwszyUzytkownikLogujeSieIWylogowuje() throws Exception {
		Aplikacja aplikacja = new Aplikacja();
		MockHttpSession sesja = new MockHttpSession(aplikacja.stripes);
		try {
			aplikacja.zaloguj(sesja, "start", "zle");
			fail();
		} catch (IncorrectCredentialsException oczekiwany) {
		}
		assertTrue(aplikacja.zaloguj(sesja, "start", "start").hasRole("admin"));
		assertNotNull(aplikacja.bean(UzytkownikMapper.class).znajdzUzytkownikaPoLoginie("start").getOstatnieLogowanie());

		MockRoundtrip wylogowanie = aplikacja.wyslij(sesja, LogoutAction.class, null);
		assertEquals("/stypendia/login.htm", wylogowanie.getRedirectUrl());
		assertFalse(sesja.getAttributeNames().hasMoreElements());
	}
}
