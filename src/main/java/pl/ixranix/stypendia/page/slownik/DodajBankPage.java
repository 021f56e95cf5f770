/*
 * Form page that adds or edits one entry in the bank-name dictionary. The constructor builds the
 * form with a hidden id, the bank name and a save button. The save listener rejects a name that
 * already exists, copies the form into a Slowo bean, then updates or inserts depending on whether
 * an id was posted. It then redirects back with the id. On a plain GET, onGet loads an existing
 * entry into the form when an id is present. The mapper comes in through its setter and must be
 * set before any request is handled.
 */
package pl.ixranix.stypendia.page.slownik;

import org.apache.click.ActionListener;
import org.apache.click.Control;
import org.apache.click.control.Form;
import org.apache.click.control.HiddenField;
import org.apache.click.control.Submit;
import org.apache.click.control.TextField;

import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.page.BasePage;
import pl.ixranix.stypendia.utils.Slowniki;

public class DodajBankPage extends BasePage {
	public Form formularz = new Form("dodajSlowoForm");
	public HiddenField id = new HiddenField("id", Long.class);
	private TextField nazwa = new TextField("tekst", "Nazwa banku", true);
	private Submit zapisz = new Submit("zapisz", "Zapisz");
	private SlowoMapper slowoMapper;
	
	public DodajBankPage() {
		formularz.add(id);
		formularz.add(nazwa);
		formularz.add(zapisz);
		
		zapisz.setActionListener(new ActionListener() {
			@Override
			public boolean onAction(Control source) {
				if (formularz.isValid()) {
					// The match is on exact text. When it finds a match, the error is attached to
					// the name field and the listener returns true, so the page renders again with
					// the message and nothing is saved.
					if (slowoMapper.znajdzPoTekscieDlaSlownikaEqual(Slowniki.NAZWY_BANKOW, nazwa.getValue()).size() > 0) {
						nazwa.setError("Na liście znajduje się już bank: " + nazwa.getValue());
						return true;
					}
					Slowo slowo = new Slowo();
					formularz.copyTo(slowo);
					// Every entry saved here goes into dictionary id 9, whatever the form held.
					slowo.setIdSlownika(9l);
					if (slowo.getId() != null) {
						slowoMapper.updateByPrimaryKey(slowo);
					} else {
						slowoMapper.insert(slowo);
					}
					// This is post-redirect-get: the flash message survives the redirect, and the
					// id parameter lets onGet refill the form after the redirect.
					String path = getContext().getPagePath(DodajBankPage.class);
					path = path + "?id=" + slowo.getId();
					getContext().setFlashAttribute("msg", "Nowy bank został zapisany w bazie danych");
					setRedirect(path);
				}
				return true;
			}
		});
		// The button is hidden only by an inline style. It stays in the form, so its listener
		// still runs whenever its name is posted.
		zapisz.setAttribute("style", "display: none;");
	}
	
	@Override
	public void onGet() {
		// copyFrom fills the fields whose names match properties of the loaded bean, here id and
		// tekst.
		if (id.getValueObject() != null) {
			Slowo s = slowoMapper.selectByPrimaryKey((Long)id.getValueObject());
			formularz.copyFrom(s);
		}
	}

	public SlowoMapper getSlowoMapper() {
		return slowoMapper;
	}

	public void setSlowoMapper(SlowoMapper slowoMapper) {
		this.slowoMapper = slowoMapper;
	}
}
