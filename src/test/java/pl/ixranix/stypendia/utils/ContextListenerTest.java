/*
 * Starts the application on a fresh database and checks what startup left behind. The checks cover
 * no update error in the servlet context, the applied corrections and a changelog entry, seeded
 * list and print templates, and the manifest version. The second test inserts people, applications
 * and family rows with JdbcTemplate and runs AktualizatorDanychBean.polaczOsoby to merge duplicate
 * people.
 */
package pl.ixranix.stypendia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import pl.ixranix.stypendia.Aplikacja;
import pl.ixranix.stypendia.mappers.SzablonWydrukuMapper;

public class ContextListenerTest {

	@Test
	public void startNaPustejBazieTworzySchematDaneIPoprawki() {
		Aplikacja aplikacja = new Aplikacja();
		assertNull(aplikacja.servletContext.getAttribute("bladAktualizacjiBazy"));
		JdbcTemplate jdbc = new JdbcTemplate(aplikacja.bean(DataSource.class));
		// Corrections 1 to 3 are each recorded exactly once.
		assertEquals(Arrays.asList(1, 2, 3), jdbc.queryForList("select NUMER from POPRAWKA order by NUMER", Integer.class));
		assertEquals(Integer.valueOf(1), jdbc.queryForObject("select count(*) from CHANGELOG where ID = 20220906113128", Integer.class));
		assertEquals("Przekaz - Dokumenty", jdbc.queryForObject("select NAZWA from SZABLON_LISTY where ID = 100006", String.class));
		assertTrue(aplikacja.bean(SzablonWydrukuMapper.class).znajdzSzablonWydrukuKW().getSzablonZBlokami().contains("KW - Kasa wypłaci"));
		assertEquals("1.01", ((Map<?, ?>) aplikacja.servletContext.getAttribute("manifest")).get("Implementation-Version"));
	}

	@Test
	public void laczenieOsob() throws Exception {
		Aplikacja aplikacja = new Aplikacja();
		JdbcTemplate jdbc = new JdbcTemplate(aplikacja.bean(DataSource.class));
		// Two Piotr Nowaks with different PESELs are two people, whom a third without data joins neither.
		jdbc.update("insert into OSOBA (ID, NAZWISKO, IMIE, PESEL) values (1, 'Nowak', 'Piotr', null), (2, 'Nowak', 'Piotr', '01234567890'), (3, 'NOWAK', 'Piotr', '09876543210')");
		// Ewa Lis twice, both times the applicant on application 1; the second is also on application 2, and its recipient.
		jdbc.update("insert into OSOBA (ID, NAZWISKO, IMIE, PESEL) values (4, 'Lis', 'Ewa', '05050505050'), (5, 'Lis', 'Ewa', '05050505050')");
		jdbc.update("insert into WNIOSEK (ID, NR, ID_ODBIORCY) values (1, 'W1', null), (2, 'W2', 5)");
		jdbc.update("insert into SKLAD_RODZINY (ID_WNIOSKU, ID_OSOBY, TYP_OSOBY) values (1, 4, 'WNIOSKODAWCA'), (1, 5, 'WNIOSKODAWCA'), (2, 5, 'WNIOSKODAWCA')");
		aplikacja.bean(AktualizatorDanychBean.class).polaczOsoby();
		// Only person 5, whose surname, name and PESEL all equal person 4's, disappears. People 1
		// to 3 stay apart because their PESELs differ or one is missing.
		assertEquals("[1 null, 2 01234567890, 3 09876543210, 4 05050505050]", jdbc.queryForList("select ID || ' ' || coalesce(PESEL, 'null') from OSOBA order by ID", String.class).toString());
		// Family rows that pointed at 5 now point at 4, and the duplicate applicant row on
		// application 1 is left only once.
		assertEquals("[1 4 WNIOSKODAWCA, 2 4 WNIOSKODAWCA]", jdbc.queryForList("select ID_WNIOSKU || ' ' || ID_OSOBY || ' ' || TYP_OSOBY from SKLAD_RODZINY order by 1", String.class).toString());
		// The recipient reference on application 2 moves from 5 to 4 as well.
		assertEquals(Integer.valueOf(4), jdbc.queryForObject("select ID_ODBIORCY from WNIOSEK where ID = 2", Integer.class));
	}
}
