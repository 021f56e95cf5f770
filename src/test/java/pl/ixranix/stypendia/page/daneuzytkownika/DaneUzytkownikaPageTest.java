package pl.ixranix.stypendia.page.daneuzytkownika;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.security.KeyStore;
import java.time.LocalDate;

import org.apache.click.MockContainer;
import org.apache.click.util.FlashAttribute;
import org.junit.Test;

import pl.ixranix.stypendia.Aplikacja;
import pl.ixranix.stypendia.licencja.PlikLicencji;
import pl.ixranix.stypendia.mappers.DaneUzytkownikaMapper;
import pl.ixranix.stypendia.model.DaneUzytkownika;
import pl.ixranix.stypendia.model.SposobZaokraglania;
import pl.ixranix.stypendia.page.uczen.ListaUczniowPage;

public class DaneUzytkownikaPageTest {

	private final Aplikacja aplikacja = new Aplikacja();

	private MockContainer zapisz(String nazwa, File plikLicencji, String... licencja) throws Exception {
		MockContainer kontener = aplikacja.click();
		kontener.getRequest().setMethod("POST");
		kontener.getRequest().setUseMultiPartContentType(true);
		kontener.setParameter("form_name", "form").setParameter("zapisz", "Zapisz").setParameter("nazwa", nazwa)
				.setParameter("nip", "526-000-12-46").setParameter("miejscowosc", "Kraków").setParameter("kodPocztowy", "30-001")
				.setParameter("nrDomu", "1").setParameter("sposobZaokraglaniaDochodu", "DOWN");
		for (int i = 0; i < licencja.length; i += 2) {
			kontener.setParameter(licencja[i], licencja[i + 1]);
		}
		// A browser sends the file field of this multipart form even when no file is chosen.
		kontener.setParameter("plikLicencji", plikLicencji != null ? plikLicencji : File.createTempFile("pusty", ".xml"), "text/xml");
		kontener.testPage("/daneuzytkownika/daneUzytkownika.htm");
		return kontener;
	}

	private MockContainer otworz(String strona) {
		MockContainer kontener = aplikacja.click();
		kontener.testPage(strona);
		return kontener;
	}

	private static Object blad(MockContainer kontener) {
		return ((FlashAttribute) kontener.getSession().getAttribute("error")).getValue();
	}

	@Test
	public void bezLicencjiKazdaStronaOdsylaDoDanychUzytkownikaZBledami() throws Exception {
		MockContainer wersja = otworz("/pomoc/informacjeOWersjach.htm");
		assertEquals(DaneUzytkownikaPage.class, wersja.getRedirectPageClass());
		assertEquals("Proszę uzupełnić dane użytkownika programu", blad(wersja));

		String odmowa = "Wybrany plik licencji jest niepoprawny: <ul><li>Podpis jest niepoprawny</li></ul>";
		assertTrue(zapisz("Gmina", new PlikLicencji("5260001246", LocalDate.now()).podpisz().plik()).getHtml().contains(odmowa));
		assertNull(aplikacja.bean(DaneUzytkownikaMapper.class).pobierzDaneUzytkownika());

		assertTrue(zapisz("Gmina", null).getHtml().contains("Uzupełnij numer licencji"));
		assertTrue(zapisz("Gmina", null, "licencjaNumer", "L-1", "licencjaLogin", "gmina", "licencjaHaslo", "x").getHtml()
				.contains("Serwer licencji odmówił: licencja L-1 nie została wydana"));
		assertNull(aplikacja.bean(DaneUzytkownikaMapper.class).pobierzDaneUzytkownika());
		DaneUzytkownika dane = new DaneUzytkownika();
		dane.setNip("526-000-12-46");
		dane.setSposobZaokraglaniaDochodu(SposobZaokraglania.HALF_UP);
		dane.setKlucz(new PlikLicencji("5260001246", LocalDate.now()).podpisz().xml());
		aplikacja.bean(DaneUzytkownikaMapper.class).insert(dane);
		wersja = otworz("/pomoc/informacjeOWersjach.htm");
		assertEquals(DaneUzytkownikaPage.class, wersja.getRedirectPageClass());
		assertEquals(odmowa, blad(wersja));
	}

	@Test
	public void zapisujeDaneZPoprawnaLicencjaIOtwieraProgram() throws Exception {
		aplikacja.spring().getBean("trustStore", KeyStore.class).setCertificateEntry("tt", PlikLicencji.certyfikatTestowy());
		File licencja = new PlikLicencji("5260001246", LocalDate.now()).podpisz().plik();
		assertTrue(zapisz("", licencja).getHtml().contains("Pole Nazwa jest wymagane"));
		assertNull(aplikacja.bean(DaneUzytkownikaMapper.class).pobierzDaneUzytkownika());

		assertEquals(ListaUczniowPage.class, zapisz("Gmina Kraków", licencja).getRedirectPageClass());
		DaneUzytkownika dane = aplikacja.bean(DaneUzytkownikaMapper.class).pobierzDaneUzytkownika();
		assertEquals("Gmina Kraków", dane.getNazwa());
		assertEquals("5260001246", dane.getNipLiczba());
		assertEquals("DOWN", dane.getSposobZaokraglaniaDochodu().name());
		assertTrue(otworz("/pomoc/informacjeOWersjach.htm").getHtml().contains("Wersja programu: 1.01"));
	}
}
