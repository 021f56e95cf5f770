/*
 * Validates the benefit rows of a decision, grouped by student id, and collects Stripes errors
 * keyed by form field paths such as swiadczenia[id][index].kwota. For each row it checks that the
 * dates and amount are present, that the dates are in order, that any suspension date falls inside
 * the period, and that the period is at least one month. For granting or changing decisions it
 * also requires a requested benefit kind, rejects rows marked as both scholarship and allowance,
 * and checks the amount against limits that ParametrUtil gives for the row's start date. Several
 * failures return at once, so later rows and students are then left unchecked.
 */
package pl.ixranix.stypendia.service.walidacja;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.sourceforge.stripes.validation.SimpleError;
import net.sourceforge.stripes.validation.ValidationErrors;

import org.joda.time.LocalDate;
import org.joda.time.Months;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.ixranix.stypendia.mappers.ParametrMapper;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.model.Decyzja;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.model.Swiadczenie;
import pl.ixranix.stypendia.utils.ParametrUtil;
import pl.ixranix.stypendia.utils.SwiadczenieUtil;

@Service
public class WalidatorSwiadczen {

	/**
	 * Collaborators are set once through the constructor. ParametrUtil supplies the amount limits,
	 * SlowoMapper and SwiadczenieUtil classify the requested kinds, and ParametrMapper supplies
	 * the switch for the minimum-amount check.
	 */
	private ParametrUtil parametrUtil;
	private SwiadczenieUtil swiadczenieUtil;
	private SlowoMapper slowoMapper;
	private ParametrMapper parametrMapper;

	@Autowired
	public WalidatorSwiadczen(ParametrUtil parametrUtil, SwiadczenieUtil swiadczenieUtil, SlowoMapper slowoMapper, ParametrMapper parametrMapper) {
		this.parametrUtil = parametrUtil;
		this.swiadczenieUtil = swiadczenieUtil;
		this.slowoMapper = slowoMapper;
		this.parametrMapper = parametrMapper;
	}

	/**
	 * Both maps are keyed by student id. The inner map of wnioskowaneRodzajeSwiadczenia is keyed
	 * by the row's index in that student's list, then by dictionary entry id. A single errors
	 * object is shared by all students.
	 */
	public ValidationErrors waliduj(Decyzja decyzja, Map<Long, List<Swiadczenie>> swiadczenia, Map<Long, Map<Integer, Map<Long, Boolean>>> wnioskowaneRodzajeSwiadczenia) {
		ValidationErrors errors = new ValidationErrors();
		for (Long idUcznia : swiadczenia.keySet()) {
			List<Swiadczenie> sw = swiadczenia.get(idUcznia);
			// A null or empty list for a student is skipped without any error.
			if (sw != null && sw.size() != 0) {

				for (int i = 0; i < sw.size(); i++) {
					Swiadczenie swiad = sw.get(i);
					// A null row only gets a global error, because its fields cannot be read, and
					// the loop moves on to the next index.
					if (swiad == null) {
						errors.addGlobalError(new SimpleError("Uzupełnij dane świadczenia"));
					} else {

						if (swiad.getDataOd() == null) {
							errors.add("swiadczenia[" + idUcznia + "][" + i + "].dataOd",
									new SimpleError("Data od świadczenia jest wymagana"));
						}

						if (swiad.getDataDo() == null) {
							errors.add("swiadczenia[" + idUcznia + "][" + i + "].dataDo",
									new SimpleError("Data do świadczenia jest wymagana"));
						}

						if (swiad.getKwota() == null) {
							errors.add("swiadczenia[" + idUcznia + "][" + i + "].kwota",
									new SimpleError("Kwota świadczenia jest wymagana"));
						}

						// before is strict, so equal from and to dates pass here. The error is
						// attached to the dataOd field, not to dataDo.
						if (swiad.getDataOd() != null && swiad.getDataDo() != null
								&& swiad.getDataDo().before(swiad.getDataOd())) {
							errors.add("swiadczenia[" + idUcznia + "][" + i + "].dataOd",
									new SimpleError("Data do nie może być wcześniejsza niż data od świadczenia"));
						}

						// compareTo makes both bounds inclusive, so a suspension on the first or
						// last day of the period passes.
						if (swiad.getDataWstrzymania() != null && swiad.getDataOd() != null
								&& swiad.getDataDo() != null
								&& (swiad.getDataWstrzymania().compareTo(swiad.getDataOd()) < 0
										|| swiad.getDataWstrzymania().compareTo(swiad.getDataDo()) > 0)) {
							errors.add("swiadczenia[" + idUcznia + "][" + i + "].dataWstrzymania",
									new SimpleError(
											"Data wstrzymania musi zawierać się między datą od i datą do świadczenia"));
						}
						// The end date is moved one day later so that a whole calendar month
						// counts as one. From the 1st to the last day of a month, the shifted end
						// is the 1st of the next month and monthsBetween gives 1, which passes.
						// From the 1st to the 30th of a 31-day month it gives 0, which fails.
						if (swiad.getDataOd() != null && swiad.getDataDo() != null
								&& Months.monthsBetween(new LocalDate(swiad.getDataOd()), new LocalDate(swiad.getDataDo()).plusDays(1)).getMonths() < 1) {
							errors.add("swiadczenia[" + idUcznia + "][" + i + "].dataOd",
									new SimpleError(
											"Świadczenie musi być przyznance na okres conajmniej jednego miesiąca"));
						}
						// The requested kind and the amount limits are checked only when this
						// returns true.
						if (czyDecyzjaPrzyznajacaLubZmieniajaca(decyzja, swiad)) {
							// A missing or empty kind selection stops the whole validation. Only
							// the errors gathered so far are returned, so later rows and students
							// are not checked.
							if (wnioskowaneRodzajeSwiadczenia.get(idUcznia) == null
									|| wnioskowaneRodzajeSwiadczenia.get(idUcznia).get(i) == null
									|| wnioskowaneRodzajeSwiadczenia.get(idUcznia).get(i).isEmpty()) {
								errors.add("wnioskowaneRodzajeSwiadczenia[" + idUcznia + "][" + i + "]",
										new SimpleError("Proszę wybrać rodzaj wnioskowanego świadczenia"));
								return errors;
							}
							boolean czyStypendium = czySwiadczenieToStypendium(wnioskowaneRodzajeSwiadczenia, idUcznia,
									i);
							boolean czyZasilek = czySwiadczenieToZasilek(wnioskowaneRodzajeSwiadczenia, idUcznia, i);
							// This global error also returns at once, leaving later rows and
							// students unchecked.
							if (czyStypendium && czyZasilek) {
								errors.addGlobalError(new SimpleError(
										"Świadczenie nie może dotyczyć jednocześnie stypendium i zasiłku"));
								return errors;
							}
							// A row that is neither a scholarship nor an allowance is checked
							// against the allowance limit. A row without an amount or a start
							// date already has its error and has no limit to compare.
							if (swiad.getKwota() == null || swiad.getDataOd() == null) {
								continue;
							}
							if (czyStypendium) {
								sprawdzKwoteStypendium(errors, idUcznia, i, swiad);
							} else {
								sprawdzKwoteZasilku(errors, idUcznia, i, swiad);
							}
						}
					}
				}

				// Returns as soon as any error exists after this student's rows, including an
				// overlap error recorded for an earlier student, so the remaining students are not
				// validated.
				if (!errors.isEmpty()) {
					return errors;
				}
				// Reached only when every row so far passed, so the dates compared here have
				// already been checked for presence and order.
				sprawdzCzyDatyNieNachodzaNaSiebie(errors, sw);
			}
		}
		return errors;
	}

	/**
	 * The limit is computed again for the message. The {2} placeholder is filled from that extra
	 * argument, because Stripes gives {0} and {1} to the field name and value.
	 */
	private void sprawdzKwoteZasilku(ValidationErrors errors, Long idUcznia, int i, Swiadczenie swiad) {
		if (swiad.getKwota().compareTo(parametrUtil.pieciokrotnoscKwotyArt6(swiad.getDataOd())) > 0) {
			errors.add("swiadczenia[" + idUcznia + "][" + i + "].kwota",
					new SimpleError(
							"Wysokość zasiłku szkolnego nie może przekroczyć jednorazowo kwoty "
									+ "stanowiącej pięciokrotność kwoty, o której mowa w art. 6 ust. 2 pkt 2: {2}",
							parametrUtil.pieciokrotnoscKwotyArt6(swiad.getDataOd())));
		}
	}

	/**
	 * The minimum is checked only when the parameter switch is on, but the maximum is always
	 * checked. Both limits are taken for the row's start date and are compared as doubles.
	 */
	private void sprawdzKwoteStypendium(ValidationErrors errors, Long idUcznia, int i, Swiadczenie swiad) {
		if (czyWalidowacMinKwoteSwiadczenia()
				&& swiad.getKwota().doubleValue() < parametrUtil.kwota80procent(swiad.getDataOd()).doubleValue()) {
			errors.add("swiadczenia[" + idUcznia + "][" + i + "].kwota",
					new SimpleError(
							"Kwota stypendium nie może być niższa miesięcznie niż 80% kwoty, "
									+ "o której mowa w art. 6 ust. 2 pkt 2 ustawy z dnia 28 listopada 2003: {2}",
							parametrUtil.kwota80procent(swiad.getDataOd())));
		}
		if (swiad.getKwota().doubleValue() > parametrUtil.kwota200procent(swiad.getDataOd()).doubleValue()) {
			errors.add("swiadczenia[" + idUcznia + "][" + i + "].kwota",
					new SimpleError(
							"Kwota stypendium nie może być wyższa miesięcznie niż 200% kwoty, "
									+ "o której mowa w art. 6 ust. 2 pkt 2 ustawy: {2}",
							parametrUtil.kwota200procent(swiad.getDataOd())));
		}
	}

	private Boolean czyWalidowacMinKwoteSwiadczenia() {
		return parametrMapper.czyWalidowacMinKwoteSwiadczenia();
	}

	/**
	 * Returns true if any selected dictionary id resolves to an entry that SwiadczenieUtil
	 * classifies as a scholarship. Only the keys are read, so the Boolean values are not
	 * consulted. Ids that match no entry are ignored.
	 */
	private boolean czySwiadczenieToStypendium(Map<Long, Map<Integer, Map<Long, Boolean>>> wnioskowaneRodzajeSwiadczenia,
			Long idUcznia, int indexSwiadczenia) {
		Map<Long, Boolean> wnioskowaneSw = wnioskowaneRodzajeSwiadczenia.get(idUcznia).get(indexSwiadczenia);
		for (Long idWnioskowanego : wnioskowaneSw.keySet()) {
			Slowo sTmp = slowoMapper.selectByPrimaryKey(idWnioskowanego);
			if (sTmp != null && swiadczenieUtil.czySwiadczenie(sTmp)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Same scan as the scholarship check, but using czyZasilek. A row can match both kinds, and
	 * waliduj rejects that case.
	 */
	private boolean czySwiadczenieToZasilek(Map<Long, Map<Integer, Map<Long, Boolean>>> wnioskowaneRodzajeSwiadczenia,
			Long idUcznia, int indexSwiadczenia) {
		Map<Long, Boolean> wnioskowaneSw = wnioskowaneRodzajeSwiadczenia.get(idUcznia).get(indexSwiadczenia);
		for (Long idWnioskowanego : wnioskowaneSw.keySet()) {
			Slowo sTmp = slowoMapper.selectByPrimaryKey(idWnioskowanego);
			if (sTmp != null && swiadczenieUtil.czyZasilek(sTmp)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Example: a decision changing decision 7 gives false for a row whose idDecyzji is 7, and true
	 * for a row with null or another id, because equals(null) is false.
	 */
	private boolean czyDecyzjaPrzyznajacaLubZmieniajaca(Decyzja decyzja, Swiadczenie swiad) {
		// 100055 - identyfikator typu decyzji przyznającej
		return decyzja.getTyp().longValue() == Decyzja.TYP_PRZYZNAJACA
				|| (decyzja.getIdDecyzjiZmienianej() != null
						&& !decyzja.getIdDecyzjiZmienianej().equals(swiad.getIdDecyzji()));
	}

	/**
	 * Every ordered pair is compared. A pair overlaps when the second row's start or end lies
	 * within the first row's period, with both ends inclusive. Because each pair is also tried the
	 * other way round, full containment is caught too. Example: a period from day 1 to day 10 and
	 * one from day 10 to day 20 share day 10 and so overlap.
	 */
	private void sprawdzCzyDatyNieNachodzaNaSiebie(ValidationErrors errors, List<Swiadczenie> sw) {
		// Sorting works on a copy, so the caller's list keeps its order, and the indexes in its
		// field paths stay valid.
		List<Swiadczenie> tmpCollection = new ArrayList<Swiadczenie>(sw);
		posortujSwiadczeniaPoDacie(tmpCollection);

		for (Swiadczenie s : tmpCollection) {
			for (Swiadczenie s2 : tmpCollection) {
				// Rows missing either date, and rows with a suspension date, take no part in the
				// overlap check.
				if (s != s2 && s2.getDataOd() != null && s2.getDataDo() != null && s2.getDataWstrzymania()==null && s.getDataWstrzymania()==null && s.getDataOd()!=null && s.getDataDo()!=null) {
					if ((s2.getDataOd().compareTo(s.getDataOd()) >= 0 && s2.getDataOd().compareTo(s.getDataDo()) <= 0)
						|| s2.getDataDo().compareTo(s.getDataOd()) >= 0 && s2.getDataDo().compareTo(s.getDataDo()) <= 0) {
						errors.addGlobalError(new SimpleError("Daty świadczeń nachodzą na siebie. Proszę je poprawić"));
						// At most one overlap error is added per student.
						return;
					}
				}
			}
		}

	}

	/**
	 * Sorts by start date, and places null rows and rows without a start date first.
	 */
	private void posortujSwiadczeniaPoDacie(List<Swiadczenie> tmpCollection) {
		Collections.sort(tmpCollection, new Comparator<Swiadczenie>() {
			@Override
			public int compare(Swiadczenie sw1, Swiadczenie sw2) {
				if (sw1 == null || sw1.getDataOd() == null) {
					return -1;
				}
				if (sw2 != null) {
					return sw1.getDataOd().compareTo(sw2.getDataOd());
				}
				return -1;
			}
		});
	}

}
