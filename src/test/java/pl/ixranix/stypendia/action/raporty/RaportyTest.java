/*
 * Report action tests over the shared script, run as the administrator. Setup runs once for the
 * class, so every test shares one application, one session and one database state; after setup the
 * tests run no SQL of their own. Each test sends a generate request and reads the result from what
 * the action leaves behind. Most read a session attribute through wynik and kolumna; others read
 * getters of the action bean, its forward URL or its validation errors.
 */
package pl.ixranix.stypendia.action.raporty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.sql.DataSource;

import net.sourceforge.stripes.action.ActionBean;
import net.sourceforge.stripes.mock.MockHttpSession;
import net.sourceforge.stripes.mock.MockRoundtrip;

import org.junit.BeforeClass;
import org.junit.Test;

import pl.ixranix.stypendia.Aplikacja;
import pl.ixranix.stypendia.model.Adres;
import pl.ixranix.stypendia.model.Instytucja;
import pl.ixranix.stypendia.model.SzablonWydruku;

/**
 * The reports over dane.sql, as a logged-in user: two pupils of two schools in regions 1 and 2,
 * their applications, decisions, benefits, invoices and payout lists (two approved, one not).
 */
public class RaportyTest {

	private static Aplikacja aplikacja;
	private static MockHttpSession sesja;

	@BeforeClass
	public static void daneIZalogowanyUzytkownik() throws Exception {
		aplikacja = new Aplikacja();
		try (Connection polaczenie = aplikacja.bean(DataSource.class).getConnection()) {
			polaczenie.createStatement().execute("RUNSCRIPT FROM 'classpath:/pl/ixranix/stypendia/action/raporty/dane.sql' CHARSET 'UTF-8'");
			// Each address gets a distinct post office text, such as "Poczta 1", so tests can tell
			// which address a row got.
			polaczenie.createStatement().execute("UPDATE ADRES SET POCZTA = 'Poczta ' || ID");
		}
		sesja = aplikacja.sesjaAdministratora();
	}

	private static MockRoundtrip wykonaj(Class<? extends ActionBean> akcja, String zdarzenie, String... parametry) throws Exception {
		return aplikacja.wyslij(sesja, akcja, zdarzenie, parametry);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> wynik(String klucz) {
		return (List<Map<String, Object>>) sesja.getAttribute(klucz);
	}

	/**
	 * Values of one key across rows, with null for a row lacking it.
	 */
	private static List<Object> kolumna(List<?> wiersze, String klucz) {
		List<Object> wartosci = new ArrayList<>();
		for (Object wiersz : wiersze) {
			wartosci.add(((Map<?, ?>) wiersz).get(klucz));
		}
		return wartosci;
	}

	@Test
	public void raportDecyzjiPelnyZAdresemIRejonem() throws Exception {
		MockRoundtrip raport = wykonaj(RaportDecyzjiAction.class, "generuj", "dataOd", "2024-09-01", "dataDo", "2024-12-31", "rodzajRaportu", "1");
		assertEquals("/WEB-INF/jsp/raporty/raportDecyzji.jsp?wynik=true", raport.getForwardUrl());
		// All three decisions fall in September to December.
		assertEquals("[D1/2024, D2/2024, D3/2024]", kolumna(wynik("wynik"), "NR").toString());
		Map<String, Object> d1 = wynik("wynik").get(0);
		// 600.00 is D1's 200.00 a month for October, November and December.
		assertEquals(new BigDecimal("600.00"), d1.get("KWOTA"));
		assertEquals("Kowalski Jan", d1.get("UCZNIOWIE"));
		assertEquals("Kwiatowa", ((Adres) d1.get("adres")).getUlica());
		assertEquals("Poczta 1", ((Adres) d1.get("adres")).getPoczta());

		// Region 2 leaves only D2.
		wykonaj(RaportDecyzjiAction.class, "generuj", "dataOd", "2024-09-01", "dataDo", "2024-12-31", "rodzajRaportu", "1", "rejony", "2");
		assertEquals("[D2/2024]", kolumna(wynik("wynik"), "NR").toString());
	}

	@Test
	public void raportDecyzjiProstyWymagaSzablonu() throws Exception {
		MockRoundtrip bezSzablonu = wykonaj(RaportDecyzjiAction.class, "generuj", "dataOd", "2024-09-01", "dataDo", "2024-12-31", "rodzajRaportu", "2");
		// Report kind 2 rejects a request without a template.
		assertEquals(1, bezSzablonu.getValidationErrors().get("idSzablonu").size());

		wykonaj(RaportDecyzjiAction.class, "generuj", "dataOd", "2024-09-01", "dataDo", "2024-12-31", "rodzajRaportu", "2", "idSzablonu", "1");
		assertEquals("[D1/2024, D2/2024]", kolumna(wynik("wynik"), "NR").toString());
		assertEquals("Decyzja przyznająca", ((SzablonWydruku) sesja.getAttribute("szablon")).getNazwa());
	}

	@Test
	public void raportIlosciSwiadczenStypendiaIZasilki() throws Exception {
		wykonaj(RaportIlosciSwiadczenAction.class, "generuj", "dataOd", "2024-09-01", "dataDo", "2024-12-31");
		Map<?, ?> raport = (Map<?, ?>) sesja.getAttribute("raport");
		// The keys are copied into a TreeMap, so the expected string is in a fixed order.
		assertEquals("{liczbaPrzyznanychSwiadczenJednostkowo=5, liczbaPrzyznanychSwiadczenStypendium=2, liczbaPrzyznanychSwiadczenZasilek=1, "
				+ "liczbaPrzyznanychZasilkowJednostkowo=1, liczbaUczniowStypendium=2, liczbaUczniowWyplaconoStypendium=2, liczbaUczniowZasilek=1, "
				+ "liczbaWnioskowanychSwiadczenStypendium=2, liczbaWnioskowanychSwiadczenZasilek=1, liczbaZlozonychWnioskowStypendium=2, "
				+ "liczbaZlozonychWnioskowZasilek=1, wyplaconaKwotaStypendium=400.00, wyplaconaKwotaZasilek=300.00}", new TreeMap<>(raport).toString());

		// The region 1 filter narrows the counts and the stipend sum to its rows.
		wykonaj(RaportIlosciSwiadczenAction.class, "generuj", "dataOd", "2024-09-01", "dataDo", "2024-12-31", "rejony", "1");
		raport = (Map<?, ?>) sesja.getAttribute("raport");
		assertEquals(1, raport.get("liczbaPrzyznanychSwiadczenStypendium"));
		assertEquals(3, raport.get("liczbaPrzyznanychSwiadczenJednostkowo"));
		assertEquals(new BigDecimal("200.00"), raport.get("wyplaconaKwotaStypendium"));
	}

	@Test
	public void raportyWymagajaDat() throws Exception {
		MockRoundtrip bezDaty = wykonaj(RaportIlosciSwiadczenAction.class, "generuj", "dataOd", "2024-09-01");
		// A missing end date is rejected even when the start is given.
		assertEquals(1, bezDaty.getValidationErrors().get("dataDo").size());
	}

	@Test
	public void niewyplaconeFakturyBezDatIZRejonem() throws Exception {
		// The unpaid invoices report needs no dates.
		wykonaj(RaportNiewyplaconeFakturyAction.class, "generuj");
		// FV/3's only position was not collected (02): all of it is left.
		assertEquals("[FV/1, FV/3]", kolumna(wynik("wynik"), "NR").toString());
		// FV/1's 250.00 less the 100.00 paid on list 2 leaves 150.00.
		assertEquals("[150.00, 75.00]", kolumna(wynik("wynik"), "POZOSTALO").toString());

		wykonaj(RaportNiewyplaconeFakturyAction.class, "generuj", "rejony", "1");
		// No unpaid invoice belongs to region 1.
		assertTrue(wynik("wynik").isEmpty());
	}

	@Test
	public void wnioskiZDochodemNaOsobeWGranicach() throws Exception {
		wykonaj(RaportWnioskowZDochodemAction.class, "generuj", "dataWnioskuOd", "2024-09-01", "dataWnioskuDo", "2024-09-30", "dochodOd", "0", "dochodDo", "900");
		// Both September applications have an income per person between 0 and 900.
		assertEquals("[833.33, 600.0]", kolumna(wynik("wynik"), "DOCHOD_NA_OSOBE").toString());
	}

	@Test
	public void wyplaconeSwiadczeniaListaISumaDlaWnioskodawcy() throws Exception {
		wykonaj(RaportWyplaconychSwiadczenAction.class, "generuj", "parametry.dataOd", "2024-10-01", "parametry.dataDo", "2024-11-30", "parametry.rodzajRaportu", "LISTA_WYPLAT");
		// One row per paid position in October and November: 200.00 and 300.00 on list 1, then
		// 100.00 twice on list 2.
		assertEquals("[200.00, 300.00, 100.00, 100.00]", kolumna(wynik("wynik"), "KWOTA").toString());
		// The third row is the cash recipient's, with the second address.
		assertEquals("Leśna", ((Adres) wynik("wynik").get(2).get("adres")).getUlica());
		assertEquals("Poczta 2", ((Adres) wynik("wynik").get(2).get("adres")).getPoczta());

		wykonaj(RaportWyplaconychSwiadczenAction.class, "generuj", "parametry.dataOd", "2024-10-01", "parametry.dataDo", "2024-11-30", "parametry.rodzajRaportu",
				"SUMA_DLA_WNIOSKODAWCY", "parametry.rejony", "2");
		// The chosen kind is kept in the session, presumably for the view.
		assertEquals("SUMA_DLA_WNIOSKODAWCY", sesja.getAttribute("rodzajRaportu"));
		assertEquals("[Nowak]", kolumna(wynik("wynik"), "NAZWISKO").toString());
		// Region 2's two positions of 100.00 sum to 200.00 for the one applicant.
		assertEquals("[200.00]", kolumna(wynik("wynik"), "KWOTA").toString());
	}

	@Test
	public void raportSzkolGrupujeITypWybieraWydruk() throws Exception {
		wykonaj(RaportZUwzglednieniemSzkolyAction.class, "generuj", "dataOd", "2024-09-01", "dataDo", "2024-12-31", "typRaportu", "LICZBA_UCZNIOW",
				"grupowacPo", "TYPIE_SZKOLY", "wyplacone", "true", "rejony", "1");
		// Grouping by school type with paid-only set leaves one group in region 1.
		assertEquals("[Szkoła podstawowa]", kolumna(wynik("wynik"), "GRUPA").toString());

		wykonaj(RaportZUwzglednieniemSzkolyAction.class, "generuj", "dataOd", "2024-09-01", "dataDo", "2024-12-31", "typRaportu", "LICZBA_SWIADCZEN",
				"grupowacPo", "NAZWIE_SZKOLY");
		// Grouping by school name yields one group per school with benefits received.
		assertEquals("[Liceum Ogólnokształcące nr 2, Szkoła Podstawowa nr 1]", kolumna(wynik("otrzymywaneSwiadczenia"), "GRUPA").toString());
		assertEquals("[Szkoła Podstawowa nr 1]", kolumna(wynik("wnioskowaneZasilki"), "GRUPA").toString());
		assertEquals("/WEB-INF/jsp/raporty/raportSzkolySwiadczeniaWynik.jsp",
				wykonaj(RaportZUwzglednieniemSzkolyAction.class, "drukuj", "typRaportu", "LICZBA_SWIADCZEN").getForwardUrl());
		assertEquals("/WEB-INF/jsp/raporty/raportSzkolyWynik.jsp", wykonaj(RaportZUwzglednieniemSzkolyAction.class, "drukuj").getForwardUrl());
	}

	@Test
	public void zaangazowanieSrodkowZaplanowaneIZrealizowane() throws Exception {
		MockRoundtrip zaplanowane = wykonaj(RaportZaangazowaniaSrodkowAction.class, "generuj", "parametry.rodzajRaportu", "ZAPLANOWANE",
				"parametry.dataOd", "2024-10-15", "parametry.dataDo", "2024-12-10");
		GeneratorRaportuZaangazowania.WynikGenerowaniaRaportu wynik = zaplanowane.getActionBean(RaportZaangazowaniaSrodkowAction.class).getWynikGenerowaniaRaportu();
		// Planned and paid sums for 15 October to 10 December.
		assertEquals(new BigDecimal("1200.00"), wynik.getKwotaZaplanowana());
		assertEquals(new BigDecimal("700.00"), wynik.getKwotaWyplacona());
		// A planned report leaves the realised part null.
		assertNull(wynik.getZrealizowane());

		MockRoundtrip zrealizowane = wykonaj(RaportZaangazowaniaSrodkowAction.class, "generuj", "parametry.rodzajRaportu", "ZREALIZOWANE",
				"parametry.dataOd", "2024-10-01", "parametry.dataDo", "2024-11-30", "parametry.sposobyRealizacji", "GOTOWKA");
		// Cash only: list 2's two positions of 100.00.
		assertEquals(new BigDecimal("200.00"), zrealizowane.getActionBean(RaportZaangazowaniaSrodkowAction.class).getWynikGenerowaniaRaportu().getKwotaZrealizowana());

		MockRoundtrip zlaData = wykonaj(RaportZaangazowaniaSrodkowAction.class, "generuj", "parametry.rodzajRaportu", "ZREALIZOWANE",
				"parametry.dataOd", "2024-10-01", "parametry.dataDo", "30.11.2024");
		// A date in dd.MM.yyyy form fails conversion on parametry.dataDo.
		assertEquals(1, zlaData.getValidationErrors().get("parametry.dataDo").size());
	}

	@Test
	public void zestawienieWyplatWedlugSzkoly() throws Exception {
		wykonaj(RaportZestawienieWyplatAction.class, "wykonaj", "dataOd", "2024-10-01", "dataDo", "2024-11-30", "grupujPo", "3");
		assertEquals("[Liceum Ogólnokształcące nr 2, Szkoła Podstawowa nr 1]", kolumna(wynik("zestawienie"), "GRUPA").toString());
		// Per school: 200.00 from list 2 and 500.00 from list 1.
		assertEquals("[200.00, 500.00]", kolumna(wynik("zestawienie"), "KWOTA").toString());
	}

	@Test
	public void szkolyZWyplatamiWRejonie() throws Exception {
		MockRoundtrip raport = wykonaj(RaportUczniowieWSzkolachAction.class, "generuj", "idRejonu", "2", "dataWnioskuOd", "2024-09-01", "dataWnioskuDo", "2024-09-30");
		List<Instytucja> szkoly = raport.getActionBean(RaportUczniowieWSzkolachAction.class).getSzkoly();
		// Region 2 with September applications gives one school.
		assertEquals(1, szkoly.size());
		assertEquals("Liceum Ogólnokształcące nr 2", szkoly.get(0).getNazwa());
		// With no filters both schools are returned.
		assertEquals(2, wykonaj(RaportUczniowieWSzkolachAction.class, "generuj").getActionBean(RaportUczniowieWSzkolachAction.class).getSzkoly().size());
	}
}
