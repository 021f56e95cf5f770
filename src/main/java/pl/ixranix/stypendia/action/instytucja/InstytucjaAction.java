/*
 * Edits one school record, whose kind is always forced to SZKOLA. The page can be loaded whole or,
 * for ajax calls, as a fragment meant for embedding. zapisz saves the bound instytucja and then
 * redirects to formularz with its id. On an ajax call the redirect also carries the ajax flag, so
 * the follow-up request again gets the fragment. The JSP reads the school-type dictionary lists
 * through the two list getters.
 */
package pl.ixranix.stypendia.action.instytucja;

import java.util.List;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.SimpleMessage;
import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.Validate;
import net.sourceforge.stripes.validation.ValidateNestedProperties;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.InstytucjaMapper;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.model.Instytucja;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.model.enums.RodzajInstytucji;
import pl.ixranix.stypendia.utils.Slowniki;

public class InstytucjaAction extends GenericAction {

	private static final String JSP_INSTYTUCJA = "/WEB-INF/jsp/instytucja/instytucja.jsp";
	private static final String JSP_INSTYTUCJA_PART = "/WEB-INF/jsp/instytucja/instytucjaPart.jsp";

	/**
	 * These rules apply to zapisz only, since formularz skips validation. Short name, full name,
	 * town, house number and institution type are required; ulica is listed with no rule
	 * attributes.
	 */
	@ValidateNestedProperties({ @Validate(field = "ulica"), @Validate(field = "nazwaSkrocona", required = true),
			@Validate(field = "nazwa", required = true), @Validate(field = "miejscowosc", required = true),
			@Validate(field = "nrDomu", required = true), @Validate(field = "typInstytucji", required = true) })
	private Instytucja instytucja;

	@SpringBean
	private InstytucjaMapper instytucjaMapper;

	@SpringBean
	private SlowoMapper slowoMapper;

	/**
	 * As in the other institution editor, a null id means insert and any other id means update.
	 * The kind is always set to SZKOLA before either call.
	 */
	public Resolution zapisz() {
		instytucja.setRodzaj(RodzajInstytucji.SZKOLA);
		if (instytucja.getId() == null) {
			instytucjaMapper.insert(instytucja);
		} else {
			instytucjaMapper.updateByPrimaryKey(instytucja);
		}
		context.getMessages().add(new SimpleMessage("Dane instytucji zostały zapisane w bazie danych"));
		// Both branches redirect to formularz with the id. Only the ajax branch adds
		// isAjaxCall=true, so the redirected GET keeps the fragment rendering.
		if (context.isAjaxCall())
			return new RedirectResolution(InstytucjaAction.class, "formularz")
					.addParameter("instytucja", instytucja.getId()).addParameter("isAjaxCall", true);
		else
			return new RedirectResolution(InstytucjaAction.class, "formularz").addParameter("instytucja", instytucja.getId());
	}

	@DontValidate
	@DefaultHandler
	public Resolution formularz() {
		if (context.isAjaxCall())
			return new ForwardResolution(JSP_INSTYTUCJA_PART);
		else
			return new ForwardResolution(JSP_INSTYTUCJA);
		
	}

	/**
	 * Each call queries the dictionary again; nothing is cached between calls in one page render.
	 */
	public List<Slowo> getRodzajeSzkol() {
		return slowoMapper.znajdzPoKodzieSlownika(Slowniki.INSTYTUCJE);
	}

	/**
	 * Dictionary code "14" is passed literally here instead of through a Slowniki constant. It is
	 * queried on every call.
	 */
	public List<Slowo> getWlasnyRodzajSzkoly() {
		return slowoMapper.znajdzPoKodzieSlownika("14");
	}

	public void setInstytucja(Instytucja instytucja) {
		this.instytucja = instytucja;
	}

	public Instytucja getInstytucja() {
		return instytucja;
	}
	
}
