package pl.ixranix.stypendia.action.lista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import net.sourceforge.stripes.action.ActionBean;
import net.sourceforge.stripes.mock.MockHttpSession;
import net.sourceforge.stripes.mock.MockRoundtrip;
import net.sourceforge.stripes.validation.SimpleError;

import org.apache.click.MockContainer;
import org.apache.click.Page;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import pl.ixranix.stypendia.Aplikacja;
import pl.ixranix.stypendia.mappers.ListaWyplatMapper;
import pl.ixranix.stypendia.model.ListaWyplat;
import pl.ixranix.stypendia.page.listawyplat.ListaListPage;
import pl.ixranix.stypendia.utils.SposobRealizacji;

/**
 * Payout lists over the reports' data (raporty/dane.sql): benefits 1 (200 a month, October to
 * December) and 3 (300, October) of Anna Kowalska's transfer decisions, paid for October on list 1
 * and benefit 1 for November on list 3 (created, the others approved); benefit 2 (150 a month,
 * October and November) of Piotr Nowak's cash decision against invoices 1 and 2 (250 and 100),
 * 100 of each paid on list 2.
 */
public class ListyWyplatTest {

	private final Aplikacja aplikacja = new Aplikacja();
	private final JdbcTemplate jdbc = new JdbcTemplate(aplikacja.bean(DataSource.class));
	private final MockHttpSession sesja;
	private final String stypendium;

	public ListyWyplatTest() throws Exception {
		try (Connection polaczenie = aplikacja.bean(DataSource.class).getConnection()) {
			polaczenie.createStatement().execute("RUNSCRIPT FROM 'classpath:/pl/ixranix/stypendia/action/raporty/dane.sql' CHARSET 'UTF-8'");
		}
		jdbc.update("insert into DANE_UZYTKOWNIKA (NAZWA, ULICA, NR_DOMU, KOD_POCZTOWY, MIEJSCOWOSC, NR_KONTA) values ('Gmina Łąka', 'Rynek', '1', '00-100', 'Miasto', '11 1020 3040 0000 1111 2222 3333')");
		jdbc.update("update WNIOSEK set NR_KONTA = '33 1050 1010 0000 0001 0002 0003' where ID = 1");
		sesja = aplikacja.sesjaAdministratora();
		stypendium = jdbc.queryForObject("select ID from SLOWO where ID_SLOWNIKA = 100005 and KOD = '04'", String.class);
	}

	private MockRoundtrip wykonaj(Class<? extends ActionBean> akcja, String zdarzenie, String... parametry) throws Exception {
		MockRoundtrip zadanie = new MockRoundtrip(aplikacja.stripes, akcja, sesja);
		for (int i = 0; i < parametry.length; i += 2) {
			zadanie.addParameter(parametry[i], parametry[i + 1]);
		}
		if (zdarzenie == null) {
			zadanie.execute();
		} else {
			zadanie.execute(zdarzenie);
		}
		return zadanie;
	}

	/** A list from benefits by transfer for December 2024 unless the given parameters say otherwise. */
	private MockRoundtrip generuj(String... zmiany) throws Exception {
		Map<String, String> p = new HashMap<>();
		String[] domyslne = { "rodzajListy", "1", "dataUtworzeniaListy", "2024-12-10", "numerListy", "${auto}", "sposobRealizacji", "PRZELEW", "swiadczenia", stypendium,
				"zaRok", "2024", "zaMiesiac", "GRUDZIEN", "idSzablonuListy", "100001", "nrKonta", "11 1020 3040 0000 1111 2222 3333" };
		for (String[] pary : Arrays.asList(domyslne, zmiany)) {
			for (int i = 0; i < pary.length; i += 2) {
				p.put(pary[i], pary[i + 1]);
			}
		}
		List<String> parametry = new ArrayList<>();
		p.forEach((k, v) -> {
			if (v != null) {
				parametry.addAll(Arrays.asList("parametryGenerowaniaListy." + k, v));
			}
		});
		return wykonaj(GenerowanieListyAction.class, "generuj", parametry.toArray(new String[0]));
	}

	private long idListy(MockRoundtrip generowanie) {
		return Long.parseLong(generowanie.getRedirectUrl().replaceAll(".*listaWyplat.id=", ""));
	}

	/** Messages of the action's own errors, fields of the required ones. */
	private static String bledy(MockRoundtrip zadanie) {
		List<String> bledy = new ArrayList<>();
		zadanie.getValidationErrors().forEach((pole, l) -> l.forEach(b -> bledy.add(b.getClass() == SimpleError.class ? ((SimpleError) b).getMessage() : pole)));
		Collections.sort(bledy);
		return bledy.toString();
	}

	@Test
	public void listaZeSwiadczenZaMiesiacPomijaSwiadczeniaJuzNaLiscieZaTenMiesiac() throws Exception {
		MockRoundtrip grudzien = generuj();
		long id = idListy(grudzien);
		assertTrue(grudzien.getRedirectUrl().startsWith("/stypendia/lista/PodgladListy.action"));
		assertEquals("[{ID_SWIADCZENIA=1, ZA_MIESIAC=12, KWOTA=200.00, STATUS=01, ID_ODBIORCY=1}]",
				jdbc.queryForList("select ID_SWIADCZENIA, ZA_MIESIAC, KWOTA, STATUS, ID_ODBIORCY from POZYCJA_LISTY where ID_LISTY_WYPLAT = ?", id).toString());
		assertEquals("{NR=1/" + LocalDate.now().getYear() + ", STATUS=100061, ID_SZABLONU=100001, MIESIAC=GRUDZIEN, NR_KONTA=11 1020 3040 0000 1111 2222 3333}",
				jdbc.queryForMap("select NR, STATUS, ID_SZABLONU, MIESIAC, NR_KONTA from LISTA_WYPLAT where ID = ?", id).toString());

		// December again, and October and November by a two months' adjustment: all is on lists already.
		for (MockRoundtrip ponownie : Arrays.asList(generuj(), generuj("zaMiesiac", "LISTOPAD", "wyrownanie", "1"))) {
			assertEquals("[Nie utworzono listy wypłat. Brak świadczeń spełniających podane kryteria.]", bledy(ponownie));
		}
		assertEquals(4, (int) jdbc.queryForObject("select count(*) from LISTA_WYPLAT", Integer.class));
	}

	@Test
	public void filtryGenerowaniaISwiadczenieWstrzymane() {
		ListaWyplatMapper mapper = aplikacja.bean(ListaWyplatMapper.class);
		GeneratorListyWyplat.ParametryGenerowaniaListy p = new GeneratorListyWyplat.ParametryGenerowaniaListy();
		p.setSposobRealizacji(SposobRealizacji.PRZELEW);
		p.setSwiadczenia(Collections.singleton(Long.valueOf(stypendium)));
		LocalDate od = LocalDate.of(2024, 12, 1), dO = LocalDate.of(2024, 12, 31);
		List<String> znalezione = new ArrayList<>();
		Runnable szukaj = () -> znalezione.add(String.valueOf(mapper.znajdzSwiadczeniaDoListy(p, od, dO).size()));
		szukaj.run();
		p.setInstytucja(2L);
		szukaj.run();
		p.setInstytucja(1L);
		p.setRejon(2);
		szukaj.run();
		p.setRejon(1);
		p.setNazwiskoOd("A");
		p.setNazwiskoDo("J");
		szukaj.run();
		p.setNazwiskoDo("K");
		p.setPesel("12271512345");
		szukaj.run();
		jdbc.update("update SWIADCZENIE set DATA_WSTRZYMANIA = DATE '2024-12-31' where ID = 1");
		szukaj.run();
		assertEquals("[1, 0, 0, 0, 1, 0]", znalezione.toString());
	}

	@Test
	public void listaZDokumentowPlaciResztyFakturDoKwotySwiadczenia() throws Exception {
		MockRoundtrip dokumenty = generuj("rodzajListy", "2", "sposobRealizacji", "GOTOWKA", "idSzablonuListy", "100005", "zaMiesiac", "LISTOPAD", "nrKonta", null,
				"swiadczenia", jdbc.queryForObject("select ID from SLOWO where ID_SLOWNIKA = 100005 and KOD = '02'", String.class),
				"dataOdDokumentow", "2024-10-01", "dataDoDokumentow", "2024-10-31");
		// 300 granted, 200 paid: 100 more, from invoice 1 (150 of it unpaid); invoice 2 is paid.
		assertEquals("[{ID_FAKTURY=1, KWOTA=100.00, ZA_MIESIAC=11}]",
				jdbc.queryForList("select ID_FAKTURY, KWOTA, ZA_MIESIAC from POZYCJA_LISTY where ID_LISTY_WYPLAT = ?", idListy(dokumenty)).toString());
		assertEquals("2024-10-31", jdbc.queryForObject("select DATA_DOKUMENTOW from LISTA_WYPLAT where ID = ?", String.class, idListy(dokumenty)));
	}

	@Test
	public void generowanieBezWymaganychDanych() throws Exception {
		assertEquals("[parametryGenerowaniaListy.zaMiesiac]", bledy(generuj("zaMiesiac", null)));
		assertEquals("[Proszę podać date do dokumentów, Proszę podać date od dokumentów, Proszę uzupełnić nazwisko od i nazwisko do, Proszę wybrać numer konta]",
				bledy(generuj("rodzajListy", "2", "nrKonta", null, "nazwiskoOd", "A")));
	}

	@Test
	public void podgladListyStatusyIUsuwaniePozycji() throws Exception {
		MockRoundtrip podglad = wykonaj(PodgladListyAction.class, null, "listaWyplat.id", "1");
		PodgladListyAction akcja = podglad.getActionBean(PodgladListyAction.class);
		assertEquals("/WEB-INF/jsp/listaWyplat/podgladListy.jsp", podglad.getForwardUrl());
		assertEquals("[Kowalska Anna Kowalski Jan D1/2024 200.00, Kowalska Anna Kowalski Jan D3/2024 300.00]", kolumna(akcja.getPozycjeListy(),
				"WNIOSKODAWCA_NAZWISKO", "WNIOSKODAWCA_IMIE", "UCZEN_NAZWISKO", "UCZEN_IMIE", "DECYZJA_NR", "POZYCJA_KWOTA"));
		assertEquals("500.00", akcja.getKwotaNaLiscie().toString());
		assertEquals("Przelew - Świadczenia", akcja.getSzablonyListy().get(0).getNazwa());

		MockRoundtrip zapis = wykonaj(PodgladListyAction.class, "zapisz", "listaWyplat.id", "1", "listaWyplat.nr", "L/10", "listaWyplat.dataUtworzenia", "2024-10-30",
				"listaWyplat.idSzablonu", "100001", "zaznaczonePozycje", "2", "statusPozycji", "02");
		assertEquals("[01, 02]", kolumna(zapis.getActionBean(PodgladListyAction.class).getPozycjeListy(), "STATUS"));
		assertEquals("L/10 2024-10-30 100001 100062", jdbc.queryForObject("select NR || ' ' || DATA_UTWORZENIA || ' ' || ID_SZABLONU || ' ' || STATUS from LISTA_WYPLAT where ID = 1", String.class));
		assertEquals("[listaWyplat.nr]", bledy(wykonaj(PodgladListyAction.class, "zapisz", "listaWyplat.id", "1", "listaWyplat.nr", "", "listaWyplat.dataUtworzenia", "2024-10-30")));

		wykonaj(PodgladListyAction.class, "usunPozycje", "listaWyplat.id", "1", "idPozycji", "1");
		assertEquals("[2]", jdbc.queryForList("select ID from POZYCJA_LISTY where ID_LISTY_WYPLAT = 1", Long.class).toString());
		wykonaj(PodgladListyAction.class, "usunZaznaczonePozycje", "listaWyplat.id", "1", "listaWyplat.nr", "L/10", "listaWyplat.dataUtworzenia", "2024-10-30", "zaznaczonePozycje", "2");
		assertEquals("[]", jdbc.queryForList("select ID from POZYCJA_LISTY where ID_LISTY_WYPLAT = 1", Long.class).toString());
	}

	private Page otworz(String strona, String... parametry) {
		MockContainer kontener = aplikacja.click();
		for (int i = 0; i < parametry.length; i += 2) {
			kontener.setParameter(parametry[i], parametry[i + 1]);
		}
		kontener.getRequest().setMethod(Arrays.asList(parametry).contains("form_name") ? "POST" : "GET");
		return kontener.testPage(strona);
	}

	private static String listy(ListaListPage strona) {
		return strona.listyWyplat.getRowList().stream().map(l -> ((ListaWyplat) l).getNr()).collect(Collectors.toList()).toString();
	}

	@Test
	public void listyWedlugStatusuZatwierdzaniePrzenoszenieIUsuwanie() {
		ListaListPage stworzone = (ListaListPage) otworz("/listawyplat/listaList.htm", "status", "100061");
		assertEquals("[L3/2024]", listy(stworzone));
		assertEquals("Stworzone listy wypłat", stworzone.listyWyplat.getCaption());
		ListaListPage zatwierdzone = (ListaListPage) otworz("/listawyplat/listaList.htm", "status", "100062");
		assertEquals("[L2/2024, L1/2024]", listy(zatwierdzone));
		String gotowka = jdbc.queryForObject("select ID from SLOWO where ID_SLOWNIKA = 100009 and KOD = '02'", String.class);
		String[] szukaj = { "form_name", "wyszukiwanie", "wyszukaj", "Wyszukaj", "status", "100062" };
		assertEquals("[L2/2024]", listy((ListaListPage) otworz("/listawyplat/listaList.htm", concat(szukaj, "sposobRealizacji", gotowka))));
		assertEquals("[L1/2024]", listy((ListaListPage) otworz("/listawyplat/listaList.htm", concat(szukaj, "dataOd", "2024-10-01", "dataDo", "2024-10-31"))));
		assertEquals("[]", listy((ListaListPage) otworz("/listawyplat/listaList.htm", concat(szukaj, "dataOd", "2024-10-31", "dataDo", "2024-10-01"))));
		assertEquals("[L1/2024]", listy((ListaListPage) otworz("/listawyplat/listaList.htm", concat(szukaj, "nr", "l1"))));

		otworz("/listawyplat/listaList.htm", "status", "100061", "actionLink", "zatwierdzListe", "value", "3");
		assertEquals(100062L, (long) jdbc.queryForObject("select STATUS from LISTA_WYPLAT where ID = 3", Long.class));
		otworz("/listawyplat/listaList.htm", "status", "100062", "actionLink", "przeniesDoStworzonych", "value", "1");
		assertEquals("[L1/2024]", listy((ListaListPage) otworz("/listawyplat/listaList.htm", "status", "100061")));
		otworz("/listawyplat/listaList.htm", "status", "100061", "actionLink", "usunListe", "value", "1");
		assertEquals("[2, 3]", jdbc.queryForList("select distinct ID_LISTY_WYPLAT from POZYCJA_LISTY order by 1", Long.class).toString());
	}

	@Test
	public void stanWyszukiwaniaNieZmieniaStatusuList() {
		MockContainer kontener = aplikacja.click();
		kontener.setParameter("form_name", "wyszukiwanie").setParameter("wyszukaj", "Wyszukaj").setParameter("status", "100061").setParameter("nr", "L");
		kontener.getRequest().setMethod("POST");
		kontener.testPage("/listawyplat/listaList.htm");
		for (String parametr : new String[] { "form_name", "wyszukaj", "nr" }) {
			kontener.getRequest().removeParameter(parametr);
		}
		kontener.getRequest().setMethod("GET");
		kontener.setParameter("status", "100062");
		ListaListPage zatwierdzone = (ListaListPage) kontener.testPage("/listawyplat/listaList.htm");
		assertEquals("Zatwierdzone listy wypłat", zatwierdzone.listyWyplat.getCaption());
		assertEquals("[L2/2024, L1/2024]", listy(zatwierdzone));
		kontener.setParameter("form_name", "wyszukiwanie").setParameter("wyczysc", "Wyczyść");
		kontener.getRequest().setMethod("POST");
		// The cleared form keeps the status, which its next search posts.
		assertEquals("100062", ((ListaListPage) kontener.testPage("/listawyplat/listaList.htm")).status.getValue());
	}

	private static String[] concat(String[] a, String... b) {
		String[] wynik = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, wynik, a.length, b.length);
		return wynik;
	}

	private static String kolumna(List<Map<String, Object>> wiersze, String... klucze) {
		List<String> wartosci = new ArrayList<>();
		for (Map<String, Object> w : wiersze) {
			List<String> pola = new ArrayList<>();
			for (String klucz : klucze) {
				pola.add(String.valueOf(w.get(klucz)));
			}
			wartosci.add(String.join(" ", pola));
		}
		return wartosci.toString();
	}
}
