package pl.ixranix.stypendia.page.uczen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.sourceforge.stripes.mock.MockHttpSession;

import org.apache.click.MockContainer;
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

	private final MockHttpSession sesja = aplikacja.sesjaAdministratora();

	private final long idWniosku;

	public UczniowieTest() throws Exception {
		NowyWniosekActionTest.wniosek(aplikacja, sesja, "zapisz");
		idWniosku = jdbc.queryForObject("select ID from WNIOSEK", Long.class);
		// The second application, a month later, for Jan again and for Ola.
		NowyWniosekActionTest.wniosek(aplikacja, sesja, "zapisz", "wniosek.data", "2025-10-20", "uczniowie[0].id", jdbc.queryForObject("select ID from OSOBA where IMIE = 'Jan'", String.class),
				"uczniowie[1].imie", "Ola", "uczniowie[1].nazwisko", "Nowak", "wnioskodawca.nazwisko", "Nowak", "adresZameldowania.miejscowosc", "Wieliczka");
	}

	private org.apache.click.Page otworz(String strona, String... parametry) {
		MockContainer kontener = aplikacja.click();
		for (int i = 0; i < parametry.length; i += 2) {
			kontener.setParameter(parametry[i], parametry[i + 1]);
		}
		// A form is posted, any other page is opened by a link.
		kontener.getRequest().setMethod(java.util.Arrays.asList(parametry).contains("form_name") ? "POST" : "GET");
		return kontener.testPage(strona);
	}

	private static String uczniowie(List<?> wiersze) {
		return wiersze.stream().map(o -> ((Osoba) o).getNazwiskoImie()).collect(Collectors.toList()).toString();
	}

	@Test
	public void listaUczniowZFiltrami() throws Exception {
		ListaUczniowPage lista = (ListaUczniowPage) otworz("/uczen/listaUczniow.htm");
		assertEquals("[Kowalska Ewa, Kowalski Jan, Nowak Ola]", uczniowie(lista.lista.getRowList()));
		assertEquals("Wieliczka", ((Osoba) lista.lista.getRowList().get(1)).getOstatniWniosekUcznia().getAdresZameldowania().getMiejscowosc());

		String[] szukaj = { "form_name", "wyszukiwanie", "szukaj", "Szukaj" };
		lista = (ListaUczniowPage) otworz("/uczen/listaUczniow.htm", concat(szukaj, "nazwisko", "kowalsk", "miejscowosc", "krak"));
		assertEquals("[Kowalska Ewa]", uczniowie(lista.lista.getRowList()));
		lista = (ListaUczniowPage) otworz("/uczen/listaUczniow.htm", concat(szukaj, "rodzicNazwisko", "NOWAK", "dataWnioskuOd", "2025-10-01", "dataWnioskuDo", "2025-10-31"));
		assertEquals("[Kowalski Jan, Nowak Ola]", uczniowie(lista.lista.getRowList()));
		lista = (ListaUczniowPage) otworz("/uczen/listaUczniow.htm", concat(szukaj, "dataWnioskuOd", "2025-10-01", "dataWnioskuDo", "2025-09-01"));
		assertEquals("[]", uczniowie(lista.lista.getRowList()));
		// A mistyped date is shown as the field's error; the list still opens (Click reads it leniently, as 2026-01-01).
		lista = (ListaUczniowPage) otworz("/uczen/listaUczniow.htm", concat(szukaj, "dataWnioskuOd", "2025-13-01"));
		assertEquals("[]", uczniowie(lista.lista.getRowList()));

		// An adult pupil applies for Ewa and himself: the latest application has no applicant.
		NowyWniosekActionTest.wniosek(aplikacja, sesja, "zapisz", "wniosek.data", "2025-11-20", "wniosek.rodzajWnioskodawcy", "uczen",
				"uczniowie[0].id", jdbc.queryForObject("select ID from OSOBA where IMIE = 'Jan'", String.class), "uczniowie[1].id", jdbc.queryForObject("select ID from OSOBA where IMIE = 'Ewa'", String.class));
		lista = (ListaUczniowPage) otworz("/uczen/listaUczniow.htm");
		assertEquals("[Kowalska Ewa, Kowalski Jan, Nowak Ola]", uczniowie(lista.lista.getRowList()));
		assertNull(((Osoba) lista.lista.getRowList().get(1)).getOstatniWniosekUcznia().getWnioskodawca());
	}

	private static String[] concat(String[] a, String... b) {
		String[] wynik = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, wynik, a.length, b.length);
		return wynik;
	}

	@Test
	public void daneUczniaZWnioskamiIWyplatami() {
		Wniosek wniosek = aplikacja.bean(pl.ixranix.stypendia.mappers.WniosekMapper.class).znajdzPoId(idWniosku);
		String idUcznia = wniosek.getUczniowie().get(0).getId().toString();
		DaneUczniaPage dane = (DaneUczniaPage) otworz("/uczen/daneUcznia.htm", "idUcznia", idUcznia);
		assertEquals("Jan", dane.getUczen().getImie());
		assertEquals("Nowak", dane.getOstatniWniosek().getWnioskodawca().getNazwisko());
		assertEquals("[Kowalska Ewa, Nowak Ola]", uczniowie(((Table) dane.getModel().get("uczniowiePowiazani")).getRowList()));

		WnioskiUczniaPage wnioski = (WnioskiUczniaPage) otworz("/uczen/wnioskiUcznia.htm", "idUcznia", idUcznia);
		assertEquals(2, wnioski.lista.getRowList().size());
		wnioski = (WnioskiUczniaPage) otworz("/uczen/wnioskiUcznia.htm", "form_name", "wyszukiwanie", "wyszukaj", "Szukaj", "idUcznia", idUcznia, "dataDo", "2025-09-30");
		assertEquals(wniosek, wnioski.lista.getRowList().get(0));
		assertEquals(1, wnioski.lista.getRowList().size());

		jdbc.update("insert into DECYZJA (ID, ID_WNIOSKU) values (1, ?)", idWniosku);
		jdbc.update("insert into SWIADCZENIE (ID, ID_DECYZJI, ID_UCZNIA, KWOTA) values (1, 1, ?, 150)", idUcznia);
		jdbc.update("insert into SWIADCZENIE_FORMA_POMOCY (ID_SWIADCZENIA, ID_FORMY_POMOCY) select 1, ID from SLOWO where ID_SLOWNIKA = 100005 and KOD in ('01', '02')");
		jdbc.update("insert into LISTA_WYPLAT (ID, NR, DATA_UTWORZENIA) values (1, 'L/1', DATE '2025-10-05'), (2, 'L/2', DATE '2025-11-05')");
		jdbc.update("insert into POZYCJA_LISTY (ID_LISTY_WYPLAT, ID_SWIADCZENIA, KWOTA) values (1, 1, 150), (2, 1, 150)");
		WyplatyUczniaPage wyplaty = (WyplatyUczniaPage) otworz("/uczen/wyplatyUcznia.htm", "form_name", "wyszukiwanie", "wyszukaj", "Szukaj", "idUcznia", idUcznia,
				"dataListyOd", "2025-10-01", "dataListyDo", "2025-10-31");
		Map<?, ?> wyplata = (Map<?, ?>) wyplaty.lista.getRowList().get(0);
		assertEquals(1, wyplaty.lista.getRowList().size());
		assertEquals("L/1", wyplata.get("NR_LISTY"));
		assertEquals("Stypendium szkolne: pokrycie kosztów udziału w zajęciach edukacyjnych, Stypendium szkolne: pomoc rzeczowa o charakterze edukacyjnym", wyplata.get("FORMA_POMOCY"));
	}

	@Test
	public void wydrukDochodowWniosku() {
		WydrukDochodowPage wydruk = (WydrukDochodowPage) otworz("/wniosek/wydrukDochodow.htm", "wniosek", String.valueOf(idWniosku));
		Wniosek wniosek = (Wniosek) wydruk.getModel().get("wniosekW");
		assertEquals(idWniosku, (long) wniosek.getId());
		assertEquals("[Wynagrodzenie ze stosunku pracy, Zasiłek rodzinny z dodatkami]",
				wniosek.getDochody().stream().map(d -> d.getRodzajDochoduSlowo().getTekst()).collect(Collectors.toList()).toString());
		assertEquals("3200.50", wniosek.getDochodyWSumie().toString());
		assertEquals(4, wniosek.getLiczbaOsobWrodzinie());
	}
}
