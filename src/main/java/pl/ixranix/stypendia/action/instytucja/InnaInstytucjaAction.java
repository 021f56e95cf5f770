/*
 * Edits one institution record whose kind is always forced to INSTYTUCJA. The default handler
 * formularz only forwards to the form page. zapisz receives the bound instytucja, stamps its kind,
 * inserts it when it has no id or updates it by primary key otherwise. It then redirects back to
 * formularz with the id as a parameter, so reloading the result page does not post the form again.
 */
package pl.ixranix.stypendia.action.instytucja;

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
import pl.ixranix.stypendia.model.Instytucja;
import pl.ixranix.stypendia.model.enums.RodzajInstytucji;
import pl.ixranix.stypendia.utils.stripes.NrKontaConverter;

public class InnaInstytucjaAction extends GenericAction {

	private static final String FORMULARZ = "/WEB-INF/jsp/instytucja/innaInstytucja.jsp";

	/**
	 * The nested rules apply to every handler except formularz. zapisz runs only after
	 * nazwaSkrocona is present and nrKonta has passed NrKontaConverter; a failed rule sends the
	 * user back to the source page.
	 */
	@ValidateNestedProperties({ @Validate(field = "nazwaSkrocona", required = true),
			@Validate(field = "nrKonta", converter = NrKontaConverter.class) })
	private Instytucja instytucja;

	@SpringBean
	private InstytucjaMapper instytucjaMapper;

	@DontValidate
	@DefaultHandler
	public Resolution formularz() {
		return new ForwardResolution(FORMULARZ);
	}

	/**
	 * The kind is overwritten here, so a kind sent in the request is ignored. A null id selects
	 * insert, and any other id selects update of that row.
	 */
	public Resolution zapisz() {
		instytucja.setRodzaj(RodzajInstytucji.INSTYTUCJA);
		if (instytucja.getId() == null) {
			instytucjaMapper.insert(instytucja);
		} else {
			instytucjaMapper.updateByPrimaryKey(instytucja);
		}
		// The message is added before the redirect, so it has to survive into the following
		// request to be shown.
		context.getMessages().add(new SimpleMessage("Instytucja została zapisana"));
		return new RedirectResolution(getClass(), "formularz").addParameter("instytucja", instytucja.getId());
	}

	public Instytucja getInstytucja() {
		return instytucja;
	}

	public void setInstytucja(Instytucja instytucja) {
		this.instytucja = instytucja;
	}

}
