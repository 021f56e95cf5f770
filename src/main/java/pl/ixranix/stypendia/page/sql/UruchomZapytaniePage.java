/*
 * Lets the user type an SQL query and rejects anything other than a single statement starting with
 * select. An accepted query runs through the mapper, and the page forwards to the result page with
 * the rows. The check runs in the submit listener before form validation, so a rejected query sets
 * an error flash message and never reaches the mapper.
 */
package pl.ixranix.stypendia.page.sql;

import java.util.List;
import java.util.Map;

import org.apache.click.ActionListener;
import org.apache.click.Control;
import org.apache.click.control.Form;
import org.apache.click.control.Submit;
import org.apache.click.control.TextArea;
import org.apache.click.element.CssImport;
import org.apache.commons.lang.StringUtils;

import pl.ixranix.stypendia.mappers.ZapytanieMapper;
import pl.ixranix.stypendia.page.BorderPage;

public class UruchomZapytaniePage extends BorderPage {
	
	private static final long serialVersionUID = 1L;
	
	private TextArea area = new TextArea("zapytanie", "Wpisz zapytanie", true);
	private Form form = new Form("formularz");
	private Submit uruchom = new Submit("uruchom","Wyślij zapytanie");
	
	private ZapytanieMapper zapytanieMapper;
	
	public UruchomZapytaniePage () {
		getHeadElements().add(new CssImport("/assets/css/uruchomZapytanie.css"));
		
		form.add(area);
		area.setCols(60);
		area.setRows(20);
		
		form.add(uruchom);
		
		uruchom.setActionListener(new ZapytanieAction());
		
		addControl(form);
	}
	
	private class ZapytanieAction implements ActionListener {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean onAction(Control source) {
			
			// One statement beginning with select; a semicolon may only end it.
			String zapytanie = StringUtils.removeEnd(StringUtils.trim(area.getValue()), ";");
			// For example "  select * from osoba;  " becomes "select * from osoba" and passes,
			// while "select 1; delete from osoba" still contains a semicolon and is refused. Blank
			// input skips this check and then fails the required field.
			if(StringUtils.isNotEmpty(zapytanie) && 
					(!StringUtils.startsWithIgnoreCase(zapytanie, "select") ||
							StringUtils.contains(zapytanie, ';'))){
				
				getContext().setFlashAttribute("error", "Można używać tylko poleceń select!");
				return false;
			}
			
			
			if(form.isValid()){
				
				//wywołać zapytanie
				List<Map<String,Object>> wynik = zapytanieMapper.uruchomZapytanie(area.getValue());
				
				// Forwarding renders the result page in the same request, so the rows are handed
				// over through its setter rather than stored.
				UruchomZapytanieWynikPage page = getContext().createPage(UruchomZapytanieWynikPage.class);
				page.setWynik(wynik);
				setForward(page);
				
			}
			
			return false;
		}
		
	}

	public void setZapytanieMapper(ZapytanieMapper zapytanieMapper) {
		this.zapytanieMapper = zapytanieMapper;
	}
	
}
