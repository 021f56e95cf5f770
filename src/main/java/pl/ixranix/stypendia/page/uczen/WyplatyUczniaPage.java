package pl.ixranix.stypendia.page.uczen;

import java.util.Map;

import org.apache.click.control.Column;
import org.apache.click.control.FieldSet;
import org.apache.click.control.Form;
import org.apache.click.control.HiddenField;
import org.apache.click.control.Submit;
import org.apache.click.dataprovider.DataProvider;

import pl.ixranix.stypendia.controls.DateField;
import pl.ixranix.stypendia.controls.SimpleLink;
import pl.ixranix.stypendia.controls.Table;
import pl.ixranix.stypendia.mappers.PozycjaListyMapper;
import pl.ixranix.stypendia.page.BorderPage;

/**
 * The payouts to one pupil on payout lists dated in the given period.
 */
public class WyplatyUczniaPage extends BorderPage {

	private PozycjaListyMapper pozycjaListyMapper;

	public Long idUcznia;

	public Form wyszukiwanie = new Form("wyszukiwanie");

	public Table lista = new Table();

	public SimpleLink daneUcznia = new SimpleLink("daneUcznia", "&laquo;Powrót do danych ucznia");

	private DateField dataListyOd = new DateField("dataListyOd", "Data listy od");

	private DateField dataListyDo = new DateField("dataListyDo", "Data listy do");

	private HiddenField idUczniaHidden = new HiddenField("idUcznia", Long.class);

	public WyplatyUczniaPage() {
		wyszukiwanie.add(idUczniaHidden);
		FieldSet wyszukiwanieFS = new FieldSet("wyszukiwanieFS", "Wyszukaj wypłaty");
		wyszukiwanieFS.add(dataListyOd);
		wyszukiwanieFS.add(dataListyDo);
		wyszukiwanieFS.setColumns(2);
		wyszukiwanie.add(wyszukiwanieFS);
		wyszukiwanie.add(new Submit("wyszukaj", "Szukaj"));

		lista.setCaption("Wypłaty ucznia");
		Column data = new Column("DATA_LISTY", "Data listy");
		data.setFormat("{0,date,yyyy-MM-dd}");
		lista.addColumn(data);
		lista.addColumn(new Column("NR_LISTY", "Nr. listy"));
		lista.addColumn(new Column("FORMA_POMOCY", "Forma pomocy"));
		Column kwota = new Column("KWOTA", "Kwota");
		kwota.setFormat("{0,number,0.00}");
		lista.addColumn(kwota);
		lista.setDataProvider(new DataProvider<Map<String, Object>>() {
			@Override
			public Iterable<Map<String, Object>> getData() {
				return pozycjaListyMapper.wyplatyUprawnionego(idUcznia, dataListyOd.getDate(), dataListyDo.getDate());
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

	public void setPozycjaListyMapper(PozycjaListyMapper pozycjaListyMapper) {
		this.pozycjaListyMapper = pozycjaListyMapper;
	}
}
