package pl.ixranix.stypendia.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import net.sourceforge.stripes.mock.MockHttpServletRequest;
import net.sourceforge.stripes.mock.MockHttpServletResponse;
import net.sourceforge.stripes.mock.MockHttpSession;
import net.sourceforge.stripes.mock.MockRoundtrip;

import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.subject.WebSubject;
import org.junit.Test;

import pl.ixranix.stypendia.Aplikacja;
import pl.ixranix.stypendia.action.LogoutAction;
import pl.ixranix.stypendia.mappers.UzytkownikMapper;

public class StypendiaRealmTest {

	@Test
	public void pierwszyUzytkownikLogujeSieIWylogowuje() throws Exception {
		Aplikacja aplikacja = new Aplikacja();
		MockHttpSession sesja = new MockHttpSession(aplikacja.stripes);
		MockHttpServletRequest request = new MockHttpServletRequest("", "/login.htm");
		request.setSession(sesja);
		Subject uzytkownik = new WebSubject.Builder(aplikacja.bean(StypendiaWebSecurityManager.class), request, new MockHttpServletResponse()).buildWebSubject();
		try {
			uzytkownik.login(new UsernamePasswordToken("start", "zle"));
			fail();
		} catch (IncorrectCredentialsException oczekiwany) {
			assertFalse(uzytkownik.isAuthenticated());
		}
		uzytkownik.login(new UsernamePasswordToken("start", "start"));
		assertTrue(uzytkownik.hasRole("admin"));
		assertNotNull(aplikacja.bean(UzytkownikMapper.class).znajdzUzytkownikaPoLoginie("start").getOstatnieLogowanie());

		MockRoundtrip wylogowanie = new MockRoundtrip(aplikacja.stripes, LogoutAction.class, sesja);
		wylogowanie.execute();
		assertEquals("/stypendia/login.htm", wylogowanie.getRedirectUrl());
		assertFalse(sesja.getAttributeNames().hasMoreElements());
	}
}
