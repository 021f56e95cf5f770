/*
 * Builds a form with a date range, a paid-only checkbox and a required grouping choice. On submit
 * it asks wniosekMapper for pupil counts per school and forwards the rows unchanged to a new
 * UczniowieWSzkolachWydrukPage. The grouping argument passed to the mapper is the value of the
 * selected Radio: "1", "2" or "3". The date range and checkbox state are not passed to the print
 * page.
 */
package pl.ixranix.stypendia.page.raporty;

import java.util.List;
import java.util.Map;

import org.apache.click.ActionListener;
import org.apache.click.Control;
import org.apache.click.control.Checkbox;
import org.apache.click.control.Form;
import org.apache.click.control.Radio;
import org.apache.click.control.RadioGroup;
import org.apache.click.control.Submit;

import pl.ixranix.stypendia.controls.DateField;
import pl.ixranix.stypendia.controls.FieldSet;
import pl.ixranix.stypendia.mappers.WniosekMapper;
import pl.ixranix.stypendia.page.BorderPage;

public class UczniowieWSzkolachPage extends BorderPage {

	private static final long serialVersionUID = 1L;
	private DateField dataOd = new DateField("dataOd", "Data od");
	private DateField dataDo = new DateField("dataDo", "Data do");
	private Checkbox wyplacone = new Checkbox("wyplacone",
			"Uwzględnij tylko te wnioski na podstawie których było wypłacone świadczenie");
	private FieldSet fs = new FieldSet("fs", "Generowanie Raportu");
	/**
	 * Marked required, so a submission with no option selected fails validation and produces no
	 * report.
	 */
	private RadioGroup grupowacPo =  new RadioGroup("grupowacPo", "Grupować po", true);
	private Form form = new Form("formularz");
	private Submit generuj = new Submit("Generuj raport");
	private WniosekMapper wniosekMapper;

	public UczniowieWSzkolachPage() {
		this.fs.add(dataOd);
		this.fs.add(dataDo);
		this.fs.add(wyplacone);
		this.fs.add(grupowacPo);
		this.grupowacPo.add(new Radio("1", "Nazwie szkoły"));
		// Option "2" is marked checked, which makes grouping by school type the initial selection.
		Radio typ = new Radio("2", "Typie szkoły");
		typ.setChecked(true);
		this.grupowacPo.add(new Radio("3", "Type szkoły oraz rodzaju świadczenia"));
		this.grupowacPo.add(typ);

		this.form.add(fs);
		this.form.add(generuj);
		// "_blank" opens the generated report in a new browser window or tab, leaving this form
		// open.
		this.form.setAttribute("target", "_blank");

		this.addControl(form);
		this.generuj.setActionListener(new GenerujRaportAction());
	}

	private class GenerujRaportAction implements ActionListener {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean onAction(Control source) {
			if (form.isValid()) {
				List<Map<String, Object>> wynik = wniosekMapper.iloscUczniowZpodzialemNaRodzajSzkoly(dataOd.getDate(),
						dataDo.getDate(), wyplacone.isChecked(), grupowacPo.getValue());
				UczniowieWSzkolachWydrukPage strona = getContext()
						.createPage(UczniowieWSzkolachWydrukPage.class);
				strona.setWynik(wynik);
				UczniowieWSzkolachPage.this.setForward(strona);
			}
			// Returning false ends further Click event processing; after a valid submission the
			// forward set above is what gets rendered.
			return false;
		}

	}

	public void setWniosekMapper(WniosekMapper wniosekMapper) {
		this.wniosekMapper = wniosekMapper;
	}
	
	
}
