/*
 * Creates a new application based on an existing one. onGet copies the source application's id
 * into a hidden field so that it is posted back with the form. onRender uses that id to put the
 * source record into the model. The inherited save listener is replaced by one that refuses to
 * save without this id and checks the application before delegating to the parent save logic.
 */
package pl.ixranix.stypendia.page.wniosek;

import org.apache.click.Control;
import org.apache.click.control.HiddenField;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import pl.ixranix.stypendia.model.Wniosek;

/**
 * Wniosek tworzony na podstawie innego wniosku; id wniosku, na podstawie
 * ktorego jest tworzony, przechowywane jest jako idAktualizowanego.
 */
public class WniosekAktualizacjaPage extends WniosekNaPodstawiePage {

	private static final Logger log = Logger.getLogger(WniosekAktualizacjaPage.class);
	
	private static final long serialVersionUID = 9167887131208007837L;
	
	protected HiddenField idAktualizowanego = new HiddenField("idAktualizowanego", Long.class);
	
	public WniosekAktualizacjaPage() {
		super();
		// Adding the hidden field to the form is what makes the source id round-trip through the
		// submit.
		form.add(idAktualizowanego);
		
		// Replaces the listener the superclass attached to the same button.
		zapisz.setActionListener(new ZapiszWniosek());
	}
	
	@Override
	public void onGet() {
		super.onGet();
		Wniosek w = getWniosek();
		if(w!=null && w.getId()!=null){
			idAktualizowanego.setValueObject(w.getId());
		}else{
			log.error("id wniosku nie moze byc null");
			// A GET without a loaded source application stops the request here.
			throw new RuntimeException("id wniosku nie moze byc null");
		}
	}
	
	@Override
	public void onRender(){
		super.onRender();
		// On a POST the field is filled from the request, so the source record is fetched again on
		// every render.
		if(idAktualizowanego.getValueObject()!=null){
			addModel("wniosekAktualizowany", wniosekMapper.selectByPrimaryKey((Long) idAktualizowanego.getValueObject()));
		}
	}
	
	/**
	 * Przed zapisem sprawdza obecnosc id aktualizowanego wniosku i poprawnosc wniosku.
	 */
	protected class ZapiszWniosek extends WniosekEdycjaPage.ZapiszWniosek{

		private static final long serialVersionUID = -2338375415781494875L;

		@Override
		public boolean onAction(Control source) {
			
			if(StringUtils.isEmpty(idAktualizowanego.getValue())){
				log.error("id wniosku nie moze byc null");
				throw new RuntimeException("id aktualizowanego wniosku nie moze byc null'em");
			}
			// Runs before the parent save logic, so that logic is reached only when this check
			// passes.
			sprawdzWniosekPrzedZapisem();
			
			return super.onAction(source);
		}
		
		
	}
}
