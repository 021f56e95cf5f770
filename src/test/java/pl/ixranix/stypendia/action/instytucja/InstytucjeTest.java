/*
 * Drives the institution screens through Stripes mock round trips in one administrator session,
 * then checks results on the action beans and directly through the institution mapper. Requests
 * share that session, so a list filter set in one request still applies in the next. One test
 * adds, filters, edits and deletes; the other covers rejected input and a delete blocked by linked
 * data.
 */
package pl.ixranix.stypendia.action.instytucja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.sql.DataSource;

import net.sourceforge.stripes.action.ActionBean;
import net.sourceforge.stripes.action.Message;
import net.sourceforge.stripes.controller.StripesConstants;

import net.sourceforge.stripes.mock.MockHttpSession;
import net.sourceforge.stripes.mock.MockRoundtrip;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import pl.ixranix.stypendia.Aplikacja;
import pl.ixranix.stypendia.mappers.InstytucjaMapper;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.model.Instytucja;
import pl.ixranix.stypendia.model.enums.RodzajInstytucji;

public class InstytucjeTest {

	/**
	 * JUnit builds a new instance for each test method, so each test gets its own Aplikacja,
	 * session and mapper from these initialisers.
	 */
	private final Aplikacja aplikacja = new Aplikacja();

	private final MockHttpSession sesja = aplikacja.sesjaAdministratora();

	private final InstytucjaMapper instytucjaMapper = aplikacja.bean(InstytucjaMapper.class);

	private MockRoundtrip wyslij(Class<? extends ActionBean> akcja, String zdarzenie, String... parametry) throws Exception {
		return aplikacja.wyslij(sesja, akcja, zdarzenie, parametry);
	}

	/** Saves a school from its form; typ is the code of its dictionary 01 word, or null. */
	private MockRoundtrip szkola(String nazwa, String miejscowosc, String typ, String... inne) throws Exception {
		// The full name is the short name with a suffix, and house number 5 is fixed; miejscowosc
		// may be empty so that its validation error can be triggered.
		List<String> pola = new ArrayList<>(Arrays.asList("instytucja.nazwaSkrocona", nazwa, "instytucja.nazwa", nazwa + " im. Kopernika",
				"instytucja.miejscowosc", miejscowosc, "instytucja.nrDomu", "5"));
		if (typ != null) {
			// The form expects the dictionary word's database id, not its code, so the code is
			// looked up first; when typ is null the field is left out and the save fails
			// validation.
			pola.addAll(Arrays.asList("instytucja.typInstytucji", aplikacja.bean(SlowoMapper.class).znajdzPoKodzieSlownikaISlowa("01", typ).getId().toString()));
		}
		// Extra pairs go last, for example an existing id under instytucja, which turns the save
		// into an edit, or isAjaxCall.
		pola.addAll(Arrays.asList(inne));
		return wyslij(InstytucjaAction.class, "zapisz", pola.toArray(new String[0]));
	}

	private Long idSzkoly(MockRoundtrip zapis) {
		return zapis.getActionBean(InstytucjaAction.class).getInstytucja().getId();
	}

	private List<Instytucja> lista(String zdarzenie, String... filtr) throws Exception {
		return wyslij(ListaInstytucjiAction.class, zdarzenie, filtr).getActionBean(ListaInstytucjiAction.class).getInstytucje();
	}

	@Test
	public void dodajeSzkolyIInstytucjeFiltrujeEdytujeIUsuwa() throws Exception {
		Long sp1 = idSzkoly(szkola("SP 1", "Kraków", "01"));
		Long lo2 = idSzkoly(szkola("LO 2", "Wieliczka", "02"));
		// Another institution needs only a short name and an account number; the number is stored
		// with the PL prefix and spaces removed, and the redirect names the new record.
		MockRoundtrip inna = wyslij(InnaInstytucjaAction.class, "zapisz", "instytucja.nazwaSkrocona", "Księgarnia", "instytucja.nrKonta",
				"PL61 1090 1014 0000 0712 1981 2874");
		Instytucja ksiegarnia = instytucjaMapper.selectByPrimaryKey(inna.getActionBean(InnaInstytucjaAction.class).getInstytucja().getId());
		assertEquals("61109010140000071219812874", ksiegarnia.getNrKonta());
		assertEquals(RodzajInstytucji.INSTYTUCJA, ksiegarnia.getRodzaj());
		assertTrue(inna.getRedirectUrl().contains("instytucja=" + ksiegarnia.getId()));

		// The bookshop is not among the two schools; the fragment wiel matches only Wieliczka, a
		// bare lista call keeps that filter and still returns one row, and wyczyscFiltr drops it
		// so both schools come back.
		assertEquals(2, lista("listaSzkol").size());
		assertEquals(lo2, lista("lista", "miejscowosc", "wiel").get(0).getId());
		assertEquals(1, lista("lista").size());
		assertEquals(2, lista("wyczyscFiltr").size());
		assertEquals("Księgarnia", lista("listaInstytucji", "nazwaSkrocona", "księg").get(0).getNazwaSkrocona());

		// Passing sp1 under instytucja updates that row; isAjaxCall is carried into the redirect,
		// and the kind stays SZKOLA.
		MockRoundtrip edycja = szkola("SP 1", "Kraków", "01", "instytucja", sp1.toString(), "instytucja.telefon", "12 345 67 89", "isAjaxCall", "true");
		assertTrue(edycja.getRedirectUrl().contains("isAjaxCall=true"));
		assertEquals("12 345 67 89", instytucjaMapper.selectByPrimaryKey(sp1).getTelefon());
		assertEquals(RodzajInstytucji.SZKOLA, instytucjaMapper.selectByPrimaryKey(sp1).getRodzaj());
		assertEquals("/WEB-INF/jsp/instytucja/instytucjaPart.jsp", wyslij(InstytucjaAction.class, "formularz", "instytucja", sp1.toString(), "isAjaxCall", "true").getForwardUrl());

		wyslij(ListaInstytucjiAction.class, "usun", "idInstytucji", lo2.toString());
		assertNull(instytucjaMapper.selectByPrimaryKey(lo2));
		assertEquals(sp1, lista("wyczyscFiltr").get(0).getId());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void odrzucaBrakiZlyNumerKontaIUsuniecieSzkolyZWnioskiem() throws Exception {
		// With no type and an empty town the save fails with exactly these two field errors.
		MockRoundtrip bezTypu = szkola("SP 3", "", null);
		assertEquals(new HashSet<>(Arrays.asList("instytucja.typInstytucji", "instytucja.miejscowosc")), bezTypu.getValidationErrors().keySet());
		// This number has no PL prefix and a different last digit from the accepted one, and is
		// rejected on nrKonta; the empty search below shows that neither failed save was stored.
		MockRoundtrip zlyNumer = wyslij(InnaInstytucjaAction.class, "zapisz", "instytucja.nazwaSkrocona", "Sklep", "instytucja.nrKonta",
				"61 1090 1014 0000 0712 1981 2875");
		assertNotNull(zlyNumer.getValidationErrors().get("instytucja.nrKonta"));
		assertTrue(instytucjaMapper.znajdzInstytucje(new HashMap<String, Object>()).isEmpty());

		Long sp1 = idSzkoly(szkola("SP 1", "Kraków", "01"));
		// Raw SQL links SP 1 to an application and a person, so the delete below hits an existing
		// reference.
		JdbcTemplate jdbc = new JdbcTemplate(aplikacja.bean(DataSource.class));
		jdbc.update("insert into WNIOSEK (ID, NR) values (1, '1/2026')");
		jdbc.update("insert into OSOBA (ID, NAZWISKO, IMIE) values (1, 'Nowak', 'Jan')");
		jdbc.update("insert into WNIOSEK_SZKOLA (ID_WNIOSKU, ID_UCZNIA, ID_SZKOLY) values (1, 1, ?)", sp1);
		MockRoundtrip usun = wyslij(ListaInstytucjiAction.class, "usun", "idInstytucji", sp1.toString());
		// The refusal comes back as the first Stripes message in the request, and the school row
		// remains.
		assertEquals("Nie można skasować instytucji ponieważ jest ona powiązana z innymi danymi",
				((List<Message>) usun.getRequest().getAttribute(StripesConstants.REQ_ATTR_MESSAGES)).get(0).getMessage(null));
		assertNotNull(instytucjaMapper.selectByPrimaryKey(sp1));
	}
}
