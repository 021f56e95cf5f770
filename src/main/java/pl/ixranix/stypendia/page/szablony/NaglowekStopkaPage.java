/*
 * Edits the header and footer text of one list, chosen by the idListy request parameter. On GET,
 * onGet binds that id, fails if it is missing, and fills the form from the stored record when one
 * exists. On submit, the action listener replaces the stored record for that id with a new one
 * built from the form. It then redirects back to this page with the same idListy. The mapper is
 * set through its setter and must be present before either path runs. Both text areas get the
 * "mce" style class and the page imports the TinyMCE jQuery script.
 */
package pl.ixranix.stypendia.page.szablony;

import org.apache.click.ActionListener;
import org.apache.click.Control;
import org.apache.click.control.Form;
import org.apache.click.control.HiddenField;
import org.apache.click.control.PageLink;
import org.apache.click.control.Submit;
import org.apache.click.control.TextArea;
import org.apache.click.element.JsImport;
import org.apache.click.util.Bindable;
import org.apache.click.util.ClickUtils;

import pl.ixranix.stypendia.mappers.NaglowekStopkaListyMapper;
import pl.ixranix.stypendia.model.NaglowekStopkaListy;
import pl.ixranix.stypendia.page.BorderPage;

public class NaglowekStopkaPage extends BorderPage {

	private static final long serialVersionUID = 1L;

	private Form form = new Form("naglowekStopka");

	@Bindable
	private HiddenField idListy = new HiddenField("idListy", Integer.class);
	private TextArea naglowek = new TextArea("naglowek", "Nagłówek");
	private TextArea stopka = new TextArea("stopka", "Stopka");

	private Submit zapisz = new Submit("zapisz", "Zapisz");
	private PageLink lista = new PageLink("lista", "&laquo;Powrót do listy", NaglowekStopkaListaPage.class);

	private NaglowekStopkaListyMapper naglowekStopkaListyMapper;

	public NaglowekStopkaPage() {
		
		getHeadElements().add(new JsImport("/assets/js/tiny_mce/jquery.tinymce.js"));
		getHeadElements().add(new JsImport("/assets/js/naglowekStopka.js"));
		
		form.add(idListy);

		form.add(naglowek);
		naglowek.addStyleClass("mce");
		
		form.add(stopka);
		stopka.addStyleClass("mce");

		form.add(zapisz);
		zapisz.setActionListener(new ZapiszNaglowekStopke());

		lista.addStyleClass("skrot");

		addControl(form);
		addControl(lista);
	}

	@Override
	public void onGet() {
		// A GET does not process the form, so the hidden field is bound from the request here by
		// hand.
		ClickUtils.bind(idListy);
		
		if (idListy.getValueObject() == null) {
			throw new RuntimeException("idListy == null");
		}
		
		NaglowekStopkaListy naglowekStopka = naglowekStopkaListyMapper.znajdzPoIdListy((Integer)idListy.getValueObject());
		// The mapper gives null when the list has no header or footer yet, and the form is then
		// left empty.
		if (naglowekStopka != null) {
			form.copyFrom(naglowekStopka);
		}

	}

	private class ZapiszNaglowekStopke implements ActionListener {
		
		private static final long serialVersionUID = 1L;

		@Override
		public boolean onAction(Control source) {
			if (form.isValid()) {
				// Saving is a delete followed by an insert for the same idListy, rather than an
				// update.
				naglowekStopkaListyMapper.skasujPoIdListy((Integer)idListy.getValueObject());
				NaglowekStopkaListy naglowekStopkaListy = new NaglowekStopkaListy();
				// copyTo fills the bean from fields with matching names, so the hidden idListy is
				// carried into the new record.
				form.copyTo(naglowekStopkaListy);
				naglowekStopkaListyMapper.insert(naglowekStopkaListy);
				getContext().setFlashAttribute("msg","Nagłówek i stopka zostały zapisane!");
				// Redirect after the post: the flash message lasts through one redirect, and the
				// idListy in the query string lets onGet reload the saved values.
				setRedirect(getContext().getPagePath(NaglowekStopkaPage.class)+"?idListy="+idListy.getValue());
			}
			return false;
		}

	}

	public NaglowekStopkaListyMapper getNaglowekStopkaListyMapper() {
		return naglowekStopkaListyMapper;
	}

	public void setNaglowekStopkaListyMapper(NaglowekStopkaListyMapper naglowekStopkaListyMapper) {
		this.naglowekStopkaListyMapper = naglowekStopkaListyMapper;
	}

	
	
}
