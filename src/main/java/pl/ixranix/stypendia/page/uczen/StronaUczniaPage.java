/*
 * The base of Click pages that list one pupil's records. The constructor builds the search form,
 * its field set and the table. Subclasses add their filter fields to wyszukiwanieFS and a data
 * provider to lista. onInit carries the pupil id from request to request.
 */
package pl.ixranix.stypendia.page.uczen;

import org.apache.click.control.FieldSet;
import org.apache.click.control.Form;
import org.apache.click.control.HiddenField;
import org.apache.click.control.Submit;

import pl.ixranix.stypendia.controls.SimpleLink;
import pl.ixranix.stypendia.controls.Table;
import pl.ixranix.stypendia.page.BorderPage;

/**
 * A list of one pupil's records with its search form, which keeps the pupil in a hidden field, and a
 * link back to the pupil's data.
 */
public abstract class StronaUczniaPage extends BorderPage {

	public Long idUcznia;

	public Form wyszukiwanie = new Form("wyszukiwanie");

	public Table lista = new Table();

	public SimpleLink daneUcznia = new SimpleLink("daneUcznia", "&laquo;Powrót do danych ucznia");

	protected FieldSet wyszukiwanieFS;

	private HiddenField idUczniaHidden = new HiddenField("idUcznia", Long.class);

	protected StronaUczniaPage(String tytulWyszukiwania, String tytulListy) {
		wyszukiwanie.add(idUczniaHidden);
		wyszukiwanieFS = new FieldSet("wyszukiwanieFS", tytulWyszukiwania);
		wyszukiwanie.add(wyszukiwanieFS);
		wyszukiwanie.add(new Submit("wyszukaj", "Szukaj"));
		lista.setCaption(tytulListy);
	}

	@Override
	public void onInit() {
		// Falls back to the hidden field's value when the public field is still null.
		if (idUcznia == null) {
			idUcznia = (Long) idUczniaHidden.getValueObject();
		}
		// Writes the id back so that the next search post carries it.
		idUczniaHidden.setValueObject(idUcznia);
		// Table paging and sorting links keep the pupil as well.
		lista.getControlLink().setParameter("idUcznia", idUcznia);
		// The trailing "?" lets SimpleLink append its parameters straight after the path.
		daneUcznia.setHref(getRequest().getContextPath() + getContext().getPagePath(DaneUczniaPage.class) + "?");
		daneUcznia.setParameter("idUcznia", idUcznia);
	}
}
