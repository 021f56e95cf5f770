/*
 * Lists system users in a sortable table that can be filtered by surname, first name and login,
 * with edit and delete links on each row. Filter values and table paging and sort state are kept
 * in the session: the search button and the table links save them, onInit restores them on every
 * request, and the clear button removes both. The data provider builds the sort clause and prefix
 * patterns from the restored values and passes them to the injected mapper.
 */
package pl.ixranix.stypendia.page.uzytkownik;

import org.apache.click.ActionListener;
import org.apache.click.Control;
import org.apache.click.control.AbstractLink;
import org.apache.click.control.ActionLink;
import org.apache.click.control.Column;
import org.apache.click.control.FieldSet;
import org.apache.click.control.Form;
import org.apache.click.control.Submit;
import org.apache.click.control.TextField;
import org.apache.click.dataprovider.DataProvider;
import org.apache.click.extras.control.LinkDecorator;
import org.apache.commons.lang.StringUtils;

import pl.ixranix.stypendia.controls.SimpleLink;
import pl.ixranix.stypendia.controls.Table;
import pl.ixranix.stypendia.mappers.UzytkownikMapper;
import pl.ixranix.stypendia.model.Uzytkownik;
import pl.ixranix.stypendia.page.BorderPage;
import pl.ixranix.stypendia.utils.Constants;

public class ListaUzytkownikowPage extends BorderPage {

	// --- controls

	public Form				szukaj			= new Form();

	public Table			table			= new Table("uzytkownicy");

	/**
	 * One delete link is shared by all rows; the decorator sets its value to each row's id, which
	 * the listener reads back through getValueLong.
	 */
	public ActionLink		deleteLink		= new ActionLink("Skasuj");

	// --- mappers

	private UzytkownikMapper	uzytkownikMapper;

	// --- other fileds

	private TextField			nazwisko		= new TextField("nazwisko", "Nazwisko");

	private TextField			imie			= new TextField("imie", "Imię");

	private TextField			nazwaUzytkownika	= new TextField("nazwaUzytkownika", "Nazwa użytkownika");

	// --- konstruktor

	public ListaUzytkownikowPage() {
		super();

		FieldSet fs = new FieldSet("szukajFS", "Wyszukaj użytkownika");
		fs.setColumns(3);
		fs.add(nazwisko);
		fs.add(imie);
		fs.add(nazwaUzytkownika);
		szukaj.add(fs);

		Submit szukajButton = new Submit("szukajButton", "Szukaj");
		szukajButton.setActionListener(new ActionListener() {
			@Override
			public boolean onAction(Control source) {
				// Saving the form state keeps the filter in place for later paging or sorting
				// requests, which restore it in onInit.
				szukaj.saveState(getContext());
				return true;
			}
		});
		szukaj.add(szukajButton);

		Submit wyczysc = new Submit("wyczysc", "Wyczyść");
		wyczysc.setActionListener(new ActionListener() {
			@Override
			public boolean onAction(Control source) {
				szukaj.clearErrors();
				szukaj.clearValues();

				// Clearing the sort makes the data provider fall back to the default surname
				// ordering.
				table.setSortedColumn(null);

				// jesli jakis wpis byl przechowywany w sesji na potrzeby
				// wyswietlenia
				// listy, to nalezy go wykasowac
				szukaj.removeState(getContext());
				table.removeState(getContext());
				return true;
			}
		});
		szukaj.add(wyczysc);

		table.setCaption("Lista użytkowników systemu");
		table.setSortable(true);

		table.addColumn(new Column("nazwisko", "Nazwisko"));
		table.addColumn(new Column("imie", "Imię"));
		table.addColumn(new Column("login", "Nazwa użytkownika"));

		SimpleLink edycjaLink = new SimpleLink();
		// The trailing question mark leaves room for the decorator to append the row parameter to
		// the edit URL.
		edycjaLink.setHref(getRequest().getContextPath() + "/system/Uzytkownik.action?");
		edycjaLink.setImageSrc(Constants.EDIT_IMG);
		edycjaLink.setTitle("Edytuj");

		deleteLink.setImageSrc(Constants.DELETE_IMG);
		deleteLink.setTitle("Skasuj");
		// When the user declines the browser confirm dialog, the link is not followed, so the
		// listener runs only after confirmation.
		deleteLink.setAttribute("onclick", "return window.confirm('Czy chcesz skasować użytkownika?');");
		deleteLink.setActionListener(new ActionListener() {
			@Override
			public boolean onAction(Control source) {
				uzytkownikMapper.deleteByPrimaryKey(deleteLink.getValueLong());

				// The flash message plus redirect reloads the list with a fresh GET, so refreshing
				// the page does not repeat the delete.
				getContext().setFlashAttribute("msg", "Użytkownik został skasowany z bazy danych!");
				setRedirect(ListaUzytkownikowPage.class);
				return true;
			}
		});

		AbstractLink[] links = { edycjaLink, deleteLink };

		Column akcje = new Column("Akcje");
		akcje.setTextAlign("center");
		akcje.setDecorator(new LinkDecorator(table, links, "id", "uzytkownik"));
		akcje.setSortable(false);
		table.addColumn(akcje);

		table.setDataProvider(new DataProvider<Uzytkownik>() {
			@Override
			public Iterable<Uzytkownik> getData() {
				// sprawdzenie po jakim polu nalezy sortowac
				String sortColumn = table.getSortedColumn();
				// Only the three displayed column names reach the mapper's order string; a missing
				// or any other sort column falls back to nazwisko. For example, sorting by login
				// descending gives "login desc".
				if (sortColumn == null
						|| !(sortColumn.equals("nazwisko") || sortColumn.equals("imie") || sortColumn.equals("login"))) {
					sortColumn = "nazwisko";
				}
				String order = "desc";
				if (table.isSortedAscending()) {
					order = "asc";
				}
				String orderS = sortColumn + " " + order;

				// sprawdzenie po jakim polu nalezy wycinac dane, aby pobrac tylko nalezne
				String nazwiskoS = null;
				// Each non-empty filter becomes a prefix pattern, for example surname "Kow" gives
				// "kow%". Surname and first name are lowercased but the login is not, and empty
				// fields stay null.
				if (StringUtils.isNotEmpty(nazwisko.getValue())) {
					nazwiskoS = nazwisko.getValue().toLowerCase() + "%";
				}
				String imieS = null;
				if (StringUtils.isNotEmpty(imie.getValue())) {
					imieS = imie.getValue().toLowerCase() + "%";
				}
				String nazwaUzytkownikaS = null;
				if (StringUtils.isNotEmpty(nazwaUzytkownika.getValue())) {
					nazwaUzytkownikaS = nazwaUzytkownika.getValue() + "%";
				}

				// pobieranie i zwrocenie danych
				return uzytkownikMapper.znajdzUzytkownikow(nazwiskoS, imieS, nazwaUzytkownikaS, orderS);
			}

		});
	}

	// --- onINit

	@Override
	public void onInit() {
		// przechowywanie stanu tabeli i jego odtwarzanie
		szukaj.restoreState(getContext());
		table.restoreState(getContext());
		// Paging and sorting go through the table's control link, so this listener saves the table
		// state for later requests.
		table.getControlLink().setActionListener(new ActionListener() {
			@Override
			public boolean onAction(Control source) {
				table.saveState(getContext());
				return true;
			}
		});
	}

	// --- metody wstrzykiwane

	public void setUzytkownikMapper(UzytkownikMapper uzytkownikMapper) {
		this.uzytkownikMapper = uzytkownikMapper;
	}
}
