/*
 * Lists institutions in a sortable, paged table filtered by a search form, and lets each row be
 * edited or deleted. Search values and the table's sort and page are saved to the session on
 * demand and restored in onInit, so they survive navigation, and the clear button drops both.
 * Whenever the table asks for rows, its data provider builds the mapper parameters from the form
 * fields and the current sort.
 */
package pl.ixranix.stypendia.page.instytucje;

import java.util.HashMap;
import java.util.Map;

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
import pl.ixranix.stypendia.controls.SpacerButton;
import pl.ixranix.stypendia.controls.Table;
import pl.ixranix.stypendia.mappers.InstytucjaMapper;
import pl.ixranix.stypendia.model.Instytucja;
import pl.ixranix.stypendia.page.BorderPage;
import pl.ixranix.stypendia.utils.Constants;

public class ListaInstytucjiPage extends BorderPage {

	public Form wyszukiwanie = new Form("wyszukiwanie");

	public Table instytucje = new Table("instytucje");

	private TextField nazwaTF = new TextField("nazwa", "Nazwa skrócona");

	private TextField miejscowoscTF = new TextField("miejscowosc", "Miejscowość");

	public ActionLink usunLink = new ActionLink("usunLink", "Usuń");

	private InstytucjaMapper instytucjaMapper;

	public ListaInstytucjiPage() {

		wyszukiwanie.setColumns(2);

		FieldSet fs = new FieldSet("wyszukiwanieFS", "Wyszukiwanie instytucji");

		wyszukiwanie.add(fs);

		nazwaTF.setMaxLength(80);

		fs.add(nazwaTF);

		miejscowoscTF.setMaxLength(60);

		fs.add(miejscowoscTF);

		Submit szukaj = new Submit("wyszukaj", "Szukaj");

		// Saving the search only when Szukaj is pressed means restoreState in onInit reapplies
		// that last search on later visits.
		szukaj.setActionListener(new ActionListener() {

			public boolean onAction(Control source) {
				wyszukiwanie.saveState(getContext());

				return true;
			}
		});

		Submit wyczysc = new Submit("wyczysc", "Wyczyść");

		wyczysc.setActionListener(new ActionListener() {

			public boolean onAction(Control source) {

				// Resets filters, sort and page both for this request and in the stored state, so
				// this render and later visits show the full list in default order.
				wyszukiwanie.clearErrors();
				wyszukiwanie.clearValues();
				instytucje.setSortedColumn(null);
				instytucje.setPageNumber(0);

				wyszukiwanie.removeState(getContext());
				instytucje.removeState(getContext());

				return true;
			}
		});

		wyszukiwanie.add(szukaj);
		wyszukiwanie.add(wyczysc);

		wyszukiwanie.add(new SpacerButton());

		Column nazwaSkrocona = new Column("nazwaSkrocona", "Nazwa skrócona");
		nazwaSkrocona.setSortable(true);
		instytucje.addColumn(nazwaSkrocona);

		Column miejscowosc = new Column("miejscowosc", "Miejscowość");
		miejscowosc.setSortable(true);
		instytucje.addColumn(miejscowosc);

		Column nrDomu = new Column("nrDomu", "Nr. domu");
		instytucje.addColumn(nrDomu);

		instytucje.setCaption("Lista szkół/instytucji");

		instytucje.setDataProvider(new DataProvider<Instytucja>() {
			@Override
			public Iterable<Instytucja> getData() {

				// For example, sorting by Miejscowość yields "miejscowosc asc" or "miejscowosc
				// desc". The unsorted state and the nazwaSkrocona column both map to the database
				// column nazwa_skrocona.
				String sortColumn = instytucje.getSortedColumn();

				// only the sortable columns may reach the ORDER BY clause
				if (sortColumn == null) {
					sortColumn = "nazwa_skrocona";
				} else if ("nazwaSkrocona".equals(sortColumn)) {
					sortColumn = "nazwa_skrocona";
				} else if (!"miejscowosc".equals(sortColumn)) {
					sortColumn = "nazwa_skrocona";
				}

				String order = "desc";

				if (instytucje.isSortedAscending()) {
					order = "asc";
				}

				Map<String, Object> params = new HashMap<String, Object>();

				// Filters are lower-cased prefixes, so "Szk" becomes "szk%"; an empty field adds
				// no key, which leaves that filter out of the parameter map.
				if (StringUtils.isNotEmpty(nazwaTF.getValue())) {
					params.put("nazwa", nazwaTF.getValue().toLowerCase() + "%");
				}

				if (StringUtils.isNotEmpty(miejscowoscTF.getValue())) {
					params.put("miejscowosc", miejscowoscTF.getValue()
							.toLowerCase()
							+ "%");
				}

				params.put("order", sortColumn + " " + order);

				return instytucjaMapper
						.znajdzInstytucje(params);
			}
		});

		SimpleLink edycjaLink = new SimpleLink();

		edycjaLink.setHref(getRequest().getContextPath()
				+ "/instytucja/Instytucja.action?");

		edycjaLink.setImageSrc(Constants.EDIT_IMG);
		edycjaLink.setTitle("Edytuj");

		usunLink.setImageSrc(Constants.DELETE_IMG);
		usunLink.setTitle("Usuń");

		// The browser's confirm dialog must return true before the delete request is sent.
		usunLink.setAttribute("onclick",
				"return confirm('Czy chcesz usunąć instytucję?')");
		usunLink.setActionListener(new ActionListener() {

			public boolean onAction(Control source) {

				// Any exception from the delete, such as one raised by records that still refer to
				// the institution, sets the error flash instead of the success one. Either way the
				// page redirects to itself, so the message shows and a reload does not repeat the
				// delete.
				Long id = usunLink.getValueLong();

				try {
					instytucjaMapper.deleteByPrimaryKey(id);

					getContext().setFlashAttribute("msg",
							"Dane instytucji zostały skasowane");

				} catch (Exception e) {
					getContext()
							.setFlashAttribute("error",
									"Nie można skasować instytucji ponieważ w bazie danych znajdują się powiązane z nią dane (np. wnioski)");
				}

				setRedirect(ListaInstytucjiPage.class);

				return true;
			}
		});

		AbstractLink[] linki = { edycjaLink, usunLink };

		Column akcjeColumn = new Column("Akcje");

		akcjeColumn.setTextAlign("center");

		// The decorator renders both links in every row, driven by that row's id property.
		akcjeColumn.setDecorator(new LinkDecorator(instytucje, linki, "id",
				"instytucja"));

		instytucje.addColumn(akcjeColumn);
	}

	@Override
	public void onInit() {
		// Restoring here, before the controls process the request, lets values from the new
		// request override the saved ones.
		wyszukiwanie.restoreState(getContext());
		instytucje.restoreState(getContext());

		// Saves sort and page whenever the table's header or paging link is used, so the table
		// state persists the same way as the search.
		instytucje.getControlLink().setActionListener(new ActionListener() {

			public boolean onAction(Control source) {

				instytucje.saveState(getContext());

				return true;
			}
		});
	}

	public InstytucjaMapper getInstytucjaMapper() {
		return instytucjaMapper;
	}

	public void setInstytucjaMapper(InstytucjaMapper instytucjaMapper) {
		this.instytucjaMapper = instytucjaMapper;
	}
}
