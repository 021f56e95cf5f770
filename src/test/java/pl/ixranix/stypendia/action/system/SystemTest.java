/*
 * Drives the administration actions end to end through Stripes mock roundtrips. Each test posts
 * form parameters with aplikacja.wyslij under the administrator session, then checks validation
 * errors, session attributes or rows read back through the mappers. JUnit builds a new instance
 * for every test method, so each test gets a new Aplikacja and admin session, and the exact lists
 * and counts assume the seeded starting data. Helper methods wrap the repeated requests: saving a
 * user, listing logins in a given sort order, adding an income bracket, collecting global error
 * texts and asserting that a login is refused.
 */
package pl.ixranix.stypendia.action.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.sourceforge.stripes.action.SimpleMessage;
import net.sourceforge.stripes.mock.MockHttpSession;
import net.sourceforge.stripes.mock.MockRoundtrip;
import net.sourceforge.stripes.validation.ValidationError;
import net.sourceforge.stripes.validation.ValidationErrors;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.subject.Subject;
import org.displaytag.util.ParamEncoder;
import org.junit.Test;

import pl.ixranix.stypendia.Aplikacja;
import pl.ixranix.stypendia.mappers.ParametrMapper;
import pl.ixranix.stypendia.mappers.PrzedzialDochodowyMapper;
import pl.ixranix.stypendia.mappers.UzytkownikMapper;
import pl.ixranix.stypendia.model.PrzedzialDochodowy;
import pl.ixranix.stypendia.model.Uzytkownik;
import pl.ixranix.stypendia.utils.ParametrUtil;

/** Jobs B1-B4: users, password change, SQL query, income brackets and parameters, as the admin start/start. */
public class SystemTest {

	/**
	 * Field initialisers run for each test method's new instance, so every test works against its
	 * own Aplikacja.
	 */
	private final Aplikacja aplikacja = new Aplikacja();

	/**
	 * Every request in this class goes through this one session, so actions that keep results in
	 * the session, such as the query result under "wynik", leave them here for later assertions.
	 */
	private final MockHttpSession admin = aplikacja.sesjaAdministratora();

	/**
	 * Passes only if zaloguj throws AuthenticationException; a successful login fails the test
	 * with "login/password" as its message. A fresh session is used so the admin session is not
	 * touched.
	 */
	private void nieLoguje(String login, String haslo) {
		try {
			aplikacja.zaloguj(new MockHttpSession(aplikacja.stripes), login, haslo);
			fail(login + "/" + haslo);
		} catch (AuthenticationException oczekiwany) {
		}
	}

	/**
	 * An empty id saves a new user, while an existing id makes the action load and overwrite that
	 * user. The surname gets the login appended, so each saved user has a distinct surname.
	 */
	private MockRoundtrip zapiszUzytkownika(String id, String login, String haslo, String powtorzone, String rola) throws Exception {
		return aplikacja.wyslij(admin, UzytkownikAction.class, "zapisz", "uzytkownik", id, "uzytkownik.imie", "Jan", "uzytkownik.nazwisko", "Nowak" + login,
				"uzytkownik.login", login, "uzytkownik.haslo", haslo, "powtorzoneHaslo", powtorzone, "uzytkownik.rola", rola);
	}

	/**
	 * Asks the user list action for a sorted page using displaytag's encoded sort-column and order
	 * parameter names for the table id "uzytkownik", then returns the logins in the order the
	 * action returned them.
	 */
	private List<String> loginy(String sortujPo, String kierunek) throws Exception {
		MockRoundtrip lista = aplikacja.wyslij(admin, ListaUzytkownikowAction.class, null, new ParamEncoder("uzytkownik").encodeParameterName("s"), sortujPo,
				new ParamEncoder("uzytkownik").encodeParameterName("o"), kierunek);
		List<String> wynik = new ArrayList<>();
		// Stripes keeps the action bean as a request attribute named by its URL binding, which is
		// how the list is read back here.
		for (Uzytkownik u : ((ListaUzytkownikowAction) lista.getRequest().getAttribute("/system/ListaUzytkownikow.action")).getUzytkownicy()) {
			wynik.add(u.getLogin());
		}
		return wynik;
	}

	@Test
	public void dodanyUzytkownikLogujeSieZNadanaRolaListaSortujeIKasuje() throws Exception {
		assertTrue(zapiszUzytkownika("", "socjalny", "tajne1", "tajne1", "socjalni").getValidationErrors().isEmpty());
		assertTrue(zapiszUzytkownika("", "decydent", "tajne2", "tajne2", "decyzje").getValidationErrors().isEmpty());

		// The role comes from the saved user's role field: the new account has its own role and
		// not admin.
		Subject socjalny = aplikacja.zaloguj(new MockHttpSession(aplikacja.stripes), "socjalny", "tajne1");
		assertTrue(socjalny.hasRole("socjalni"));
		assertFalse(socjalny.hasRole("admin"));
		assertTrue(aplikacja.zaloguj(new MockHttpSession(aplikacja.stripes), "decydent", "tajne2").hasRole("decyzje"));

		// displaytag's header links carry "2" for ascending and "1" for descending.
		assertEquals(Arrays.asList("decydent", "socjalny", "start"), loginy("LOGIN", "2"));
		// Besides the two new users only the seeded admin "start" exists, so descending order
		// simply reverses the three logins.
		assertEquals(Arrays.asList("start", "socjalny", "decydent"), loginy("LOGIN", "1"));

		Long id = aplikacja.bean(UzytkownikMapper.class).znajdzUzytkownikaPoLoginie("decydent").getId();
		// Deletion goes through the list action's usun event with the id in doUsuniecia;
		// afterwards the row is gone and the old password no longer logs in.
		aplikacja.wyslij(admin, ListaUzytkownikowAction.class, "usun", "doUsuniecia", id.toString());
		assertNull(aplikacja.bean(UzytkownikMapper.class).selectByPrimaryKey(id));
		nieLoguje("decydent", "tajne2");
	}

	@Test
	public void zajetyLoginIRozneHaslaSaOdrzucaneAEdycjaZachowujeWlasnyLogin() throws Exception {
		zapiszUzytkownika("", "socjalny", "tajne1", "tajne1", "socjalni");
		// A second user with a taken login and a mismatched confirmation gets exactly one error on
		// each of the two fields.
		MockRoundtrip odrzucony = zapiszUzytkownika("", "socjalny", "tajne2", "tajne3", "admin");
		assertEquals(1, odrzucony.getValidationErrors().get("uzytkownik.login").size());
		assertEquals(1, odrzucony.getValidationErrors().get("powtorzoneHaslo").size());

		String id = aplikacja.bean(UzytkownikMapper.class).znajdzUzytkownikaPoLoginie("socjalny").getId().toString();
		// Editing the existing user under its own login is not a clash, and the role change is
		// seen at the next login.
		assertTrue(zapiszUzytkownika(id, "socjalny", "tajne1", "tajne1", "decyzje").getValidationErrors().isEmpty());
		assertTrue(aplikacja.zaloguj(new MockHttpSession(aplikacja.stripes), "socjalny", "tajne1").hasRole("decyzje"));
		// Renaming that user to the admin's login is refused as taken.
		assertEquals(1, zapiszUzytkownika(id, "start", "tajne1", "tajne1", "decyzje").getValidationErrors().get("uzytkownik.login").size());
	}

	@Test
	public void zmianaHaslaOdrzucaZleStareIRozneNoweAPotemNoweHasloLoguje() throws Exception {
		// A wrong old password, then a mismatched confirmation, are each rejected; the failed
		// login with the new password below shows neither attempt changed anything.
		assertFalse(aplikacja.wyslij(admin, ZmianaHaslaAction.class, "zmienHaslo", "stareHaslo", "zle", "noweHaslo", "nowe12", "powtorzoneNoweHaslo", "nowe12")
				.getValidationErrors().isEmpty());
		assertFalse(aplikacja.wyslij(admin, ZmianaHaslaAction.class, "zmienHaslo", "stareHaslo", "start", "noweHaslo", "nowe12", "powtorzoneNoweHaslo", "nowe13")
				.getValidationErrors().isEmpty());
		nieLoguje("start", "nowe12");

		// Only with the correct old password and matching new ones does the change go through; the
		// new password then works and the old one is refused.
		assertTrue(aplikacja.wyslij(admin, ZmianaHaslaAction.class, "zmienHaslo", "stareHaslo", "start", "noweHaslo", "nowe12", "powtorzoneNoweHaslo", "nowe12")
				.getValidationErrors().isEmpty());
		aplikacja.zaloguj(new MockHttpSession(aplikacja.stripes), "start", "nowe12");
		nieLoguje("start", "start");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void zapytanieSelectPokazujeWierszeIOtwieraWynikAZmianyDanychSaOdrzucane() throws Exception {
		// The select's rows land in the admin session under "wynik" as a list of column-to-value
		// maps, with the columns in select-list order.
		MockRoundtrip zapytanie = aplikacja.wyslij(admin, UruchomZapytanieAction.class, "uruchom", "tresc", "select KOD, NAZWA from SLOWNIK where KOD in ('01', '02') order by KOD");
		List<Map<String, Object>> wynik = (List<Map<String, Object>>) admin.getAttribute("wynik");
		assertEquals(Arrays.asList("KOD", "NAZWA"), new ArrayList<>(wynik.get(0).keySet()));
		assertEquals("Pokrewieństwo", wynik.get(1).get("NAZWA"));
		assertTrue(zapytanie.getValidationErrors().isEmpty());

		// Stripes' mock servlet context serves resources through the context class loader: let it see the webapp.
		Thread watek = Thread.currentThread();
		ClassLoader loader = watek.getContextClassLoader();
		// The new loader adds the webapp folder and delegates to the previous one; the finally
		// block puts the original back even if the request throws, so later code sees the usual
		// loader.
		watek.setContextClassLoader(new URLClassLoader(new URL[] { Aplikacja.WEBAPP.toURI().toURL() }, loader));
		String strona;
		try {
			// otworzWynik renders the stored result as an HTML table, and the session entry is
			// gone afterwards, as the assertion below checks.
			strona = aplikacja.wyslij(admin, UruchomZapytanieAction.class, "otworzWynik").getOutputString();
		} finally {
			watek.setContextClassLoader(loader);
		}
		assertTrue(strona, strona.contains("<th>KOD</th><th>NAZWA</th>") && strona.contains("<td>01</td><td>Typy szkół</td>"));
		assertNull(admin.getAttribute("wynik"));

		// A DELETE is refused and, since no rows are stored, "wynik" stays absent.
		assertFalse(aplikacja.wyslij(admin, UruchomZapytanieAction.class, "uruchom", "tresc", "DELETE from SLOWNIK").getValidationErrors().isEmpty());
		assertNull(admin.getAttribute("wynik"));
		// Only a select runs: any other statement is refused with the same message and not executed.
		assertEquals(Arrays.asList("Można używać tylko poleceń select!"),
				bledy(aplikacja.wyslij(admin, UruchomZapytanieAction.class, "uruchom", "tresc", "create table PROBA (ID int)")));
		assertNull(admin.getAttribute("wynik"));
		// A leading space, upper case and a trailing semicolon still pass as a select; a count of
		// 0 for the table shows the refused create table never ran.
		aplikacja.wyslij(admin, UruchomZapytanieAction.class, "uruchom", "tresc", " SELECT count(*) N from INFORMATION_SCHEMA.TABLES where TABLE_NAME = 'PROBA';");
		assertEquals(0L, ((List<Map<String, Object>>) admin.getAttribute("wynik")).get(0).get("N"));
	}

	/**
	 * Looks up the first KWOTA_ART_6 and DOCHOD_NA_OSOBE parameters by code and links the new
	 * bracket to them by id; the bounds and amount are passed as typed.
	 */
	private MockRoundtrip dodajPrzedzial(String od, String doKwoty, String kwota) throws Exception {
		ParametrMapper parametry = aplikacja.bean(ParametrMapper.class);
		return aplikacja.wyslij(admin, PrzedzialAction.class, "dodajNowy", "przedzialDochodowy.dochodOd", od, "przedzialDochodowy.dochodDo", doKwoty,
				"przedzialDochodowy.kwotaSwiadczenia", kwota,
				"przedzialDochodowy.idKwotyArt6", parametry.znajdzParametryTylkoPoKodzie("KWOTA_ART_6").get(0).getId().toString(),
				"przedzialDochodowy.idDochoduNaOsobe", parametry.znajdzParametryTylkoPoKodzie("DOCHOD_NA_OSOBE").get(0).getId().toString());
	}

	/**
	 * Collects the text of every global error in order, each cast to SimpleMessage; it is called
	 * only where global errors are expected, since with none get returns null and the loop throws.
	 */
	private static List<String> bledy(MockRoundtrip trip) {
		List<String> wynik = new ArrayList<>();
		for (ValidationError blad : trip.getValidationErrors().get(ValidationErrors.GLOBAL_ERROR)) {
			wynik.add(((SimpleMessage) blad).getMessage());
		}
		return wynik;
	}

	@Test
	public void przedzialyDodajeZapisujeIKasujeANachodzaceOdrzuca() throws Exception {
		PrzedzialDochodowyMapper przedzialy = aplikacja.bean(PrzedzialDochodowyMapper.class);
		// 0–300 and 300.01–600 touch without overlapping, so both are accepted; 500–700 falls
		// inside the second and is rejected, leaving two rows.
		assertTrue(dodajPrzedzial("0", "300", "120").getValidationErrors().isEmpty());
		assertTrue(dodajPrzedzial("300.01", "600", "100").getValidationErrors().isEmpty());
		assertEquals(Arrays.asList("Kwoty przedziałów nie mogą na siebie nachodzić"), bledy(dodajPrzedzial("500", "700", "100")));
		assertEquals(2, przedzialy.znajdzWszystkie().size());

		// Saving the list with only index 0 sent changes that bracket's amount to 130.
		assertTrue(aplikacja.wyslij(admin, PrzedzialAction.class, "zapiszListeParametrow", "przedzialy[0].dochodOd", "0", "przedzialy[0].dochodDo", "300",
				"przedzialy[0].kwotaSwiadczenia", "130").getValidationErrors().isEmpty());
		// 250–600 at index 1 would overlap 0–300, so the list save is rejected and the second
		// bracket keeps its 300.01 lower bound.
		assertEquals(Arrays.asList("Kwoty przedziałów nie mogą na siebie nachodzić"), bledy(aplikacja.wyslij(admin, PrzedzialAction.class, "zapiszListeParametrow",
				"przedzialy[1].dochodOd", "250", "przedzialy[1].dochodDo", "600", "przedzialy[1].kwotaSwiadczenia", "100")));
		PrzedzialDochodowy pierwszy = przedzialy.znajdzWszystkie().get(0);
		// compareTo is used because BigDecimal equals also compares scale.
		assertEquals(0, new BigDecimal("130").compareTo(pierwszy.getKwotaSwiadczenia()));
		assertEquals(0, new BigDecimal("300.01").compareTo(przedzialy.znajdzWszystkie().get(1).getDochodOd()));

		aplikacja.wyslij(admin, PrzedzialAction.class, "usun", "przedzialDochodowy.id", pierwszy.getId().toString());
		assertEquals(1, przedzialy.znajdzWszystkie().size());
	}

	@Test
	public void kwotaPonizej80ProcentKwotyArt6OdrzucanaTylkoPrzyWlaczonejWalidacji() throws Exception {
		// The seeded KWOTA_ART_6 is 124: 80% is 99.20, 200% is 248.
		ParametrUtil parametry = aplikacja.bean(ParametrUtil.class);
		// Parameters are looked up by date: the two income-per-person checks on either side of a
		// year boundary give different values, and a date before any KWOTA_ART_6 gives null.
		assertEquals(new BigDecimal("99.20"), parametry.kwota80procent(java.sql.Date.valueOf("2024-06-01")));
		assertEquals(0, new BigDecimal("600").compareTo(parametry.getDochodNaOsobe(java.sql.Date.valueOf("2024-12-31"))));
		assertEquals(0, new BigDecimal("823").compareTo(parametry.getDochodNaOsobe(java.sql.Date.valueOf("2025-01-01"))));
		assertNull(parametry.getKwotaArt6(java.sql.Date.valueOf("2016-10-31")));

		// 800–700 breaks the range order and 300 exceeds the 248 limit, so both global errors come
		// back, in this order.
		assertEquals(Arrays.asList("Dochód do musi być większy lub równy dochodowi od.", "Kwota świadczenia nie może być wyższa niż: 248.0"),
				bledy(dodajPrzedzial("800", "700", "300")));
		// With the minimum check off, 50, below 99.20, is accepted.
		assertTrue(dodajPrzedzial("0", "100", "50").getValidationErrors().isEmpty());

		aplikacja.wyslij(admin, PrzedzialAction.class, "zapiszParametrWalidacjiMinKwoty", "walidowacKwoteMinSwiadczenia", "true");
		assertTrue(aplikacja.bean(ParametrMapper.class).czyWalidowacMinKwoteSwiadczenia());
		// Once the stored flag is true the same 50 is refused against the 80% limit, printed as
		// 99.2.
		assertEquals(Arrays.asList("Kwota świadczenia nie może być niższa niż: 99.2"), bledy(dodajPrzedzial("200", "300", "50")));

		aplikacja.wyslij(admin, PrzedzialAction.class, "zapiszParametrWalidacjiMinKwoty", "walidowacKwoteMinSwiadczenia", "false");
		assertFalse(aplikacja.bean(ParametrMapper.class).czyWalidowacMinKwoteSwiadczenia());
		assertTrue(dodajPrzedzial("200", "300", "50").getValidationErrors().isEmpty());
		// An unchecked box sends no value, which turns the check off too.
		aplikacja.wyslij(admin, PrzedzialAction.class, "zapiszParametrWalidacjiMinKwoty", "walidowacKwoteMinSwiadczenia", "true");
		aplikacja.wyslij(admin, PrzedzialAction.class, "zapiszParametrWalidacjiMinKwoty");
		assertFalse(aplikacja.bean(ParametrMapper.class).czyWalidowacMinKwoteSwiadczenia());
	}
}
