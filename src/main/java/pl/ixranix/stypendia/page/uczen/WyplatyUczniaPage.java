/*
 * Lists one pupil's payouts from payout lists, optionally limited to a range of list dates. The
 * mapper returns each row as a map keyed by result column, and the table columns are named by
 * those keys.
 */
package pl.ixranix.stypendia.page.uczen;

import java.util.Map;

import org.apache.click.control.Column;
import org.apache.click.dataprovider.DataProvider;

import pl.ixranix.stypendia.controls.DateField;
import pl.ixranix.stypendia.mappers.PozycjaListyMapper;

/**
 * The payouts to one pupil on payout lists dated in the given period.
 */
public class WyplatyUczniaPage extends StronaUczniaPage {

	private PozycjaListyMapper pozycjaListyMapper;

	private DateField dataListyOd = new DateField("dataListyOd", "Data listy od");

	private DateField dataListyDo = new DateField("dataListyDo", "Data listy do");

	public WyplatyUczniaPage() {
		super("Wyszukaj wypłaty", "Wypłaty ucznia");
		wyszukiwanieFS.add(dataListyOd);
		wyszukiwanieFS.add(dataListyDo);
		wyszukiwanieFS.setColumns(2);

		// Column names must match the upper-case map keys that the mapper's query returns.
		Column data = new Column("DATA_LISTY", "Data listy");
		data.setFormat("{0,date,yyyy-MM-dd}");
		lista.addColumn(data);
		lista.addColumn(new Column("NR_LISTY", "Nr. listy"));
		lista.addColumn(new Column("FORMA_POMOCY", "Forma pomocy"));
		Column kwota = new Column("KWOTA", "Kwota");
		// Always two decimals: 170 shows as "170.00".
		kwota.setFormat("{0,number,0.00}");
		lista.addColumn(kwota);
		lista.setDataProvider(new DataProvider<Map<String, Object>>() {
			@Override
			public Iterable<Map<String, Object>> getData() {
				// The dates are read from the fields when the table asks for rows; an empty field
				// gives null.
				return pozycjaListyMapper.wyplatyUprawnionego(idUcznia, dataListyOd.getDate(), dataListyDo.getDate());
			}
		});
	}

	public void setPozycjaListyMapper(PozycjaListyMapper pozycjaListyMapper) {
		this.pozycjaListyMapper = pozycjaListyMapper;
	}
}
