/*
 * Integration tests of payout lists: generating them, editing and deleting their positions, moving
 * them between statuses, printing them and exporting them to files. JUnit 4 makes a new instance
 * for each test method, so the constructor runs before every test. It loads the report data script
 * through H2's RUNSCRIPT, adds the user's organisation record and an account on application 1, and
 * opens an administrator session. Stripes action beans are driven through MockRoundtrip via
 * wykonaj, and Click pages through aplikacja.click. Results are checked by reading tables with
 * JdbcTemplate, or by turning errors and result rows into strings with bledy, kolumna and listy.
 */
package pl.ixranix.stypendia.action.lista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.ixranix.stypendia.Aplikacja.polacz;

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
import pl.ixranix.stypendia.page.listawyplat.GenerowaniePrzelewowPage;
import pl.ixranix.stypendia.page.listawyplat.ListaListPage;
import pl.ixranix.stypendia.page.listawyplat.WydrukPage;
import pl.ixranix.stypendia.utils.SposobRealizacji;

/**
 * Payout lists over the reports' data (raporty/dane.sql): benefits 1 (200 a month, October to
 * December) and 3 (300, October) of Anna Kowalska's transfer decisions, paid for October on list 1
 * and benefit 1 for November on list 3 (created, the others approved); benefit 2 (150 a month,
 * October and November) of Piotr Nowak's cash decision against invoices 1 and 2 (250 and 100),
 * 100 of each paid on list 2.
 */
public class ListyWyplatTest {

	/**
	 * A fresh application for each test instance; every bean the tests use comes from it.
	 */
	private final Aplikacja aplikacja = new Aplikacja();
	/**
	 * Built on the same DataSource bean the application uses, so direct SQL and the actions work
	 * on one database.
	 */
	private final JdbcTemplate jdbc = new JdbcTemplate(aplikacja.bean(DataSource.class));
	/**
	 * One administrator session, shared by every request within a test.
	 */
	private final MockHttpSession sesja;
	/**
	 * Id of the SLOWO row with code '04' in dictionary 100005; generuj sends it as the default
	 * benefit kind.
	 */
	private final String stypendium;

	/**
	 * Order matters: the script must run first, because the insert and update below work on its
	 * tables and rows.
	 */
	public ListyWyplatTest() throws Exception {
		try (Connection polaczenie = aplikacja.bean(DataSource.class).getConnection()) {
			polaczenie.createStatement().execute("RUNSCRIPT FROM 'classpath:/pl/ixranix/stypendia/action/raporty/dane.sql' CHARSET 'UTF-8'");
		}
		// This account is the same text as the default nrKonta in generuj, and the record's name
		// is the payer in the export and print checks.
		jdbc.update("insert into DANE_UZYTKOWNIKA (NAZWA, ULICA, NR_DOMU, KOD_POCZTOWY, MIEJSCOWOSC, NR_KONTA) values ('Gmina Łąka', 'Rynek', '1', '00-100', 'Miasto', '11 1020 3040 0000 1111 2222 3333')");
		// The account of application 1 is the recipient account expected in the Elixir export and
		// in the transfer prints.
		jdbc.update("update WNIOSEK set NR_KONTA = '33 1050 1010 0000 0001 0002 0003' where ID = 1");
		sesja = aplikacja.sesjaAdministratora();
		// queryForObject throws unless exactly one row matches, so the script must define that
		// dictionary entry once.
		stypendium = jdbc.queryForObject("select ID from SLOWO where ID_SLOWNIKA = 100005 and KOD = '04'", String.class);
	}

	/**
	 * Parameters are name, value pairs, passed on unchanged together with the shared session.
	 */
	private MockRoundtrip wykonaj(Class<? extends ActionBean> akcja, String zdarzenie, String... parametry) throws Exception {
		return aplikacja.wyslij(sesja, akcja, zdarzenie, parametry);
	}

	/** A list from benefits by transfer for December 2024 unless the given parameters say otherwise. */
	private MockRoundtrip generuj(String... zmiany) throws Exception {
		// Defaults are put first and changes after, so a change replaces the default with the same
		// key.
		Map<String, String> p = new HashMap<>();
		String[] domyslne = { "rodzajListy", "1", "dataUtworzeniaListy", "2024-12-10", "numerListy", "${auto}", "sposobRealizacji", "PRZELEW", "swiadczenia", stypendium,
				"zaRok", "2024", "zaMiesiac", "GRUDZIEN", "idSzablonuListy", "100001", "nrKonta", "11 1020 3040 0000 1111 2222 3333" };
		// Each array is read in pairs, so an odd-length change array fails with an index error.
		for (String[] pary : Arrays.asList(domyslne, zmiany)) {
			for (int i = 0; i < pary.length; i += 2) {
				p.put(pary[i], pary[i + 1]);
			}
		}
		List<String> parametry = new ArrayList<>();
		// A null value drops the parameter altogether. For example, generuj("zaMiesiac", null)
		// sends no month, so the required-field check fires.
		p.forEach((k, v) -> {
			if (v != null) {
				// The prefix binds each value to the nested parametryGenerowaniaListy property of
				// the action. The HashMap order does not matter because values bind by name.
				parametry.addAll(Arrays.asList("parametryGenerowaniaListy." + k, v));
			}
		});
		return wykonaj(GenerowanieListyAction.class, "generuj", parametry.toArray(new String[0]));
	}

	/**
	 * The greedy pattern strips everything up to the last "listaWyplat.id=", so
	 * "...PodgladListy.action?listaWyplat.id=4" gives 4. The id must end the URL, and a request
	 * that redirected nowhere fails here.
	 */
	private long idListy(MockRoundtrip generowanie) {
		return Long.parseLong(generowanie.getRedirectUrl().replaceAll(".*listaWyplat.id=", ""));
	}

	/** Messages of the action's own errors, fields of the required ones. */
	private static String bledy(MockRoundtrip zadanie) {
		List<String> bledy = new ArrayList<>();
		// The class test is exact, so only plain SimpleError contributes its message; every other
		// error contributes its field name.
		zadanie.getValidationErrors().forEach((pole, l) -> l.forEach(b -> bledy.add(b.getClass() == SimpleError.class ? ((SimpleError) b).getMessage() : pole)));
		// Sorting makes the result independent of the order in which fields reported errors.
		Collections.sort(bledy);
		return bledy.toString();
	}

	@Test
	public void listaZeSwiadczenZaMiesiacPomijaSwiadczeniaJuzNaLiscieZaTenMiesiac() throws Exception {
		// The numbering pattern may use the list's own fields.
		jdbc.update("update AUTONUMER set SZABLON = '${auto}/${lista.miesiac.nazwa}/${lista.rok}' where KOD = 'LISTA_WYPLAT'");
		// December by transfer: of the loaded benefits, only benefit 1 is due in December and not
		// yet on a list.
		MockRoundtrip grudzien = generuj();
		long id = idListy(grudzien);
		assertTrue(grudzien.getRedirectUrl().startsWith("/stypendia/lista/PodgladListy.action"));
		assertEquals("[{ID_SWIADCZENIA=1, ZA_MIESIAC=12, KWOTA=200.00, STATUS=01, ID_ODBIORCY=1}]",
				jdbc.queryForList("select ID_SWIADCZENIA, ZA_MIESIAC, KWOTA, STATUS, ID_ODBIORCY from POZYCJA_LISTY where ID_LISTY_WYPLAT = ?", id).toString());
		// The list number comes from the pattern set above, with the counter, the month's name and
		// the year filled in; 100061 is the status the list page captions as created.
		assertEquals("{NR=1/Grudzień/2024, STATUS=100061, ID_SZABLONU=100001, MIESIAC=GRUDZIEN, NR_KONTA=11 1020 3040 0000 1111 2222 3333}",
				jdbc.queryForMap("select NR, STATUS, ID_SZABLONU, MIESIAC, NR_KONTA from LISTA_WYPLAT where ID = ?", id).toString());

		// December again, and October and November by a two months' adjustment: all is on lists already.
		for (MockRoundtrip ponownie : Arrays.asList(generuj(), generuj("zaMiesiac", "LISTOPAD", "wyrownanie", "1"))) {
			assertEquals("[Nie utworzono listy wypłat. Brak świadczeń spełniających podane kryteria.]", bledy(ponownie));
		}
		// Three lists come from the script and one from the first call; the two repeats add none.
		assertEquals(4, (int) jdbc.queryForObject("select count(*) from LISTA_WYPLAT", Integer.class));
	}

	@Test
	public void filtryGenerowaniaISwiadczenieWstrzymane() {
		// The mapper is called directly, so the action's validation does not apply.
		ListaWyplatMapper mapper = aplikacja.bean(ListaWyplatMapper.class);
		// The same parameter object is reused, so each step keeps the filters set before it.
		GeneratorListyWyplat.ParametryGenerowaniaListy p = new GeneratorListyWyplat.ParametryGenerowaniaListy();
		p.setSposobRealizacji(SposobRealizacji.PRZELEW);
		p.setSwiadczenia(Collections.singleton(Long.valueOf(stypendium)));
		LocalDate od = LocalDate.of(2024, 12, 1), dO = LocalDate.of(2024, 12, 31);
		List<String> znalezione = new ArrayList<>();
		// Each run appends the number of benefits found for December, so the final string records
		// the steps in order.
		Runnable szukaj = () -> znalezione.add(String.valueOf(mapper.znajdzSwiadczeniaDoListy(p, od, dO).size()));
		// No filter: the one transfer benefit matches.
		szukaj.run();
		// Institution 2 holds no match.
		p.setInstytucja(2L);
		szukaj.run();
		p.setInstytucja(1L);
		// Institution 1 and region 2 together exclude the recipient.
		p.setRejon(2);
		szukaj.run();
		p.setRejon(1);
		// The recipient's surname lies outside A to J.
		p.setNazwiskoOd("A");
		p.setNazwiskoDo("J");
		szukaj.run();
		p.setNazwiskoDo("K");
		// Widening the range to K and giving the matching PESEL finds the benefit again.
		p.setPesel("12271512345");
		szukaj.run();
		// A suspension dated on the range's last day is enough to drop the benefit.
		jdbc.update("update SWIADCZENIE set DATA_WSTRZYMANIA = DATE '2024-12-31' where ID = 1");
		szukaj.run();
		assertEquals("[1, 0, 0, 0, 1, 0]", znalezione.toString());
	}

	@Test
	public void listaZDokumentowPlaciResztyFakturDoKwotySwiadczenia() throws Exception {
		// List kind 2 is built from documents: cash, the '02' benefit and October invoices.
		// nrKonta is null, so no account is sent.
		MockRoundtrip dokumenty = generuj("rodzajListy", "2", "sposobRealizacji", "GOTOWKA", "idSzablonuListy", "100005", "zaMiesiac", "LISTOPAD", "nrKonta", null,
				"swiadczenia", jdbc.queryForObject("select ID from SLOWO where ID_SLOWNIKA = 100005 and KOD = '02'", String.class),
				"dataOdDokumentow", "2024-10-01", "dataDoDokumentow", "2024-10-31");
		// 300 granted, 200 paid: 100 more, from invoice 1 (150 of it unpaid); invoice 2 is paid.
		assertEquals("[{ID_FAKTURY=1, KWOTA=100.00, ZA_MIESIAC=11}]",
				jdbc.queryForList("select ID_FAKTURY, KWOTA, ZA_MIESIAC from POZYCJA_LISTY where ID_LISTY_WYPLAT = ?", idListy(dokumenty)).toString());
		// The stored documents date is the upper bound of the range sent.
		assertEquals("2024-10-31", jdbc.queryForObject("select DATA_DOKUMENTOW from LISTA_WYPLAT where ID = ?", String.class, idListy(dokumenty)));
	}

	@Test
	public void generowanieBezWymaganychDanych() throws Exception {
		// A missing month yields a required-field error, reported by its field name.
		assertEquals("[parametryGenerowaniaListy.zaMiesiac]", bledy(generuj("zaMiesiac", null)));
		// A documents list without dates, a surname range with only one end and a missing account
		// each yield the action's own message.
		assertEquals("[Proszę podać date do dokumentów, Proszę podać date od dokumentów, Proszę uzupełnić nazwisko od i nazwisko do, Proszę wybrać numer konta]",
				bledy(generuj("rodzajListy", "2", "nrKonta", null, "nazwiskoOd", "A")));
	}

	@Test
	public void podgladListyStatusyIUsuwaniePozycji() throws Exception {
		MockRoundtrip podglad = wykonaj(PodgladListyAction.class, null, "listaWyplat.id", "1");
		PodgladListyAction akcja = podglad.getActionBean(PodgladListyAction.class);
		assertEquals("/WEB-INF/jsp/listaWyplat/podgladListy.jsp", podglad.getForwardUrl());
		// List 1 holds two positions, 200.00 and 300.00, which sum to the 500.00 below.
		assertEquals("[Kowalska Anna Kowalski Jan D1/2024 200.00, Kowalska Anna Kowalski Jan D3/2024 300.00]", kolumna(akcja.getPozycjeListy(),
				"WNIOSKODAWCA_NAZWISKO", "WNIOSKODAWCA_IMIE", "UCZEN_NAZWISKO", "UCZEN_IMIE", "DECYZJA_NR", "POZYCJA_KWOTA"));
		assertEquals("500.00", akcja.getKwotaNaLiscie().toString());
		assertEquals("Przelew - Świadczenia", akcja.getSzablonyListy().get(0).getNazwa());

		// The status 02 goes only to the checked position 2, and the header fields are saved at
		// the same time.
		MockRoundtrip zapis = wykonaj(PodgladListyAction.class, "zapisz", "listaWyplat.id", "1", "listaWyplat.nr", "L/10", "listaWyplat.dataUtworzenia", "2024-10-30",
				"listaWyplat.idSzablonu", "100001", "zaznaczonePozycje", "2", "statusPozycji", "02");
		assertEquals("[01, 02]", kolumna(zapis.getActionBean(PodgladListyAction.class).getPozycjeListy(), "STATUS"));
		// Saving also moves the list to 100062, the status the list page captions as approved.
		assertEquals("L/10 2024-10-30 100001 100062", jdbc.queryForObject("select NR || ' ' || DATA_UTWORZENIA || ' ' || ID_SZABLONU || ' ' || STATUS from LISTA_WYPLAT where ID = 1", String.class));
		// An empty number is rejected as a required field.
		assertEquals("[listaWyplat.nr]", bledy(wykonaj(PodgladListyAction.class, "zapisz", "listaWyplat.id", "1", "listaWyplat.nr", "", "listaWyplat.dataUtworzenia", "2024-10-30")));

		// usunPozycje removes the one position named by idPozycji.
		wykonaj(PodgladListyAction.class, "usunPozycje", "listaWyplat.id", "1", "idPozycji", "1");
		assertEquals("[2]", jdbc.queryForList("select ID from POZYCJA_LISTY where ID_LISTY_WYPLAT = 1", Long.class).toString());
		// usunZaznaczonePozycje removes the checked positions, here the last one left.
		wykonaj(PodgladListyAction.class, "usunZaznaczonePozycje", "listaWyplat.id", "1", "listaWyplat.nr", "L/10", "listaWyplat.dataUtworzenia", "2024-10-30", "zaznaczonePozycje", "2");
		assertEquals("[]", jdbc.queryForList("select ID from POZYCJA_LISTY where ID_LISTY_WYPLAT = 1", Long.class).toString());
	}

	private static String listy(ListaListPage strona) {
		// List numbers in the order of the page table's rows.
		return strona.listyWyplat.getRowList().stream().map(l -> ((ListaWyplat) l).getNr()).collect(Collectors.toList()).toString();
	}

	@Test
	public void listyWedlugStatusuZatwierdzaniePrzenoszenieIUsuwanie() {
		String strona = "/listawyplat/listaList.htm";
		// Each click call builds a fresh request with the given parameters, and testPage renders
		// the page for it.
		ListaListPage stworzone = (ListaListPage) aplikacja.click("status", "100061").testPage(strona);
		assertEquals("[L3/2024]", listy(stworzone));
		assertEquals("Stworzone listy wypłat", stworzone.listyWyplat.getCaption());
		ListaListPage zatwierdzone = (ListaListPage) aplikacja.click("status", "100062").testPage(strona);
		assertEquals("[L2/2024, L1/2024]", listy(zatwierdzone));
		String gotowka = jdbc.queryForObject("select ID from SLOWO where ID_SLOWNIKA = 100009 and KOD = '02'", String.class);
		String[] szukaj = { "form_name", "wyszukiwanie", "wyszukaj", "Wyszukaj", "status", "100062" };
		// The base search fields are extended by polacz with the extra pairs; here the cash method
		// of realisation leaves only list 2.
		assertEquals("[L2/2024]", listy((ListaListPage) aplikacja.click(polacz(szukaj, "sposobRealizacji", gotowka)).testPage(strona)));
		assertEquals("[L1/2024]", listy((ListaListPage) aplikacja.click(polacz(szukaj, "dataOd", "2024-10-01", "dataDo", "2024-10-31")).testPage(strona)));
		// A reversed date range matches no list.
		assertEquals("[]", listy((ListaListPage) aplikacja.click(polacz(szukaj, "dataOd", "2024-10-31", "dataDo", "2024-10-01")).testPage(strona)));
		// A lowercase "l1" still finds L1/2024, so the number search ignores case.
		assertEquals("[L1/2024]", listy((ListaListPage) aplikacja.click(polacz(szukaj, "nr", "l1")).testPage(strona)));

		// Approving list 3 moves it to status 100062, leaving only list 1 among created lists
		// after the next step.
		aplikacja.click("status", "100061", "actionLink", "zatwierdzListe", "value", "3").testPage(strona);
		assertEquals(100062L, (long) jdbc.queryForObject("select STATUS from LISTA_WYPLAT where ID = 3", Long.class));
		aplikacja.click("status", "100062", "actionLink", "przeniesDoStworzonych", "value", "1").testPage(strona);
		assertEquals("[L1/2024]", listy((ListaListPage) aplikacja.click("status", "100061").testPage(strona)));
		// Deleting a created list also removes its positions, as the query below shows.
		aplikacja.click("status", "100061", "actionLink", "usunListe", "value", "1").testPage(strona);
		// An approved list stays.
		aplikacja.click("status", "100062", "actionLink", "usunListe", "value", "2").testPage(strona);
		// Only lists 2 and 3 still have positions, so list 1's were removed and approved list 2
		// was kept.
		assertEquals("[2, 3]", jdbc.queryForList("select distinct ID_LISTY_WYPLAT from POZYCJA_LISTY order by 1", Long.class).toString());
	}

	@Test
	public void stanWyszukiwaniaNieZmieniaStatusuList() {
		// The container is kept, so the second and third requests run in the same session as this
		// search.
		MockContainer kontener = aplikacja.click("form_name", "wyszukiwanie", "wyszukaj", "Wyszukaj", "status", "100061", "nr", "L");
		kontener.testPage("/listawyplat/listaList.htm");
		// Removing the search fields turns the next request into a plain GET that only changes the
		// status.
		for (String parametr : new String[] { "form_name", "wyszukaj", "nr" }) {
			kontener.getRequest().removeParameter(parametr);
		}
		kontener.getRequest().setMethod("GET");
		kontener.setParameter("status", "100062");
		ListaListPage zatwierdzone = (ListaListPage) kontener.testPage("/listawyplat/listaList.htm");
		// The approved caption and both approved lists show that the earlier "L" search on created
		// lists did not carry over.
		assertEquals("Zatwierdzone listy wypłat", zatwierdzone.listyWyplat.getCaption());
		assertEquals("[L2/2024, L1/2024]", listy(zatwierdzone));
		kontener.setParameter("form_name", "wyszukiwanie").setParameter("wyczysc", "Wyczyść");
		kontener.getRequest().setMethod("POST");
		// The cleared form keeps the status, which its next search posts.
		assertEquals("100062", ((ListaListPage) kontener.testPage("/listawyplat/listaList.htm")).status.getValue());
	}

	@Test
	public void wydrukListyNaPrzekazZOplatamiNaglowkiemIStopka() throws Exception {
		// Decision 1 now pays by postal order, so a PRZEKAZ list picks up its benefit.
		jdbc.update("update DECYZJA set SPOSOB_REALIZACJI = 'PRZEKAZ' where ID = 1");
		// Header and footer are attached to template 100003, which the list below uses.
		jdbc.update("insert into NAGLOWEK_STOPKA_LISTY (ID_LISTY, NAGLOWEK, STOPKA) values (100003, '<p>Nagłówek</p>', '<p>Stopka</p>')");
		// Fixed part 2.5, percentage 1.5 and discount 10 for the postal fee.
		jdbc.update("update PARAMETR set WARTOSC_DOUBLE = 2.5, WARTOSC_DOUBLE_2 = 1.5, WARTOSC_DOUBLE_3 = 10 where KOD = 'OPLATA_POCZTOWA'");
		// The list is generated for December with the default date 2024-12-10; the account is left
		// out.
		String id = String.valueOf(idListy(generuj("sposobRealizacji", "PRZEKAZ", "idSzablonuListy", "100003", "nrKonta", null)));
		String wydruk = wykonaj(WydrukListyAction.class, null, "id", id).getOutputString();
		// 2.50 and 1.5% of 200.00; a discount of 10% of it.
		assertTrue(wydruk, wydruk.matches("(?s).*<p>Nagłówek</p>.*Kowalska Anna.*Kwiatowa 1.*Kowalski Jan.*<td>200.00</td><td>5.50</td>.*Upust: 0.55.*"
				+ "dwieście złotych zero groszy.*<p>Stopka</p>.*"));
		// The second algorithm takes the larger of the fixed part and the percentage; no parameter for the list's date, no fee.
		jdbc.update("update PARAMETR set WARTOSC_INTEGER = 2 where KOD = 'OPLATA_POCZTOWA'");
		// The larger of 2.50 and 1.5% of 200.00 (3.00) is 3.00.
		assertTrue(wykonaj(WydrukListyAction.class, null, "id", id).getOutputString().contains("<td>200.00</td><td>3.00</td>"));
		jdbc.update("update PARAMETR set DATA_OD = DATE '2025-01-01' where KOD = 'OPLATA_POCZTOWA'");
		// The parameter now starts in 2025, after the list's date, so no fee row applies.
		assertTrue(wykonaj(WydrukListyAction.class, null, "id", id).getOutputString().contains("<td>200.00</td><td>0.00</td>"));
	}

	@Test
	public void eksportWDwochFormatachIKodowaniach() throws Exception {
		// The month is set so the payment description names October.
		jdbc.update("update LISTA_WYPLAT set MIESIAC = 'PAZDZIERNIK' where ID = 1");
		String e0 = jdbc.queryForObject("select ID from FORMAT_EKSPORTU where TYP = 'e0'", String.class);
		MockRoundtrip formularz = wykonaj(ExportAction.class, null, "lista", "1", "format", e0);
		assertEquals("/WEB-INF/jsp/listaWyplat/exportListy.jsp", formularz.getForwardUrl());
		// Opening the form takes the encoding from the chosen format, cp1250 for e0.
		assertEquals("cp1250", formularz.getActionBean(ExportAction.class).kodowanie);
		// All 13 formats are offered.
		assertEquals(13, formularz.getActionBean(ExportAction.class).getFormaty().size());
		// zmienFormat resets the encoding to the format's own, ignoring the posted utf-8.
		assertEquals("cp1250", wykonaj(ExportAction.class, "zmienFormat", "lista", "1", "format", e0, "kodowanie", "utf-8").getActionBean(ExportAction.class).kodowanie);

		byte[] elixir = eksport("lista", "1", "format", e0, "nazwaPliku", "lista");
		// The date field is the day of export in yyyyMMdd form, hence LocalDate.now(). The amount
		// 50000 is list 1's 500.00 written in hundredths.
		assertEquals("110," + LocalDate.now().toString().replace("-", "") + ",50000,10203040,0,\"11102030400000111122223333\",\"33105010100000000100020003\",\"Gmina Łąka\",\"Kowalska Anna\","
				+ "0,10501010,\"Stypendium szkolne za Październik 2024\",\"\",\"\",\"51\"\r\n", new String(elixir, "cp1250"));
		// One byte a letter in cp1250, Ł, ą and ź too; two bytes for ź in utf-8.
		assertEquals(new String(elixir, "cp1250").length(), elixir.length);
		byte[] poczta = eksport("lista", "1", "nazwaPliku", "przekazy", "kodowanie", "utf-8", "format", jdbc.queryForObject("select ID from FORMAT_EKSPORTU where TYP = 'poczta_polska'", String.class));
		// Semicolon-separated postal format with a decimal comma in the amount.
		assertEquals("Kowalska;Anna;Kwiatowa;1;00-001;Miasto;500,00;Stypendium szkolne za Październik 2024\r\n", new String(poczta, "utf-8"));
		// ź is the only character taking two bytes in UTF-8, so the bytes exceed the characters by
		// one.
		assertEquals(new String(poczta, "utf-8").length() + 1, poczta.length);

		// A missing file name is a required-field error.
		assertEquals("[nazwaPliku]", bledy(wykonaj(ExportAction.class, "generuj", "lista", "1", "format", e0, "kodowanie", "cp1250")));
		// A format's own template may cut a text to its first wrapped line.
		jdbc.update("update FORMAT_EKSPORTU set SZABLON = '$eu.truncate(\"Stypendium szkolne\", 12, \"|\")' where TYP = 'e0'");
		assertEquals("Stypendium", new String(eksport("lista", "1", "format", e0, "nazwaPliku", "lista"), "cp1250"));
	}

	/**
	 * The export's file for the form's fields; Stripes' mock has no files of the web application,
	 * so the action reads them from the program's own servlet context.
	 */
	private byte[] eksport(String... parametry) throws Exception {
		MockRoundtrip formularz = wykonaj(ExportAction.class, null, parametry);
		ExportAction akcja = formularz.getActionBean(ExportAction.class);
		List<String> p = Arrays.asList(parametry);
		if (p.contains("kodowanie")) {
			// Copied onto the bean directly, because loading the form resets the encoding to the
			// format's own.
			akcja.kodowanie = p.get(p.indexOf("kodowanie") + 1);
		}
		// The action reads its templates from the program's servlet context, which the mock lacks.
		akcja.getContext().setServletContext(aplikacja.servletContext);
		net.sourceforge.stripes.mock.MockHttpServletResponse odpowiedz = new net.sourceforge.stripes.mock.MockHttpServletResponse();
		// The resolution is run against a separate mock response so its bytes can be read.
		akcja.generuj().execute(formularz.getRequest(), odpowiedz);
		// The download header must carry the file name the action reports.
		assertTrue(odpowiedz.getHeaderMap().get("Content-Disposition").toString().contains(akcja.pobierzNazwePliku()));
		return odpowiedz.getOutputBytes();
	}

	@Test
	public void wydrukKWINadrukPrzekazow() throws Exception {
		MockRoundtrip kw = wykonaj(WydrukKWAction.class, null, "id", "1");
		assertEquals("/WEB-INF/jsp/listaWyplat/wydrukKW.jsp", kw.getForwardUrl());
		// The full voucher print is passed to the JSP as a request attribute.
		String wydruk = (String) kw.getRequest().getAttribute("pelnyWydruk");
		// Two copies of the voucher for each recipient.
		assertTrue(wydruk, wydruk.matches("(?s)(.*Gmina Łąka.*do listy nr L1/2024 z dnia 2024-10-31.*Kowalska Anna, Kwiatowa 1 00-001 Miasto.*500.00 zł, słownie: pięćset złotych zero groszy.*){2}"));
		// An unknown list id redirects to the created lists page.
		assertEquals("/stypendia/listawyplat/listaList.htm?status=100061", wykonaj(WydrukKWAction.class, null, "id", "99").getRedirectUrl());

		MockRoundtrip nadruk = wykonaj(NadrukPrzekazuAction.class, null, "id", "1");
		assertEquals("/WEB-INF/jsp/listaWyplat/nadrukPrzekazow.jsp", nadruk.getForwardUrl());
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> pozycje = (List<Map<String, Object>>) nadruk.getRequest().getAttribute("pozycje");
		// One row per recipient, with the decisions' 200.00 and 300.00 summed to 500.00 and
		// written out in words.
		assertEquals("[Kowalska Anna 500.00 pięćset złotych zero groszy]", kolumna(pozycje, "WNIOSKODAWCA_NAZWISKO", "WNIOSKODAWCA_IMIE", "POZYCJA_KWOTA", "kwotaSlownie"));
		assertEquals("Kwiatowa 1, 00-001 Miasto", String.join(", ", ((pl.ixranix.stypendia.model.Adres) pozycje.get(0).get("adres")).getPostacDoDruku()));
		// The decisions and pupils behind the sum are nested in the row as lists of maps.
		assertEquals("[D1/2024 200.00, D3/2024 300.00]", kolumna(castList(pozycje.get(0).get("decyzje")), "NR", "KWOTA"));
		assertEquals("[Kowalski Jan 500.00]", kolumna(castList(pozycje.get(0).get("uczniowie")), "NAZWISKO", "IMIE", "KWOTA"));
		assertEquals("Gmina Łąka", ((pl.ixranix.stypendia.model.DaneUzytkownika) nadruk.getRequest().getAttribute("daneUzytkownika")).getNazwa());
	}

	@Test
	public void przelewyDwaICzteryNaStronie() {
		// The list's own account, as in the bank export, not the organisation's first one.
		jdbc.update("update LISTA_WYPLAT set NR_KONTA = '22 1020 3040 0000 4444 5555 6666' where ID = 1");
		// Print type 1 and type 2 go through the same checks.
		for (String typ : new String[] { "1", "2" }) {
			Page strona = aplikacja.click("form_name", "form", "id", "1", "typWydruku", typ, "generuj", "Drukuj przelewy").testPage("/listawyplat/generowaniePrzelewow.htm");
			String szablon = ((WydrukPage) strona).getSzablon();
			assertTrue(szablon, szablon.contains("Kowalska Anna, Kwiatowa 1 00-001 Miasto") && szablon.contains("33 1050 1010 0000 0001 0002 0003") && szablon.contains("22 1020 3040 0000 4444 5555 6666")
					&& szablon.contains("500.00 z&#322;, s&#322;ownie: pięćset złotych zero groszy") && szablon.contains("Stypendium szkolne Kowalski Jan"));
			// Only type 2 lays out half-width blocks.
			assertEquals(typ.equals("2"), szablon.contains("width: 49%"));
		}
		// Without the generuj field the page is not replaced by the print page.
		assertEquals(GenerowaniePrzelewowPage.class, aplikacja.click("id", "1").testPage("/listawyplat/generowaniePrzelewow.htm").getClass());
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> castList(Object lista) {
		// Unchecked cast for the nested row lists the print puts in its maps.
		return (List<Map<String, Object>>) lista;
	}

	/**
	 * Joins the given keys of each row with spaces; a missing key appears as "null".
	 */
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
