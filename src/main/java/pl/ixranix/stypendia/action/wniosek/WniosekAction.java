/*
 * Backs a multi-section wniosek form in Stripes. Request parameters bind into the fields.
 * Navigation events forward to one section's JSP, and the add and remove events edit the uczniowie
 * and skladRodziny lists while keeping the maps keyed by position aligned with them. Getters query
 * the mappers for dictionary lists on each call and derive amounts through kalkulatorDochodowy.
 * Checks run on the zapisz event through annotation rules and prioritized validation methods, and
 * subclasses implement zapisz with utworzParametryZapisu to collect every bound value.
 */
package pl.ixranix.stypendia.action.wniosek;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.SimpleError;
import net.sourceforge.stripes.validation.Validate;
import net.sourceforge.stripes.validation.ValidateNestedProperties;
import net.sourceforge.stripes.validation.ValidationErrors;
import net.sourceforge.stripes.validation.ValidationMethod;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import pl.ixranix.common.validation.PESEL;
import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.utils.stripes.NrKontaConverter;
import pl.ixranix.stypendia.mappers.FormaPomocyMapper;
import pl.ixranix.stypendia.mappers.InnePrzeslankiUstawieniaMapper;
import pl.ixranix.stypendia.mappers.InstytucjaMapper;
import pl.ixranix.stypendia.mappers.SkladRodzinyMapper;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.mappers.WlasnyPowodPrzyznaniaMapper;
import pl.ixranix.stypendia.mappers.WniosekMapper;
import pl.ixranix.stypendia.mappers.WniosekSzkolaMapper;
import pl.ixranix.stypendia.model.Adres;
import pl.ixranix.stypendia.model.InnePrzeslanki;
import pl.ixranix.stypendia.model.InnePrzeslankiUstawienia;
import pl.ixranix.stypendia.model.Instytucja;
import pl.ixranix.stypendia.model.Osoba;
import pl.ixranix.stypendia.model.SkladRodziny;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.model.Wniosek;
import pl.ixranix.stypendia.model.WniosekSzkola;
import pl.ixranix.stypendia.model.enums.RodzajInstytucji;
import pl.ixranix.stypendia.service.KalkulatorDochodowy;
import pl.ixranix.stypendia.utils.ParametrUtil;
import pl.ixranix.stypendia.utils.Slowniki;
import pl.ixranix.stypendia.utils.SwiadczenieUtil;

/**
 * akcja odpowiedzialna za zapisywanie wniosku.
 */
public abstract class WniosekAction extends GenericAction {

	/**
	 * Used only to warn when formyPomocy has no entry at a student's index.
	 */
	private static final Logger log = Logger.getLogger(WniosekAction.class);
	
	/**
	 * Each section of the form has its own partial JSP. The idzDo events and the list edits
	 * forward to one of these instead of the whole page.
	 */
	protected static final String JSP_DANE_OGOLNE = "/WEB-INF/jsp/wniosek/daneOgolnePart.jsp";
	protected static final String JSP_WNIOSKOWANE_SWIADCZENIA = "/WEB-INF/jsp/wniosek/wnioskowaneSwiadczeniaPart.jsp";
	protected static final String JSP_DOCHODY = "/WEB-INF/jsp/wniosek/dochodyPart.jsp";
	protected static final String JSP_DOCHODY_PODSUMOWANIE = "/WEB-INF/jsp/wniosek/dochodyPodsumowaniePart.jsp";
	protected static final String JSP_SKLAD_RODZINY = "/WEB-INF/jsp/wniosek/skladRodzinyPart.jsp";
	protected static final String JSP_POZOSTALE = "/WEB-INF/jsp/wniosek/pozostalePart.jsp";

	/**
	 * Full-form view, returned by the default handler.
	 */
	protected static final String JSP_WNIOSEK = "/WEB-INF/jsp/wniosek/wniosek.jsp";

	/**
	 * Injected through the Stripes Spring integration. The dictionary getters and validation
	 * methods query these beans on every call; nothing is cached in the action.
	 */
	@SpringBean
	SlowoMapper slowoMapper;
	@SpringBean
	InstytucjaMapper instytucjaMapper;
	@SpringBean
	ParametrUtil parametrUtil;
	@SpringBean
	SkladRodzinyMapper skladRodzinyMapper;
	@SpringBean
	WniosekMapper wniosekMapper;
	@SpringBean
	WniosekSzkolaMapper wniosekSzkolaMapper;
	@SpringBean
	FormaPomocyMapper formaPomocyMapper;
	@SpringBean
	WlasnyPowodPrzyznaniaMapper wlasnyPowodPrzyznaniaMapper;
	@SpringBean
	InnePrzeslankiUstawieniaMapper innePrzeslankiUstawieniaMapper;
	@SpringBean
	SwiadczenieUtil swiadczenieUtil;

	/**
	 * These rules apply only to the zapisz event, so moving between sections with half-filled data
	 * raises no field errors. nrKonta is converted by NrKontaConverter while it is bound.
	 */
	@ValidateNestedProperties({
			@Validate(on = "zapisz", field = "nr", required = true, maxlength = 150),
			@Validate(on = "zapisz", field = "data", required = true),
			@Validate(on = "zapisz", field = "rodzajWnioskodawcy", required = true),
			@Validate(on = "zapisz", field = "otrzymujeInneStypendia", required = true),
			@Validate(on = "zapisz", field = "innePrzeslankiUwagi", maxlength = 500),
			@Validate(on = "zapisz", field = "nrKonta", converter = NrKontaConverter.class),
	})
	Wniosek wniosek;

	/**
	 * Students in entry order. Their position is the key of uczniowieWSzkole and
	 * uczniowieWSkladzieRodziny and the index into formyPomocy and powodyPrzyznania, so all of
	 * these must change together, as usunUcznia does.
	 */
	List<Osoba> uczniowie = new ArrayList<>();
	Map<Integer, WniosekSzkola> uczniowieWSzkole = new HashMap<>(); //key to index osoby w liscie uczniowie

	/**
	 * Keyed, like uczniowieWSzkole, by the student's position in uczniowie.
	 */
	Map<Integer, SkladRodziny> uczniowieWSkladzieRodziny = new HashMap<>();
	/**
	 * indeks ucznia, ktorego chcemy usunac z listy
	 */
	@Validate(on = "usunUcznia", required = true)
	Integer indexUczniaDoUsuniecia;

	/**
	 * Checked by sprawdzDaneWnioskodawcy only when rodzajWnioskodawcy is opiekun.
	 */
	Osoba wnioskodawca;

	SkladRodziny wnioskodawcaWSkladzieRodziny;

	/**
	 * Locality and house number are required on save. adresZamieszkania below has no annotations;
	 * walidujAdresZamieszkania checks it, and only when innyAdresZamieszkania is true.
	 */
	@ValidateNestedProperties({
			@Validate(on = "zapisz", field = "miejscowosc", required = true, maxlength = 60),
			@Validate(on = "zapisz", field = "nrDomu", required = true, maxlength = 10),
			@Validate(on = "zapisz", field = "nrLokalu", maxlength = 5),
			@Validate(on = "zapisz", field = "poczta", maxlength = 100),
			@Validate(on = "zapisz", field = "ulica", maxlength = 100),
			@Validate(on = "zapisz", field = "kodPocztowy", maxlength = 6),
	})
	Adres adresZameldowania;

	Adres adresZamieszkania;

	/**
	 * Passed on with odbiorca and adresOdbiorcy by utworzParametryZapisu. None of the validation
	 * methods here looks at these three fields.
	 */
	boolean odbiorcaSpozaRodziny;

	Osoba odbiorca;

	Adres adresOdbiorcy;

	/**
	 * Derives the sums and the per-person figure from dochody and koszty for the summary getters.
	 */
	@SpringBean
	private KalkulatorDochodowy kalkulatorDochodowy;

	boolean innyAdresZamieszkania;

	/**
	 * okresla, czy osoba dla ucznia otrzymuje dana forme pomocy
	 */
	List<Map<Long, Boolean>> formyPomocy = new ArrayList<>();

	/**
	 * Same shape as formyPomocy: one map per student position, from a dictionary word id to
	 * whether it is ticked. usunUcznia drops the element at the removed student's index.
	 */
	List<Map<Long, Boolean>> powodyPrzyznania = new ArrayList<>();

	/**
	 * dodatkowe przeslanki, ktore moga zostac wpisane przy wybraniu
	 * odpowiedniego powodu przyzania stypendium
	 */
	Map<Long, InnePrzeslanki> dodatkowePrzeslanki = new HashMap<>(); //kluczem jest id przeslanki

	/**
	 * procent stypendium nie przyznany w wyniku zastosownaia przeslanki
	 */
	Map<Long, Double> dodatkowePrzeslankiProcent = new HashMap<>(); //kluczem jest id przeslanki

	/**
	 * Family members other than the students. Their count feeds getLiczbaOsobWrodzinie, and their
	 * position keys osobyWSkladzieRodziny.
	 */
	List<Osoba> skladRodziny = new ArrayList<>();

	@Validate(on = "usunOsobe", required = true)
	Integer indexOsobyDoUsuniecia;

	/**
	 * Extra data per family member, keyed by position in skladRodziny. nrDokumentu of each value
	 * is length-checked on save.
	 */
	@ValidateNestedProperties(@Validate(on = "zapisz", field = "nrDokumentu", maxlength = 100))
	Map<Integer, SkladRodziny> osobyWSkladzieRodziny = new HashMap<>();

	/**
	 * Amounts keyed by a Long id. kalkulatorDochodowy sums each map and combines dochody with
	 * koszty in the summary getters.
	 */
	Map<Long, Double> dochody = new HashMap<>();
	Map<Long, Double> koszty = new HashMap<>();

	/**
	 * Runs on save. A separate residence address is checked only when innyAdresZamieszkania is
	 * true.
	 */
	@ValidationMethod(on = {"zapisz"})
	public void walidujAdresZamieszkania(ValidationErrors errors) {
		if (innyAdresZamieszkania) {
			if (adresZamieszkania == null) {
				errors.add("adresZamieszkania.miejscowosc", new SimpleError("Proszę uzupełnić dane adresu zamieszkania"));
				// Returning here avoids calling getters on a null address. Otherwise locality and
				// house number are checked independently, so both errors can appear together.
				return;
			}
			if (StringUtils.isEmpty(adresZamieszkania.getMiejscowosc())) {
				errors.add("adresZamieszkania.miejscowosc", new SimpleError("Proszę uzupełnić miejscowość w adresie zamieszkania."));
			}
			if (StringUtils.isEmpty(adresZamieszkania.getNrDomu())) {
				errors.add("adresZamieszkania.nrDomu", new SimpleError("Proszę uzupełnić nr. domu w adresie zamieszkania"));
			}
		}
	}

	/**
	 * Used when no event is named. Shows all sections at once, without validation.
	 */
	@DefaultHandler
	@DontValidate
	public Resolution calyFormularz() {
		return new ForwardResolution(JSP_WNIOSEK);
	}

	@DontValidate
	public Resolution idzDoDanychOgolnych() {
		return new ForwardResolution(JSP_DANE_OGOLNE);
	}

	@DontValidate
	public Resolution idzDoWnioskowanychSwiadczen() {
		return new ForwardResolution(JSP_WNIOSKOWANE_SWIADCZENIA);
	}

	@DontValidate
	public Resolution idzDoRodziny() {
		return new ForwardResolution(JSP_SKLAD_RODZINY);
	}

	@DontValidate
	public Resolution idzDoDochodow() {
		return new ForwardResolution(JSP_DOCHODY);
	}

	@DontValidate
	public Resolution idzDoPozostalych() {
		return new ForwardResolution(JSP_POZOSTALE);
	}

	/**
	 * Computes nothing itself. The figures come from the getters below, which derive them from the
	 * dochody and koszty bound on this request.
	 */
	@DontValidate
	public Resolution przeliczDochodNaOsobe() {
		return new ForwardResolution(JSP_DOCHODY_PODSUMOWANIE);
	}

	@DontValidate
	public Resolution dodajNowegoUcznia() {
		// The blank student goes at the end, so its index is size() minus one and no map keyed by
		// position needs shifting.
		uczniowie.add(new Osoba());
		return new ForwardResolution(JSP_DANE_OGOLNE);
	}

	@DontValidate
	public Resolution dodajNowaOsobe() {
		// Appended at the end for the same reason, so osobyWSkladzieRodziny keys stay valid.
		skladRodziny.add(new Osoba());
		return new ForwardResolution(JSP_SKLAD_RODZINY);
	}

	@DontValidate
	public Resolution usunUcznia() {
		// Unboxing to a primitive int makes List.remove pick the by-position overload; an Integer
		// would call remove(Object) and remove nothing. An index past the end leaves the list and
		// the maps unchanged.
		final int usuniecie = indexUczniaDoUsuniecia;
		if (uczniowie.size() - 1 >= usuniecie) {
			uczniowie.remove(usuniecie);
			// The maps and lists are keyed by student position: the entry at the same index goes
			// and those of later students move down one place with them.
			usunPozycje(uczniowieWSkladzieRodziny, usuniecie);
			usunPozycje(uczniowieWSzkole, usuniecie);
			// formyPomocy and powodyPrzyznania can be shorter than uczniowie, hence the size
			// checks. For example, three students, two maps and index 2 remove the student but
			// leave both maps untouched.
			if (formyPomocy.size() > usuniecie) {
				formyPomocy.remove(usuniecie);
			}
			if (powodyPrzyznania.size() > usuniecie) {
				powodyPrzyznania.remove(usuniecie);
			}
		}
		return new ForwardResolution(JSP_DANE_OGOLNE);
	}

	@DontValidate
	public Resolution usunOsobe() {
		// Same unboxing and bounds rule as usunUcznia. For example, four members and index 1 leave
		// three, and osobyWSkladzieRodziny keys 0, 2, 3 become 0, 1, 2.
		final int usuniecie = indexOsobyDoUsuniecia;
		if (skladRodziny.size() - 1 >= usuniecie) {
			skladRodziny.remove(usuniecie);
			// Keyed by position in skladRodziny: the entry at the same index goes and later keys
			// move down one place.
			usunPozycje(osobyWSkladzieRodziny, usuniecie);
		}
		return new ForwardResolution(JSP_SKLAD_RODZINY);
	}

	/**
	 * Removes the entry of a removed list position from a map keyed by position, and moves the
	 * entries of later positions one key down.
	 */
	private static <T> void usunPozycje(Map<Integer, T> mapa, int usuniecie) {
		// A new map is built instead of rekeying in place, because moving keys while iterating
		// entrySet could overwrite entries not yet visited. clear and putAll then keep the
		// caller's map instance. For example, keys {0, 1, 2} with usuniecie 1 give {0, 1}, where
		// the new 1 holds the old value of 2.
		Map<Integer, T> przesuniete = new HashMap<>();
		for (Map.Entry<Integer, T> wpis : mapa.entrySet()) {
			// Because usuniecie is an int, the Integer key is unboxed here, so numeric values are
			// compared rather than references.
			if (wpis.getKey() != usuniecie) {
				przesuniete.put(wpis.getKey() > usuniecie ? wpis.getKey() - 1 : wpis.getKey(), wpis.getValue());
			}
		}
		mapa.clear();
		mapa.putAll(przesuniete);
	}

	/**
	 * Each dictionary getter runs a fresh mapper query whenever it is read.
	 */
	public List<Slowo> getListaBankow() {
		return slowoMapper.znajdzPoKodzieSlownika(Slowniki.NAZWY_BANKOW);
	}

	public List<Slowo> getListaRejonow() {
		return slowoMapper.znajdzPoKodzieSlownika(Slowniki.REJONY);
	}

	public List<Slowo> getListaFormPomocy() {
		return slowoMapper.znajdzPoKodzieSlownika(Slowniki.SWIADCZENIE);
	}

	public List<Slowo> getListaWlasnychPowodowPrzyznania() {
		return slowoMapper.znajdzPoKodzieSlownika(Slowniki.WLASNE_POWODY_PRZYZNANIA);
	}

	public List<Instytucja> getListaSzkol() {
		return instytucjaMapper.wszystkieInstytucje(RodzajInstytucji.SZKOLA);
	}

	public List<Slowo> getListaDochodow() {
		// Both lists come from the DOCHODY dictionary and are split by the word codes in
		// Wniosek.KOSZTY_STALA. This one excludes those codes, and getListaKosztow asks for only
		// them.
		return slowoMapper.znajdzPoKodzieSlownikaINieKodachSlow(Slowniki.DOCHODY, Wniosek.KOSZTY_STALA.toArray(new String[1]));
	}

	public List<Slowo> getListaKosztow() {
		return slowoMapper.znajdzPoKodzieSlownikaIKodachSlow(Slowniki.DOCHODY, Wniosek.KOSZTY_STALA.toArray(new String[1]));
	}

	public List<Slowo> getListaProblemow() {
		return slowoMapper.znajdzPoKodzieSlownika(Slowniki.PRZESLANKI);
	}

	/**
	 * Example: two students, three family members and an opiekun applicant give 6. With an uczen
	 * or dyrektor applicant, the same lists give 5. A null list counts as zero.
	 */
	public int getLiczbaOsobWrodzinie() {
		int liczbaOsob = 0;
		if (uczniowie != null) {
			liczbaOsob += uczniowie.size();
		}
		if (skladRodziny != null) {
			liczbaOsob += skladRodziny.size();
		}
		if (wniosek != null && "opiekun".equals(wniosek.getRodzajWnioskodawcy())) {
			liczbaOsob += 1;
		}
		return liczbaOsob;
	}

	public double getDochodyWSumie() {
		return kalkulatorDochodowy.sumuj(dochody).doubleValue();
	}

	public double getSumaKosztow() {
		return kalkulatorDochodowy.sumuj(koszty).doubleValue();
	}

	public double getDochodPoOdjeciuKosztow() {
		return kalkulatorDochodowy.pobierzDochodPoUwzglednieniuKosztow(dochody, koszty).doubleValue();
	}

	/**
	 * A count set in wniosek.getLiczbaOsob overrides the computed family size. For example, a
	 * stored 2 is passed to the calculator even when getLiczbaOsobWrodzinie gives 5. A bound
	 * wniosek is required here, since it is dereferenced without a check.
	 */
	public double getDochodNaOsobeWrodzinie() {
		final int liczbaOsobDoDochodu = wniosek.getLiczbaOsob() != null ? wniosek.getLiczbaOsob() : getLiczbaOsobWrodzinie();
		return kalkulatorDochodowy.getDochodNaOsobeWrodzinie(dochody, koszty, liczbaOsobDoDochodu).doubleValue();
	}

	/**
	 * The threshold depends on a date: the wniosek's date when set, otherwise the current date.
	 */
	public BigDecimal getKryteriumDochodowe() {
		if (wniosek != null && wniosek.getData() != null) {
			return parametrUtil.getDochodNaOsobe(wniosek.getData());
		}
		return parametrUtil.getDochodNaOsobe(new Date());
	}

	/**
	 * Priority 0, so it runs before the other prioritized checks. The empty-list error is raised
	 * only for zapisz and stops further checks; for any other event, an empty list gives no
	 * errors. Each student needs a first name, surname, birth date and a school chosen at the same
	 * index in uczniowieWSzkole. PESEL is optional but is validated when present.
	 */
	@ValidationMethod(on = {"zapisz", "idzDoWnioskowanychSwiadczen"}, priority = 0)
	public void sprawdzDaneUcznia(ValidationErrors errors) {
		if ("zapisz".equals(context.getEventName()) && (uczniowie == null || uczniowie.isEmpty())) {
			errors.addGlobalError(new SimpleError("Proszę uzupełnić dane ucznia/uczniów,"));
			return;
		}
		for (int i = 0; i < uczniowie.size(); i++) {
			final Osoba uczen = uczniowie.get(i);
			if (uczen == null) {
				// The error key is the same indexed property path as the bound parameter, so the
				// message is tied to that student's field.
				errors.add("uczniowie[" + i + "].imie", new SimpleError("Proszę uzupełnić dane ucznia"));
			} else {
				if (StringUtils.isEmpty(uczen.getImie())) {
					errors.add("uczniowie[" + i + "].imie", new SimpleError("Imię ucznia nie może być puste"));
				}
				if (StringUtils.isEmpty(uczen.getNazwisko())) {
					errors.add("uczniowie[" + i + "].nazwisko",
							new SimpleError("Nazwisko ucznia nie może być puste"));
				}
				if (uczen.getDataUrodzenia() == null) {
					errors.add("uczniowie[" + i + "].dataUrodzenia",
							new SimpleError("Data urodzenia ucznia nie może być pusta."));
				}
				if (StringUtils.isNotEmpty(uczen.getPesel()) && !PESEL.isValid(uczen.getPesel())) {
					errors.add("uczniowie[" + i + "].pesel", new SimpleError("Pesel ucznia jest niepoprawny."));
				}
				final WniosekSzkola ws = uczniowieWSzkole.get(i);
				if (ws == null || ws.getIdSzkoly() == null) {
					errors.add("uczniowieWSzkole[" + i + "].idSzkoly", new SimpleError("Proszę wybrać szkołę ucznia"));
				}
			}
		}
	}

	/**
	 * Each family member needs only a first and last name. A null entry gets a single error on its
	 * imie field.
	 */
	@ValidationMethod(on = {"zapisz", "idzDoDochodow"}, priority = 1)
	public void sprawdzDaneOsoby(ValidationErrors errors) {
		if (skladRodziny != null && !skladRodziny.isEmpty()) {
			for (int i = 0; i < skladRodziny.size(); i++) {
				final Osoba o = skladRodziny.get(i);
				if (o == null) {
					errors.add("skladRodziny[" + i + "].imie", new SimpleError("Proszę uzupełnić dane członka rodziny"));
				} else {
					if (StringUtils.isEmpty(o.getImie())) {
						errors.add("skladRodziny[" + i + "].imie",
								new SimpleError("Imię członka rodziny nie może być puste."));
					}
					if (StringUtils.isEmpty(o.getNazwisko())) {
						errors.add("skladRodziny[" + i + "].nazwisko",
								new SimpleError("Nazwisko członka rodziny nie może być puste."));
					}
				}
			}
		}
	}

	/**
	 * Adds a global error when no formyPomocy were bound at all. Then, for each student, it
	 * requires at least one ticked form and rejects ticking both a świadczenie and a zasiłek.
	 * Messages are global and name the student, so one student can produce several.
	 */
	@ValidationMethod(on = {"zapisz", "idzDoRodziny"}, priority = 2)
	public void sprawdzWnioskowaneSwiadczenia(ValidationErrors errors) {
		if (formyPomocy == null || formyPomocy.isEmpty()) {
			errors.addGlobalError(new SimpleError("Proszę uzupełnić informacje na temat wnioskowanych świadczeń."));
		}
		for (int i = 0; i < uczniowie.size(); i++) {
			final Osoba uczen = uczniowie.get(i);
			final String komunikat = "Proszę uzupełnić informacje na temat wnioskowanych świadczeń dla ucznia " + uczen.getNazwiskoImie();

			if (formyPomocy != null) {
				Map<Long, Boolean> dlaUcznia = null;
				try {
					dlaUcznia = formyPomocy.get(i);
				} catch (IndexOutOfBoundsException ex) {
					log.warn("nie udało się pobrać formyPomocy dla ucznia o indeksie " + i);
				}
				if (dlaUcznia == null) {
					errors.addGlobalError(new SimpleError(komunikat));
				} else {
					boolean jest = false;
					for (Boolean forma : dlaUcznia.values()) {
						if (forma != null && forma) {
							jest = true;
						}
					}
					if (!jest) {
						errors.addGlobalError(new SimpleError(komunikat));
					}

					/*
					 * sprawdza, czy nie zaznaczono zarówno świadczenia jak i
					 * zasiłku
					 */
					boolean swiadczenieP = false;
					boolean zasilekP = false;
					// Each ticked id is looked up as a dictionary word and classified by
					// swiadczenieUtil. For example, ticks {4: true, 9: true}, where 4 is a
					// świadczenie and 9 a zasiłek, raise the mixing error, while {4: true, 9:
					// false} does not.
					for (Long idF : dlaUcznia.keySet()) {
						// Null keys and null flags are skipped, so the unboxing to boolean below
						// cannot fail.
						if (idF == null) {
							continue;
						}
						if (dlaUcznia.get(idF) == null) {
							continue;
						}
						final boolean wnioskujeO = dlaUcznia.get(idF);
						if (wnioskujeO) {
							final Slowo forma = slowoMapper.selectByPrimaryKey(idF);
							if (swiadczenieUtil.czySwiadczenie(forma)) {
								swiadczenieP = true;
							}
							if (swiadczenieUtil.czyZasilek(forma)) {
								zasilekP = true;
							}
						}
					}
					if (swiadczenieP && zasilekP) {
						errors.addGlobalError(new SimpleError(
								"Nie można wnioskować o stypendium i zasiłek na tym samym wniosku"));
					}
				}
			} else {
				errors.addGlobalError(new SimpleError(komunikat));
			}
		}
	}

	/**
	 * Checks depend on rodzajWnioskodawcy. An opiekun needs a bound wnioskodawca with first name,
	 * surname and a valid PESEL if one is given. A dyrektor needs the director's names on wniosek.
	 * uczen and any other value need nothing more. A switch on a null String throws, so a bound
	 * rodzajWnioskodawcy is a precondition.
	 */
	@ValidationMethod(on = {"zapisz", "idzDoWnioskowanychSwiadczen"}, priority = 3)
	public void sprawdzDaneWnioskodawcy(ValidationErrors errors) {
		switch (wniosek.getRodzajWnioskodawcy()) {
			case "opiekun":
				if (wnioskodawca == null) {
					errors.add("wnioskodawca.imie", new SimpleError("Proszę uzupełnić dane wnioskodawcy."));
				} else {
					if (StringUtils.isEmpty(wnioskodawca.getImie())) {
						errors.add("wnioskodawca.imie", new SimpleError("Proszę uzupełnić imię wnioskodawcy."));
					}
					if (StringUtils.isEmpty(wnioskodawca.getNazwisko())) {
						errors.add("wnioskodawca.nazwisko", new SimpleError("Proszę uzupełnić nazwisko wnioskodawcy"));
					}
					if (StringUtils.isNotEmpty(wnioskodawca.getPesel()) && !PESEL.isValid(wnioskodawca.getPesel())) {
						errors.add("wnioskodawca.nazwisko", new SimpleError("Pesel wnioskodawcy jest niepoprawny"));
					}
				}
				break;
			case "dyrektor":
				if (StringUtils.isEmpty(wniosek.getImieDyrektora())) {
					errors.add("wniosek.imieDyrektora", new SimpleError("Proszę uzupełnić imię dyrektora."));
				}
				if (StringUtils.isEmpty(wniosek.getNazwiskoDyrektora())) {
					errors.add("wniosek.nazwiskoDyrektora", new SimpleError("Proszę uzupełnic nazwisko dyrektora"));
				}
				break;
			case "uczen":

				break;
			default:

				break;
		}

	}

	/**
	 * Loads the wniosek being updated when idAktualizowanego is set. Returns null otherwise,
	 * including when no wniosek is bound.
	 */
	public Wniosek getWniosekAktualizowany() {

		if(wniosek != null && wniosek.getIdAktualizowanego() != null){
			return wniosekMapper.znajdzPoId(wniosek.getIdAktualizowanego());
		}

		return null;
	}



	/**
	 * Zwraca strukturę, która zawiera informacje o ustawieniach dla każdej z
	 * dodatkowych przesłanek.
	 */
	public Map<Long, InnePrzeslankiUstawienia> getInnePrzeslankiUstawienia() {
		// Runs one settings query per word of the PRZESLANKI dictionary and keys each result by
		// that word's id.
		final Map<Long, InnePrzeslankiUstawienia> mapa = new HashMap<>();
		for (final Slowo s : getListaProblemow()) {
			mapa.put(s.getId(), innePrzeslankiUstawieniaMapper.znajdzUstawienieDlaPrzeslanki(s.getId()));
		}
		return mapa;
	}

	/**
	 * metoda realizująca zapis wniosku
	 */
	public abstract Resolution zapisz();

	/**
	 * Gathers the bound form state into a ZapisWniosku.ParametryZapisuNowegoWniosku. The lists and
	 * maps go in as they stand, so their position keys must already match uczniowie and
	 * skladRodziny.
	 */
	protected pl.ixranix.stypendia.service.ZapisWniosku.ParametryZapisuNowegoWniosku utworzParametryZapisu() {
		pl.ixranix.stypendia.service.ZapisWniosku.ParametryZapisuNowegoWniosku parametry = new pl.ixranix.stypendia.service.ZapisWniosku.ParametryZapisuNowegoWniosku();

		parametry.setWniosek(wniosek);
		parametry.setAdresZameldowania(adresZameldowania);
		parametry.setInnyAdresZamieszkania(innyAdresZamieszkania);
		parametry.setAdresZamieszkania(adresZamieszkania);
		parametry.setWnioskodawca(wnioskodawca);
		parametry.setWnioskodawcaWSkladzieRodziny(wnioskodawcaWSkladzieRodziny);
		parametry.setUczniowie(uczniowie);
		parametry.setUczniowieWSkladzieRodziny(uczniowieWSkladzieRodziny);
		parametry.setUczniowieWSzkole(uczniowieWSzkole);
		parametry.setDochody(dochody);
		parametry.setFormyPomocy(formyPomocy);
		parametry.setPowodyPrzyznania(powodyPrzyznania);
		parametry.setKoszty(koszty);
		parametry.setSkladRodziny(skladRodziny);
		parametry.setOsobyWSkladzieRodziny(osobyWSkladzieRodziny);
		parametry.setDodatkowePrzeslanki(dodatkowePrzeslanki);
		parametry.setOdbiorcaSpozaRodziny(odbiorcaSpozaRodziny);
		parametry.setOdbiorca(odbiorca);
		parametry.setAdresOdbiorcy(adresOdbiorcy);

		return parametry;
	}

	/**
	 * Stripes binds request values through these setters and reads them back through the getters.
	 * Replacing a list or map here also replaces what the removal handlers and validation methods
	 * work on.
	 */
	public void setWniosek(Wniosek wniosek) {
		this.wniosek = wniosek;
	}

	public Wniosek getWniosek() {
		return wniosek;
	}

	public void setUczniowie(List<Osoba> uczniowie) {
		this.uczniowie = uczniowie;
	}

	public List<Osoba> getUczniowie() {
		return uczniowie;
	}

	public void setUczniowieWSzkole(Map<Integer, WniosekSzkola> uczniowieWSzkole) {
		this.uczniowieWSzkole = uczniowieWSzkole;
	}

	public Map<Integer, WniosekSzkola> getUczniowieWSzkole() {
		return uczniowieWSzkole;
	}

	public void setUczniowieWSkladzieRodziny(Map<Integer, SkladRodziny> uczniowieWSkladzieRodziny) {
		this.uczniowieWSkladzieRodziny = uczniowieWSkladzieRodziny;
	}

	public Map<Integer, SkladRodziny> getUczniowieWSkladzieRodziny() {
		return uczniowieWSkladzieRodziny;
	}

	public void setIndexUczniaDoUsuniecia(Integer indexUczniaDoUsuniecia) {
		this.indexUczniaDoUsuniecia = indexUczniaDoUsuniecia;
	}

	public Integer getIndexUczniaDoUsuniecia() {
		return indexUczniaDoUsuniecia;
	}

	public void setWnioskodawca(Osoba wnioskodawca) {
		this.wnioskodawca = wnioskodawca;
	}

	public Osoba getWnioskodawca() {
		return wnioskodawca;
	}

	public void setWnioskodawcaWSkladzieRodziny(SkladRodziny wnioskodawcaWSkladzieRodziny) {
		this.wnioskodawcaWSkladzieRodziny = wnioskodawcaWSkladzieRodziny;
	}

	public SkladRodziny getWnioskodawcaWSkladzieRodziny() {
		return wnioskodawcaWSkladzieRodziny;
	}

	public void setAdresZameldowania(Adres adresZameldowania) {
		this.adresZameldowania = adresZameldowania;
	}

	public Adres getAdresZameldowania() {
		return adresZameldowania;
	}

	public void setAdresZamieszkania(Adres adresZamieszkania) {
		this.adresZamieszkania = adresZamieszkania;
	}

	public Adres getAdresZamieszkania() {
		return adresZamieszkania;
	}

	public void setOdbiorcaSpozaRodziny(boolean odbiorcaSpozaRodziny) {
		this.odbiorcaSpozaRodziny = odbiorcaSpozaRodziny;
	}

	public boolean isOdbiorcaSpozaRodziny() {
		return odbiorcaSpozaRodziny;
	}

	public void setOdbiorca(Osoba odbiorca) {
		this.odbiorca = odbiorca;
	}

	public Osoba getOdbiorca() {
		return odbiorca;
	}

	public void setAdresOdbiorcy(Adres adresOdbiorcy) {
		this.adresOdbiorcy = adresOdbiorcy;
	}

	public Adres getAdresOdbiorcy() {
		return adresOdbiorcy;
	}

	public void setInnyAdresZamieszkania(boolean innyAdresZamieszkania) {
		this.innyAdresZamieszkania = innyAdresZamieszkania;
	}

	public boolean isInnyAdresZamieszkania() {
		return innyAdresZamieszkania;
	}

	public void setFormyPomocy(List<Map<Long, Boolean>> formyPomocy) {
		this.formyPomocy = formyPomocy;
	}

	public List<Map<Long, Boolean>> getFormyPomocy() {
		return formyPomocy;
	}

	public void setPowodyPrzyznania(List<Map<Long, Boolean>> powodyPrzyznania) {
		this.powodyPrzyznania = powodyPrzyznania;
	}

	public List<Map<Long, Boolean>> getPowodyPrzyznania() {
		return powodyPrzyznania;
	}

	public void setDodatkowePrzeslanki(Map<Long, InnePrzeslanki> dodatkowePrzeslanki) {
		this.dodatkowePrzeslanki = dodatkowePrzeslanki;
	}

	public Map<Long, InnePrzeslanki> getDodatkowePrzeslanki() {
		return dodatkowePrzeslanki;
	}

	public void setDodatkowePrzeslankiProcent(Map<Long, Double> dodatkowePrzeslankiProcent) {
		this.dodatkowePrzeslankiProcent = dodatkowePrzeslankiProcent;
	}

	public Map<Long, Double> getDodatkowePrzeslankiProcent() {
		return dodatkowePrzeslankiProcent;
	}

	public void setSkladRodziny(List<Osoba> skladRodziny) {
		this.skladRodziny = skladRodziny;
	}

	public List<Osoba> getSkladRodziny() {
		return skladRodziny;
	}

	public void setIndexOsobyDoUsuniecia(Integer indexOsobyDoUsuniecia) {
		this.indexOsobyDoUsuniecia = indexOsobyDoUsuniecia;
	}

	public Integer getIndexOsobyDoUsuniecia() {
		return indexOsobyDoUsuniecia;
	}

	public void setOsobyWSkladzieRodziny(Map<Integer, SkladRodziny> osobyWSkladzieRodziny) {
		this.osobyWSkladzieRodziny = osobyWSkladzieRodziny;
	}

	public Map<Integer, SkladRodziny> getOsobyWSkladzieRodziny() {
		return osobyWSkladzieRodziny;
	}

	public void setDochody(Map<Long, Double> dochody) {
		this.dochody = dochody;
	}

	public Map<Long, Double> getDochody() {
		return dochody;
	}

	public void setKoszty(Map<Long, Double> koszty) {
		this.koszty = koszty;
	}

	public Map<Long, Double> getKoszty() {
		return koszty;
	}


}
