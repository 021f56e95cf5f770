/*
 * Edits the text of one list template, chosen by the id request parameter. onGet binds id, loads
 * the record by primary key, and copies it into the form. On a valid submit, a new SzablonListy is
 * filled from the form and written with updateByPrimaryKey. The hidden id field must therefore
 * travel with the form so that the update targets the same row. There is no redirect, so the page
 * renders again with the posted values.
 */
package pl.ixranix.stypendia.page.szablony;

import org.apache.click.ActionListener;
import org.apache.click.Control;
import org.apache.click.control.Form;
import org.apache.click.control.HiddenField;
import org.apache.click.control.Submit;
import org.apache.click.control.TextArea;

import pl.ixranix.stypendia.mappers.SzablonListyMapper;
import pl.ixranix.stypendia.model.SzablonListy;
import pl.ixranix.stypendia.page.BorderPage;

public class SzablonListyPage extends BorderPage {
	private Form form = new Form("form");

	public HiddenField id = new HiddenField("id", Long.class);
	/**
	 * The third argument makes the text required, so an empty template fails form.isValid and
	 * nothing is saved.
	 */
	private TextArea tresc = new TextArea("tresc", "Treść", true);

	private Submit zapisz = new Submit("zapisz", "Zapisz");

	private SzablonListyMapper szablonListyMapper;

	public SzablonListyPage() {
		
		form.add(id);
		
		tresc.setRows(60);
		tresc.setCols(130);
		form.add(tresc);
		
		form.add(zapisz);
		zapisz.setActionListener(new ActionListener() {
			
			@Override
			public boolean onAction(Control source) {
				
				if (form.isValid()){
					SzablonListy sl = new SzablonListy();
					form.copyTo(sl);
					szablonListyMapper.updateByPrimaryKey(sl);
					
				}
				return false;
			}
		});
		
		
		addControl(form);
	}

	@Override
	public void onGet() {
		
		// Form fields are not bound on a GET, so id is read from the request here before the
		// lookup.
		id.bindRequestValue();
		SzablonListy sl = szablonListyMapper.selectByPrimaryKey((Long)id.getValueObject());
		form.copyFrom(sl);
	}

	public void setSzablonListyMapper(SzablonListyMapper szablonListyMapper) {
		this.szablonListyMapper = szablonListyMapper;
	}
}
