/*
 * Filters one pupil's applications by date range and number. Each row gets links to start a new
 * application based on it and to print its income. The table asks the data provider for rows, and
 * the provider reads the filter fields together with the inherited idUcznia.
 */
package pl.ixranix.stypendia.page.uczen;

import org.apache.click.control.AbstractLink;
import org.apache.click.control.Column;
import org.apache.click.control.TextField;
import org.apache.click.dataprovider.DataProvider;
import org.apache.click.extras.control.LinkDecorator;

import pl.ixranix.stypendia.controls.DateField;
import pl.ixranix.stypendia.controls.SimpleLink;
import pl.ixranix.stypendia.mappers.WniosekMapper;
import pl.ixranix.stypendia.model.Wniosek;

/**
 * The applications of one pupil, filtered by date and number.
 */
public class WnioskiUczniaPage extends StronaUczniaPage {

	private WniosekMapper wniosekMapper;

	private DateField dataOd = new DateField("dataOd", "Data od");

	private DateField dataDo = new DateField("dataDo", "Data do");

	private TextField nr = new TextField("nr", "Nr");

	private SimpleLink naPodstawie = new SimpleLink("naPodstawie", "Nowy wniosek na podstawie");

	private SimpleLink wydrukDochodow = new SimpleLink("wydrukDochodow", "Wydruk dochodów");

	public WnioskiUczniaPage() {
		super("Wyszukaj wniosek", "Wnioski ucznia");
		wyszukiwanieFS.add(dataOd);
		wyszukiwanieFS.add(dataDo);
		wyszukiwanieFS.add(nr);
		wyszukiwanieFS.setColumns(3);

		Column data = new Column("data", "Data");
		data.setFormat("{0,date,yyyy-MM-dd}");
		lista.addColumn(data);
		lista.addColumn(new Column("nr", "Nr. wniosku"));
		Column operacje = new Column("operacje", "Operacje");
		// "naPodstawie=&" selects that event of NowyWniosekAction. The decorator then appends the
		// row id as wniosek.idAktualizowanego, which the event reads to copy the pupils and the
		// family.
		naPodstawie.setHref(getRequest().getContextPath() + "/wniosek/NowyWniosek.action?naPodstawie=&");
		wydrukDochodow.setHref(getRequest().getContextPath() + "/wniosek/wydrukDochodow.htm?");
		wydrukDochodow.setAttribute("target", "_blank");
		// The row's "id" property supplies the value, and the last argument is the parameter name
		// it is sent under.
		operacje.setDecorator(new LinkDecorator(lista, new AbstractLink[] { naPodstawie }, "id", "wniosek.idAktualizowanego"));
		lista.addColumn(operacje);
		Column wydruk = new Column("wydruk", "Dochody");
		// Here the same row id goes out under the name "wniosek".
		wydruk.setDecorator(new LinkDecorator(lista, new AbstractLink[] { wydrukDochodow }, "id", "wniosek"));
		lista.addColumn(wydruk);
		lista.setDataProvider(new DataProvider<Wniosek>() {
			@Override
			public Iterable<Wniosek> getData() {
				// The fields are read only when rows are requested, so the submitted search
				// applies; an empty date field gives a null date.
				return wniosekMapper.filtrWnioskowUcznia(idUcznia, dataOd.getDate(), dataDo.getDate(), (String) nr.getValueObject());
			}
		});
	}

	/**
	 * A setter, so that Click can inject the Spring bean when page-bean injection is on.
	 */
	public void setWniosekMapper(WniosekMapper wniosekMapper) {
		this.wniosekMapper = wniosekMapper;
	}
}
