/*
 * Lets the user edit the autonumbering templates in one editable table and save them all at once.
 * onInit loads every Autonumer row into the table before request processing. Click then binds the
 * submitted template text and last-number values onto those same row objects. The submit listener
 * writes each row back by primary key, but only when the whole table form validates.
 */
package pl.ixranix.stypendia.page.autonumer;

import java.util.List;

import org.apache.click.ActionListener;
import org.apache.click.Control;
import org.apache.click.control.Column;
import org.apache.click.control.Field;
import org.apache.click.control.Submit;
import org.apache.click.control.TextField;
import org.apache.click.extras.control.FieldColumn;
import org.apache.click.extras.control.FormTable;
import org.apache.click.extras.control.IntegerField;

import pl.ixranix.stypendia.mappers.AutonumerMapper;
import pl.ixranix.stypendia.model.Autonumer;
import pl.ixranix.stypendia.page.BorderPage;
import pl.ixranix.stypendia.utils.Constants;

public class AutonumerPage extends BorderPage {

	private static final long serialVersionUID = 3970525170976284531L;

	/**
	 * Public with no addControl call, so Click's field autobinding makes it a page control.
	 */
	public FormTable lista = new FormTable("lista");
	
	private AutonumerMapper autonumerMapper;
	
	public AutonumerPage() {
		
		lista.setCaption("Lista szablonów autonumerowania");
		lista.addStyleClass(Constants.TABLE_CLASS);
		lista.setAttribute("width", "100%");
		lista.setHoverRows(true);
		
		lista.addColumn(new Column("opis", "Opis"));
		
		TextField szablon = new TextField("szablon", true);
		szablon.setMaxLength(200);
		szablon.setSize(60);
		FieldColumn szablonColumn = new FieldColumn("szablon", "Szablon autonumeracji", szablon);
		szablonColumn.setTextAlign("center");
		lista.addColumn(szablonColumn);
		
		// Required, with an upper bound of Integer.MAX_VALUE, so the stored counter always fits in
		// an int.
		IntegerField numer = new IntegerField("wartosc", true);
		numer.setMaxValue(Integer.MAX_VALUE);
		numer.setSize(4);
		FieldColumn numerColumn = new FieldColumn("wartosc", "Ostanio wygenerowany numer", numer);
		numerColumn.setTextAlign("center");
		lista.addColumn(numerColumn);
		
		Submit zapisz = new Submit("zapisz", "Zapisz Autonumerację");
		zapisz.setActionListener(new ActionListener () {
			@Override
			public boolean onAction(Control source) {
				if (lista.getForm().isValid()) {
					// Holds the objects loaded in onInit, now carrying the submitted values. Every
					// row is updated, whether or not it changed.
					for (Autonumer a : (List<Autonumer>) lista.getRowList()) {
						autonumerMapper.updateByPrimaryKey(a);
					}
					getContext().setFlashAttribute("msg", "Autonumeracja została zapisana");
					return true;
				}
				
				// Invalid form: nothing is saved, and the page renders again with the field
				// errors.
				return true;
			}
		});
		
		lista.getForm().add(zapisz);
		
		
	}
	
	@Override
	public void onInit() {
		// Runs before control processing, so the rows exist both for binding submitted values and
		// for rendering.
		lista.setRowList(autonumerMapper.pobierzWszystkie());
	}

	public AutonumerMapper getAutonumerMapper() {
		return autonumerMapper;
	}

	public void setAutonumerMapper(AutonumerMapper autonumerMapper) {
		this.autonumerMapper = autonumerMapper;
	}

}
