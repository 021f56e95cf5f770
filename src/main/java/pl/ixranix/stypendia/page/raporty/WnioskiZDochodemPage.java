/*
 * Filters applications by income per person. It fetches application rows for a date range from
 * wniosekMapper and computes (DOCHODY − KOSZTY) / LICZBA_CZLONKOW for each row. Only rows whose
 * result lies within the required income bounds, both inclusive, are kept. Those rows carry the
 * computed value as DOCHOD_NA_OSOBE and are forwarded, together with both bounds, to a new
 * WnioskiZDochodemWydrukPage opened in a new window.
 */
package pl.ixranix.stypendia.page.raporty;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.click.ActionListener;
import org.apache.click.Control;
import org.apache.click.control.Form;
import org.apache.click.control.Submit;
import org.apache.click.element.CssImport;
import org.apache.click.extras.control.NumberField;

import pl.ixranix.stypendia.controls.DateField;
import pl.ixranix.stypendia.controls.FieldSet;
import pl.ixranix.stypendia.mappers.WniosekMapper;
import pl.ixranix.stypendia.page.BorderPage;

public class WnioskiZDochodemPage extends BorderPage {
	private static final long serialVersionUID = 1L;
	private DateField dataWnioskuOd = new DateField("dataWnioskuOd", "Data wniosku od");
	private DateField dataWnioskuDo = new DateField("dataWnioskuDo", "Data wniosku do");
	/**
	 * Both bounds are required NumberFields, so after validation getNumber supplies the values
	 * used for filtering and passed to the print page.
	 */
	private NumberField dochodOd = new NumberField("dochodOd", "Dochód od", true);
	private NumberField dochodDo = new NumberField("dochodDo", "Dochód do", true);
	private Form formularz = new Form("formularz");
	private FieldSet fs = new FieldSet("fs", "Raport wniosków z dochodem od do");
	private Submit generuj = new Submit("generuj", "Generuj raport");
	private WniosekMapper wniosekMapper;
	
	public WnioskiZDochodemPage() {
		this.getHeadElements().add(new CssImport("/assets/css/wnioskiZDochodem.css"));		
		this.formularz.add(fs);
		this.fs.add(dataWnioskuOd);
		this.fs.add(dataWnioskuDo);
		this.fs.add(dochodOd);
		this.fs.add(dochodDo);
		this.formularz.add(generuj);
		this.generuj.setActionListener(new GenerujRaport());
		this.addControl(formularz);
		this.formularz.setAttribute("target", "_blank");
	}
	
	private class GenerujRaport implements ActionListener {
		private static final long serialVersionUID = 1L;
		@Override
		public boolean onAction(Control source) {
			if (formularz.isValid()){
				List<Map<String, Object>> wynik = wniosekMapper.raportWnioskowZDochodem(dataWnioskuOd.getDate(), dataWnioskuDo.getDate());
				// w collects only the rows that pass the income filter; the unfiltered wynik list
				// is not forwarded.
				List<Map<String, Object>> w = new ArrayList<Map<String,Object>>();
				for (Map<String, Object> tmp: wynik) {
					// The casts require DOCHODY and KOSZTY to arrive as BigDecimal and
					// LICZBA_CZLONKOW as Long; a column of any other type throws
					// ClassCastException.
					BigDecimal dochody = (BigDecimal) tmp.get("DOCHODY");
					BigDecimal koszty = (BigDecimal) tmp.get("KOSZTY");
					Long liczbaCzlonkow = (Long) tmp.get("LICZBA_CZLONKOW");
					BigDecimal dochod = dochody.subtract(koszty);
					// Division keeps two decimals with HALF_UP. For example, 1000.00 income minus
					// 0.00 costs over 3 members gives 333.333…, which is stored as 333.33.
					BigDecimal dochodNaOsobe = dochod.divide(new BigDecimal(liczbaCzlonkow), 2, RoundingMode.HALF_UP);
					double d = dochodNaOsobe.doubleValue();
					// Both ends are inclusive. With dochodOd 300 and dochodDo 333.33, the 333.33
					// row above is kept.
					if ((d >= dochodOd.getNumber().doubleValue()) && (d<= dochodDo.getNumber().doubleValue())) {
						w.add(tmp);
						// The map is already in w, so the key added here still reaches the print
						// page; rejected rows never get DOCHOD_NA_OSOBE.
						tmp.put("DOCHOD_NA_OSOBE", d);
					}
				}				
				WnioskiZDochodemWydrukPage page = getContext().createPage(WnioskiZDochodemWydrukPage.class);
				page.setWynik(w);
				page.setDochodOd(dochodOd.getNumber().doubleValue());
				page.setDochodDo(dochodDo.getNumber().doubleValue());
				WnioskiZDochodemPage.this.setForward(page);
			}
			return false;
		}		
	}
	
	
	public void setWniosekMapper(WniosekMapper wniosekMapper) {
		this.wniosekMapper = wniosekMapper;
	}	
}
