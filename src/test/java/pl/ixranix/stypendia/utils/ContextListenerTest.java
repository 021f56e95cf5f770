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
		assertEquals(Arrays.asList(1, 2, 3), jdbc.queryForList("select NUMER from POPRAWKA order by NUMER", Integer.class));
		assertEquals(Integer.valueOf(1), jdbc.queryForObject("select count(*) from CHANGELOG where ID = 20220906113128", Integer.class));
		assertEquals("Przekaz - Dokumenty", jdbc.queryForObject("select NAZWA from SZABLON_LISTY where ID = 100006", String.class));
		assertTrue(aplikacja.bean(SzablonWydrukuMapper.class).znajdzSzablonWydrukuKW().getSzablonZBlokami().contains("KW - Kasa wypłaci"));
		assertEquals("1.01", ((Map<?, ?>) aplikacja.servletContext.getAttribute("manifest")).get("Implementation-Version"));
	}
}
