/*
 * Shows a form asking for a decision date range and, on submit, runs the decision report query
 * through decyzjaMapper. Each result row gets its address columns combined into an Adres object
 * stored under "adres". The rows and both dates then go to a newly created RaportDecyzjiWynikPage,
 * which becomes the page's forward target. The mapper must be set through setDecyzjaMapper before
 * a submission is processed, because onAction uses it without a check.
 */
package pl.ixranix.stypendia.page.raporty;

import java.util.List;
import java.util.Map;

import org.apache.click.ActionListener;
import org.apache.click.Control;
import org.apache.click.control.FieldSet;
import org.apache.click.control.Form;
import org.apache.click.control.Submit;

import pl.ixranix.stypendia.controls.DateField;
import pl.ixranix.stypendia.mappers.DecyzjaMapper;
import pl.ixranix.stypendia.model.Adres;
import pl.ixranix.stypendia.page.BorderPage;

public class RaportDecyzjiPage extends BorderPage {
	private static final long serialVersionUID = 1L;
	private DateField dataOd = new DateField("dataOd", "Data decyzji od", true);
	private DateField dataDo = new DateField("dataDo", "Data decyzji do", true);
	private Form form = new Form("formularz");
	private FieldSet fs = new FieldSet("fs", "Raport zbiorczy");
	private Submit wykonaj = new Submit("wykonaj", "Wykonaj");
	private DecyzjaMapper decyzjaMapper;
	
	public RaportDecyzjiPage() {

		this.fs.add(dataOd);
		this.fs.add(dataDo);
		this.form.add(fs);
		this.form.add(wykonaj);
		// The form is submitted into the browser window or frame named "raport", so the result
		// opens there and this form stays in place.
		this.form.setAttribute("target", "raport");
		this.wykonaj.setActionListener(new WykonajRaport());

		addControl(this.form);
	}

	

	public class WykonajRaport implements ActionListener {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean onAction(Control source) {
			// When validation fails, no query runs and no forward is set, so this page is rendered
			// again.
			if (form.isValid()) {
				List<Map<String, Object>> wynik = decyzjaMapper.raportDecyzji(dataOd.getDate(), dataDo.getDate());
				for (Map<String,Object> tmp: wynik) {
					// skladamy adres z kolumn wyniku w osobny obiekt
					Adres a = new Adres();
					a.setKodPocztowy((String) tmp.get("ADRES_KOD_POCZTOWY"));
					a.setMiejscowosc((String) tmp.get("ADRES_MIEJSCOWOSC"));
					a.setNrDomu((String) tmp.get("ADRES_NR_DOMU"));
					a.setNrLokalu((String) tmp.get("ADRES_NR_LOKALU"));
					a.setPoczta((String) tmp.get("ADRES_POCZTA"));
					a.setUlica((String) tmp.get("ADRES_ULICA"));
					// The row map is changed in place, so the template sees the original columns
					// plus "adres".
					tmp.put("adres", a);
				}
				RaportDecyzjiWynikPage strona = getContext().createPage(RaportDecyzjiWynikPage.class);
				strona.setWynik(wynik);
				strona.setDataOd(dataOd.getDate());
				strona.setDataDo(dataDo.getDate());
				RaportDecyzjiPage.this.setForward(strona);
			}
			// Returning false ends further Click event processing for this request; the forward
			// set above still decides which page is rendered.
			return false;
		}

	}



	public void setDecyzjaMapper(DecyzjaMapper decyzjaMapper) {
		this.decyzjaMapper = decyzjaMapper;
	}

}
