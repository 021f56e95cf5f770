/*
 * Exercises payout-list templates and their header and footer through Stripes roundtrips as the
 * administrator: saving an existing and a new template, saving a header twice, then deleting. Each
 * test checks the database through the mappers afterwards. The second test adds a payout list row
 * by SQL to show that a template in use keeps both itself and its header when deletion is
 * attempted.
 */
package pl.ixranix.stypendia.action.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pl.ixranix.stypendia.action.system.SzablonWydrukuActionTest.komunikat;

import javax.sql.DataSource;

import net.sourceforge.stripes.mock.MockHttpSession;
import net.sourceforge.stripes.mock.MockRoundtrip;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import pl.ixranix.stypendia.Aplikacja;
import pl.ixranix.stypendia.mappers.NaglowekStopkaListyMapper;
import pl.ixranix.stypendia.mappers.SzablonListyMapper;
import pl.ixranix.stypendia.model.SzablonListy;
import pl.ixranix.stypendia.utils.SposobRealizacji;

public class SzablonListyWyplatActionTest {

	private final Aplikacja aplikacja = new Aplikacja();
	private final SzablonListyMapper szablonyList = aplikacja.bean(SzablonListyMapper.class);
	private final NaglowekStopkaListyMapper naglowkiIStopki = aplikacja.bean(NaglowekStopkaListyMapper.class);

	@Test
	public void szablonyListZNaglowkiemIStopkaZapisaneIUsuniete() throws Exception {
		MockHttpSession sesja = aplikacja.sesjaAdministratora();
		// The seeded data holds six list templates.
		assertEquals(6, aplikacja.wyslij(sesja, ListaSzablonowListAction.class, null).getActionBean(ListaSzablonowListAction.class).getSzablony().size());

		// Sending szablonListy with an existing id loads that template, so the fields below
		// overwrite it.
		aplikacja.wyslij(sesja, SzablonListyWyplatAction.class, "zapisz", "szablonListy", "100002", "szablonListy.nazwa", "Gotówka - Świadczenia",
				"szablonListy.sposobRealizacji", "GOTOWKA", "szablonListy.tresc", "<h1>$nrListy</h1>");
		SzablonListy gotowka = szablonyList.selectByPrimaryKey(100002L);
		assertEquals("Gotówka - Świadczenia <h1>$nrListy</h1> GOTOWKA", gotowka.getNazwa() + " " + gotowka.getTresc() + " " + gotowka.getSposobRealizacji());

		MockRoundtrip nowy = aplikacja.wyslij(sesja, SzablonListyWyplatAction.class, "zapisz", "szablonListy.nazwa", "Karta - Dokumenty",
				"szablonListy.sposobRealizacji", "KARTA_PRZEDPLACONA", "szablonListy.dokumenty", "true", "szablonListy.tresc", "<p>$sumaListy</p>");
		Long id = nowy.getActionBean(SzablonListyWyplatAction.class).getSzablonListy().getId();
		// After saving a new template the action redirects back to the form carrying the id it was
		// given.
		assertTrue(nowy.getRedirectUrl().contains("formularz=&szablonListy=" + id));
		assertEquals(SposobRealizacji.KARTA_PRZEDPLACONA, szablonyList.selectByPrimaryKey(id).getSposobRealizacji());
		assertTrue(szablonyList.selectByPrimaryKey(id).isDokumenty());

		zapiszNaglowekIStopke(sesja, "100002", "N1", "S1");
		Long idNaglowka = naglowkiIStopki.znajdzPoIdSzablonuListy(100002L).getId();
		// A second save for the same list id updates the existing row: the id stays the same and
		// only the texts change.
		zapiszNaglowekIStopke(sesja, "100002", "N2", "S2");
		assertEquals(idNaglowka, naglowkiIStopki.znajdzPoIdSzablonuListy(100002L).getId());
		assertEquals("N2 S2", naglowkiIStopki.znajdzPoIdSzablonuListy(100002L).getNaglowek() + " " + naglowkiIStopki.znajdzPoIdSzablonuListy(100002L).getStopka());

		// Deleting the template also removes its header and footer row.
		assertEquals("Szablon wydruku listy został skasowany", komunikat(skasuj(sesja, "100002")));
		assertNull(szablonyList.selectByPrimaryKey(100002L));
		assertNull(naglowkiIStopki.znajdzPoIdSzablonuListy(100002L));
	}

	@Test
	public void szablonUzytyNaLiscieZostajeZNaglowkiem() throws Exception {
		MockHttpSession sesja = aplikacja.sesjaAdministratora();
		zapiszNaglowekIStopke(sesja, "100001", "N", "S");
		// A payout list pointing at the template makes the delete fail with a message, and neither
		// the template nor its header is removed.
		new JdbcTemplate(aplikacja.bean(DataSource.class)).update("insert into LISTA_WYPLAT (ID_SZABLONU) values (100001)");
		assertTrue(komunikat(skasuj(sesja, "100001")).startsWith("Nie udało się skasować"));
		assertNotNull(szablonyList.selectByPrimaryKey(100001L));
		assertNotNull(naglowkiIStopki.znajdzPoIdSzablonuListy(100001L));
	}

	private void zapiszNaglowekIStopke(MockHttpSession sesja, String idListy, String naglowek, String stopka) throws Exception {
		MockRoundtrip zapis = aplikacja.wyslij(sesja, NaglowekStopkaAction.class, "zapisz", "naglowekStopkaListy.idListy", idListy, "naglowekStopkaListy.naglowek", naglowek,
				"naglowekStopkaListy.stopka", stopka);
		// Each save redirects with the list id in the query string.
		assertTrue(zapis.getRedirectUrl().contains("naglowekStopkaListy.idListy=" + idListy));
	}

	private MockRoundtrip skasuj(MockHttpSession sesja, String idSzablonuListy) throws Exception {
		return aplikacja.wyslij(sesja, ListaSzablonowListAction.class, "skasuj", "idSzablonuListy", idSzablonuListy);
	}
}
