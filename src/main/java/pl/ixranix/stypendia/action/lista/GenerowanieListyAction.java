/*
 * Stripes action behind the payout-list generation form: it shows the form, checks the submitted
 * parameters and passes them to GeneratorListyWyplat. On the generuj event, Stripes binds the
 * request into parametryGenerowaniaListy and applies the required-field rules on that field. It
 * then runs sprawdzPrzedWygenerowaniem for the cross-field rules, and only if no errors were
 * recorded does it call generuj. A generated list leads to a redirect to PodgladListyAction with
 * the new list's id. A generation error shows the form again with the message. The getters fill
 * the form's selection lists from dictionary, institution, template and user-data mappers.
 */
package pl.ixranix.stypendia.action.lista;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.SimpleError;
import net.sourceforge.stripes.validation.Validate;
import net.sourceforge.stripes.validation.ValidateNestedProperties;
import net.sourceforge.stripes.validation.ValidationErrors;
import net.sourceforge.stripes.validation.ValidationMethod;

import org.apache.log4j.Logger;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.DaneUzytkownikaMapper;
import pl.ixranix.stypendia.mappers.InstytucjaMapper;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.mappers.SzablonListyMapper;
import pl.ixranix.stypendia.model.DaneUzytkownika;
import pl.ixranix.stypendia.model.Instytucja;
import pl.ixranix.stypendia.model.ListaWyplat;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.model.SzablonListy;
import pl.ixranix.stypendia.model.enums.RodzajInstytucji;
import pl.ixranix.stypendia.utils.Slowniki;
import pl.ixranix.stypendia.utils.SposobRealizacji;

public class GenerowanieListyAction extends GenericAction {

	private static final Logger log = Logger.getLogger(GenerowanieListyAction.class);

	private static final String JSP_FORMULARZ = "/WEB-INF/jsp/listaWyplat/generowanieListy.jsp";

	@SpringBean
	private GeneratorListyWyplat generatorListyWyplat;
	@SpringBean
	private SlowoMapper slowoMapper;
	@SpringBean
	private InstytucjaMapper instytucjaMapper;
	@SpringBean
	private SzablonListyMapper szablonListyMapper;
	@SpringBean
	private DaneUzytkownikaMapper daneUzytkownikaMapper;

	// Formularz
	@ValidateNestedProperties({
		// These required rules apply to handlers without @DontValidate, so they cover generuj but
		// not formularz.
		@Validate(field = "rodzajListy", required = true),
		@Validate(field = "dataUtworzeniaListy", required = true),
		@Validate(field = "numerListy", required = true),
		@Validate(field = "sposobRealizacji", required = true),
		@Validate(field = "swiadczenia", required = true),
		@Validate(field = "zaRok", required = true),
		@Validate(field = "zaMiesiac", required = true),
		@Validate(field = "idSzablonuListy", required = true)
	})
	private GeneratorListyWyplat.ParametryGenerowaniaListy parametryGenerowaniaListy = new GeneratorListyWyplat.ParametryGenerowaniaListy();

	/**
	 * No validation runs here, so the empty form can be opened before any parameter is bound.
	 */
	@DontValidate
	@DefaultHandler
	public Resolution formularz() {
		return new ForwardResolution(JSP_FORMULARZ);

	}

	@ValidationMethod(on = "generuj")
	public void sprawdzPrzedWygenerowaniem(ValidationErrors errors) {
		// The surname range must be filled at both ends or at neither: od="A" with do="" adds an
		// error, while both empty passes and means no range.
		if((Strings.isNullOrEmpty(parametryGenerowaniaListy.getNazwiskoOd()) && !Strings.isNullOrEmpty(parametryGenerowaniaListy.getNazwiskoDo())) ||
				(Strings.isNullOrEmpty(parametryGenerowaniaListy.getNazwiskoDo()) && !Strings.isNullOrEmpty(parametryGenerowaniaListy.getNazwiskoOd()))) {
			errors.addGlobalError(new SimpleError("Proszę uzupełnić nazwisko od i nazwisko do"));
		}

		// Document dates are required only when the list is built from documents, and each missing
		// date is reported on its own field.
		if (parametryGenerowaniaListy.isZDokumentow()) {
			if (parametryGenerowaniaListy.getDataDoDokumentow() == null) {
				errors.add("parametryGenerowaniaListy.dataDoDokumentow",
						new SimpleError("Proszę podać date do dokumentów"));
			}
			if (parametryGenerowaniaListy.getDataOdDokumentow() == null) {
				errors.add("parametryGenerowaniaListy.dataOdDokumentow",
						new SimpleError("Proszę podać date od dokumentów"));
			}
		}
		// An account number is needed only for payment by transfer (PRZELEW), and other methods
		// pass without one.
		if (parametryGenerowaniaListy.getSposobRealizacji() == SposobRealizacji.PRZELEW && Strings.isNullOrEmpty(parametryGenerowaniaListy.getNrKonta())) {
			errors.add("parametryGenerowaniaListy.nrKonta", new SimpleError("Proszę wybrać numer konta"));
		}
	}

	public Resolution generuj() {
		try {
			// The generator must return a list that already has its id, because the redirect
			// identifies the preview by listaWyplat.id.
			ListaWyplat listaWyplat = generatorListyWyplat.generuj(parametryGenerowaniaListy);
			return new RedirectResolution(PodgladListyAction.class).addParameter("listaWyplat.id", listaWyplat.getId());
		} catch(GeneratorListyWyplat.BladGenerowaniaListy e) {
			// Only BladGenerowaniaListy is caught here, and any other exception propagates out of
			// the handler.
			log.error(e,e);
			context.getValidationErrors().addGlobalError(new SimpleError(e.getMessage()));
			// Returns to the page that submitted the form, so the bound parameters and the global
			// error message are shown again.
			return context.getSourcePageResolution();
		}
	}

	public List<Slowo> getSposobyRealizacji() {
		return slowoMapper.znajdzPoKodzieSlownika(Slowniki.SPOSOB_REALIZACJI);
	}

	public List<Slowo> getTerminyRealizacji() {
		return slowoMapper.znajdzPoKodzieSlownika(Slowniki.TERMIN_REALIZACJI);
	}

	public List<Instytucja> getInstytucje() {
		return instytucjaMapper.wszystkieInstytucje(RodzajInstytucji.SZKOLA);
	}

	public List<Slowo> getRodzajeSwiadczen() {
		return slowoMapper.znajdzPoKodzieSlownika(Slowniki.SWIADCZENIE);
	}

	public List<Slowo> getBanki() {
		return slowoMapper.znajdzPoKodzieSlownika(Slowniki.NAZWY_BANKOW);
	}

	public List<SzablonListy> getSzablonyListy() {
		// The template list depends on the chosen list kind and payment method, so it can only be
		// computed after binding.
		Integer rodzajListy = parametryGenerowaniaListy.getRodzajListy();
		// rodzaj listy 2 oznacza liste z dokumentow
		boolean dokumenty = rodzajListy == null ? false : rodzajListy.intValue() == 2;
		if (rodzajListy != null) {
			return szablonListyMapper.znajdz(parametryGenerowaniaListy.getSposobRealizacji(), dokumenty);
		}
		// With no list kind chosen, the page receives null rather than an empty list.
		return null;
	}

	public List<Instytucja> getInneInstytucje() {
		return instytucjaMapper.wszystkieInstytucje(RodzajInstytucji.INSTYTUCJA);
	}

	public List<Slowo> getListaRejonow() {
		return slowoMapper.znajdzPoKodzieSlownika(Slowniki.REJONY);
	}

	public List<String> getNumeryKont() {
		// The mapper's result is dereferenced directly, so it has to return an object.
		DaneUzytkownika daneUzytkownika = daneUzytkownikaMapper.pobierzDaneUzytkownika();
		List<String> numery = new ArrayList<String>();

		// Gives at most two accounts, in the order main and then second; null or empty numbers are
		// left out, so the list may be empty.
		if (!Strings.isNullOrEmpty(daneUzytkownika.getNrKonta())) {
			numery.add(daneUzytkownika.getNrKonta());
		}

		if (!Strings.isNullOrEmpty(daneUzytkownika.getNrKonta2())) {
			numery.add(daneUzytkownika.getNrKonta2());
		}

		return numery;
	}

	public GeneratorListyWyplat.ParametryGenerowaniaListy getParametryGenerowaniaListy() {
		return parametryGenerowaniaListy;
	}

	public void setParametryGenerowaniaListy(GeneratorListyWyplat.ParametryGenerowaniaListy parametryGenerowaniaListy) {
		this.parametryGenerowaniaListy = parametryGenerowaniaListy;
	}



}
