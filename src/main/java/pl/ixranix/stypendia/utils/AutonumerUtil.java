/*
 * Produces decision numbers from database counters and Velocity templates. generujAutonumer picks
 * a counter type from the decision's type dictionary entry. It uses the allowance-specific
 * counters only when per-benefit-kind numbering is enabled in the settings and the decision's
 * application requested an allowance. It then gathers the current date fields, the decision and
 * its application as template parameters. Finally it increments and stores the chosen counter and
 * renders that counter's template with the new value available as auto.
 */
package pl.ixranix.stypendia.utils;

import java.io.StringWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.ixranix.stypendia.mappers.AutonumerMapper;
import pl.ixranix.stypendia.mappers.FormaPomocyMapper;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.mappers.UstawieniaAutonumeracjiMapper;
import pl.ixranix.stypendia.mappers.WniosekMapper;
import pl.ixranix.stypendia.model.Autonumer;
import pl.ixranix.stypendia.model.Decyzja;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.model.UstawieniaAutonumeracji;

@Service
public class AutonumerUtil {

	@Autowired
	protected AutonumerMapper autonumerMapper;

	@Autowired
	protected SlowoMapper slowoMapper;
	@Autowired
	protected WniosekMapper wniosekMapper;
	@Autowired
	protected UstawieniaAutonumeracjiMapper ustawieniaAutonumeracjiMapper;
	@Autowired
	protected FormaPomocyMapper formaPomocyMapper;
	@Autowired
	protected SwiadczenieUtil swiadczenieUtil;

	@Autowired
	protected VelocityEngine velocityEngine;

	/**
	 * Returns null when no counter has the enum's code. Example: a stored value of 41 gives the
	 * template auto = 42 and writes 42 back. The caller's parameters are copied first, so a caller
	 * key named auto is overwritten.
	 */
	public String podpowiedzIZwieksz(AutonumerEnum typ, Map<String, Object> params) {
		Autonumer autonumer = autonumerMapper.znajdzPoKodzie(typ.getKodWBazieDanych());
		if (autonumer == null) {
			return null;
		}

		VelocityContext vc = new VelocityContext();
		for (String klucz : params.keySet()) {
			vc.put(klucz, params.get(klucz));
		}
		vc.put("auto", autonumer.getWartosc().intValue() + 1);
		autonumer.setWartosc(autonumer.getWartosc().intValue() + 1);
		// The increment is stored before rendering, so a render that throws still uses up the
		// number.
		autonumerMapper.updateByPrimaryKey(autonumer);

		// wynik
		StringWriter sw = new StringWriter();
		velocityEngine.evaluate(vc, sw, "autonumerLog", autonumer.getSzablon());
		return sw.toString();
	}

	public Map<String, Object> getWspolneParametry() {

		Map<String, Object> params = new HashMap<String, Object>();

		// All four fields come from one Date, so rok, miesiac, dzien and data describe the same
		// moment. Calendar.MONTH counts from zero, hence the plus one.
		Date d = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		params.put("rok", c.get(Calendar.YEAR));
		params.put("miesiac", c.get(Calendar.MONTH) + 1);
		params.put("dzien", c.get(Calendar.DAY_OF_MONTH));
		params.put("data", DateFormatUtils.format(d, "yyyy-MM-dd"));

		return params;
	}

	public String generujAutonumer(Decyzja decyzja) {
		return  pobierzNumerDecyzjiBezPodzialuNaRodzajSwiadczenia(decyzja, pobierzTypAutonumercji(decyzja));
	}

	/**
	 * The decision's type id is resolved to its dictionary entry, whose code selects the counter.
	 */
	private AutonumerEnum pobierzTypAutonumercji(Decyzja decyzja) {
		Slowo typDecyzji = pobierzTypDecyzji(decyzja);
		AutonumerEnum typAutonumeracji = null;
		if (czyAutonumerDlaDecyzjiNaZasilek(decyzja)) {
			typAutonumeracji = pobierzTypAutonumeracjiDlaZasilkow(typDecyzji);
		} else {
			typAutonumeracji = pobierzTypAutonumeracjiBezPodzialuNaRodzajSwiadczenia(typDecyzji);
		}
		return typAutonumeracji;
	}

	/**
	 * A code that matches none of the five decision types leaves the result null.
	 */
	private AutonumerEnum pobierzTypAutonumeracjiBezPodzialuNaRodzajSwiadczenia(Slowo typDecyzji) {
		AutonumerEnum typAutonumeracji = null;
		if (TypDecyzji.PRZYZNAJACA.equals(typDecyzji.getKod())) {
			typAutonumeracji = AutonumerEnum.DECYZJA_PRZYZNAJACA;
		} else if (TypDecyzji.ZMIENIAJACA.equals(typDecyzji.getKod())) {
			typAutonumeracji = AutonumerEnum.DECYZJA_ZMIENIAJACA;
		} else if (TypDecyzji.ODMOWNA.equals(typDecyzji.getKod())) {
			typAutonumeracji = AutonumerEnum.DECYZJA_ODMOWNA;
		} else if (TypDecyzji.WSTRZYMUJACA.equals(typDecyzji.getKod())) {
			typAutonumeracji = AutonumerEnum.DECYZJA_WSTRZYMUJACA;
		} else if (TypDecyzji.UCHYLAJACA.equals(typDecyzji.getKod())) {
			typAutonumeracji = AutonumerEnum.DECYZJA_UCHYLAJACA;
		}
		return typAutonumeracji;
	}

	/**
	 * Mirrors the general mapping but uses the allowance counters. Any other code again gives
	 * null.
	 */
	private AutonumerEnum pobierzTypAutonumeracjiDlaZasilkow(Slowo typDecyzji) {
		AutonumerEnum typAutonumeracji = null;
		if (TypDecyzji.PRZYZNAJACA.equals(typDecyzji.getKod())) {
			typAutonumeracji = AutonumerEnum.DECYZJA_PRZYZNAJACA_ZASILKI;
		} else if (TypDecyzji.ZMIENIAJACA.equals(typDecyzji.getKod())) {
			typAutonumeracji = AutonumerEnum.DECYZJA_ZMIENIAJACA_ZASILKI;
		} else if (TypDecyzji.ODMOWNA.equals(typDecyzji.getKod())) {
			typAutonumeracji = AutonumerEnum.DECYZJA_ODMOWNA_ZASILKI;
		} else if (TypDecyzji.WSTRZYMUJACA.equals(typDecyzji.getKod())) {
			typAutonumeracji = AutonumerEnum.DECYZJA_WSTRZYMUJACA_ZASILKI;
		} else if (TypDecyzji.UCHYLAJACA.equals(typDecyzji.getKod())) {
			typAutonumeracji = AutonumerEnum.DECYZJA_UCHYLAJACA_ZASILKI;
		}
		return typAutonumeracji;
	}

	/**
	 * The settings are read on every call, so a change applies to the next number generated.
	 */
	private boolean czyAutonumerDlaDecyzjiNaZasilek(Decyzja decyzja) {
		UstawieniaAutonumeracji ustawieniaAutonumeracji = ustawieniaAutonumeracjiMapper.pobierz();
		return ustawieniaAutonumeracji.isNumeracjaDecyzjiWedlugRodzajuSwiadczenia()
				&& swiadczenieUtil.czyWnioskowanyZasilek(decyzja.getIdWniosku());
	}

	private Slowo pobierzTypDecyzji(Decyzja decyzja) {
		return slowoMapper.selectByPrimaryKey(decyzja.getTyp());
	}

	/**
	 * The template can use decyzja and, when the decision is linked to an application, wniosek.
	 * Without a link the wniosek key is absent.
	 */
	private String pobierzNumerDecyzjiBezPodzialuNaRodzajSwiadczenia(Decyzja decyzja, AutonumerEnum typAutonumeracji) {
		Map<String, Object> params = getWspolneParametry();
		params.put("decyzja", decyzja);
		if (decyzja.getIdWniosku() != null) {
			params.put("wniosek", wniosekMapper.znajdzPoId(decyzja.getIdWniosku()));
		}
		return podpowiedzIZwieksz(typAutonumeracji, params);
	}

}
