/*
 * Shows an Apache Click table with six fixed kinds of lists. Each row links to the page that edits
 * that list's header and footer. The constructor builds the columns and the link once. onRender
 * supplies the rows each time the page renders. The columns read each row through the getters of
 * Pomocnicza.
 */
package pl.ixranix.stypendia.page.szablony;

import java.util.ArrayList;
import java.util.List;

import org.apache.click.control.AbstractLink;
import org.apache.click.control.Column;
import org.apache.click.control.PageLink;
import org.apache.click.extras.control.LinkDecorator;

import pl.ixranix.stypendia.controls.Table;
import pl.ixranix.stypendia.page.BorderPage;

public class NaglowekStopkaListaPage extends BorderPage {

	private static final long serialVersionUID = 1L;

	private Table table = new Table("tabelka");

	public NaglowekStopkaListaPage() {
		
		// The name "opis" is the row property this column displays, so its text comes from getOpis
		// of each row.
		Column rodzajListy = new Column("opis", "Rodzaj listy");
		Column operacje = new Column("Operacje");
		operacje.setTextAlign("center");
		
		PageLink edycja = new PageLink(NaglowekStopkaPage.class);
		edycja.setImageSrc("/assets/images/table-edit.png");
		edycja.setTitle("Edytuj");
		
		AbstractLink[] link = new PageLink[] {edycja};
		// For each row, the decorator renders the edit link and adds a request parameter idListy,
		// taken from that row's getIdListy, so NaglowekStopkaPage learns which list to open.
		LinkDecorator decorator = new LinkDecorator(table, link, "idListy");
		operacje.setDecorator(decorator);

		table.addColumn(rodzajListy);
		table.addColumn(operacje);
		
		
		
		addControl(table);
	}

	@Override
	public void onRender() {
		// The rows are rebuilt on every render. The ids here are the values sent as idListy to the
		// edit page.
		List<Pomocnicza> lista = new ArrayList<Pomocnicza>();
		lista.add(new Pomocnicza(100002l, "Lista gotówkowa"));
		lista.add(new Pomocnicza(100005l, "Lista gotówkowa z dokumentów"));
		lista.add(new Pomocnicza(100003l, "Lista na przekaz"));
		lista.add(new Pomocnicza(100006l, "Lista na przekaz z dokumentów"));
		lista.add(new Pomocnicza(100001l, "Lista na przelew"));
		lista.add(new Pomocnicza(100004l, "Lista na przelew z dokumentów"));
		
		
		table.setRowList(lista);
	}


	/**
	 * A row bean for the table. The column and the decorator find its values by the property names
	 * opis and idListy.
	 */
	public class Pomocnicza{
		private Long idListy;
		private String opis;
		
		public Pomocnicza(Long idListy, String opis) {
			this.idListy = idListy;
			this.opis = opis;
		}
		public Long getIdListy() {
			return idListy;
		}
		public void setIdListy(Long idListy) {
			this.idListy = idListy;
		}
		public String getOpis() {
			return opis;
		}
		public void setOpis(String opis) {
			this.opis = opis;
		}

		
		
		
	}
}
