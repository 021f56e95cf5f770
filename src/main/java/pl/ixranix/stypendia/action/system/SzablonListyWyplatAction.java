/*
 * Creates or edits a payout-list template. formularz shows the form without validation, while
 * zapisz requires a name of at most 50 characters, content and a payment method. It then inserts
 * or updates the template and redirects back to formularz carrying the template's id.
 */
package pl.ixranix.stypendia.action.system;

import java.util.List;

import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.SimpleMessage;
import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.Validate;
import net.sourceforge.stripes.validation.ValidateNestedProperties;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.mappers.SzablonListyMapper;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.model.SzablonListy;
import pl.ixranix.stypendia.utils.Slowniki;

/**
 * Panel do zarządzania szablonem listy
 *
 *
 */
public class SzablonListyWyplatAction extends GenericAction {

	@SpringBean
	private SzablonListyMapper szablonListyMapper;

	@ValidateNestedProperties({ @Validate(field = "nazwa", required = true, maxlength = 50), @Validate(field = "tresc", required = true),
			@Validate(field = "sposobRealizacji", required = true) })
	private SzablonListy szablonListy;

	@SpringBean
	private SlowoMapper slowoMapper;

	@DontValidate
	public Resolution formularz() {
		return new ForwardResolution("/WEB-INF/jsp/system/szablonListyFormularz.jsp");
	}

	public Resolution zapisz() {
		// A null id means a new template, which is inserted; an existing id overwrites that row.
		if (szablonListy.getId() == null) {
			szablonListyMapper.insert(szablonListy);
		} else {
			szablonListyMapper.updateByPrimaryKey(szablonListy);
		}
		context.getMessages().add(new SimpleMessage("Szablon listy został zapisany"));

		// The redirect passes the id under the szablonListy parameter, so after an insert it
		// depends on the mapper having set the id on the object.
		return new RedirectResolution(SzablonListyWyplatAction.class, "formularz").addParameter("szablonListy", szablonListy.getId());
	}

	/**
	 * Read from the SPOSOB_REALIZACJI dictionary on every call; nothing is cached.
	 */
	public List<Slowo> getRodzajListy() {
		return slowoMapper.znajdzPoKodzieSlownika(Slowniki.SPOSOB_REALIZACJI);
	}

	public SzablonListy getSzablonListy() {
		return szablonListy;
	}

	public void setSzablonListy(SzablonListy szablonListy) {
		this.szablonListy = szablonListy;
	}
}
