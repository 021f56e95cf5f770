/*
 * Searches students with a filter form and lists them in a paged, sortable table whose rows come
 * from the mapper through a data provider. Form values and the table's paging and sorting are kept
 * as saved state: the search button saves the form, table links save the table, clear removes
 * both, and onInit restores both before the request is processed. The provider rebuilds its query
 * parameters from the current field values on each call, so the count and the data use the same
 * filters. Column decorators show each student's name and the applicant and addresses from the
 * student's latest application, HTML-escaped.
 */
package pl.ixranix.stypendia.page.uczen;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.click.ActionListener;
import org.apache.click.Context;
import org.apache.click.Control;
import org.apache.click.control.AbstractLink;
import org.apache.click.control.Column;
import org.apache.click.control.Decorator;
import org.apache.click.control.FieldSet;
import org.apache.click.control.Form;
import org.apache.click.control.Submit;
import org.apache.click.control.TextField;
import org.apache.click.dataprovider.PagingDataProvider;
import org.apache.click.extras.control.DateField;
import org.apache.click.extras.control.LinkDecorator;
import org.apache.click.util.ClickUtils;
import org.apache.commons.lang.StringUtils;

import pl.ixranix.stypendia.controls.PeselField;
import pl.ixranix.stypendia.controls.SimpleLink;
import pl.ixranix.stypendia.controls.Table;
import pl.ixranix.stypendia.mappers.OsobaMapper;
import pl.ixranix.stypendia.model.Adres;
import pl.ixranix.stypendia.model.Osoba;
import pl.ixranix.stypendia.model.Wniosek;
import pl.ixranix.stypendia.page.BorderPage;
import pl.ixranix.stypendia.utils.Constants;

public class ListaUczniowPage extends BorderPage {
	
	/**
	 * As public fields these are added to the page by Click's autobinding; no addControl call is
	 * made for them.
	 */
	public Form wyszukiwanie = new Form();
	public Table lista = new Table();
	private TextField imie = new TextField("imie","Imię");
	private TextField nazwisko = new TextField("nazwisko","Nazwisko");
	private PeselField pesel = new PeselField("pesel","Pesel ucznia");
	private TextField nrWniosku = new TextField("nrWniosku","Nr. wniosku");
	private TextField miejscowosc = new TextField("miejscowosc","Miejscowość");
	private TextField ulica = new TextField("ulica","Ulica");
	private TextField rodzicNazwisko = new TextField("rodzicNazwisko","Nazwisko wnioskodawcy (rodzica)");
	private TextField rodzicImie = new TextField("rodzicImie","Imię wnioskodawcy (rodzica)");
	private DateField dataWnioskuOd = new DateField("dataWnioskuOd","Data wniosku od");
	private DateField dataWnioskuDo = new DateField("dataWnioskuDo","Data wniosku do");
			
	private OsobaMapper osobaMapper;

	public ListaUczniowPage() {
		super();

		lista.setCaption("Lista uczniów");
		lista.setShowBanner(true);
		// The page size is also sent to the mapper as the query limit.
		lista.setPageSize(20);

		FieldSet wyszukiwanieFS = new FieldSet("wyszukiwanie", "Wyszukiwanie");
		wyszukiwanie.add(wyszukiwanieFS);
		
		wyszukiwanie.setColumns(2);
		
		imie.setMaxLength(75);
		nazwisko.setMaxLength(75);
		
		wyszukiwanieFS.add(imie);
		wyszukiwanieFS.add(nazwisko);
		wyszukiwanieFS.add(pesel);
		wyszukiwanieFS.add(miejscowosc);
		wyszukiwanieFS.add(ulica);
		wyszukiwanieFS.add(nrWniosku);
		wyszukiwanieFS.add(rodzicImie);
		wyszukiwanieFS.add(rodzicNazwisko);
		wyszukiwanieFS.add(dataWnioskuOd);
		wyszukiwanieFS.add(dataWnioskuDo);
		
		Submit szukaj = new Submit("szukaj", "Szukaj");
		// A new search drops the saved table state and returns to the first page sorted by
		// surname. Saving the form state keeps the filters for later paging and sorting requests,
		// which do not resubmit the form.
		szukaj.setActionListener((ActionListener & Serializable) source -> {
			lista.removeState(getContext());
			lista.setSortedColumn("nazwisko");
			lista.setPageNumber(0);
			
			wyszukiwanie.saveState(getContext());
			return true;
		});
		
		Submit wyczysc = new Submit("wyczysc", "Wyczyść");
		wyczysc.setActionListener(new ActionListener() {
			@Override
			public boolean onAction(Control source) {
				// Clearing errors as well as values lets the emptied form render without messages
				// from the last submit; removing both saved states stops onInit from restoring the
				// old search.
				wyszukiwanie.clearErrors();
				wyszukiwanie.clearValues();
				wyszukiwanie.removeState(getContext());
				lista.removeState(getContext());
				lista.setSortedColumn("nazwisko");
				lista.setPageNumber(0);
				
				return true;
			}
		});
		
		wyszukiwanie.add(szukaj);
		wyszukiwanie.add(wyczysc);

		Column uczenColumn = new Column("uczen", "Uczeń");
		uczenColumn.setSortable(true);
		lista.addColumn(uczenColumn);
		// Names are escaped because the decorator output is written into the cell as HTML.
		uczenColumn.setDecorator((object, context) -> {
			Osoba uczen = (Osoba) object;
			return ClickUtils.escapeHtml(uczen.getImie() + " " + uczen.getNazwisko());
		});

		Column peselColumn = new Column("pesel", "Pesel ucznia");
		lista.addColumn(peselColumn);

		Column rodzicColumn = new Column("rodzic", "Wnioskodawca/Rodzic (z ostatniego wniosku)");
		rodzicColumn.setSortable(true);
		rodzicColumn.setDecorator(new Decorator() {

			@Override
			public String render(Object object, Context context) {
				StringBuilder sb = new StringBuilder();
				Osoba uczen = (Osoba) object;
				Wniosek w = uczen.getOstatniWniosekUcznia();
				// The cell stays empty when the student has no latest application, or when that
				// application has no applicant with an id.
				if (w != null && w.getId() != null) {
					Osoba wnioskodawca = w.getWnioskodawca();
					if (wnioskodawca != null && wnioskodawca.getId() != null) {
						sb.append(ClickUtils.escapeHtml(wnioskodawca.getImie() + " " + wnioskodawca.getNazwisko()));
					}
				}
				return sb.toString();

			}
		});
		lista.addColumn(rodzicColumn);

		Column adresColumn = new Column("adres", "Adres z ostatniego wniosku");
		adresColumn.setDecorator(new Decorator() {

			@Override
			public String render(Object object, Context context) {
				StringBuilder sb = new StringBuilder();
				Osoba uczen = (Osoba) object;
				Wniosek w = uczen.getOstatniWniosekUcznia();
				if (w != null && w.getId() != null) {
					Adres a = w.getAdresZameldowania();
					if (a != null && a.getId() != null) {
						// The labels are literal markup, while the two printed address lines,
						// taken from the first two elements of getPostacDoDruku, are escaped.
						sb.append("<span style='color: green;'>Adres zameldowania:</span><br/>");
						sb.append(ClickUtils.escapeHtml(a.getPostacDoDruku()[0])).append("<br/>").append(ClickUtils.escapeHtml(a.getPostacDoDruku()[1]));
					}
					Adres b = w.getAdresZamieszkania();
					if (b != null && b.getId() != null) {
						sb.append("<br/><span style='color: green;'>Adres zamieszkania:</span><br/>");
						sb.append(ClickUtils.escapeHtml(b.getPostacDoDruku()[0])).append("<br/>").append(ClickUtils.escapeHtml(b.getPostacDoDruku()[1]));
					}
				}
				return sb.toString();
			}
		});
		lista.addColumn(adresColumn);

		Column operacje = new Column("operacje", "Operacje");
		operacje.setAttribute("style", "vertical-align: middle; text-align: center;");

		SimpleLink uczen = new SimpleLink("przejdzDoUcznia", "Przejdź do danych ucznia");
		uczen.setHref(getRequest().getContextPath() + "/uczen/daneUcznia.htm?");
		uczen.setTitle("Przejdź do danych ucznia");
		uczen.setImageSrc(Constants.EDIT_IMG);
		AbstractLink[] links = { uczen };
		// The decorator takes each row's id property and passes it to the link under the parameter
		// name idUcznia.
		operacje.setDecorator(new LinkDecorator(lista, links, "id", "idUcznia"));

		lista.addColumn(operacje);
	}

	@Override
	public void onInit() {

		// Restoring here, before the controls process the request, means a paging or sorting
		// click, which does not post the form, still filters by the last saved search.
		wyszukiwanie.restoreState(getContext());
		lista.restoreState(getContext());
		
		// Paging and sorting links save the new page number and sort order so that the next
		// request restores them.
		lista.getControlLink().setActionListener(new ActionListener() {
			
			@Override
			public boolean onAction(Control source) {
				
				lista.saveState(getContext());
				return true;
			}
		});

		lista.setDataProvider(new UczniowieDataProvider());
	}
	
	private class UczniowieDataProvider implements PagingDataProvider<Osoba> {

		@Override
		public Iterable<Osoba> getData() {
			// getData and size each build their own parameter map; size gives the row total the
			// table uses for paging.
			return osobaMapper.znajdzUczniow(getParams());
		}

		@Override
		public int size() {
			return osobaMapper.znajdzUczniowCount(getParams());
		}

		private Map<String, Object> getParams() {
			Map<String, Object> params = new HashMap<String, Object>();

			String sortedColumn = lista.getSortedColumn();
			String order = "desc";
			if (lista.isSortedAscending()) {
				order = "asc";
			}

			// nazwa kolumny pochodzi z żądania, więc do klauzuli ORDER BY trafiają tylko znane wyrażenia
			if ("rodzic".equals(sortedColumn)) {
				// Example: sorting by rodzic ascending gives " nazwisko_rodzica asc, imie_rodzica
				// ", which the orderByClause step completes with " asc". Any other column, or
				// none, sorts by surname and then first name in the same direction.
				sortedColumn = " nazwisko_rodzica " + order + ", imie_rodzica ";
			} else {
				sortedColumn = "nazwisko " + order + ", imie ";
			}

			// Text filters are upper-cased and given a trailing % wildcard, so "kow" becomes
			// "KOW%", a prefix pattern; pesel and the application number are passed unchanged.
			if (StringUtils.isNotEmpty(nazwisko.getValue())) 
				params.put("nazwisko", nazwisko.getValue().toUpperCase() + "%");
			
			if (StringUtils.isNotEmpty(imie.getValue())) 
				params.put("imie", imie.getValue().toUpperCase() + "%");
			
			if (StringUtils.isNotEmpty(pesel.getValue())) 
				params.put("pesel", pesel.getValue());
			
			if (StringUtils.isNotEmpty(miejscowosc.getValue())) 
				params.put("miejscowosc", miejscowosc.getValue().toUpperCase() + "%");
			
			if (StringUtils.isNotEmpty(ulica.getValue())) 
				params.put("ulica", ulica.getValue().toUpperCase() + "%");
			
			if (StringUtils.isNotEmpty(nrWniosku.getValue())) 
				params.put("nrWniosku", nrWniosku.getValue());
			
			if (StringUtils.isNotEmpty(rodzicNazwisko.getValue())) 
				params.put("rodzicNazwisko", rodzicNazwisko.getValue().toUpperCase() + "%");
			
			if (StringUtils.isNotEmpty(rodzicImie.getValue())) 
				params.put("rodzicImie", rodzicImie.getValue().toUpperCase() + "%");
			
			// Dates are added only when the field holds a parsed date.
			if (dataWnioskuOd.getDate() != null) 
				params.put("dataWnioskuOd", dataWnioskuOd.getDate());
			
			if (dataWnioskuDo.getDate() != null) 
				params.put("dataWnioskuDo", dataWnioskuDo.getDate());

			params.put("orderByClause", sortedColumn + " " + order);
			// Limit and offset select one table page: the page size and the table's first row
			// index.
			params.put("limit", lista.getPageSize());
			params.put("offset", lista.getFirstRow());

			return params;
		}
	}

	public void setOsobaMapper(OsobaMapper osobaMapper) {
		this.osobaMapper = osobaMapper;
	}
}
