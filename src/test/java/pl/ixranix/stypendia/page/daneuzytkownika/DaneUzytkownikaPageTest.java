/*
 * Submits the user data form as a multipart POST and checks what the page answers to a missing
 * name, an unsigned licence file, a missing licence number and licence server credentials. It then
 * checks that a page behind the licence check redirects to the user data page with a flash error.
 * zapisz fills fixed address and rounding fields, adds optional name/value pairs and always
 * attaches a file. blad reads the error flash attribute from the session.
 */
package pl.ixranix.stypendia.page.daneuzytkownika;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.time.LocalDate;

import org.apache.click.MockContainer;
import org.apache.click.Page;
import org.apache.click.util.FlashAttribute;
import org.junit.Test;

import pl.ixranix.stypendia.Aplikacja;
import pl.ixranix.stypendia.licencja.PlikLicencji;
import pl.ixranix.stypendia.mappers.DaneUzytkownikaMapper;
import pl.ixranix.stypendia.model.DaneUzytkownika;
import pl.ixranix.stypendia.model.SposobZaokraglania;
import pl.ixranix.stypendia.page.pomoc.InformacjeOWersjachPage;

public class DaneUzytkownikaPageTest {

	private final Aplikacja aplikacja = new Aplikacja();

	private MockContainer zapisz(String nazwa, File plikLicencji, String... licencja) throws Exception {
		MockContainer kontener = aplikacja.click();
		kontener.getRequest().setMethod("POST");
		kontener.getRequest().setUseMultiPartContentType(true);
		kontener.setParameter("form_name", "form").setParameter("zapisz", "Zapisz").setParameter("nazwa", nazwa)
				.setParameter("nip", "526-000-12-46").setParameter("miejscowosc", "Kraków").setParameter("kodPocztowy", "30-001")
				.setParameter("nrDomu", "1").setParameter("sposobZaokraglaniaDochodu", "DOWN");
		// Extra arguments come as name/value pairs, so their count must be even or the loop reads
		// past the array.
		for (int i = 0; i < licencja.length; i += 2) {
			kontener.setParameter(licencja[i], licencja[i + 1]);
		}
		// A browser sends the file field of this multipart form even when no file is chosen.
		kontener.setParameter("plikLicencji", plikLicencji != null ? plikLicencji : File.createTempFile("pusty", ".xml"), "text/xml");
		kontener.testPage("/daneuzytkownika/daneUzytkownika.htm");
		return kontener;
	}

	private static Object blad(MockContainer kontener) {
		return ((FlashAttribute) kontener.getSession().getAttribute("error")).getValue();
	}

	@Test
	public void kazdaLicencjaJestOdrzucanaADaneNieSaZapisywane() throws Exception {
		String odmowa = "Wybrany plik licencji jest niepoprawny: <ul><li>Podpis jest niepoprawny</li></ul>";
		File licencja = new PlikLicencji("5260001246", LocalDate.now()).plik();
		// Each case is expected to show its own message: the required name, the signature refusal
		// of the unsigned file, a request for the licence number when no file is given, and the
		// server's refusal of number L-1.
		assertTrue(zapisz("", licencja).getHtml().contains("Pole Nazwa jest wymagane"));
		assertTrue(zapisz("Gmina", licencja).getHtml().contains(odmowa));
		assertTrue(zapisz("Gmina", null).getHtml().contains("Uzupełnij numer licencji"));
		assertTrue(zapisz("Gmina", null, "licencjaNumer", "L-1", "licencjaLogin", "gmina", "licencjaHaslo", "x").getHtml()
				.contains("Serwer licencji odmówił: licencja L-1 nie została wydana"));
		// None of the four submissions stores user data.
		assertNull(aplikacja.bean(DaneUzytkownikaMapper.class).pobierzDaneUzytkownika());
	}

	@Test
	public void bezWaznejLicencjiStronaOdsylaDoDanychUzytkownikaZBledami() throws Exception {
		MockContainer wersja = aplikacja.click();
		// Without user data, the versions page redirects with a request to fill the data in. The
		// page object is still built, so its version number can be read.
		Page strona = wersja.testPage("/pomoc/informacjeOWersjach.htm");
		assertEquals(DaneUzytkownikaPage.class, wersja.getRedirectPageClass());
		assertEquals("Proszę uzupełnić dane użytkownika programu", blad(wersja));
		assertEquals(1.01, ((InformacjeOWersjachPage) strona).nrWersji, 0);

		DaneUzytkownika dane = new DaneUzytkownika();
		dane.setNip("526-000-12-46");
		dane.setSposobZaokraglaniaDochodu(SposobZaokraglania.HALF_UP);
		dane.setKlucz(new PlikLicencji("5260001246", LocalDate.now()).xml());
		// Stored data with an unsigned licence still redirects, now carrying the licence messages
		// instead of the request for data.
		aplikacja.bean(DaneUzytkownikaMapper.class).insert(dane);
		wersja = aplikacja.click();
		wersja.testPage("/pomoc/informacjeOWersjach.htm");
		assertEquals(DaneUzytkownikaPage.class, wersja.getRedirectPageClass());
		assertEquals("Wybrany plik licencji jest niepoprawny: <ul><li>Podpis jest niepoprawny</li></ul>", blad(wersja));
	}
}
