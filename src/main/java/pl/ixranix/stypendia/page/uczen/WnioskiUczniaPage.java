package pl.ixranix.stypendia.page.uczen;

import org.apache.click.control.AbstractLink;
import org.apache.click.control.Column;
import org.apache.click.control.FieldSet;
import org.apache.click.control.Form;
import org.apache.click.control.HiddenField;
import org.apache.click.control.Submit;
import org.apache.click.control.TextField;
import org.apache.click.dataprovider.DataProvider;
import org.apache.click.extras.control.LinkDecorator;

import pl.ixranix.stypendia.controls.DateField;
import pl.ixranix.stypendia.controls.SimpleLink;
import pl.ixranix.stypendia.controls.Table;
import pl.ixranix.stypendia.mappers.WniosekMapper;
import pl.ixranix.stypendia.model.Wniosek;
import pl.ixranix.stypendia.page.BorderPage;

/**
 * The applications of one pupil, filtered by date and number.
 */
public class WnioskiUczniaPage extends BorderPage {

	private WniosekMapper wniosekMapper;

	public Long idUcznia;

	public Form wyszukiwanie = new Form("wyszukiwanie");

	public Table lista = new Table();

	public SimpleLink daneUcznia = new SimpleLink("daneUcznia", "&laquo;Powrót do danych ucznia");

	private DateField dataOd = new DateField("dataOd", "Data od");

	private DateField dataDo = new DateField("dataDo", "Data do");

	private TextField nr = new TextField("nr", "Nr");

	private SimpleLink naPodstawie = new SimpleLink("naPodstawie", "Nowy wniosek na podstawie");

	private SimpleLink wydrukDochodow = new SimpleLink("wydrukDochodow", "Wydruk dochodów");

	private HiddenField idUczniaHidden = new HiddenField("idUcznia", Long.class);

	public WnioskiUczniaPage() {
		wyszukiwanie.add(idUczniaHidden);
		FieldSet wyszukiwanieFS = new FieldSet("wyszukiwanieFS", "Wyszukaj wniosek");
		wyszukiwanieFS.add(dataOd);
		wyszukiwanieFS.add(dataDo);
		wyszukiwanieFS.add(nr);
		wyszukiwanieFS.setColumns(3);
		wyszukiwanie.add(wyszukiwanieFS);
		wyszukiwanie.add(new Submit("wyszukaj", "Szukaj"));

		lista.setCaption("Wnioski ucznia");
		Column data = new Column("data", "Data");
		data.setFormat("{0,date,yyyy-MM-dd}");
		lista.addColumn(data);
		lista.addColumn(new Column("nr", "Nr. wniosku"));
		Column operacje = new Column("operacje", "Operacje");
		naPodstawie.setHref(getRequest().getContextPath() + "/wniosek/NowyWniosek.action?naPodstawie=&");
		wydrukDochodow.setHref(getRequest().getContextPath() + "/wniosek/wydrukDochodow.htm?");
		wydrukDochodow.setAttribute("target", "_blank");
		operacje.setDecorator(new LinkDecorator(lista, new AbstractLink[] { naPodstawie }, "id", "wniosek.idAktualizowanego"));
		lista.addColumn(operacje);
		Column wydruk = new Column("wydruk", "Dochody");
		wydruk.setDecorator(new LinkDecorator(lista, new AbstractLink[] { wydrukDochodow }, "id", "wniosek"));
		lista.addColumn(wydruk);
		lista.setDataProvider(new DataProvider<Wniosek>() {
			@Override
			public Iterable<Wniosek> getData() {
				return wniosekMapper.filtrWnioskowUcznia(idUcznia, dataOd.getDate(), dataDo.getDate(), (String) nr.getValueObject());
			}
		});
	}

	@Override
	public void onInit() {
		if (idUcznia == null) {
			idUcznia = (Long) idUczniaHidden.getValueObject();
		}
		idUczniaHidden.setValueObject(idUcznia);
		lista.getControlLink().setParameter("idUcznia", idUcznia);
		daneUcznia.setHref(getRequest().getContextPath() + getContext().getPagePath(DaneUczniaPage.class) + "?");
		daneUcznia.setParameter("idUcznia", idUcznia);
	}

	public void setWniosekMapper(WniosekMapper wniosekMapper) {
		this.wniosekMapper = wniosekMapper;
	}
}
