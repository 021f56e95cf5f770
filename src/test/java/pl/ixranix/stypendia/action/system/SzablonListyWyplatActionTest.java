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
		MockRoundtrip lista = new MockRoundtrip(aplikacja.stripes, ListaSzablonowListAction.class, sesja);
		lista.execute();
		assertEquals(6, lista.getActionBean(ListaSzablonowListAction.class).getSzablony().size());

		MockRoundtrip edycja = new MockRoundtrip(aplikacja.stripes, SzablonListyWyplatAction.class, sesja);
		edycja.setParameter("szablonListy", "100002");
		edycja.setParameter("szablonListy.nazwa", "Gotówka - Świadczenia");
		edycja.setParameter("szablonListy.sposobRealizacji", "GOTOWKA");
		edycja.setParameter("szablonListy.tresc", "<h1>$nrListy</h1>");
		edycja.execute("zapisz");
		SzablonListy gotowka = szablonyList.selectByPrimaryKey(100002L);
		assertEquals("Gotówka - Świadczenia <h1>$nrListy</h1> GOTOWKA", gotowka.getNazwa() + " " + gotowka.getTresc() + " " + gotowka.getSposobRealizacji());

		MockRoundtrip nowy = new MockRoundtrip(aplikacja.stripes, SzablonListyWyplatAction.class, sesja);
		nowy.setParameter("szablonListy.nazwa", "Karta - Dokumenty");
		nowy.setParameter("szablonListy.sposobRealizacji", "KARTA_PRZEDPLACONA");
		nowy.setParameter("szablonListy.dokumenty", "true");
		nowy.setParameter("szablonListy.tresc", "<p>$sumaListy</p>");
		nowy.execute("zapisz");
		Long id = nowy.getActionBean(SzablonListyWyplatAction.class).getSzablonListy().getId();
		assertTrue(nowy.getRedirectUrl().contains("formularz=&szablonListy=" + id));
		assertEquals(SposobRealizacji.KARTA_PRZEDPLACONA, szablonyList.selectByPrimaryKey(id).getSposobRealizacji());
		assertTrue(szablonyList.selectByPrimaryKey(id).isDokumenty());

		zapiszNaglowekIStopke(sesja, "100002", "N1", "S1");
		Long idNaglowka = naglowkiIStopki.znajdzPoIdSzablonuListy(100002L).getId();
		zapiszNaglowekIStopke(sesja, "100002", "N2", "S2");
		assertEquals(idNaglowka, naglowkiIStopki.znajdzPoIdSzablonuListy(100002L).getId());
		assertEquals("N2 S2", naglowkiIStopki.znajdzPoIdSzablonuListy(100002L).getNaglowek() + " " + naglowkiIStopki.znajdzPoIdSzablonuListy(100002L).getStopka());

		assertEquals("Szablon wydruku listy został skasowany", komunikat(skasuj(sesja, "100002")));
		assertNull(szablonyList.selectByPrimaryKey(100002L));
		assertNull(naglowkiIStopki.znajdzPoIdSzablonuListy(100002L));
	}

	@Test
	public void szablonUzytyNaLiscieZostajeZNaglowkiem() throws Exception {
		MockHttpSession sesja = aplikacja.sesjaAdministratora();
		zapiszNaglowekIStopke(sesja, "100001", "N", "S");
		new JdbcTemplate(aplikacja.bean(DataSource.class)).update("insert into LISTA_WYPLAT (ID_SZABLONU) values (100001)");
		assertTrue(komunikat(skasuj(sesja, "100001")).startsWith("Nie udało się skasować"));
		assertNotNull(szablonyList.selectByPrimaryKey(100001L));
		assertNotNull(naglowkiIStopki.znajdzPoIdSzablonuListy(100001L));
	}

	private void zapiszNaglowekIStopke(MockHttpSession sesja, String idListy, String naglowek, String stopka) throws Exception {
		MockRoundtrip zapis = new MockRoundtrip(aplikacja.stripes, NaglowekStopkaAction.class, sesja);
		zapis.setParameter("naglowekStopkaListy.idListy", idListy);
		zapis.setParameter("naglowekStopkaListy.naglowek", naglowek);
		zapis.setParameter("naglowekStopkaListy.stopka", stopka);
		zapis.execute("zapisz");
		assertTrue(zapis.getRedirectUrl().contains("naglowekStopkaListy.idListy=" + idListy));
	}

	private MockRoundtrip skasuj(MockHttpSession sesja, String idSzablonuListy) throws Exception {
		MockRoundtrip kasowanie = new MockRoundtrip(aplikacja.stripes, ListaSzablonowListAction.class, sesja);
		kasowanie.setParameter("idSzablonuListy", idSzablonuListy);
		kasowanie.execute("skasuj");
		return kasowanie;
	}
}
