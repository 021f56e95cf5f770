/*
 * Creates and edits one correspondence record linked to a person, an application or a decision.
 * formularz prepares a new record whose number is the "${auto}" placeholder. Before zapisz runs,
 * the validation method requires at least one link to a person, application or decision. For a new
 * record still holding the placeholder, zapisz builds a parameter map, asks AutonumerUtil for the
 * next number, then inserts the record. It redirects back to formularz with the record and
 * idOsoby. The getters supply the person's applications, decisions and the print templates for the
 * form.
 */
package pl.ixranix.stypendia.action.korespondencja;

import java.util.List;
import java.util.Map;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.SimpleMessage;
import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.SimpleError;
import net.sourceforge.stripes.validation.Validate;
import net.sourceforge.stripes.validation.ValidateNestedProperties;
import net.sourceforge.stripes.validation.ValidationErrors;
import net.sourceforge.stripes.validation.ValidationMethod;

import org.apache.commons.lang.StringUtils;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.AutonumerMapper;
import pl.ixranix.stypendia.mappers.DecyzjaMapper;
import pl.ixranix.stypendia.mappers.KorespondencjaMapper;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.mappers.SzablonWydrukuMapper;
import pl.ixranix.stypendia.mappers.WniosekMapper;
import pl.ixranix.stypendia.model.Decyzja;
import pl.ixranix.stypendia.model.Korespondencja;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.model.SzablonWydruku;
import pl.ixranix.stypendia.model.Wniosek;
import pl.ixranix.stypendia.utils.AutonumerEnum;
import pl.ixranix.stypendia.utils.AutonumerUtil;
import pl.ixranix.stypendia.utils.Slowniki;

public class KorespondencjaAction extends GenericAction {

	@SpringBean
	private AutonumerUtil autonumerUtil;

	/**
	 * Person id taken from the request. It is separate from the person id on the bound record and
	 * is used to filter the application and decision lists.
	 */
	private Long idOsoby;

	/**
	 * Number, date, title and content are required whenever validation runs, so the "${auto}"
	 * placeholder satisfies the number rule.
	 */
	@ValidateNestedProperties({ @Validate(field = "nr", required = true), @Validate(field = "data", required = true),
			@Validate(field = "tytul", required = true), @Validate(field = "tresc", required = true) })
	private Korespondencja korespondencja;

	private DecyzjaMapper decyzjaMapper;

	private WniosekMapper wniosekMapper;

	private KorespondencjaMapper korespondencjaMapper;

	private SzablonWydrukuMapper szablonWydrukuMapper;

	private AutonumerMapper autonumerMapper;

	private SlowoMapper slowoMapper;

	/**
	 * A bound record that has no id is thrown away and replaced with an empty one. Only a record
	 * that already has an id is kept for editing.
	 */
	@DefaultHandler
	@DontValidate
	public Resolution formularz() {
		if (korespondencja == null || (korespondencja != null && korespondencja.getId() == null)) {
			korespondencja = new Korespondencja();
			korespondencja.setNr("${auto}");
		}
		return new ForwardResolution("/WEB-INF/jsp/korespondencja/korespondencja.jsp");
	}

	/**
	 * Runs only for zapisz, after the field rules. The record must name a person, application or
	 * decision, or the request must carry idOsoby; with all four null zapisz is not called.
	 */
	@ValidationMethod(on = "zapisz")
	public void sprawdzPrzedZapisem(ValidationErrors errors) {
		if (korespondencja.getIdOsoby() == null && korespondencja.getIdWniosku() == null
				&& korespondencja.getIdDecyzji() == null && idOsoby == null) {
			errors.addGlobalError(new SimpleError(
					"Nie udało się ustalić osoby dla której zapisać korespondencję."));
		}
	}

	/**
	 * An update keeps the bound number as it is, even if it is still "${auto}". Only an insert
	 * replaces the placeholder.
	 */
	public Resolution zapisz() {
		if (korespondencja.getId() != null) {
			korespondencjaMapper.aktualizuj(korespondencja);
		} else {
			// On insert the request's idOsoby, when given, replaces the person on the record, before
			// a number is generated, so the pattern can draw on it. Updates keep the bound value.
			if (idOsoby != null) {
				korespondencja.setIdOsoby(idOsoby);
			}

			// The comparison ignores case, so "${AUTO}" also triggers numbering. Any other text is
			// saved as a manual number.
			if (StringUtils.equalsIgnoreCase("${auto}", korespondencja.getNr())) {
				// autonumber
				Map<String, Object> params = autonumerUtil.getWspolneParametry();
				params.put("k", korespondencja);

				if (korespondencja.getIdWniosku() != null) {
					params.put("wniosek", wniosekMapper.selectByPrimaryKey(korespondencja.getIdWniosku()));
				}
				if (korespondencja.getIdDecyzji() != null) {
					params.put("decyzja", decyzjaMapper.selectByPrimaryKey(korespondencja.getIdDecyzji()));
				}
				String wygenerowanyNr = autonumerUtil.podpowiedzIZwieksz(AutonumerEnum.KORESPONDENCJA,
						params);
				// An empty result leaves nothing saved and returns to the form with an error, so
				// the user can fix the autonumber or type a number by hand.
				if (StringUtils.isEmpty(wygenerowanyNr)) {
					context.getValidationErrors()
							.addGlobalError(
									new SimpleError(
											"Brak poprawnie zdefinowanego autonumeru dla korespondencji. Popraw autonumer albo wprowadź numer decyzji ręcznie."));
					return context.getSourcePageResolution();
				}
				korespondencja.setNr(wygenerowanyNr);
			}
			korespondencjaMapper.wstaw(korespondencja);
		}
		context.getMessages().add(new SimpleMessage("Korespondencja została zapisana"));
		// Redirects to the default handler, formularz. A null idOsoby is passed along as it is.
		return new RedirectResolution(KorespondencjaAction.class)
				.addParameter("korespondencja", korespondencja).addParameter("idOsoby", idOsoby);
	}

	/**
	 * Both lists use the request's idOsoby, not the person on the bound record.
	 */
	public List<Wniosek> getWnioski() {
		return wniosekMapper.znajdzWnioskiDlaOsoby(idOsoby);
	}

	public List<Decyzja> getDecyzje() {
		return decyzjaMapper.znajdzDecyzjeDlaOsoby(idOsoby);
	}

	@SpringBean
	public void setDecyzjaMapper(DecyzjaMapper decyzjaMapper) {
		this.decyzjaMapper = decyzjaMapper;
	}

	@SpringBean
	public void setWniosekMapper(WniosekMapper wniosekMapper) {
		this.wniosekMapper = wniosekMapper;
	}

	@SpringBean
	public void setKorespondencjaMapper(KorespondencjaMapper korespondencjaMapper) {
		this.korespondencjaMapper = korespondencjaMapper;
	}

	@SpringBean
	public void setSzablonWydrukuMapper(SzablonWydrukuMapper szablonWydrukuMapper) {
		this.szablonWydrukuMapper = szablonWydrukuMapper;
	}

	@SpringBean
	public void setAutonumerMapper(AutonumerMapper autonumerMapper) {
		this.autonumerMapper = autonumerMapper;
	}

	@SpringBean
	public void setSlowoMapper(SlowoMapper slowoMapper) {
		this.slowoMapper = slowoMapper;
	}

	/**
	 * Looks up the word with code "08" in the print-template-kind dictionary, then returns the
	 * templates whose type is that word's id.
	 */
	public List<SzablonWydruku> getSzablonyWydruku() {
		Slowo slowo = slowoMapper.znajdzPoKodzieSlownikaISlowa(Slowniki.RODZAJ_SZABLONU_WYDRUKU, "08");
		return szablonWydrukuMapper.znajdzPoTypie(slowo.getId());
	}

	public void setIdOsoby(Long idOsoby) {
		this.idOsoby = idOsoby;
	}

	public Long getIdOsoby() {
		return idOsoby;
	}

	public void setKorespondencja(Korespondencja korespondencja) {
		this.korespondencja = korespondencja;
	}

	public Korespondencja getKorespondencja() {
		return korespondencja;
	}

}
