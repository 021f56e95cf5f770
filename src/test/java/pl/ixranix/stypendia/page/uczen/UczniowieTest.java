/*
 * Saves applications through NowyWniosekActionTest.wniosek in an administrator session, then opens
 * the pupil pages with Click's MockContainer and checks their tables and models. The constructor
 * saves two applications, reusing the first pupil's id in the second so that both share one
 * person, and keeps the first application's id. Each test builds on that starting data, adding a
 * further application, renamed people, or decisions and payout lists written with JdbcTemplate,
 * and reads the results from the page objects.
 */
package pl.ixranix.stypendia.page.uczen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static pl.ixranix.stypendia.Aplikacja.polacz;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.sourceforge.stripes.mock.MockHttpSession;

import org.apache.click.control.Table;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import pl.ixranix.stypendia.Aplikacja;
import pl.ixranix.stypendia.action.wniosek.NowyWniosekActionTest;
import pl.ixranix.stypendia.model.Osoba;
import pl.ixranix.stypendia.model.Wniosek;
import pl.ixranix.stypendia.page.wniosek.WydrukDochodowPage;

/**
 * The pupils of an application saved through the form, found, opened and printed on the Click pages,
 * which run behind the licence check.
 */
public class UczniowieTest {

	private final Aplikacja aplikacja = new Aplikacja();

	private final JdbcTemplate jdbc = new JdbcTemplate(aplikacja.bean(javax.sql.DataSource.class));

	/**
	 * One administrator session per test instance, shared by every application saved through the
	 * action.
	 */
	private final MockHttpSession sesja = aplikacja.sesjaAdministratora();

	private final long idWniosku;

	public UczniowieTest() throws Exception {
		NowyWniosekActionTest.wniosek(aplikacja, sesja, "zapisz");
		// Read while only one application exists, so the single-row query returns its id.
		idWniosku = jdbc.queryForObject("select ID from WNIOSEK", Long.class);
		// The second application, a month later, for Jan again and for Ola.
		NowyWniosekActionTest.wniosek(aplikacja, sesja, "zapisz", "wniosek.data", "2025-10-20", "uczniowie[0].id", jdbc.queryForObject("select ID from OSOBA where IMIE = 'Jan'", String.class),
				"uczniowie[1].imie", "Ola", "uczniowie[1].nazwisko", "Nowak", "wnioskodawca.nazwisko", "Nowak", "adresZameldowania.miejscowosc", "Wieliczka");
	}

	/**
	 * Turns table rows into one list of surname-and-name strings, so content and order are checked
	 * in a single assertion.
	 */
	private static String uczniowie(List<?> wiersze) {
		return wiersze.stream().map(o -> ((Osoba) o).getNazwiskoImie()).collect(Collectors.toList()).toString();
	}

	@Test
	public void listaUczniowZFiltrami() throws Exception {
		ListaUczniowPage lista = (ListaUczniowPage) aplikacja.click().testPage("/uczen/listaUczniow.htm");
		// The pupil on both applications appears once. The second row's latest application is the
		// later one, whose town the second submission set.
		assertEquals("[Kowalska Ewa, Kowalski Jan, Nowak Ola]", uczniowie(lista.lista.getRowList()));
		assertEquals("Wieliczka", ((Osoba) lista.lista.getRowList().get(1)).getOstatniWniosekUcznia().getAdresZameldowania().getMiejscowosc());

		String[] szukaj = { "form_name", "wyszukiwanie", "szukaj", "Szukaj" };
		// polacz appends the filter fields to the form's submit parameters, and a partial,
		// lowercase surname and town still match.
		lista = (ListaUczniowPage) aplikacja.click(polacz(szukaj, "nazwisko", "kowalsk", "miejscowosc", "krak")).testPage("/uczen/listaUczniow.htm");
		assertEquals("[Kowalska Ewa]", uczniowie(lista.lista.getRowList()));
		// Dates in the field's form, dd MMM yyyy in the request's language.
		SimpleDateFormat data = new SimpleDateFormat("dd MMM yyyy");
		// An applicant surname in capitals and an October date range leave only the pupils of the
		// second application.
		lista = (ListaUczniowPage) aplikacja.click(polacz(szukaj, "rodzicNazwisko", "NOWAK", "dataWnioskuOd", data.format(Date.valueOf("2025-10-01")), "dataWnioskuDo",
				data.format(Date.valueOf("2025-10-31")))).testPage("/uczen/listaUczniow.htm");
		assertEquals("[Kowalski Jan, Nowak Ola]", uczniowie(lista.lista.getRowList()));
		// A date in another form is the field's error; the list opens without it.
		lista = (ListaUczniowPage) aplikacja.click(polacz(szukaj, "dataWnioskuOd", "2025-10-01")).testPage("/uczen/listaUczniow.htm");
		assertEquals("[Kowalska Ewa, Kowalski Jan, Nowak Ola]", uczniowie(lista.lista.getRowList()));
		// The full list still comes back while the search form reports itself invalid.
		assertFalse(lista.wyszukiwanie.isValid());

		// An adult pupil applies for Ewa and himself: the latest application has no applicant.
		NowyWniosekActionTest.wniosek(aplikacja, sesja, "zapisz", "wniosek.data", "2025-11-20", "wniosek.rodzajWnioskodawcy", "uczen",
				"uczniowie[0].id", jdbc.queryForObject("select ID from OSOBA where IMIE = 'Jan'", String.class), "uczniowie[1].id", jdbc.queryForObject("select ID from OSOBA where IMIE = 'Ewa'", String.class));
		lista = (ListaUczniowPage) aplikacja.click().testPage("/uczen/listaUczniow.htm");
		assertEquals("[Kowalska Ewa, Kowalski Jan, Nowak Ola]", uczniowie(lista.lista.getRowList()));
		// With the pupil as applicant, the second row's latest application has no applicant
		// person.
		assertNull(((Osoba) lista.lista.getRowList().get(1)).getOstatniWniosekUcznia().getWnioskodawca());

		// Names and addresses are text in the cells.
		jdbc.update("update OSOBA set NAZWISKO = 'Nowak & Nowakowska' where NAZWISKO = 'Nowak'");
		jdbc.update("update ADRES set MIEJSCOWOSC = 'Wieliczka & Kłaj' where MIEJSCOWOSC = 'Wieliczka'");
		lista = (ListaUczniowPage) aplikacja.click().testPage("/uczen/listaUczniow.htm");
		Object ola = lista.lista.getRowList().get(2);
		// Decorators are called directly with no context, and the ampersand comes back as an
		// entity, so cell text is HTML-escaped.
		assertEquals("Ola Nowak &amp; Nowakowska", lista.lista.getColumn("uczen").getDecorator().render(ola, null));
		assertEquals("Anna Nowak &amp; Nowakowska", lista.lista.getColumn("rodzic").getDecorator().render(ola, null));
		assertEquals("<span style='color: green;'>Adres zameldowania:</span><br/>Wieliczka &amp; Kłaj 5<br/>", lista.lista.getColumn("adres").getDecorator().render(ola, null));
	}

	@Test
	public void daneUczniaZWnioskamiIWyplatami() {
		// The first application is read back to get its first pupil's id, which all three pupil
		// pages take.
		Wniosek wniosek = aplikacja.bean(pl.ixranix.stypendia.mappers.WniosekMapper.class).znajdzPoId(idWniosku);
		String idUcznia = wniosek.getUczniowie().get(0).getId().toString();
		DaneUczniaPage dane = (DaneUczniaPage) aplikacja.click("idUcznia", idUcznia).testPage("/uczen/daneUcznia.htm");
		assertEquals("Jan", dane.getUczen().getImie());
		assertEquals("Nowak", dane.getOstatniWniosek().getWnioskodawca().getNazwisko());
		// Related pupils are those sharing any application with this one, here one from each
		// application.
		assertEquals("[Kowalska Ewa, Nowak Ola]", uczniowie(((Table) dane.getModel().get("uczniowiePowiazani")).getRowList()));

		WnioskiUczniaPage wnioski = (WnioskiUczniaPage) aplikacja.click("idUcznia", idUcznia).testPage("/uczen/wnioskiUcznia.htm");
		assertEquals(2, wnioski.lista.getRowList().size());
		// Only applications dated up to the end of September remain, which leaves the first
		// application alone.
		wnioski = (WnioskiUczniaPage) aplikacja.click("form_name", "wyszukiwanie", "wyszukaj", "Szukaj", "idUcznia", idUcznia, "dataDo", "2025-09-30")
				.testPage("/uczen/wnioskiUcznia.htm");
		assertEquals(wniosek, wnioski.lista.getRowList().get(0));
		assertEquals(1, wnioski.lista.getRowList().size());

		// Payouts are set up in SQL: one decision on the first application, one benefit of 150
		// with the two forms of help coded 01 and 02, and two payout lists a month apart with one
		// position each.
		jdbc.update("insert into DECYZJA (ID, ID_WNIOSKU) values (1, ?)", idWniosku);
		jdbc.update("insert into SWIADCZENIE (ID, ID_DECYZJI, ID_UCZNIA, KWOTA) values (1, 1, ?, 150)", idUcznia);
		jdbc.update("insert into SWIADCZENIE_FORMA_POMOCY (ID_SWIADCZENIA, ID_FORMY_POMOCY) select 1, ID from SLOWO where ID_SLOWNIKA = 100005 and KOD in ('01', '02')");
		jdbc.update("insert into LISTA_WYPLAT (ID, NR, DATA_UTWORZENIA) values (1, 'L/1', DATE '2025-10-05'), (2, 'L/2', DATE '2025-11-05')");
		jdbc.update("insert into POZYCJA_LISTY (ID_LISTY_WYPLAT, ID_SWIADCZENIA, KWOTA) values (1, 1, 150), (2, 1, 150)");
		// The October range keeps only the first list. Each row is a map keyed by column name, and
		// FORMA_POMOCY joins both forms' names with a comma and space.
		WyplatyUczniaPage wyplaty = (WyplatyUczniaPage) aplikacja.click("form_name", "wyszukiwanie", "wyszukaj", "Szukaj", "idUcznia", idUcznia,
				"dataListyOd", "2025-10-01", "dataListyDo", "2025-10-31").testPage("/uczen/wyplatyUcznia.htm");
		Map<?, ?> wyplata = (Map<?, ?>) wyplaty.lista.getRowList().get(0);
		assertEquals(1, wyplaty.lista.getRowList().size());
		assertEquals("L/1", wyplata.get("NR_LISTY"));
		assertEquals("Stypendium szkolne: pokrycie kosztów udziału w zajęciach edukacyjnych, Stypendium szkolne: pomoc rzeczowa o charakterze edukacyjnym", wyplata.get("FORMA_POMOCY"));
	}

	@Test
	public void wydrukDochodowWniosku() {
		// The print page takes the application id as the wniosek parameter and puts the loaded
		// application in its model under wniosekW.
		WydrukDochodowPage wydruk = (WydrukDochodowPage) aplikacja.click("wniosek", String.valueOf(idWniosku)).testPage("/wniosek/wydrukDochodow.htm");
		Wniosek wniosek = (Wniosek) wydruk.getModel().get("wniosekW");
		assertEquals(idWniosku, (long) wniosek.getId());
		assertEquals("[Wynagrodzenie ze stosunku pracy, Zasiłek rodzinny z dodatkami]",
				wniosek.getDochody().stream().map(d -> d.getRodzajDochoduSlowo().getTekst()).collect(Collectors.toList()).toString());
		// The sum is compared as text, so its two-decimal scale is part of the expectation.
		assertEquals("3200.50", wniosek.getDochodyWSumie().toString());
		assertEquals(4, wniosek.getLiczbaOsobWrodzinie());
	}
}
