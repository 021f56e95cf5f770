/*
 * Posts the autonumbering form through Click's MockContainer and reads the results back through
 * AutonumerMapper and AutonumerUtil. zapisz sends every row the mapper returns but replaces only
 * the first row's template and value. The test therefore expects the first row from
 * pobierzWszystkie to be the WNIOSEK row.
 */
package pl.ixranix.stypendia.page.autonumer;

import static org.junit.Assert.assertEquals;

import java.time.Year;
import java.util.List;

import org.apache.click.MockContainer;
import org.junit.Test;

import pl.ixranix.stypendia.Aplikacja;
import pl.ixranix.stypendia.mappers.AutonumerMapper;
import pl.ixranix.stypendia.model.Autonumer;
import pl.ixranix.stypendia.utils.AutonumerEnum;
import pl.ixranix.stypendia.utils.AutonumerUtil;

public class AutonumerPageTest {

	private final Aplikacja aplikacja = new Aplikacja();

	private final AutonumerMapper autonumerMapper = aplikacja.bean(AutonumerMapper.class);

	/** Posts the whole table as the page shows it, with the first row (the application number) changed. */
	private void zapisz(String szablon, String wartosc) {
		MockContainer kontener = aplikacja.click();
		kontener.getRequest().setMethod("POST");
		kontener.setParameter("form_name", "lista_form").setParameter("zapisz", "Zapisz Autonumerację");
		List<Autonumer> wiersze = autonumerMapper.pobierzWszystkie();
		// Parameter indexes follow the order of pobierzWszystkie, so every other row is posted
		// with its stored template and value.
		for (int i = 0; i < wiersze.size(); i++) {
			kontener.setParameter("szablon_" + i, i == 0 ? szablon : wiersze.get(i).getSzablon());
			kontener.setParameter("wartosc_" + i, i == 0 ? wartosc : wiersze.get(i).getWartosc().toString());
		}
		kontener.testPage("/autonumer/autonumer.htm");
	}

	@Test
	public void nastepnyNumerWnioskuIdzieZaZmienionymSzablonem() {
		// After an empty template and a non-numeric value, the stored row is expected to hold
		// ${auto}/${rok} and 0.
		zapisz("", "abc");
		assertEquals("${auto}/${rok}", autonumerMapper.znajdzPoKodzie("WNIOSEK").getSzablon());
		assertEquals(Integer.valueOf(0), autonumerMapper.znajdzPoKodzie("WNIOSEK").getWartosc());

		zapisz("W/${auto}/${rok}", "41");
		AutonumerUtil autonumerUtil = aplikacja.bean(AutonumerUtil.class);
		// A stored value of 41 yields 42 on the first call and 43 on the next, so each call steps
		// the counter and saves it. KORESPONDENCJA keeps its own counter and gives 1.
		assertEquals("W/42/" + Year.now(), autonumerUtil.podpowiedzIZwieksz(AutonumerEnum.WNIOSEK, autonumerUtil.getWspolneParametry()));
		assertEquals("W/43/" + Year.now(), autonumerUtil.podpowiedzIZwieksz(AutonumerEnum.WNIOSEK, autonumerUtil.getWspolneParametry()));
		assertEquals("1/" + Year.now(), autonumerUtil.podpowiedzIZwieksz(AutonumerEnum.KORESPONDENCJA, autonumerUtil.getWspolneParametry()));
	}
}
