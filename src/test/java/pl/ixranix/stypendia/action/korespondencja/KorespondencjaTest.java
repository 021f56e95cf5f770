/*
 * Tests a pupil's letters: saving with automatic numbering, validation failures, listing, printing
 * through a template, and editing or restoring a stored printout. Before each test, setup inserts
 * person 1, a letter template whose text uses $k placeholders and a #blok1# marker, and block 1 of
 * that template. Every save uses that template. Requests are Stripes mock round trips in an
 * administrator session, and results are checked through the letter mapper or plain SQL counts.
 */
package pl.ixranix.stypendia.action.korespondencja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.List;

import javax.sql.DataSource;

import net.sourceforge.stripes.mock.MockHttpSession;
import net.sourceforge.stripes.mock.MockRoundtrip;
import net.sourceforge.stripes.validation.SimpleError;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import pl.ixranix.stypendia.Aplikacja;
import pl.ixranix.stypendia.mappers.BlokMapper;
import pl.ixranix.stypendia.mappers.KorespondencjaMapper;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.mappers.SzablonWydrukuMapper;
import pl.ixranix.stypendia.model.Blok;
import pl.ixranix.stypendia.model.Korespondencja;
import pl.ixranix.stypendia.model.SzablonWydruku;

/** Letters of a pupil with a letter template (dictionary 06, word 08), as a logged-in user. */
public class KorespondencjaTest {

	private Aplikacja aplikacja;
	private MockHttpSession sesja;
	private JdbcTemplate jdbc;
	private KorespondencjaMapper korespondencjaMapper;
	/**
	 * Its id is filled in by the mapper insert during setup and then sent with every save.
	 */
	private SzablonWydruku szablon = new SzablonWydruku();

	@Before
	public void uczenISzablonPisma() {
		aplikacja = new Aplikacja();
		sesja = aplikacja.sesjaAdministratora();
		jdbc = new JdbcTemplate(aplikacja.bean(DataSource.class));
		jdbc.update("insert into OSOBA (ID, NAZWISKO, IMIE) values (1, 'Kowalski', 'Jan')");
		korespondencjaMapper = aplikacja.bean(KorespondencjaMapper.class);
		szablon.setTyp(aplikacja.bean(SlowoMapper.class).znajdzPoKodzieSlownikaISlowa("06", "08").getId());
		szablon.setNazwa("Pismo");
		szablon.setSzablon("Pismo $k.nr: $k.tytul #blok1#");
		aplikacja.bean(SzablonWydrukuMapper.class).insert(szablon);
		Blok blok = new Blok();
		// Uses the id the template insert has just assigned, so this must come after that insert.
		blok.setIdSzablonu(szablon.getId());
		blok.setNumer(1);
		// Block 1 replaces #blok1# in the template and carries its own placeholder, which puts the
		// letter body into the printout.
		blok.setTresc("$k.tresc");
		aplikacja.bean(BlokMapper.class).insert(blok);
	}

	private MockRoundtrip zapisz(String nr, String tytul, String... parametry) throws Exception {
		// A fixed date, body and template are merged with the caller's extra pairs, such as
		// idOsoby or an existing letter id under korespondencja.
		return aplikacja.wyslij(sesja, KorespondencjaAction.class, "zapisz", Aplikacja.polacz(parametry, "korespondencja.nr", nr, "korespondencja.data", "2024-10-01",
				"korespondencja.tytul", tytul, "korespondencja.tresc", "Prosimy o zaświadczenie.", "korespondencja.szablonWydruku", szablon.getId().toString()));
	}

	/**
	 * Runs the print event for one letter, checks that it forwards to the print page, and returns
	 * the rendered text the action left in the wydruk request attribute.
	 */
	private String wydruk(Long id) throws Exception {
		MockRoundtrip druk = aplikacja.wyslij(sesja, ListaKorespondencjiAction.class, "drukuj", "idKorespondencji", id.toString());
		assertEquals("/WEB-INF/jsp/wydruk.jsp", druk.getForwardUrl());
		return (String) druk.getRequest().getAttribute("wydruk");
	}

	@Test
	public void nowePismoDostajeNumerZAutonumeruISzablon() throws Exception {
		// ${auto} asks the autonumber for a number; the first letter gets 1, a slash and the
		// current year.
		MockRoundtrip zapis = zapisz("${auto}", "Wezwanie", "idOsoby", "1");
		List<Korespondencja> lista = korespondencjaMapper.znajdzDlaOsoby(1L);
		assertEquals(1, lista.size());
		Korespondencja pismo = korespondencjaMapper.znajdzPoId(lista.get(0).getId());
		assertEquals("1/" + Calendar.getInstance().get(Calendar.YEAR), pismo.getNr());
		assertEquals("Pismo", pismo.getSzablonWydruku().getNazwa());
		assertTrue(zapis.getRedirectUrl().contains("korespondencja=" + pismo.getId()));

		// Sending the letter id under korespondencja makes the save an update, so the count stays
		// at one.
		zapisz(pismo.getNr(), "Wezwanie 2", "korespondencja", pismo.getId().toString(), "idOsoby", "1");
		assertEquals("Wezwanie 2", korespondencjaMapper.znajdzPoId(pismo.getId()).getTytul());
		assertEquals(1, korespondencjaMapper.znajdzDlaOsoby(1L).size());

		// The person may be given on the letter itself.
		zapisz("${auto}", "Wezwanie 3", "korespondencja.idOsoby", "1");
		assertEquals(2, korespondencjaMapper.znajdzDlaOsoby(1L).size());
	}

	@Test
	public void pismoBezTytuluOsobyLubAutonumeruNieJestZapisywane() throws Exception {
		// An empty title gives one field error, and a save with no person id gives one global
		// error. With the KORESPONDENCJA autonumber row deleted, ${auto} cannot be resolved and
		// the global message starts with Brak poprawnie. The count below shows that none of the
		// three saves stored a row.
		assertEquals(1, zapisz("${auto}", "", "idOsoby", "1").getValidationErrors().get("korespondencja.tytul").size());
		assertEquals(1, zapisz("${auto}", "Wezwanie").getValidationErrors().get("__stripes_global_error").size());
		jdbc.update("delete from AUTONUMER where KOD = 'KORESPONDENCJA'");
		assertTrue(((SimpleError) zapisz("${auto}", "Wezwanie", "idOsoby", "1").getValidationErrors().get("__stripes_global_error").get(0)).getMessage().startsWith("Brak poprawnie"));
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("select count(*) from KORESPONDENCJA", Integer.class));
	}

	@Test
	public void listaDrukIUsuwaniePismOsoby() throws Exception {
		zapisz("${auto}", "Pierwsze", "idOsoby", "1");
		zapisz("${auto}", "Drugie", "idOsoby", "1");
		// A null event runs the list action's default handler; the letter saved second comes first
		// in the result.
		List<Korespondencja> pisma = aplikacja.wyslij(sesja, ListaKorespondencjiAction.class, null, "idOsoby", "1").getActionBean(ListaKorespondencjiAction.class).getLista();
		assertEquals(2, pisma.size());
		// Printing fills $k.nr and $k.tytul and replaces #blok1# with the block's resolved
		// $k.tresc. So the letter Drugie, numbered 2, prints as Pismo 2/year: Drugie Prosimy o
		// zaświadczenie.
		assertEquals("Pismo 2/" + Calendar.getInstance().get(Calendar.YEAR) + ": Drugie Prosimy o zaświadczenie.", wydruk(pisma.get(0).getId()));

		MockRoundtrip usun = aplikacja.wyslij(sesja, ListaKorespondencjiAction.class, "skasuj", "idKorespondencji", pisma.get(1).getId().toString(), "idOsoby", "1");
		assertTrue(usun.getRedirectUrl().endsWith("/korespondencja/ListaKorespondencji.action?idOsoby=1"));
		assertEquals(1, korespondencjaMapper.znajdzDlaOsoby(1L).size());
	}

	@Test
	public void wydrukPismaMoznaPoprawicIPrzywrocic() throws Exception {
		zapisz("${auto}", "Wezwanie", "idOsoby", "1");
		String id = korespondencjaMapper.znajdzDlaOsoby(1L).get(0).getId().toString();
		String domyslny = wydruk(Long.valueOf(id));
		MockRoundtrip formularz = aplikacja.wyslij(sesja, WydrukKorespondencjiAction.class, "formularz", "wydrukKorespondencji", id, "idOsoby", "1");
		// Before any change, the edit form shows the same text the template printout produced.
		assertEquals(domyslny, formularz.getActionBean(WydrukKorespondencjiAction.class).getWydrukKorespondencji().getTresc());

		// The default event saves the changed text, and from then on printing returns it instead
		// of the template output.
		aplikacja.wyslij(sesja, WydrukKorespondencjiAction.class, null, "wydrukKorespondencji", id, "wydrukKorespondencji.tresc", "Poprawiony wydruk");
		assertEquals("Poprawiony wydruk", wydruk(Long.valueOf(id)));

		// przywroc deletes the stored printout row and redirects back to the form, so printing
		// falls back to the template output.
		MockRoundtrip przywroc = aplikacja.wyslij(sesja, WydrukKorespondencjiAction.class, "przywroc", "wydrukKorespondencji", id, "idOsoby", "1");
		assertTrue(przywroc.getRedirectUrl().contains("formularz"));
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("select count(*) from WYDRUK_KORESPONDENCJI", Integer.class));
		assertEquals(domyslny, wydruk(Long.valueOf(id)));
	}
}
