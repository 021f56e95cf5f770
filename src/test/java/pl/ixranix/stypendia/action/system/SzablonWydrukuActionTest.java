package pl.ixranix.stypendia.action.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
		MockRoundtrip zapis = zapis(sesja, "Decyzja przyznająca", "100040", "A #blok1# B #blok2#");
		zapis.setParameter("bloki[0].numer", "1");
		zapis.setParameter("bloki[0].tresc", "jeden");
		zapis.setParameter("bloki[1].numer", "2");
		zapis.setParameter("bloki[1].tresc", "dwa");
		zapis.execute("zapisz");
		Long id = zapis.getActionBean(SzablonWydrukuAction.class).getSzablonWydruku().getId();
		List<Blok> bloki = szablony.znajdzPoId(id).getBloki();
		assertEquals("A jeden B dwa", szablony.znajdzPoId(id).getSzablonZBlokami());

		MockRoundtrip usuniecieBloku = new MockRoundtrip(aplikacja.stripes, SzablonWydrukuAction.class, sesja);
		usuniecieBloku.setParameter("szablonWydruku", id.toString());
		for (int i = 0; i < 2; i++) {
			usuniecieBloku.setParameter("bloki[" + i + "].id", bloki.get(i).getId().toString());
			usuniecieBloku.setParameter("bloki[" + i + "].numer", bloki.get(i).getNumer().toString());
			usuniecieBloku.setParameter("bloki[" + i + "].tresc", bloki.get(i).getTresc());
		}
		usuniecieBloku.setParameter("indexNaLiscie", "0");
		usuniecieBloku.execute("usunBlok");
		assertEquals("A #blok1# B dwa", szablony.znajdzPoId(id).getSzablonZBlokami());

		zapis(sesja, "Odmowa", "100041", "C").execute("zapisz");
		assertEquals(Arrays.asList("Decyzja przyznająca"), nazwy(lista(sesja, "nazwa", "DECYZJA")));
		assertEquals(Arrays.asList("Odmowa"), nazwy(lista(sesja, "typ", "100041")));

		MockRoundtrip usuniecie = new MockRoundtrip(aplikacja.stripes, ListaSzablonowAction.class, sesja);
		usuniecie.setParameter("szablon", id.toString());
		usuniecie.execute("usun");
		assertNull(szablony.znajdzPoId(id));
		assertEquals("Szablon wydruku został skasowany", komunikat(usuniecie));
	}

	@Test
	public void drugiKWBlokBezTresciUzywanySzablonINiebezpiecznySort() throws Exception {
		MockHttpSession sesja = aplikacja.sesjaAdministratora();
		Long kw = aplikacja.bean(SlowoMapper.class).znajdzPoKodzieSlownikaISlowa("06", "07").getId();
		MockRoundtrip drugiKW = zapis(sesja, "KW 2", kw.toString(), "x");
		drugiKW.execute("zapisz");
		assertTrue(drugiKW.getValidationErrors().containsKey("szablonWydruku.typ"));

		MockRoundtrip blokBezTresci = zapis(sesja, "Odmowa", "100041", "#blok1#");
		blokBezTresci.setParameter("bloki[0].numer", "1");
		blokBezTresci.execute("zapisz");
		assertTrue(blokBezTresci.getValidationErrors().containsKey("bloki[0].tresc"));
		assertEquals(1, szablony.znajdzPoTypie(kw).size() + szablony.znajdzPoTypie(100041L).size());

		SzablonWydruku szablonKW = szablony.znajdzSzablonWydrukuKW();
		new JdbcTemplate(aplikacja.bean(DataSource.class)).update("insert into DECYZJA (ID_SZABLONU) values (?)", szablonKW.getId());
		MockRoundtrip usuniecie = new MockRoundtrip(aplikacja.stripes, ListaSzablonowAction.class, sesja);
		usuniecie.setParameter("szablon", szablonKW.getId().toString());
		usuniecie.execute("usun");
		assertTrue(komunikat(usuniecie).startsWith("Nie można usunąć"));
		assertNotNull(szablony.znajdzPoId(szablonKW.getId()));

		assertEquals(Arrays.asList("Szablon wydruku KW"), nazwy(lista(sesja, new ParamEncoder("szablony").encodeParameterName("s"), "nazwa; delete from BLOK")));
	}

	@Test
	public void szablonKWPoprawiony() throws Exception {
		MockHttpSession sesja = aplikacja.sesjaAdministratora();
		SzablonWydruku kw = kw(sesja);
		assertTrue(kw.getSzablon().contains("KW - Kasa wypłaci"));

		MockRoundtrip zapis = new MockRoundtrip(aplikacja.stripes, SzablonWydrukuKWAction.class, sesja);
		zapis.setParameter("szablonWydruku", kw.getId().toString());
		zapis.setParameter("szablonWydruku.szablon", "");
		zapis.execute("zapisz");
		assertTrue(zapis.getValidationErrors().containsKey("szablonWydruku.szablon"));
		zapis.setParameter("szablonWydruku.szablon", "KW $pozycja.kwota");
		zapis.execute("zapisz");
		assertEquals("Szablon wydruku KW: KW $pozycja.kwota", kw(sesja).getNazwa() + ": " + kw(sesja).getSzablon());
		assertEquals(kw.getId(), szablony.znajdzSzablonWydrukuKW().getId());
	}

	private SzablonWydruku kw(MockHttpSession sesja) throws Exception {
		MockRoundtrip formularz = new MockRoundtrip(aplikacja.stripes, SzablonWydrukuKWAction.class, sesja);
		formularz.execute();
		return formularz.getActionBean(SzablonWydrukuKWAction.class).getSzablonWydruku();
	}

	private MockRoundtrip zapis(MockHttpSession sesja, String nazwa, String typ, String tresc) {
		MockRoundtrip zapis = new MockRoundtrip(aplikacja.stripes, SzablonWydrukuAction.class, sesja);
		zapis.setParameter("szablonWydruku.nazwa", nazwa);
		zapis.setParameter("szablonWydruku.typ", typ);
		zapis.setParameter("szablonWydruku.szablon", tresc);
		return zapis;
	}

	private List<SzablonWydruku> lista(MockHttpSession sesja, String parametr, String wartosc) throws Exception {
		MockRoundtrip lista = new MockRoundtrip(aplikacja.stripes, ListaSzablonowAction.class, sesja);
		lista.setParameter(parametr, wartosc);
		lista.execute();
		return lista.getActionBean(ListaSzablonowAction.class).getSzablony();
	}

	@SuppressWarnings("unchecked")
	static String komunikat(MockRoundtrip roundtrip) {
		return ((List<Message>) roundtrip.getRequest().getAttribute(StripesConstants.REQ_ATTR_MESSAGES)).get(0).getMessage(null);
	}

	private static List<String> nazwy(List<SzablonWydruku> lista) {
		return lista.stream().map(SzablonWydruku::getNazwa).collect(Collectors.toList());
	}
}
