/*
 * Tests the new-application action: showing the empty form, saving a full application and reading
 * it back, rejecting bad input without writing, computing income per person, removing pupils and
 * family members by position, and starting from an earlier application. The static wniosek helper
 * builds a complete form, appends the caller's extra parameters and posts it with the chosen
 * event, so each test sends only what it changes. Counts and reads go straight to the database
 * through a JdbcTemplate on the application's DataSource.
 */
package pl.ixranix.stypendia.action.wniosek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.sourceforge.stripes.mock.MockHttpSession;
import net.sourceforge.stripes.mock.MockRoundtrip;
import net.sourceforge.stripes.validation.SimpleError;
import net.sourceforge.stripes.validation.ValidationErrors;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import pl.ixranix.stypendia.Aplikacja;
import pl.ixranix.stypendia.mappers.DaneUzytkownikaMapper;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.mappers.WniosekMapper;
import pl.ixranix.stypendia.model.DaneUzytkownika;
import pl.ixranix.stypendia.model.SposobZaokraglania;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.model.Wniosek;

import pl.ixranix.stypendia.service.WnioskowaneFormyPomocyService;

public class NowyWniosekActionTest {

	private final Aplikacja aplikacja = new Aplikacja();

	private final MockHttpSession sesja = aplikacja.sesjaAdministratora();

	private final JdbcTemplate jdbc = new JdbcTemplate(aplikacja.bean(javax.sql.DataSource.class));

	/**
	 * Resolves a dictionary word's id from the dictionary code and word code, so the form can key
	 * incomes, costs and forms of help by id.
	 */
	private static long slowo(Aplikacja aplikacja, String slownik, String kod) {
		return aplikacja.bean(SlowoMapper.class).znajdzPoKodzieSlownikaISlowa(slownik, kod).getId();
	}

	/**
	 * The form of a new application for two pupils of two schools, with their mother as applicant, the
	 * father, two incomes and a cost, and one form of help for each pupil.
	 */
	public static MockRoundtrip wniosek(Aplikacja aplikacja, MockHttpSession sesja, String zdarzenie, String... inne) throws Exception {
		// MERGE with KEY is H2 syntax; it makes the two schools exist with fixed ids whether or
		// not an earlier call already created them.
		JdbcTemplate jdbc = new JdbcTemplate(aplikacja.bean(javax.sql.DataSource.class));
		jdbc.update("merge into INSTYTUCJA (ID, NAZWA, RODZAJ) key (ID) values (1, 'SP 1', 'SZKOLA'), (2, 'LO 2', 'SZKOLA')");
		// The number "${auto}" asks for an automatic number. The income is typed with a decimal
		// comma, the second pupil has no PESEL, and formyPomocy is keyed by pupil position and
		// then word id.
		String[] pola = { "wniosek.nr", "${auto}", "wniosek.data", "2025-09-10", "wniosek.rodzajWnioskodawcy", "opiekun",
				"wniosek.otrzymujeInneStypendia", "false", "wnioskodawca.imie", "Anna", "wnioskodawca.nazwisko", "Kowalska",
				"wnioskodawca.pesel", "80010112340", "uczniowie[0].imie", "Jan", "uczniowie[0].nazwisko", "Kowalski",
				"uczniowie[0].pesel", "15220101239", "uczniowie[0].dataUrodzenia", "2015-02-01", "uczniowieWSzkole[0].idSzkoly", "1",
				"uczniowie[1].imie", "Ewa", "uczniowie[1].nazwisko", "Kowalska", "uczniowie[1].dataUrodzenia", "2017-09-03",
				"uczniowieWSzkole[1].idSzkoly", "2", "uczniowieWSzkole[1].klasa", "1b", "adresZameldowania.miejscowosc", "Kraków",
				"adresZameldowania.nrDomu", "5", "skladRodziny[0].imie", "Piotr", "skladRodziny[0].nazwisko", "Kowalski",
				"formyPomocy[0][" + slowo(aplikacja, "05", "02") + "]", "true", "formyPomocy[1][" + slowo(aplikacja, "05", "04") + "]", "true",
				"dochody[" + slowo(aplikacja, "04", "01") + "]", "3000,50", "dochody[" + slowo(aplikacja, "04", "07") + "]", "500",
				"koszty[" + slowo(aplikacja, "04", "26") + "]", "300" };
		return aplikacja.wyslij(sesja, NowyWniosekAction.class, zdarzenie, Aplikacja.polacz(pola, inne));
	}

	private int ile(String sql, Object... parametry) {
		return jdbc.queryForObject(sql, Integer.class, parametry);
	}

	private static String teksty(List<Slowo> slowa) {
		return slowa.stream().map(Slowo::getTekst).collect(Collectors.toList()).toString();
	}

	@Test
	public void zapisujeNowyWniosekIPrzechodziDoWnioskowUcznia() throws Exception {
		MockRoundtrip formularz = aplikacja.wyslij(sesja, NowyWniosekAction.class, null);
		assertEquals("/WEB-INF/jsp/wniosek/wniosek.jsp", formularz.getForwardUrl());
		assertEquals("${auto}", formularz.getActionBean(NowyWniosekAction.class).getWniosek().getNr());

		MockRoundtrip zapis = wniosek(aplikacja, sesja, "zapisz");
		// The newest application has the highest id.
		Wniosek wniosek = aplikacja.bean(WniosekMapper.class).znajdzPoId(jdbc.queryForObject("select max(ID) from WNIOSEK", Long.class));
		assertEquals("/stypendia/uczen/wnioskiUcznia.htm?idUcznia=" + wniosek.getUczniowie().get(0).getId(), zapis.getRedirectUrl());
		// The automatic number has the form counter/current year, starting at 1.
		assertEquals("1/" + Calendar.getInstance().get(Calendar.YEAR), wniosek.getNr());
		assertEquals("Anna", wniosek.getWnioskodawca().getImie());
		assertEquals("[Jan, Ewa]", wniosek.getUczniowie().stream().map(u -> u.getImie()).collect(Collectors.toList()).toString());
		assertEquals("Piotr", wniosek.getSkladRodziny().get(0).getImie());
		assertEquals("Kraków", wniosek.getAdresZameldowania().getMiejscowosc());
		assertEquals(2, wniosek.getDochody().size());
		assertEquals("300.00", wniosek.getKoszty().get(0).getKwota().toString());
		// Incomes 3000.50 + 500 less the 300 cost give 3200.50, which over 4 people is 800.125,
		// stored here as 800.13.
		assertEquals("800.13", wniosek.getDochodNaOsobeWRodzinie().toString());
		assertEquals(2, ile("select count(distinct ID_SZKOLY) from WNIOSEK_SZKOLA where ID_WNIOSKU = ?", wniosek.getId()));
		// Forms of help are grouped by pupil id, each pupil getting the one chosen at its form
		// position.
		Map<Long, List<Slowo>> formy = aplikacja.bean(WnioskowaneFormyPomocyService.class).pobierzWnioskowaneFormyPomocyDlaUcznia(wniosek.getId());
		assertEquals("[Stypendium szkolne: pomoc rzeczowa o charakterze edukacyjnym]", teksty(formy.get(wniosek.getUczniowie().get(0).getId())));
		assertEquals("[Stypendium szkolne: świadczenie pieniężne]", teksty(formy.get(wniosek.getUczniowie().get(1).getId())));
	}

	@Test
	public void odrzucaZlyPeselINieZapisuje() throws Exception {
		// An invalid PESEL for the second pupil is the only error.
		MockRoundtrip zapis = wniosek(aplikacja, sesja, "zapisz", "uczniowie[1].pesel", "17290304564");
		assertEquals("[uczniowie[1].pesel]", zapis.getValidationErrors().keySet().toString());
		// With a different applicant PESEL the single error is reported under the surname field.
		zapis = wniosek(aplikacja, sesja, "zapisz", "wnioskodawca.pesel", "80010112341");
		assertEquals("[wnioskodawca.nazwisko]", zapis.getValidationErrors().keySet().toString());
		// An id that is not a number is quoted in the message, shown as Stripes formats it, as it was typed.
		zapis = wniosek(aplikacja, sesja, "zapisz", "wniosek", "{nowy}");
		SimpleError blad = (SimpleError) zapis.getValidationErrors().get("wniosek").get(0);
		assertEquals("Nie udało się pobrać wniosku z bazy danych ponieważ id: {nowy} jest nieprawidłowe", MessageFormat.format(blad.getMessage(), blad.getReplacementParameters()));
		// None of the rejected forms wrote an application.
		assertEquals(0, ile("select count(*) from WNIOSEK"));
	}

	@Test
	public void bezAutonumeruWracaDoFormularzaZBledem() throws Exception {
		// Without the counter row for WNIOSEK no number can be assigned.
		jdbc.update("delete from AUTONUMER where KOD = 'WNIOSEK'");
		MockRoundtrip zapis = wniosek(aplikacja, sesja, "zapisz");
		// The save ends with one global error and a forward back to the source page, and no
		// applications or persons were written, so the failure leaves no partial rows.
		assertEquals("[" + ValidationErrors.GLOBAL_ERROR + "]", zapis.getValidationErrors().keySet().toString());
		assertEquals(MockRoundtrip.DEFAULT_SOURCE_PAGE, zapis.getForwardUrl());
		assertEquals(0, ile("select count(*) from WNIOSEK") + ile("select count(*) from OSOBA"));
	}

	@Test
	public void dochodNaOsobeZDanychFormularza() throws Exception {
		DaneUzytkownika dane = new DaneUzytkownika();
		dane.setSposobZaokraglaniaDochodu(SposobZaokraglania.DOWN);
		// A stored user-data row with rounding DOWN makes 800.125 become 800.12 below.
		aplikacja.bean(DaneUzytkownikaMapper.class).insert(dane);
		MockRoundtrip przeliczenie = wniosek(aplikacja, sesja, "przeliczDochodNaOsobe");
		NowyWniosekAction wniosek = przeliczenie.getActionBean(NowyWniosekAction.class);
		assertEquals("/WEB-INF/jsp/wniosek/dochodyPodsumowaniePart.jsp", przeliczenie.getForwardUrl());
		// Two pupils, the father and the applying mother: 3500.50 less 300 over 4, rounded down.
		assertEquals(4, wniosek.getLiczbaOsobWrodzinie());
		assertEquals(3500.50, wniosek.getDochodyWSumie(), 0);
		assertEquals(800.12, wniosek.getDochodNaOsobeWrodzinie(), 0);
		// 823 is the same DOCHOD_NA_OSOBE value the parameter test reads for later dates.
		assertEquals("823.00", wniosek.getKryteriumDochodowe().setScale(2).toString());
		// With the person count set to 5, the same 3200.50 gives 640.10.
		wniosek.getWniosek().setLiczbaOsob(5);
		assertEquals(640.10, wniosek.getDochodNaOsobeWrodzinie(), 0);
	}

	@Test
	public void usuwaUczniaIOsobePoPozycji() throws Exception {
		// Removing position 1 of three pupils drops that pupil's class entry and moves position
		// 2's pupil, class and form of help down to 1. No class was sent for position 0, so one
		// class entry remains.
		MockRoundtrip formularz = aplikacja.wyslij(sesja, NowyWniosekAction.class, "usunUcznia", "uczniowie[0].imie", "Jan", "uczniowie[1].imie", "Ewa", "uczniowie[2].imie", "Ola",
				"uczniowieWSzkole[1].klasa", "2b", "uczniowieWSzkole[2].klasa", "3c", "formyPomocy[2][7]", "true", "indexUczniaDoUsuniecia", "1");
		assertEquals("/WEB-INF/jsp/wniosek/daneOgolnePart.jsp", formularz.getForwardUrl());
		NowyWniosekAction akcja = formularz.getActionBean(NowyWniosekAction.class);
		assertEquals("Ola", akcja.getUczniowie().get(1).getImie());
		assertEquals(2, akcja.getUczniowie().size());
		// Ola keeps her own class and form of help.
		assertEquals("3c", akcja.getUczniowieWSzkole().get(1).getKlasa());
		assertEquals(1, akcja.getUczniowieWSzkole().size());
		assertEquals("{7=true}", akcja.getFormyPomocy().get(1).toString());

		// Removing person 0 moves person 1's document number to position 0.
		formularz = aplikacja.wyslij(sesja, NowyWniosekAction.class, "usunOsobe", "skladRodziny[0].imie", "Piotr", "skladRodziny[1].imie", "Adam",
				"osobyWSkladzieRodziny[1].nrDokumentu", "ABC 123", "indexOsobyDoUsuniecia", "0");
		assertEquals("ABC 123", formularz.getActionBean(NowyWniosekAction.class).getOsobyWSkladzieRodziny().get(0).getNrDokumentu());

		// dodajNowaOsobe appends an empty person to the one sent.
		formularz = aplikacja.wyslij(sesja, NowyWniosekAction.class, "dodajNowaOsobe", "skladRodziny[0].imie", "Piotr");
		assertEquals(2, formularz.getActionBean(NowyWniosekAction.class).getSkladRodziny().size());
	}

	@Test
	public void wniosekNaPodstawieWczesniejszego() throws Exception {
		wniosek(aplikacja, sesja, "zapisz");
		Wniosek wczesniejszy = aplikacja.bean(WniosekMapper.class).znajdzPoId(jdbc.queryForObject("select max(ID) from WNIOSEK", Long.class));
		// naPodstawie prefills a new form from the earlier application: a fresh automatic number,
		// the earlier one kept as the application being updated, its pupils in the order shown and
		// its family, but no applicant.
		MockRoundtrip formularz = aplikacja.wyslij(sesja, NowyWniosekAction.class, "naPodstawie", "wniosek.idAktualizowanego", wczesniejszy.getId().toString());
		NowyWniosekAction nowy = formularz.getActionBean(NowyWniosekAction.class);
		assertEquals("/WEB-INF/jsp/wniosek/wniosek.jsp", formularz.getForwardUrl());
		assertEquals("${auto}", nowy.getWniosek().getNr());
		assertEquals(wczesniejszy.getNr(), nowy.getWniosekAktualizowany().getNr());
		assertEquals("[Ewa, Jan]", nowy.getUczniowie().stream().map(u -> u.getImie()).collect(Collectors.toList()).toString());
		assertEquals(wczesniejszy.getSkladRodziny(), nowy.getSkladRodziny());
		assertNull(nowy.getWnioskodawca());

		// Saved with the prefilled pupils and father, the new application updates them and the earlier one.
		wniosek(aplikacja, sesja, "zapisz", "wniosek.idAktualizowanego", wczesniejszy.getId().toString(), "uczniowie[0].id", nowy.getUczniowie().get(1).getId().toString(),
				"uczniowie[1].id", nowy.getUczniowie().get(0).getId().toString(), "skladRodziny[0].id", nowy.getSkladRodziny().get(0).getId().toString());
		// The only newer application records the earlier one as the application it updates.
		assertEquals(wczesniejszy.getId(), jdbc.queryForObject("select ID_AKTUALIZOWANEGO from WNIOSEK where ID > ?", Long.class, wczesniejszy.getId()));
		// Updates take their number from a separate counter, now at 1.
		assertEquals(1, ile("select WARTOSC from AUTONUMER where KOD = 'WNIOSEK_AKTUALIZACJA'"));
		// The first save wrote four persons; the second reused the two pupils and the father by id
		// and added only a new applicant, giving five.
		assertEquals(5, ile("select count(*) from OSOBA"));
	}
}
