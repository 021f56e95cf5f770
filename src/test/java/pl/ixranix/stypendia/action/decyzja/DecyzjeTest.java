/*
 * Integration tests of decision handling, driven through Stripes actions and Click pages. JUnit
 * builds a new instance for each test method, so each test gets its own Aplikacja on its own
 * in-memory database. Each instance saves a sample application through NowyWniosekActionTest, then
 * seeds an income bracket, print templates and blocks. Helpers build request parameter arrays for
 * the decision header and the benefit rows, and the tests join them with polacz; a repeated name
 * takes the later value. Results are checked with SQL through a JdbcTemplate over the program's
 * data source.
 */
package pl.ixranix.stypendia.action.decyzja;

import static org.junit.Assert.assertEquals;
import static pl.ixranix.stypendia.Aplikacja.polacz;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.sourceforge.stripes.action.ActionBean;
import net.sourceforge.stripes.action.SimpleMessage;
import net.sourceforge.stripes.mock.MockHttpSession;
import net.sourceforge.stripes.mock.MockRoundtrip;
import net.sourceforge.stripes.validation.ValidationErrors;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.support.TransactionSynchronizationManager;

import pl.ixranix.stypendia.Aplikacja;
import pl.ixranix.stypendia.action.wniosek.NowyWniosekActionTest;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.model.Decyzja;
import pl.ixranix.stypendia.page.decyzja.ListaDecyzjiUczniaPage;
import pl.ixranix.stypendia.model.Swiadczenie;

/**
 * Decisions on an application for Jan (stipend in kind) and Ewa (stipend in money), 800.13 a person, with
 * a bracket of 800 to 900 giving 170 and a print template for each decision type.
 */
public class DecyzjeTest {

	/**
	 * The forward target of the decision form, for adding and editing alike.
	 */
	static final String JSP = "/WEB-INF/jsp/decyzja/decyzja.jsp";

	final Aplikacja aplikacja = new Aplikacja();
	/**
	 * Logged in before any request is made; every request of the test reuses this session.
	 */
	final MockHttpSession sesja = aplikacja.sesjaAdministratora();
	/**
	 * Direct SQL over the same data source, used both to seed data and to check what the actions
	 * saved.
	 */
	final JdbcTemplate jdbc = new JdbcTemplate(aplikacja.bean(javax.sql.DataSource.class));
	/**
	 * The ids are kept as strings because they are sent as request parameters.
	 */
	final String idWniosku, jan, ewa, formaJana, formaEwy, zmieniajaca;

	public DecyzjeTest() throws Exception {
		// Saves the sample application: pupils Jan and Ewa, and the applicant whose first name is
		// Anna, as the printout test later shows.
		NowyWniosekActionTest.wniosek(aplikacja, sesja, "zapisz");
		// Only one application exists, so this single-row query finds it.
		idWniosku = jdbc.queryForObject("select ID from WNIOSEK", String.class);
		jan = jdbc.queryForObject("select ID from OSOBA where IMIE = 'Jan'", String.class);
		ewa = jdbc.queryForObject("select ID from OSOBA where IMIE = 'Ewa'", String.class);
		// Word ids found by dictionary code and word code: the forms of help ticked for Jan and
		// for Ewa, then the type of the changing decision.
		formaJana = slowo("05", "02");
		formaEwy = slowo("05", "04");
		zmieniajaca = slowo("07", "03");
		// A single bracket from 800 to 900 paying 170, linked to the KWOTA_ART_6 parameter and to
		// the per-person income parameter whose DATA_DO is null; the application's 800.13 per
		// person falls inside it.
		jdbc.update("insert into PRZEDZIAL_DOCHODOWY (DOCHOD_OD, DOCHOD_DO, KWOTA_SWIADCZENIA, ID_KWOTY_ART6, ID_DOCHODU_NA_OSOBE) values (800, 900, 170,"
				+ " (select ID from PARAMETR where KOD = 'KWOTA_ART_6'), (select ID from PARAMETR where KOD = 'DOCHOD_NA_OSOBE' and DATA_DO is null))");
		// One template for each word coded 01 to 04 in that dictionary. The template id is the
		// code as a number (1 to 4) and the type is the word id. The body prints the decision
		// number, block 1, and each pupil's benefit amounts.
		jdbc.update("insert into SZABLON_WYDRUKU (ID, TYP, NAZWA, SZABLON) select cast(KOD as int), ID, TEKST,"
				+ " 'Decyzja $decyzja.nr #blok1# #foreach($u in $uczniowieNaDecyzji)$u.imie: #foreach($s in $swiadczeniaUcznia.get($u.id))$s.kwota #end#end'"
				+ " from SLOWO where ID_SLOWNIKA = 100006 and KOD in ('01', '02', '03', '04')");
		// Block 1 of every template (ids below 5) names the applicant, so #blok1# renders as "dla
		// Anna:".
		jdbc.update("insert into BLOK (ID_SZABLONU, NUMER, TRESC) select ID, 1, 'dla $decyzja.wniosek.wnioskodawca.imie:' from SZABLON_WYDRUKU where ID < 5");
	}

	/**
	 * Returns the word's id as a parameter string.
	 */
	String slowo(String slownik, String kod) {
		return aplikacja.bean(SlowoMapper.class).znajdzPoKodzieSlownikaISlowa(slownik, kod).getId().toString();
	}

	MockRoundtrip zadanie(Class<? extends ActionBean> akcja, String zdarzenie, String... parametry) throws Exception {
		return aplikacja.wyslij(sesja, akcja, zdarzenie, parametry);
	}

	/** The general data of a decision of the given type and template on the application, for Jan's list. */
	String[] decyzja(String typ, String szablon, String... inne) {
		// Defaults: Jan's page, the saved application, a fixed date, the automatic number
		// "${auto}", a template and transfer payment. The inne pairs come after the defaults, so a
		// repeated name such as decyzja.sposobRealizacji overrides its default.
		return polacz(new String[] { "idUcznia", jan, "decyzja.typ", typ, "decyzja.idWniosku", idWniosku, "decyzja.data", "2025-09-20", "decyzja.nr", "${auto}",
				"decyzja.idSzablonu", szablon, "decyzja.sposobRealizacji", "PRZELEW" }, inne);
	}

	/** A benefit row of the form, with its form of help ticked when one is given. */
	static String[] swiadczenie(String uczen, int i, String od, String doDnia, String kwota, String forma) {
		// Row i of a pupil's benefits binds as swiadczenia[pupil][i]; Jan's row 1 sets
		// swiadczenia[Jan's id][1].dataOd and so on.
		String p = "swiadczenia[" + uczen + "][" + i + "].";
		String[] wiersz = { p + "dataOd", od, p + "dataDo", doDnia, p + "kwota", kwota };
		// The tick is keyed by pupil, row and form word id; a null form sends no tick, which the
		// validator reports.
		return forma == null ? wiersz : polacz(wiersz, "wnioskowaneRodzajeSwiadczenia[" + uczen + "][" + i + "][" + forma + "]", "true");
	}

	/**
	 * Three rows: Jan gets September to December at 170 and January to June at 180, and Ewa gets
	 * September to June at 170.
	 */
	String[] dwaOkresyJanaIRokEwy() {
		return polacz(polacz(swiadczenie(jan, 0, "2025-09-01", "2025-12-31", "170", formaJana), swiadczenie(jan, 1, "2026-01-01", "2026-06-30", "180", formaJana)),
				swiadczenie(ewa, 0, "2025-09-01", "2026-06-30", "170", formaEwy));
	}

	/**
	 * Saves the granting decision (type 100055, template 1) with those three rows and returns its
	 * id as the highest decision id.
	 */
	long przyznajaca() throws Exception {
		zadanie(DodawanieDecyzjiAction.class, "zapisz", polacz(decyzja("100055", "1"), dwaOkresyJanaIRokEwy()));
		return jdbc.queryForObject("select max(ID) from DECYZJA", Long.class);
	}

	/**
	 * One string per benefit of the decision, in id order: pupil, dates, amount, the suspension
	 * date or "-", and the count of linked forms of help. Pupil ids are replaced by names to keep
	 * the expectations readable.
	 */
	String benefits(long idDecyzji) {
		return jdbc.queryForList("select s.ID_UCZNIA || ' ' || s.DATA_OD || ' ' || s.DATA_DO || ' ' || s.KWOTA || ' ' || coalesce(cast(s.DATA_WSTRZYMANIA as varchar), '-')"
				+ " || ' ' || (select count(*) from SWIADCZENIE_FORMA_POMOCY f where f.ID_SWIADCZENIA = s.ID) from SWIADCZENIE s where s.ID_DECYZJI = ? order by s.ID", String.class, idDecyzji)
				.toString().replace(jan, "Jan").replace(ewa, "Ewa");
	}

	@Test
	public void przyznajacaDlaDwochUczniowZDwomaOkresami() throws Exception {
		// Opening the add form for Jan shows the decision JSP with the number preset to automatic.
		MockRoundtrip wejscie = zadanie(DodawanieDecyzjiAction.class, "idzDoDodawania", "idUcznia", jan);
		assertEquals(JSP, wejscie.getForwardUrl());
		assertEquals("${auto}", wejscie.getActionBean(DodawanieDecyzjiAction.class).getDecyzja().getNr());

		// Choosing the application fills a benefit for each of its pupils, from September to June, at the bracket's amount.
		MockRoundtrip wniosek = zadanie(DodawanieDecyzjiAction.class, "zmienWniosek", "idUcznia", jan, "decyzja.typ", "100055", "decyzja.idWniosku", idWniosku);
		// Choosing the application needs only the pupil, the type and the application id.
		DodawanieDecyzjiAction akcja = wniosek.getActionBean(DodawanieDecyzjiAction.class);
		Swiadczenie janowe = akcja.getSwiadczenia().get(Long.valueOf(jan)).get(0);
		assertEquals("2025-09-01 2026-06-30 170.00", String.format("%tF %tF %s", janowe.getDataOd(), janowe.getDataDo(), janowe.getKwota()));
		assertEquals(1, akcja.getSwiadczenia().get(Long.valueOf(ewa)).size());
		// Jan's row 0 has his application's form of help ticked, shown as a map from word id to
		// true.
		assertEquals("{" + formaJana + "=true}", akcja.getWnioskowaneRodzajeSwiadczenia().get(Long.valueOf(jan)).get(0).toString());

		// Saving the three rows redirects to Jan's decision list.
		MockRoundtrip zapis = zadanie(DodawanieDecyzjiAction.class, "zapisz", polacz(decyzja("100055", "1"), dwaOkresyJanaIRokEwy()));
		assertEquals("/stypendia/decyzja/listaDecyzjiUcznia.htm?idUcznia=" + jan, zapis.getRedirectUrl());
		long id = jdbc.queryForObject("select ID from DECYZJA", Long.class);
		// The automatic number comes out as 1 followed by a slash and the current year.
		assertEquals("1/" + Calendar.getInstance().get(Calendar.YEAR), jdbc.queryForObject("select NR from DECYZJA", String.class));
		// Each stored row has no suspension and exactly one form of help.
		assertEquals("[Jan 2025-09-01 2025-12-31 170.00 - 1, Jan 2026-01-01 2026-06-30 180.00 - 1, Ewa 2025-09-01 2026-06-30 170.00 - 1]", benefits(id));
	}

	@Test
	public void wniosekISwiadczeniaPrzedWyboremTypuIUczenSpozaWniosku() throws Exception {
		// Without a decision type, choosing the application still returns the whole form.
		assertEquals(JSP, zadanie(DodawanieDecyzjiAction.class, "zmienWniosek", "idUcznia", jan, "decyzja.idWniosku", idWniosku).getForwardUrl());
		// The benefits part can also be fetched on its own as a partial JSP.
		assertEquals("/WEB-INF/jsp/decyzja/decyzjaSwiadczeniaPart.jsp",
				zadanie(DodawanieDecyzjiAction.class, "idzDoSwiadczen", "idUcznia", jan, "decyzja.idWniosku", idWniosku).getForwardUrl());
		// A benefit left on the form for a pupil who is not on the chosen application has no requested forms of help.
		MockRoundtrip wniosek = zadanie(DodawanieDecyzjiAction.class, "zmienWniosek", polacz(new String[] { "idUcznia", jan, "decyzja.typ", "100055", "decyzja.idWniosku", idWniosku },
				swiadczenie("999", 0, "2025-09-01", "2025-12-31", "170", null)));
		// The map is keyed by row index, so the stray row 0 of pupil 999 shows as {0={}}.
		assertEquals("{0={}}", wniosek.getActionBean(DodawanieDecyzjiAction.class).getWnioskowaneRodzajeSwiadczenia().get(999L).toString());
	}

	@Test
	public void podpowiedzKwotyZPrzedzialuDochodowegoAlbo80ProcentArt6() throws Exception {
		// The hint parameters name the pupil and the benefit row whose amount should be filled in.
		String[] wiersz = polacz(decyzja("100055", "1"), "idUczniaOperacjeNaSwiadczeniu", jan, "indexSwiadczeniaDoPodpowiedzi", "0");
		// The typed amount 1 gives way to the bracket's 170, because the income of 800.13 lies
		// between 800 and 900.
		MockRoundtrip podpowiedz = zadanie(DodawanieDecyzjiAction.class, "podpowiedzKwoteSwiadczeniaDlaUcznia", polacz(wiersz, swiadczenie(jan, 0, "2026-01-01", "2026-06-30", "1", null)));
		assertEquals("/WEB-INF/jsp/decyzja/decyzjaSwiadczeniaPart.jsp", podpowiedz.getForwardUrl());
		assertEquals("170.00", podpowiedz.getActionBean(DodawanieDecyzjiAction.class).getSwiadczenia().get(Long.valueOf(jan)).get(0).getKwota().toString());

		// Outside every bracket: 80% of the art. 6 amount of 124; without both dates the typed amount stays.
		jdbc.update("update PRZEDZIAL_DOCHODOWY set DOCHOD_OD = 900, DOCHOD_DO = 1000");
		podpowiedz = zadanie(DodawanieDecyzjiAction.class, "podpowiedzKwoteSwiadczeniaDlaUcznia", polacz(wiersz, swiadczenie(jan, 0, "2026-01-01", "2026-06-30", "1", null)));
		// 0.8 × 124 = 99.2, shown with two decimals.
		assertEquals("99.20", podpowiedz.getActionBean(DodawanieDecyzjiAction.class).getSwiadczenia().get(Long.valueOf(jan)).get(0).getKwota().toString());
		podpowiedz = zadanie(DodawanieDecyzjiAction.class, "podpowiedzKwoteSwiadczeniaDlaUcznia", polacz(wiersz, "swiadczenia[" + jan + "][0].kwota", "1"));
		// "1" rather than "1.00" shows the amount was never recomputed.
		assertEquals("1", podpowiedz.getActionBean(DodawanieDecyzjiAction.class).getSwiadczenia().get(Long.valueOf(jan)).get(0).getKwota().toString());
	}

	String bledy(String... pola) throws Exception {
		// Every call here must fail back to the source page; a successful save would not forward
		// there.
		MockRoundtrip zapis = zadanie(DodawanieDecyzjiAction.class, "zapisz", pola);
		assertEquals(MockRoundtrip.DEFAULT_SOURCE_PAGE, zapis.getForwardUrl());
		Map<String, String> bledy = new TreeMap<>();
		ValidationErrors errors = zapis.getValidationErrors();
		// Only each field's first message is kept; the TreeMap sorts the keys so that the string
		// is stable.
		errors.forEach((pole, lista) -> bledy.put(pole.replace(jan, "Jan"), ((SimpleMessage) lista.get(0)).getMessage()));
		// The global key sorts in with the field keys, and its message is appended after the list.
		return bledy.keySet().toString() + (errors.containsKey(ValidationErrors.GLOBAL_ERROR) ? " " + bledy.get(ValidationErrors.GLOBAL_ERROR) : "");
	}

	@Test
	public void walidatorSwiadczenIWymaganePola() throws Exception {
		String[] przyznajaca = decyzja("100055", "1");
		// Emptying the four header fields gives one error each, under the keys the validator uses.
		assertEquals("[decyzja.data, decyzja.idSzablony, decyzja.nr, decyzja.sposobWyplaty]",
				bledy(polacz(przyznajaca, "decyzja.data", "", "decyzja.nr", "", "decyzja.idSzablonu", "", "decyzja.sposobRealizacji", "")));
		// A start after the end and an empty amount each fail on their own field.
		assertEquals("[swiadczenia[Jan][0].dataOd, swiadczenia[Jan][0].kwota]",
				bledy(polacz(przyznajaca, swiadczenie(jan, 0, "2026-01-01", "2025-12-31", "", formaJana))));
		// A row with no form of help ticked fails on its form map.
		assertEquals("[wnioskowaneRodzajeSwiadczenia[Jan][0]]", bledy(polacz(przyznajaca, swiadczenie(jan, 0, "2025-09-01", "2025-12-31", "170", null))));
		// Above 200% of art. 6 (248.00), and below 80% (99.20) once that check is on.
		assertEquals("[swiadczenia[Jan][0].kwota]", bledy(polacz(przyznajaca, swiadczenie(jan, 0, "2025-09-01", "2025-12-31", "248.01", formaJana))));
		// 50 is below 99.20, yet it passes while the minimum check is off, and this decision is
		// saved.
		assertEquals(0, zadanie(DodawanieDecyzjiAction.class, "zapisz", polacz(przyznajaca, swiadczenie(jan, 0, "2025-09-01", "2025-12-31", "50", formaJana)))
				.getValidationErrors().size());
		// Switches the minimum-amount check on through its parameter.
		jdbc.update("update PARAMETR set WARTOSC_BOOLEAN = TRUE where KOD = 'WALIDACJA_MIN_KWOTY'");
		// 99.19 is one grosz under 80% of 124.
		assertEquals("[swiadczenia[Jan][0].kwota]", bledy(polacz(przyznajaca, swiadczenie(jan, 0, "2025-09-01", "2025-12-31", "99.19", formaJana))));
		// The rows share December: the first ends on December 31 and the second starts on December
		// 1, which gives a global error rather than a field error.
		assertEquals("[__stripes_global_error] Daty świadczeń nachodzą na siebie. Proszę je poprawić", bledy(polacz(przyznajaca,
				polacz(swiadczenie(jan, 0, "2025-09-01", "2025-12-31", "170", formaJana), swiadczenie(jan, 1, "2025-12-01", "2026-06-30", "170", formaJana)))));
		// Ticking the allowance form beside the stipend form on the same row is rejected.
		assertEquals("[__stripes_global_error] Świadczenie nie może dotyczyć jednocześnie stypendium i zasiłku", bledy(polacz(przyznajaca,
				polacz(swiadczenie(jan, 0, "2025-09-01", "2025-12-31", "170", formaJana), "wnioskowaneRodzajeSwiadczenia[" + jan + "][0][" + slowo("05", "05") + "]", "true"))));
		// An allowance may be up to five times art. 6 (620.00).
		assertEquals("[swiadczenia[Jan][0].kwota]", bledy(polacz(przyznajaca, swiadczenie(jan, 0, "2025-09-01", "2025-09-30", "620.01", slowo("05", "05")))));
		// Without a numbering pattern nothing is saved, and the save's transaction ends.
		jdbc.update("delete from AUTONUMER where KOD = 'DECYZJA_PRZYZNAJACA'");
		// With the pattern for this decision type deleted, "${auto}" cannot be resolved, and the
		// message asks for a pattern or a typed number.
		assertEquals("[__stripes_global_error] Brak poprawnie zdefinowanego autonumeru dla decyzji przyznającej. Popraw autonumer albo wprowadź numer decyzji ręcznie.",
				bledy(polacz(przyznajaca, swiadczenie(jan, 0, "2025-09-01", "2025-12-31", "170", formaJana))));
		// No transaction is left open on this thread after the failed save.
		assertEquals(false, TransactionSynchronizationManager.isActualTransactionActive());
		// Only the decision with the amount of 50 was saved during this test.
		assertEquals(1, (int) jdbc.queryForObject("select count(*) from DECYZJA", Integer.class));
	}

	@Test
	public void odmownaZmieniajacaIWstrzymujaca() throws Exception {
		// The granting decision that the later decisions change and suspend.
		long przyznana = przyznajaca();
		// A refusal keeps no benefits; a payment method is asked for only by granting and changing decisions.
		zadanie(DodawanieDecyzjiAction.class, "zapisz", polacz(decyzja("100056", "2", "decyzja.sposobRealizacji", ""), swiadczenie(ewa, 0, "2025-09-01", "2026-06-30", "170", formaEwy)));
		// The refusal was saved with a row for Ewa in the request, yet it holds no benefits.
		assertEquals("[]", benefits(jdbc.queryForObject("select max(ID) from DECYZJA", Long.class)));

		// A changing decision without the decision it changes fails on that field.
		assertEquals("[decyzja.idDecyzjiZmienianej]", bledy(decyzja(zmieniajaca, "3")));
		// Loading the changed decision fills Jan's rows from it; row 1 is the January to June
		// period.
		List<Swiadczenie> doZmiany = zadanie(DodawanieDecyzjiAction.class, "zmienDecyzjeZmieniana", decyzja(zmieniajaca, "3", "decyzja.idDecyzjiZmienianej", "" + przyznana))
				.getActionBean(DodawanieDecyzjiAction.class).getSwiadczenia().get(Long.valueOf(jan));
		// The id of that period, which both rows of the change refer to.
		String zmieniane = doZmiany.get(1).getId().toString();
		// Jan's second period ends in February; from March a new one of 200 takes its place.
		MockRoundtrip zmiana = zadanie(DodawanieDecyzjiAction.class, "zapisz", polacz(decyzja(zmieniajaca, "3", "decyzja.idDecyzjiZmienianej", "" + przyznana),
				polacz(polacz(swiadczenie(jan, 0, "2026-01-01", "2026-02-28", "180", null), "swiadczenia[" + jan + "][0].id", zmieniane, "swiadczenia[" + jan + "][0].idDecyzji", "" + przyznana),
						polacz(swiadczenie(jan, 1, "2026-03-01", "2026-06-30", "200", formaJana), "swiadczenia[" + jan + "][1].idSwiadczeniaZmienianego", zmieniane))));
		// Row 0 re-sends the old benefit with its own id and decision id, cut back to February 28.
		// Row 1 is new, and names the old benefit as the one it changes.
		assertEquals(0, zmiana.getValidationErrors().size());
		long zmieniajacaId = jdbc.queryForObject("select max(ID) from DECYZJA", Long.class);
		// Only the new March to June row belongs to the changing decision.
		assertEquals("[Jan 2026-03-01 2026-06-30 200.00 - 1]", benefits(zmieniajacaId));
		// The shortened row stays on the granting decision, now ending on February 28.
		assertEquals("[Jan 2025-09-01 2025-12-31 170.00 - 1, Jan 2026-01-01 2026-02-28 180.00 - 1, Ewa 2025-09-01 2026-06-30 170.00 - 1]", benefits(przyznana));

		// Likewise, a suspending decision needs the decision it suspends.
		assertEquals("[decyzja.idDecyzjiWstrzymywanej]", bledy(decyzja("100057", "4")));
		// Loading it lists the suspended decision's benefits for editing.
		MockRoundtrip wstrzymywana = zadanie(DodawanieDecyzjiAction.class, "zmienDecyzjeWstrzymywana", decyzja("100057", "4", "decyzja.idDecyzjiWstrzymywanej", "" + przyznana));
		List<Swiadczenie> ewy = wstrzymywana.getActionBean(DodawanieDecyzjiAction.class).getSwiadczenia().get(Long.valueOf(ewa));
		String p = "swiadczenia[" + ewa + "][0].";
		// Ewa's row is sent back whole, with its id and a suspension date, so the date lands on
		// the original benefit.
		zadanie(DodawanieDecyzjiAction.class, "zapisz", decyzja("100057", "4", "decyzja.idDecyzjiWstrzymywanej", "" + przyznana, p + "id", ewy.get(0).getId().toString(),
				p + "idDecyzji", "" + przyznana, p + "idUcznia", ewa, p + "dataOd", "2025-09-01", p + "dataDo", "2026-06-30", p + "kwota", "170", p + "dataWstrzymania", "2026-04-01"));
		// Only Ewa's row gains a suspension date; Jan's rows are untouched.
		assertEquals("[Jan 2025-09-01 2025-12-31 170.00 - 1, Jan 2026-01-01 2026-02-28 180.00 - 1, Ewa 2025-09-01 2026-06-30 170.00 2026-04-01 1]", benefits(przyznana));
	}

	@Test
	public void edycjaDecyzji() throws Exception {
		long id = przyznajaca();
		// Editing loads the decision by its id on Jan's page.
		MockRoundtrip edycja = zadanie(EdycjaDecyzjiAction.class, "edycja", "decyzja", "" + id, "idUcznia", jan);
		assertEquals(JSP, edycja.getForwardUrl());
		EdycjaDecyzjiAction akcja = edycja.getActionBean(EdycjaDecyzjiAction.class);
		// Both of Jan's periods come back, along with Ewa's ticked form.
		assertEquals(2, akcja.getSwiadczenia().get(Long.valueOf(jan)).size());
		assertEquals("{" + formaEwy + "=true}", akcja.getWnioskowaneRodzajeSwiadczenia().get(Long.valueOf(ewa)).get(0).toString());

		// Ewa's amount changes and her form of help is unticked: that link goes.
		String[] pola = decyzja("100055", "1", "decyzja", "" + id, "decyzja.nr", "7/2025", "decyzja.uzasadnienie", "Niski dochód");
		// Each saved benefit's id is sent under a row index: Jan's index is the id modulo 2, and
		// Ewa's row is always 0.
		for (Swiadczenie s : jdbc.query("select * from SWIADCZENIE where ID_DECYZJI = ? order by ID", new org.springframework.jdbc.core.BeanPropertyRowMapper<>(Swiadczenie.class), id)) {
			int i = s.getIdUcznia().toString().equals(jan) ? (int) (s.getId() % 2) : 0;
			pola = polacz(pola, "swiadczenia[" + s.getIdUcznia() + "][" + i + "].id", s.getId().toString());
		}
		// The same periods are sent again, with Ewa's amount raised to 190 and no form ticked for
		// her.
		pola = polacz(pola, polacz(polacz(swiadczenie(jan, 0, "2025-09-01", "2025-12-31", "170", formaJana), swiadczenie(jan, 1, "2026-01-01", "2026-06-30", "180", formaJana)),
				swiadczenie(ewa, 0, "2025-09-01", "2026-06-30", "190", null)));
		// An explicit false for Ewa's form of help unticks it.
		pola = polacz(pola, "wnioskowaneRodzajeSwiadczenia[" + ewa + "][0][" + formaEwy + "]", "false");
		MockRoundtrip zapis = zadanie(EdycjaDecyzjiAction.class, "zapisz", pola);
		// After the save the edit form reopens; the flash-scope key parameter is stripped before
		// comparing.
		assertEquals("/stypendia/decyzja/EdycjaDecyzji.action?edycja=&idUcznia=" + jan + "&decyzja=" + id, zapis.getRedirectUrl().replaceAll("&__fsk=[^&]*", ""));
		// The typed number 7/2025 replaced the automatic one, and the justification was stored.
		assertEquals("Niski dochód 7/2025", jdbc.queryForObject("select UZASADNIENIE || ' ' || NR from DECYZJA", String.class));
		// Ewa now has 190 and a count of 0 linked forms.
		assertEquals("[Jan 2025-09-01 2025-12-31 170.00 - 1, Jan 2026-01-01 2026-06-30 180.00 - 1, Ewa 2025-09-01 2026-06-30 190.00 - 0]", benefits(id));
	}

	@Test
	public void fakturySwiadczeniaIPrzeniesienieDoDecyzjiZmieniajacej() throws Exception {
		long przyznana = przyznajaca();
		// The lowest benefit id of Jan, the September to December period.
		String swiadczenie = jdbc.queryForObject("select min(ID) from SWIADCZENIE where ID_UCZNIA = ?", String.class, jan);
		// Invoice row 0 with a date and a gross amount written with a decimal comma, but with no
		// number.
		String[] faktura = { "swiadczenie", swiadczenie, "uczen", jan, "decyzja", "" + przyznana, "faktury[0].data", "2025-10-05", "faktury[0].kwotaBrutto", "1250,50" };
		// Saving fails only on the missing number.
		assertEquals("[faktury[0].nr]", zadanie(FakturaAction.class, "zapisz", faktura).getValidationErrors().keySet().toString());
		// With numbers, both invoices save, and the action redirects back to the invoice form of
		// the same benefit.
		MockRoundtrip zapis = zadanie(FakturaAction.class, "zapisz", polacz(faktura, "faktury[0].nr", "FV 1", "faktury[1].data", "2025-11-05", "faktury[1].nr", "FV 2", "faktury[1].kwotaBrutto", "80"));
		assertEquals("/stypendia/decyzja/Faktura.action?doFormularza=&uczen=" + jan + "&swiadczenie=" + swiadczenie + "&decyzja=" + przyznana,
				zapis.getRedirectUrl().replaceAll("&__fsk=[^&]*", ""));
		// With no event the default handler runs and returns the invoices part listing both.
		MockRoundtrip lista = zadanie(FakturaAction.class, null, "swiadczenie", swiadczenie, "uczen", jan, "decyzja", "" + przyznana);
		assertEquals("/WEB-INF/jsp/decyzja/decyzjaFakturyPart.jsp", lista.getForwardUrl());
		assertEquals(2, lista.getActionBean(FakturaAction.class).getFaktury().size());
		// Deleting row 0, sent with the newest invoice's id, leaves FV 1, whose "1250,50" was
		// stored as 1250.50.
		zadanie(FakturaAction.class, "usunFakture", polacz(faktura, "faktury[0].id", jdbc.queryForObject("select max(ID) from FAKTURA", String.class), "indexFakturyNaLiscie", "0"));
		assertEquals("FV 1 1250.50", jdbc.queryForObject("select NR || ' ' || KWOTA_BRUTTO from FAKTURA", String.class));

		// A changing decision takes the rest of the invoice over to its benefit; the paid one stays when only unpaid ones move.
		jdbc.update("insert into DECYZJA (ID, TYP, ID_WNIOSKU, ID_DECYZJI_ZMIENIANEJ) values (1, ?, ?, ?)", zmieniajaca, idWniosku, przyznana);
		// Changing decision 1 is built by hand, with one benefit of 100 that changes Jan's
		// benefit.
		jdbc.update("insert into SWIADCZENIE (ID, ID_DECYZJI, ID_UCZNIA, ID_SWIADCZENIA_ZMIENIANEGO, KWOTA) values (1, 1, ?, ?, 100)", jan, swiadczenie);
		jdbc.update("insert into LISTA_WYPLAT (ID) values (1)");
		// The remaining invoice gets a position of 250.50 on a bare list, so part of it counts as
		// paid.
		jdbc.update("insert into POZYCJA_LISTY (ID_LISTY_WYPLAT, ID_FAKTURY, KWOTA) select 1, ID, 250.50 from FAKTURA");
		// When only unpaid invoices move, the partly paid FV 1 stays where it is.
		zadanie(PrzeniesienieFakturAction.class, null, "decyzja", "1", "idUcznia", jan, "tylkoNiewyplacone", "true");
		assertEquals(1, (int) jdbc.queryForObject("select count(*) from FAKTURA", Integer.class));
		// Without that flag, FV 1 is copied to the new benefit with the remainder 1250.50 − 250.50
		// = 1000.00, and the original is flagged to be left out of lists.
		MockRoundtrip przeniesienie = zadanie(PrzeniesienieFakturAction.class, null, "decyzja", "1", "idUcznia", jan);
		assertEquals("[FV 1 1250.50 TRUE, FV 1 1000.00 FALSE]",
				jdbc.queryForList("select NR || ' ' || KWOTA_BRUTTO || ' ' || NIE_UWZGLEDNIAJ_NA_LISCIE from FAKTURA order by ID", String.class).toString());
		// Its redirect opens the changing decision for editing.
		String adres = przeniesienie.getRedirectUrl().replaceAll("&__fsk=[^&]*", "");
		assertEquals("/stypendia/decyzja/EdycjaDecyzji.action?edycja=&idUcznia=" + jan + "&decyzja=1", adres);
		MockRoundtrip edycja = zadanie(EdycjaDecyzjiAction.class, "edycja", "decyzja", "1", "idUcznia", jan);
		assertEquals(JSP, edycja.getForwardUrl());
		// The changing decision reports its invoices as not changeable.
		assertEquals(false, edycja.getActionBean(EdycjaDecyzjiAction.class).getMoznaZmienicFaktury());
		// Its own benefit, then those of the changed decision.
		assertEquals(3, edycja.getActionBean(EdycjaDecyzjiAction.class).getSwiadczenia().get(Long.valueOf(jan)).size());
	}

	@Test
	public void listaDecyzjiUczniaWydrukIUsuwanie() throws Exception {
		long przyznana = przyznajaca();
		// A suspending decision pointing at the granting one; its save sends no benefit rows.
		zadanie(DodawanieDecyzjiAction.class, "zapisz", decyzja("100057", "4", "decyzja.idDecyzjiWstrzymywanej", "" + przyznana));
		// With no rows sent, the suspension date is set in the table directly.
		jdbc.update("update SWIADCZENIE set DATA_WSTRZYMANIA = DATE '2026-04-01'");
		String wstrzymujaca = jdbc.queryForObject("select max(ID) from DECYZJA", String.class);
		String listaDecyzji = "/decyzja/listaDecyzjiUcznia.htm";
		// Opened by a link, the list shows both of Jan's decisions.
		ListaDecyzjiUczniaPage lista = (ListaDecyzjiUczniaPage) aplikacja.click("idUcznia", jan).testPage(listaDecyzji);
		assertEquals(2, lista.lista.getRowList().size());
		// Posting the search form with the suspending type keeps only that decision.
		lista = (ListaDecyzjiUczniaPage) aplikacja.click("form_name", "wyszukiwanie", "wyszukaj", "Szukaj", "idUcznia", jan, "typ", "100057").testPage(listaDecyzji);
		assertEquals("[Wstrzymująca]", lista.lista.getRowList().stream().map(d -> ((Decyzja) d).getTypDecyzji().getTekst()).collect(Collectors.toList()).toString());

		// The printout: the template with its block for the decision, saved as edited, then restored.
		String[] wydruk = { "idDecyzji", "" + przyznana, "idUcznia", jan };
		// The printout page renders the template into the form's tresc field.
		org.apache.click.control.Form formularz = (org.apache.click.control.Form) aplikacja.click(wydruk).testPage("/decyzja/wydrukDecyzji.htm").getModel().get("formularz");
		// The number, block 1 naming Anna, then each pupil's amounts: Ewa's 170, and Jan's 170 and
		// 180.
		String domyslny = "Decyzja 1/" + Calendar.getInstance().get(Calendar.YEAR) + " dla Anna: Ewa: 170.00 Jan: 170.00 180.00 ";
		assertEquals(domyslny, formularz.getFieldValue("tresc"));
		// Saving edited text stores it as the decision's printout.
		aplikacja.click(polacz(wydruk, "form_name", "formularz", "zapisz", "Zapisz", "tresc", "Decyzja poprawiona")).testPage("/decyzja/wydrukDecyzji.htm");
		assertEquals("Decyzja poprawiona", jdbc.queryForObject("select TRESC from WYDRUK_DECYZJI", String.class));
		// Restoring ignores the sent text and writes the default back.
		aplikacja.click(polacz(wydruk, "form_name", "formularz", "przywrocWydrukZDomyslny", "Przywróć", "tresc", "x")).testPage("/decyzja/wydrukDecyzji.htm");
		assertEquals(domyslny, jdbc.queryForObject("select TRESC from WYDRUK_DECYZJI", String.class));

		// Deleting the suspending decision lifts the suspension; the granting one is kept while another decision points at it.
		aplikacja.click("actionLink", "usunDecyzje", "value", wstrzymujaca, "idUcznia", jan).testPage(listaDecyzji);
		// No benefit remains suspended.
		assertEquals(0, (int) jdbc.queryForObject("select count(*) from SWIADCZENIE where DATA_WSTRZYMANIA is not null", Integer.class));
		// A changing decision now points at the granting one.
		jdbc.update("insert into DECYZJA (TYP, ID_DECYZJI_ZMIENIANEJ) values (?, ?)", zmieniajaca, przyznana);
		aplikacja.click("actionLink", "usunDecyzje", "value", "" + przyznana, "idUcznia", jan).testPage(listaDecyzji);
		// The deletion is refused, so both decisions remain.
		assertEquals(2, (int) jdbc.queryForObject("select count(*) from DECYZJA", Integer.class));
		jdbc.update("delete from DECYZJA where ID_DECYZJI_ZMIENIANEJ is not null");
		// Once the reference is gone, deleting removes the decision together with its benefits.
		aplikacja.click("actionLink", "usunDecyzje", "value", "" + przyznana, "idUcznia", jan).testPage(listaDecyzji);
		assertEquals(0, (int) jdbc.queryForObject("select count(*) from DECYZJA", Integer.class) + (int) jdbc.queryForObject("select count(*) from SWIADCZENIE", Integer.class));
	}

	@Test
	public void swiadczenieNaMniejNizMiesiacIPowtorzone() throws Exception {
		String[] przyznajaca = decyzja("100055", "1");
		// September 1 to 29 is under a month, and it fails on the start date.
		assertEquals("[swiadczenia[Jan][0].dataOd]", bledy(polacz(przyznajaca, swiadczenie(jan, 0, "2025-09-01", "2025-09-29", "170", formaJana))));
		// The same row twice overlaps itself.
		assertEquals("[__stripes_global_error] Daty świadczeń nachodzą na siebie. Proszę je poprawić", bledy(polacz(przyznajaca,
				polacz(swiadczenie(jan, 0, "2025-09-01", "2025-12-31", "170", formaJana), swiadczenie(jan, 1, "2025-09-01", "2025-12-31", "170", formaJana)))));
	}

	@Test
	public void podpowiedzZInnymiPrzeslankami() throws Exception {
		// Gives the application another premise, with settings of 10 percent regardless of how
		// many premises there are.
		jdbc.update("insert into INNE_PRZESLANKI (ID_WNIOSKU, ID_PRZESLANKI) values (?, ?)", idWniosku, slowo("03", "01"));
		jdbc.update("insert into INNE_PRZESLANKI_USTAWIENIA (PROCENT, RODZAJ_USTAWIENIA) values (10, 'JEDEN_PROCENT_NIEZALEZNIE_OD_LICZBY_PRZESLANEK')");
		// A hint request for Jan's row 0, January to June, with a typed amount of 1.
		String[] wiersz = polacz(polacz(decyzja("100055", "1"), "idUczniaOperacjeNaSwiadczeniu", jan, "indexSwiadczeniaDoPodpowiedzi", "0"),
				swiadczenie(jan, 0, "2026-01-01", "2026-06-30", "1", null));
		// A percent with no amount to take it of adds nothing to the bracket's 170.
		assertEquals("170.00", zadanie(DodawanieDecyzjiAction.class, "podpowiedzKwoteSwiadczeniaDlaUcznia", wiersz)
				.getActionBean(DodawanieDecyzjiAction.class).getSwiadczenia().get(Long.valueOf(jan)).get(0).getKwota().toString());
		// An allowance of five times art. 6 (620.00) with a bonus of 0 stays above the scholarship's cap.
		jdbc.update("update INNE_PRZESLANKI_USTAWIENIA set PROCENT = 0");
		// A second settings row, counting from the bracket's amount.
		jdbc.update("insert into INNE_PRZESLANKI_USTAWIENIA (RODZAJ_USTAWIENIA) values ('OD_KWOTY_WYNIKAJACEJ_Z_PRZEDZIALU')");
		// Recording the allowance form for Jan on the application raises the hint to five times
		// 124, which is 620.00.
		jdbc.update("insert into FORMA_POMOCY (ID_FORMY_POMOCY, ID_WNIOSKU, ID_UCZNIA) values (?, ?, ?)", slowo("05", "05"), idWniosku, jan);
		assertEquals("620.00", zadanie(DodawanieDecyzjiAction.class, "podpowiedzKwoteSwiadczeniaDlaUcznia", wiersz)
				.getActionBean(DodawanieDecyzjiAction.class).getSwiadczenia().get(Long.valueOf(jan)).get(0).getKwota().toString());
	}
}
