package pl.ixranix.stypendia.page.uczen;

import org.apache.click.control.Column;
import org.apache.click.control.FieldSet;
import org.apache.click.control.Form;
import org.apache.click.control.HiddenField;
import org.apache.click.control.Submit;
import org.apache.click.control.TextField;
import org.apache.click.dataprovider.DataProvider;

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
		daneUcznia.setHref(getContext().getPagePath(DaneUczniaPage.class) + "?");
		daneUcznia.setParameter("idUcznia", idUcznia);
	}

	public void setWniosekMapper(WniosekMapper wniosekMapper) {
		this.wniosekMapper = wniosekMapper;
	}
}
