/*
 * Shows the dictionary entries found under the code Slowniki.INSTYTUCJE as an editable table with
 * one required name column. On submit it writes every row back through the mapper by primary key.
 * The rows are reloaded in onInit on every request, so the table binds the posted values onto them
 * before the save listener runs.
 */
package pl.ixranix.stypendia.page.slownik;

import java.util.List;

import org.apache.click.ActionListener;
import org.apache.click.Control;
import org.apache.click.control.Submit;
import org.apache.click.control.TextField;
import org.apache.click.extras.control.FieldColumn;
import org.apache.click.extras.control.FormTable;

import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.page.BorderPage;
import pl.ixranix.stypendia.utils.Constants;
import pl.ixranix.stypendia.utils.Slowniki;

public class TypSzkolyPage extends BorderPage {

	private static final long serialVersionUID = 1L;
	
	public FormTable typySzkol = new FormTable("typySzkol");
	
	private Submit zapiszSzkoly;
	
	private SlowoMapper slowoMapper;

	public TypSzkolyPage() {
		super();
		
		typySzkol.setWidth("100%");
		typySzkol.addStyleClass(Constants.TABLE_CLASS);
		
		zapiszSzkoly = new Submit("zapisz","Zapisz nazwy szkół");
		
		zapiszSzkoly.setActionListener(new ActionListener() {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean onAction(Control source) {
				
				// Validation covers every row's required name field; if any row is invalid nothing
				// is saved and the table is shown again with its errors.
				if(typySzkol.getForm().isValid()){
					List<Slowo> listaTmp = typySzkol.getRowList();
					
					for (Slowo tmp : listaTmp) {
						slowoMapper.updateByPrimaryKey(tmp);
						// The message is set once per row, so it appears only when at least one
						// row was updated.
						getContext().setFlashAttribute("msg", "Nazwy zostały zapisane");
					}
					
				}
				
				return false;
			}
		});
		
		typySzkol.getForm().add(zapiszSzkoly);
		
		
		TextField tekstF = new TextField();
		tekstF.setRequired(true);
		tekstF.setMaxLength(255);
		tekstF.setSize(255);
		tekstF.setStyle("width", "500px");
		FieldColumn tekstColumn = new FieldColumn("tekst","Nazwa szkoły",tekstF);
		typySzkol.addColumn(tekstColumn);

	}

	@Override
	public void onInit() {
		super.onInit();
		
		typySzkol.setRowList(slowoMapper.znajdzPoKodzieSlownika(Slowniki.INSTYTUCJE));
	}

	public void setSlowoMapper(SlowoMapper slowoMapper) {
		this.slowoMapper = slowoMapper;
	}

}
