/*
 * Covers print templates as the administrator: saving with numbered blocks, removing a block,
 * filtering and sorting the list, deleting, and editing the single KW template. Templates are
 * saved through the zapis helper, which puts name, type and text ahead of any block parameters.
 * The lista helper reads the filtered list back from the action bean, and komunikat, also used by
 * the payout-list template test, reads the first Stripes message of a request.
 */
package pl.ixranix.stypendia.action.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pl.ixranix.stypendia.Aplikacja.polacz;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import net.sourceforge.stripes.action.Message;
import net.sourceforge.stripes.controller.StripesConstants;
import net.sourceforge.stripes.mock.MockHttpSession;
import net.sourceforge.stripes.mock.MockRoundtrip;

import org.displaytag.util.ParamEncoder;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import pl.ixranix.stypendia.Aplikacja;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.mappers.SzablonWydrukuMapper;
import pl.ixranix.stypendia.model.Blok;
import pl.ixranix.stypendia.model.SzablonWydruku;

public class SzablonWydrukuActionTest {

	private final Aplikacja aplikacja = new Aplikacja();
	private final SzablonWydrukuMapper szablony = aplikacja.bean(SzablonWydrukuMapper.class);

	@Test
	public void szablonZBlokamiZapisanyWyszukanyIUsuniety() throws Exception {
		MockHttpSession sesja = aplikacja.sesjaAdministratora();
		// Each #blokN# placeholder in the text is filled with the text of the block numbered N,
		// giving "A jeden B dwa".
		MockRoundtrip zapis = zapis(sesja, "Decyzja przyznająca", "100040", "A #blok1# B #blok2#", "bloki[0].numer", "1", "bloki[0].tresc", "jeden", "bloki[1].numer", "2",
				"bloki[1].tresc", "dwa");
		Long id = zapis.getActionBean(SzablonWydrukuAction.class).getSzablonWydruku().getId();
		List<Blok> bloki = szablony.znajdzPoId(id).getBloki();
		assertEquals("A jeden B dwa", szablony.znajdzPoId(id).getSzablonZBlokami());

		// The removal request resends every block with its id, number and text, as the form would,
		// plus the list position to drop; the loop grows the parameter array block by block.
		String[] usuniecieBloku = { "szablonWydruku", id.toString(), "indexNaLiscie", "0" };
		for (int i = 0; i < 2; i++) {
			usuniecieBloku = polacz(usuniecieBloku, "bloki[" + i + "].id", bloki.get(i).getId().toString(), "bloki[" + i + "].numer", bloki.get(i).getNumer().toString(),
					"bloki[" + i + "].tresc", bloki.get(i).getTresc());
		}
		aplikacja.wyslij(sesja, SzablonWydrukuAction.class, "usunBlok", usuniecieBloku);
		// With block 1 gone its placeholder stays as written, while block 2 is still filled.
		assertEquals("A #blok1# B dwa", szablony.znajdzPoId(id).getSzablonZBlokami());

		zapis(sesja, "Odmowa", "100041", "C");
		// Filtering by name matches regardless of case; filtering by type uses the type id.
		assertEquals(Arrays.asList("Decyzja przyznająca"), nazwy(lista(sesja, "nazwa", "DECYZJA")));
		assertEquals(Arrays.asList("Odmowa"), nazwy(lista(sesja, "typ", "100041")));

		MockRoundtrip usuniecie = aplikacja.wyslij(sesja, ListaSzablonowAction.class, "usun", "szablon", id.toString());
		assertNull(szablony.znajdzPoId(id));
		assertEquals("Szablon wydruku został skasowany", komunikat(usuniecie));
	}

	@Test
	public void drugiKWBlokBezTresciUzywanySzablonINiebezpiecznySort() throws Exception {
		MockHttpSession sesja = aplikacja.sesjaAdministratora();
		Long kw = aplikacja.bean(SlowoMapper.class).znajdzPoKodzieSlownikaISlowa("06", "07").getId();
		// Saving a second template of the KW type is refused on the type field.
		MockRoundtrip drugiKW = zapis(sesja, "KW 2", kw.toString(), "x");
		assertTrue(drugiKW.getValidationErrors().containsKey("szablonWydruku.typ"));

		MockRoundtrip blokBezTresci = zapis(sesja, "Odmowa", "100041", "#blok1#", "bloki[0].numer", "1");
		assertTrue(blokBezTresci.getValidationErrors().containsKey("bloki[0].tresc"));
		// Neither refused save was stored: the two types together still hold only the seeded KW
		// template.
		assertEquals(1, szablony.znajdzPoTypie(kw).size() + szablony.znajdzPoTypie(100041L).size());

		SzablonWydruku szablonKW = szablony.znajdzSzablonWydrukuKW();
		// A decision row pointing at the KW template makes its deletion fail with a message, and
		// the template stays.
		new JdbcTemplate(aplikacja.bean(DataSource.class)).update("insert into DECYZJA (ID_SZABLONU) values (?)", szablonKW.getId());
		MockRoundtrip usuniecie = aplikacja.wyslij(sesja, ListaSzablonowAction.class, "usun", "szablon", szablonKW.getId().toString());
		assertTrue(komunikat(usuniecie).startsWith("Nie można usunąć"));
		assertNotNull(szablony.znajdzPoId(szablonKW.getId()));

		// A sort value carrying a second statement still yields the normal list with just the KW
		// template.
		assertEquals(Arrays.asList("Szablon wydruku KW"), nazwy(lista(sesja, new ParamEncoder("szablony").encodeParameterName("s"), "nazwa; delete from BLOK")));
	}

	@Test
	public void szablonKWPoprawiony() throws Exception {
		MockHttpSession sesja = aplikacja.sesjaAdministratora();
		SzablonWydruku kw = kw(sesja);
		assertTrue(kw.getSzablon().contains("KW - Kasa wypłaci"));

		// An empty template text is refused; the later save under the same id changes the text but
		// keeps the template's id and name.
		MockRoundtrip zapis = aplikacja.wyslij(sesja, SzablonWydrukuKWAction.class, "zapisz", "szablonWydruku", kw.getId().toString(), "szablonWydruku.szablon", "");
		assertTrue(zapis.getValidationErrors().containsKey("szablonWydruku.szablon"));
		aplikacja.wyslij(sesja, SzablonWydrukuKWAction.class, "zapisz", "szablonWydruku", kw.getId().toString(), "szablonWydruku.szablon", "KW $pozycja.kwota");
		assertEquals("Szablon wydruku KW: KW $pozycja.kwota", kw(sesja).getNazwa() + ": " + kw(sesja).getSzablon());
		assertEquals(kw.getId(), szablony.znajdzSzablonWydrukuKW().getId());
	}

	private SzablonWydruku kw(MockHttpSession sesja) throws Exception {
		// Opening the KW action with no event loads the one KW template.
		return aplikacja.wyslij(sesja, SzablonWydrukuKWAction.class, null).getActionBean(SzablonWydrukuKWAction.class).getSzablonWydruku();
	}

	private MockRoundtrip zapis(MockHttpSession sesja, String nazwa, String typ, String tresc, String... bloki) throws Exception {
		return aplikacja.wyslij(sesja, SzablonWydrukuAction.class, "zapisz", polacz(new String[] { "szablonWydruku.nazwa", nazwa, "szablonWydruku.typ", typ,
				"szablonWydruku.szablon", tresc }, bloki));
	}

	private List<SzablonWydruku> lista(MockHttpSession sesja, String parametr, String wartosc) throws Exception {
		return aplikacja.wyslij(sesja, ListaSzablonowAction.class, null, parametr, wartosc).getActionBean(ListaSzablonowAction.class).getSzablony();
	}

	@SuppressWarnings("unchecked")
	static String komunikat(MockRoundtrip roundtrip) {
		// Returns the first message the action added to the request, formatted with a null locale.
		return ((List<Message>) roundtrip.getRequest().getAttribute(StripesConstants.REQ_ATTR_MESSAGES)).get(0).getMessage(null);
	}

	private static List<String> nazwy(List<SzablonWydruku> lista) {
		return lista.stream().map(SzablonWydruku::getNazwa).collect(Collectors.toList());
	}
}
