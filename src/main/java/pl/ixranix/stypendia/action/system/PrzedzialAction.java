/*
 * Manages income brackets and the benefit amount for each: adding one, editing all stored brackets
 * at once, deleting one, and switching the check against a minimum amount. Before binding on every
 * event, the brackets and two parameter lists are loaded from the database. The add and batch-save
 * events then run walidujPrzedzialDochodowy on each bracket, which records global errors for an
 * inverted range, an amount outside 80 to 200 percent of the linked article 6 amount, or an
 * overlap with stored brackets. Each write ends in a redirect to the default form.
 */
package pl.ixranix.stypendia.action.system;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import net.sourceforge.stripes.action.Before;
import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.SimpleMessage;
import net.sourceforge.stripes.controller.LifecycleStage;
import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.SimpleError;
import net.sourceforge.stripes.validation.Validate;
import net.sourceforge.stripes.validation.ValidateNestedProperties;
import net.sourceforge.stripes.validation.ValidationMethod;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.ParametrMapper;
import pl.ixranix.stypendia.mappers.PrzedzialDochodowyMapper;
import pl.ixranix.stypendia.model.Parametr;
import pl.ixranix.stypendia.model.PrzedzialDochodowy;
import pl.ixranix.stypendia.utils.ParametrUtil;

public class PrzedzialAction extends GenericAction {

	@SpringBean
	private PrzedzialDochodowyMapper przedzialDochodowyMapper;

	@SpringBean
	private ParametrMapper parametrMapper;

	/**
	 * Shown on the form and saved by zapiszParametrWalidacjiMinKwoty; for every other event it is
	 * loaded from the database before binding.
	 */
	private boolean walidowacKwoteMinSwiadczenia;

	/**
	 * These required fields apply only on dodajNowy, so usun can bind just the id of the bracket
	 * to delete.
	 */
	@ValidateNestedProperties({ @Validate(field = "dochodOd", required = true, on = "dodajNowy"), @Validate(field = "dochodDo", required = true, on = "dodajNowy"),
			@Validate(field = "kwotaSwiadczenia", required = true, on = "dodajNowy"), @Validate(field = "idKwotyArt6", required = true, on = "dodajNowy"),
			@Validate(field = "idDochoduNaOsobe", required = true, on = "dodajNowy") })
	private PrzedzialDochodowy przedzialDochodowy;

	/**
	 * These required fields apply only on zapiszListeParametrow; on other events the bound list
	 * values are not checked.
	 */
	@ValidateNestedProperties({ @Validate(field = "dochodOd", required = true, on = "zapiszListeParametrow"), @Validate(field = "dochodDo", required = true, on = "zapiszListeParametrow"),
			@Validate(field = "kwotaSwiadczenia", required = true, on = "zapiszListeParametrow") })
	private List<PrzedzialDochodowy> przedzialy;

	private List<Parametr> kwotaSwiadczenia;
	private List<Parametr> dochodNaOsobe;

	/**
	 * Runs before binding on every event. The brackets are loaded first, so values bound to
	 * przedzialy are applied to the stored rows that are then validated and updated. The two
	 * parameter lists feed the form's choices. The stored minimum-amount setting is not loaded for
	 * its own save, where an unchecked box sends no value and so means false.
	 */
	@Before(stages = LifecycleStage.BindingAndValidation)
	public void pobierzPrzedzialyZBazyDanych() {
		if (!"zapiszParametrWalidacjiMinKwoty".equals(context.getEventName())) {
			walidowacKwoteMinSwiadczenia = parametrMapper.czyWalidowacMinKwoteSwiadczenia();
		}
		przedzialy = przedzialDochodowyMapper.znajdzWszystkie();
		kwotaSwiadczenia = parametrMapper.znajdzParametryTylkoPoKodzie(ParametrUtil.KWOTA_ART_6);
		dochodNaOsobe = parametrMapper.znajdzParametryTylkoPoKodzie(ParametrUtil.DOCHOD_NA_OSOBE);
	}

	@DontValidate
	@DefaultHandler
	public Resolution formularz() {
		return new ForwardResolution("/WEB-INF/jsp/system/przedzial.jsp");
	}

	@ValidationMethod(on = "dodajNowy")
	public void sprawdzPrzedDodaniemNowegoParametru() {
		// Applies the same range, amount and overlap rules as the batch save, but only to the
		// single new bracket.
		walidujPrzedzialDochodowy(przedzialDochodowy);
	}

	public Resolution dodajNowy() {
		przedzialDochodowyMapper.insert(przedzialDochodowy);
		context.getMessages().add(new SimpleMessage("Przedział dochodowy został zapisany w bazie danych"));
		return new RedirectResolution(PrzedzialAction.class);
	}

	@ValidationMethod(on = "zapiszListeParametrow")
	public void sprawdzPrzedZapisemListyParametrow() {
		// Each loaded bracket, with the submitted values bound over it, is checked, so one bad row
		// blocks the whole save. Errors from several rows accumulate as separate global messages.
		for (PrzedzialDochodowy pozycja : przedzialy) {
			walidujPrzedzialDochodowy(pozycja);
		}
	}

	public Resolution zapiszParametrWalidacjiMinKwoty() {
		// The value comes only from the request here, because the loader skips reading it for this
		// event; an absent checkbox leaves it false and turns the check off.
		parametrMapper.aktualizujParametrWalidacjaMinKwotySwiadczenia(walidowacKwoteMinSwiadczenia);
		return new RedirectResolution(PrzedzialAction.class);
	}

	public Resolution zapiszListeParametrow() {
		// Updates every loaded bracket, including rows whose values were not changed on the form.
		for (PrzedzialDochodowy pozycja : przedzialy) {
			przedzialDochodowyMapper.updateByPrimaryKey(pozycja);
		}
		context.getMessages().add(new SimpleMessage("Przedziały zostały zapisane"));
		return new RedirectResolution(PrzedzialAction.class);
	}

	public Resolution usun() {
		// Needs only przedzialDochodowy.id bound from the request; no validation method runs for
		// this event.
		przedzialDochodowyMapper.deleteByPrimaryKey(przedzialDochodowy.getId());
		return new RedirectResolution(PrzedzialAction.class);
	}

	public void walidujPrzedzialDochodowy(PrzedzialDochodowy doSprawdzenia) {
		// Compared as doubles, so equal bounds are accepted, for example 1000 to 1000.
		if (doSprawdzenia.getDochodDo().doubleValue() < doSprawdzenia.getDochodOd().doubleValue()) {
			dodajBladWalidacji("Dochód do musi być większy lub równy dochodowi od.");
		}

		/**
		 * Parametr kwoty z art. 6, względem którego sprawdzana jest wysokość świadczenia
		 */
		Parametr parametr = parametrMapper.selectByPrimaryKey(doSprawdzenia.getIdKwotyArt6());

		/**
		 * Sprawdzanie czy kwota świadczenia się zawiera
		 */
		if (doSprawdzenia.getKwotaSwiadczenia().doubleValue() > kwota200Procent(parametr)) {
			// An amount above twice the article 6 amount is an error. The lower-bound test in the
			// else branch runs only when the amount passes this one, and it reads the setting from
			// the database at that moment rather than from the walidowacKwoteMinSwiadczenia field.
			dodajBladWalidacji("Kwota świadczenia nie może być wyższa niż: " + kwota200Procent(parametr));
		} else if (parametrMapper.czyWalidowacMinKwoteSwiadczenia() == true && doSprawdzenia.getKwotaSwiadczenia().doubleValue() < kwota80Procent(parametr)) {
			dodajBladWalidacji("Kwota świadczenia nie może być niższa niż: " + kwota80Procent(parametr));
		}

		// The mapper counts stored brackets that conflict with this one; any count above zero
		// rejects it.
		int liczba = przedzialDochodowyMapper.iloscPrzedzialow(doSprawdzenia);
		if (liczba > 0) {
			dodajBladWalidacji("Kwoty przedziałów nie mogą na siebie nachodzić");
		}
	}

	/**
	 * Errors are global rather than tied to a field, so the page shows them in its general error
	 * list.
	 */
	public void dodajBladWalidacji(String trescBledu) {
		context.getValidationErrors().addGlobalError(new SimpleError(trescBledu));
	}

	/**
	 * Twice the parameter value, rounded half-up to two decimals; for example, 1234.567 doubles to
	 * 2469.134, which rounds to 2469.13.
	 */
	private double kwota200Procent(Parametr parametr) {
		return new BigDecimal(parametr.getWartoscDouble() * 2).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Eighty percent of the parameter value, rounded half-up to two decimals; for example, 2000
	 * gives 1600.00.
	 */
	private double kwota80Procent(Parametr parametr) {
		return new BigDecimal(parametr.getWartoscDouble() * 0.8).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	public void setWalidowacKwoteMinSwiadczenia(boolean walidowacKwoteMinSwiadczenia) {
		this.walidowacKwoteMinSwiadczenia = walidowacKwoteMinSwiadczenia;
	}

	public boolean isWalidowacKwoteMinSwiadczenia() {
		return walidowacKwoteMinSwiadczenia;
	}

	public void setPrzedzialDochodowy(PrzedzialDochodowy przedzialDochodowy) {
		this.przedzialDochodowy = przedzialDochodowy;
	}

	public PrzedzialDochodowy getPrzedzialDochodowy() {
		return przedzialDochodowy;
	}

	public void setPrzedzialy(List<PrzedzialDochodowy> przedzialy) {
		this.przedzialy = przedzialy;
	}

	public List<PrzedzialDochodowy> getPrzedzialy() {
		return przedzialy;
	}

	public List<Parametr> getKwotaSwiadczenia() {
		return kwotaSwiadczenia;
	}

	public void setKwotaSwiadczenia(List<Parametr> kwotaSwiadczenia) {
		this.kwotaSwiadczenia = kwotaSwiadczenia;
	}

	public List<Parametr> getDochodNaOsobe() {
		return dochodNaOsobe;
	}

	public void setDochodNaOsobe(List<Parametr> dochodNaOsobe) {
		this.dochodNaOsobe = dochodNaOsobe;
	}
}
