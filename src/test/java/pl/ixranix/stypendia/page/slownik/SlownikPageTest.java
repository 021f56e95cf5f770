/*
 * Exercises the dictionary pages through Click requests from Aplikacja.click and checks the
 * database through SlownikMapper and SlowoMapper. wyslij sends name/value pairs to one page, and
 * flash reads a flash attribute or null. dodajSlownik posts the new-dictionary form, and
 * zapiszSlowniki reposts the whole dictionary table with one row changed. Steps within each test
 * run in order, so each one sees the rows the earlier steps left, and refusals are checked by an
 * error flash or by a missing msg flash together with unchanged rows.
 */
package pl.ixranix.stypendia.page.slownik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.apache.click.MockContainer;
import org.apache.click.util.FlashAttribute;
import org.junit.Test;

import pl.ixranix.stypendia.Aplikacja;
import pl.ixranix.stypendia.mappers.SlownikMapper;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.model.Slownik;
import pl.ixranix.stypendia.model.Slowo;

public class SlownikPageTest {

	private final Aplikacja aplikacja = new Aplikacja();

	private final SlownikMapper slownikMapper = aplikacja.bean(SlownikMapper.class);

	private final SlowoMapper slowoMapper = aplikacja.bean(SlowoMapper.class);

	private MockContainer wyslij(String strona, String... parametry) {
		MockContainer kontener = aplikacja.click(parametry);
		kontener.testPage(strona);
		return kontener;
	}

	/**
	 * Gives null when the attribute was never set, so a missing message can be checked with
	 * assertNull.
	 */
	private static Object flash(MockContainer kontener, String nazwa) {
		FlashAttribute atrybut = (FlashAttribute) kontener.getSession().getAttribute(nazwa);
		return atrybut != null ? atrybut.getValue() : null;
	}

	private MockContainer dodajSlownik(String nazwa, String kod) {
		return wyslij("/slownik/slownik.htm", "form_name", "nowySlownikForm", "dodajSlowniczek", "Dodaj", "nazwa", nazwa, "kod", kod);
	}

	/** Saves the dictionaries table as the page shows it, with one dictionary's name and code changed. */
	private MockContainer zapiszSlowniki(Long id, String nazwa, String kod) {
		// Parameter indexes follow the order of znajdzWszystkie. Only the row whose id matches
		// gets the new name and code, and the rest are posted as stored.
		MockContainer kontener = aplikacja.click("form_name", "slowniki_form", "zapiszSlowaSubmit", "Zapisz zmiany");
		List<Slownik> slowniki = slownikMapper.znajdzWszystkie();
		for (int i = 0; i < slowniki.size(); i++) {
			boolean ten = slowniki.get(i).getId().equals(id);
			kontener.setParameter("nazwa_" + i, ten ? nazwa : slowniki.get(i).getNazwa()).setParameter("kod_" + i, ten ? kod : slowniki.get(i).getKod());
		}
		kontener.testPage("/slownik/slownik.htm");
		return kontener;
	}

	@Test
	public void dodajeZmieniaIUsuwaSlownikiISlowaBezPowtorzonychKodow() {
		// Saved once: the only error is the licence check's.
		assertEquals("Proszę uzupełnić dane użytkownika programu", flash(dodajSlownik("Kolory", "20"), "error"));
		dodajSlownik("Zwierzęta", "21");
		// A repeated code is refused, with the code in the message, and the lookup below still
		// finds the first dictionary under its name.
		assertEquals("W bazie danych jest już słownik o podanym kodzie: 20", flash(dodajSlownik("Powtórka", "20"), "error"));
		Slownik kolory = slownikMapper.znajdzPoKodzie("20");
		assertEquals("Kolory", kolory.getNazwa());
		// A dictionary added on the page is not an administrative one.
		assertFalse(kolory.getCzyAdministracyjny());

		zapiszSlowniki(kolory.getId(), "Barwy", "20");
		assertEquals("Barwy", slownikMapper.selectByPrimaryKey(kolory.getId()).getNazwa());
		// Giving the row a code that another dictionary already has is refused as a whole, and the
		// stored code stays 20.
		assertEquals("Każdy słownik musi mieć inny kod", flash(zapiszSlowniki(kolory.getId(), "Barwy", "21"), "error"));
		assertEquals("20", slownikMapper.selectByPrimaryKey(kolory.getId()).getKod());

		String id = kolory.getId().toString();
		wyslij("/slownik/slowo.htm", "form_name", "noweSlowoForm", "noweSlowoSubmit", "Dodaj", "idSlownika", id, "tekst", "Czerwony", "kod", "01");
		MockContainer powtorzone = wyslij("/slownik/slowo.htm", "form_name", "noweSlowoForm", "noweSlowoSubmit", "Dodaj", "idSlownika", id, "tekst",
				"Niebieski", "kod", "01");
		// Codes must be unique within one dictionary, so a second word with code 01 is refused.
		assertEquals("W tym słowniku jest już słowo o kodzie: 01", flash(powtorzone, "error"));
		wyslij("/slownik/slowo.htm", "form_name", "noweSlowoForm", "noweSlowoSubmit", "Dodaj", "idSlownika", id, "tekst", "Zielony", "kod", "02");
		List<Slowo> slowa = slowoMapper.znajdzPoIdSlownika(kolory.getId());
		assertEquals(2, slowa.size());
		// The later steps rely on this order: index 0 is the word added first and index 1 the one
		// added last.
		assertEquals("Czerwony", slowa.get(0).getTekst());

		MockContainer zmiana = wyslij("/slownik/slowo.htm", "id", id, "form_name", "slowaForm_form", "zapiszSlowa", "Zapisz", "idSlownika", id,
				"tekst_0", "Czerwony ciemny", "kod_0", "02", "tekst_1", "Zielony", "kod_1", "02");
		// Two rows posted with the same code reject the whole table, so the first word keeps code
		// 01.
		assertEquals("Każde słowo w obrębie słownika musi mieć unikalny kod", flash(zmiana, "error"));
		assertEquals("01", slowoMapper.selectByPrimaryKey(slowa.get(0).getId()).getKod());
		// A table with an emptied text is not saved.
		MockContainer pusty = wyslij("/slownik/slowo.htm", "form_name", "slowaForm_form", "zapiszSlowa", "Zapisz", "idSlownika", id, "tekst_0", "", "kod_0", "01",
				"tekst_1", "Zielony jasny", "kod_1", "02");
		// The missing msg flash and the second word's unchanged text together show that nothing
		// was saved.
		assertNull(flash(pusty, "msg"));
		assertEquals("Zielony", slowoMapper.selectByPrimaryKey(slowa.get(1).getId()).getTekst());
		// Deletion goes through the usunLink action link, whose value is the word id.
		wyslij("/slownik/slowo.htm", "actionLink", "usunLink", "value", slowa.get(1).getId().toString());
		assertEquals(1, slowoMapper.znajdzPoIdSlownika(kolory.getId()).size());

		// On the dictionary page the same link name deletes a whole dictionary, found here by its
		// code.
		wyslij("/slownik/slownik.htm", "actionLink", "usunLink", "value", slownikMapper.znajdzPoKodzie("21").getId().toString());
		assertNull(slownikMapper.znajdzPoKodzie("21"));
	}

	@Test
	public void dodajeBankZOkienkaISlowaSlownikaLokalnego() {
		MockContainer bank = wyslij("/slownik/dodajBank.htm", "form_name", "dodajSlowoForm", "zapisz", "Zapisz", "tekst", "mBank");
		// A new bank saved from the popup redirects back to the same page with an id parameter,
		// and the same name a second time is refused in the page HTML.
		assertTrue(bank.getRedirect().contains("/slownik/dodajBank.htm?id="));
		assertTrue(wyslij("/slownik/dodajBank.htm", "form_name", "dodajSlowoForm", "zapisz", "Zapisz", "tekst", "mBank").getHtml()
				.contains("Na liście znajduje się już bank: mBank"));
		// The word is stored under dictionary code 10 sent with the form. The list for that code
		// then holds two words, and the one added here comes first in the returned order.
		wyslij("/slownik/slowoLokalne.htm", "form_name", "noweSlowoForm", "noweSlowoSubmit", "Dodaj", "idSlownika", "9", "kodSlownika", "10", "tekst",
				"PKO BP");
		List<Slowo> banki = slowoMapper.znajdzPoKodzieSlownika("10");
		assertEquals(2, banki.size());
		assertEquals("PKO BP", banki.get(0).getTekst());
		// An emptied text blocks saving the whole table, so the other word keeps its stored name.
		MockContainer pusty = wyslij("/slownik/slowoLokalne.htm", "form_name", "slowaForm_form", "zapiszSlowa", "Zapisz", "idSlownika", "9", "kodSlownika2", "10",
				"tekst_0", "", "tekst_1", "mBank S.A.");
		assertNull(flash(pusty, "msg"));
		assertEquals("mBank", slowoMapper.selectByPrimaryKey(banki.get(1).getId()).getTekst());

		// Dictionary code 02 on the local word page, or id 100002 posted with code 10, ends on the
		// Click error page, and code 02 still holds ten words.
		assertTrue(wyslij("/slownik/slowoLokalne.htm", "kodSlownika", "02").getHtml().contains("<title>Error Page</title>"));
		assertTrue(wyslij("/slownik/slowoLokalne.htm", "form_name", "noweSlowoForm", "noweSlowoSubmit", "Dodaj", "idSlownika", "100002", "kodSlownika", "10",
				"tekst", "Kuzyn").getHtml().contains("<title>Error Page</title>"));
		assertEquals(10, slowoMapper.znajdzPoKodzieSlownika("02").size());
	}
}
