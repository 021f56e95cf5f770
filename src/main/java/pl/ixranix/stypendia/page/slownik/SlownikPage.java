/*
 * Lists every dictionary in an editable table and offers a separate form for adding a new one.
 * Each table row has two links, one that opens SlowoPage for the row's id and one that deletes the
 * row. Three listeners do the work. Delete catches a database failure and reports it as a flash
 * error. Add rejects a code that already exists. Save updates each posted row whose code is not
 * used by another dictionary. onInit reloads the rows on every request, which is what lets the
 * table map posted values back onto beans. The mapper is set through its setter.
 */
package pl.ixranix.stypendia.page.slownik;

import org.apache.click.ActionListener;
import org.apache.click.Control;
import org.apache.click.control.AbstractLink;
import org.apache.click.control.ActionLink;
import org.apache.click.control.Column;
import org.apache.click.control.FieldSet;
import org.apache.click.control.Form;
import org.apache.click.control.PageLink;
import org.apache.click.control.Submit;
import org.apache.click.control.TextField;
import org.apache.click.extras.control.FieldColumn;
import org.apache.click.extras.control.FormTable;
import org.apache.click.extras.control.LinkDecorator;

import pl.ixranix.stypendia.mappers.SlownikMapper;
import pl.ixranix.stypendia.model.Slownik;
import pl.ixranix.stypendia.page.BorderPage;
import pl.ixranix.stypendia.utils.Constants;

public class SlownikPage  extends BorderPage {
	public FormTable slowniki;
	private Submit dodaj;
	private Submit zapiszSlowa;
	public PageLink edycjaLink = new PageLink("slowaSlownika", "Pokaż słowa", SlowoPage.class);
	public ActionLink usunLink;
	public Form nowySlownikForm;
	private SlownikMapper slownikMapper;
	
	public SlownikPage() {
		edycjaLink.setImageSrc(Constants.EDIT_IMG);
		edycjaLink.setTitle("Pokaż słowa");
		usunLink = new ActionLink("usunLink", "Usuń");
		usunLink.setTitle("Skasuj słownik");
		usunLink.setImageSrc(Constants.DELETE_IMG);
		// The browser asks for confirmation, and the link's action runs only if the user agrees.
		usunLink.setAttribute("onclick", "return confirm('Czy chcesz usunąć słownik?')");
		usunLink.setActionListener(new ActionListener() {
			@Override
			public boolean onAction(Control source) {
				// The link's value is the row id that LinkDecorator wrote into the link. If it is
				// missing, nothing happens and the page renders normally.
				Long id = usunLink.getValueLong();
				if (id != null) {
					try {
						// A delete that fails, for example because other data still references the
						// dictionary, is turned into a flash error instead of an error page.
						slownikMapper.deleteByPrimaryKey(id);
					} catch (Exception e) {
						getContext().setFlashAttribute("error", "Nie można skasować słownika, ponieważ jest powiązany z innymi danymi.");
					}
					
					// The redirect happens whether or not the delete succeeded, so the list
					// reloads and any flash message shows.
					setRedirect(SlownikPage.class);
				}
				return true;
			}
		});
		
		// Both links are rendered in the Akcje column for every row.
		AbstractLink[] linki = { edycjaLink, usunLink };
		
		nowySlownikForm = new Form("nowySlownikForm");
		nowySlownikForm.setColumns(3);
		FieldSet fs = new FieldSet("fs", "Dodaj nowy słownik");
		nowySlownikForm.setErrorsPosition("middle");
		nowySlownikForm.add(fs);
		TextField nazwa = new TextField("nazwa", "Nazwa", true);
		nazwa.setMaxLength(255);
		nazwa.setSize(30);
		fs.add(nazwa);
		TextField kod = new TextField("kod", "Kod", true);
		fs.add(kod);
		dodaj = new Submit("dodajSlowniczek", "Dodaj nowy słownik");
		dodaj.setActionListener(new ActionListener() {
			@Override
			public boolean onAction(Control source) {
				Slownik slownik = new Slownik();
				if (nowySlownikForm.isValid()) {
					nowySlownikForm.copyTo(slownik);
					
					// The count is the number of stored dictionaries with the same code. Any count
					// above zero blocks the insert.
					int ilosc = slownikMapper.liczbaSlownikowOKodzie(slownik.getKod());
					
					if (ilosc > 0) {
						getContext().setFlashAttribute("error", "W bazie danych jest już słownik o podanym kodzie: " + slownik.getKod());
					} else {
						slownikMapper.insert(slownik);
					}
					// The page redirects after both success and the duplicate case. Returning
					// false stops Click from processing the remaining controls.
					setRedirect(SlownikPage.class);
				}
				return false;
			}
		});
		nowySlownikForm.add(dodaj);
		
		slowniki = new FormTable("slowniki");
		slowniki.addStyleClass(Constants.TABLE_CLASS);
		slowniki.setAttribute("width", "100%");
		slowniki.addColumn(new Column("id", "ID"));
		
		FieldColumn nazwaC = new FieldColumn("nazwa", "Nazwa", new TextField());
		nazwaC.getField().setRequired(true);
		slowniki.addColumn(nazwaC);
		
		FieldColumn kodC = new FieldColumn("kod", "Kod", new TextField());
		kodC.getField().setRequired(true);
		slowniki.addColumn(kodC);
		
		Column akcje = new Column("Akcje");
		akcje.setTextAlign("center");
		// The decorator sets each link's value to the row bean's id property.
		akcje.setDecorator(new LinkDecorator(slowniki, linki, "id"));
		slowniki.addColumn(akcje);
		
		zapiszSlowa = new Submit("zapiszSlowaSubmit", "Zapisz zmiany");
		
		zapiszSlowa.setActionListener(new ActionListener() {
			@Override
			public boolean onAction(Control source) {
				if (slowniki.getForm().isValid()) {
					// The row list set in onInit now holds the posted values, because FormTable
					// copies each row's fields onto its bean.
					for (Slownik tmp : (java.util.List<Slownik>) slowniki.getRowList()) {
						// The check excludes the row's own id. A row whose code is taken by
						// another dictionary is skipped, while the other rows are still updated.
						int ilosc = slownikMapper.czySaSlownikiOPodanymKodzie(tmp.getKod(), tmp.getId());
						if (ilosc <= 0) {
							slownikMapper.updateByPrimaryKey(tmp);
						} else {
							getContext().setFlashAttribute("error", "Każdy słownik musi mieć inny kod");
						}
					}
				}
				return true;
			}
		});
		
		slowniki.getForm().setButtonAlign("right");
		slowniki.getForm().add(zapiszSlowa);
	}
	
	@Override
	public void onInit() {
		// The rows must be set here, before controls are processed, so that the posted table can
		// bind its values to them.
		slowniki.setRowList(slownikMapper.znajdzWszystkie());
	}

	public SlownikMapper getSlownikMapper() {
		return slownikMapper;
	}

	public void setSlownikMapper(SlownikMapper slownikMapper) {
		this.slownikMapper = slownikMapper;
	}
}
