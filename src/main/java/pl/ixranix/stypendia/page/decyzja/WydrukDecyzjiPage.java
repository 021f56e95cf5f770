/*
 * Edits the stored HTML printout of one decision in a text area equipped with TinyMCE. idDecyzji
 * and idUcznia are bound from the request. onGet fills the editor from the saved printout when it
 * has content, and otherwise from the default printout that WydrukDecyzjiService generates. Saving
 * replaces the saved row by deleting it and reinserting it under the decision id. Restoring the
 * default regenerates it, stores it the same way and redirects back here with both ids. idUcznia
 * is carried along only so the back link returns to that student's decision list.
 */
package pl.ixranix.stypendia.page.decyzja;

import org.apache.click.ActionListener;
import org.apache.click.Control;
import org.apache.click.control.Form;
import org.apache.click.control.HiddenField;
import org.apache.click.control.PageLink;
import org.apache.click.control.Submit;
import org.apache.click.control.TextArea;
import org.apache.click.element.CssImport;
import org.apache.click.element.JsImport;
import org.apache.click.util.Bindable;
import org.apache.click.util.ClickUtils;
import org.apache.commons.lang.StringUtils;

import pl.ixranix.stypendia.controls.SpacerButton;
import pl.ixranix.stypendia.mappers.WydrukDecyzjiMapper;
import pl.ixranix.stypendia.model.WydrukDecyzji;
import pl.ixranix.stypendia.page.BorderPage;
import pl.ixranix.stypendia.utils.WydrukDecyzjiService;

public class WydrukDecyzjiPage extends BorderPage {

	private static final long serialVersionUID = 1L;
	
	private Form form = new Form("formularz");
	
	@Bindable
	private HiddenField idDecyzji = new HiddenField("idDecyzji", Long.class);
	
	private TextArea tresc = new TextArea("tresc","Treść wydruku");
	
	@Bindable
	private HiddenField idUcznia = new HiddenField("idUcznia", Long.class);
	
	private Submit zapisz = new Submit("zapisz","Zapisz"); 
	
	private Submit domyslny = new Submit("przywrocWydrukZDomyslny","Przywróć wydruk domyślny");
	
	private PageLink decyzjeUcznia = new PageLink("decyzjeUcznia","&laquo;Powrót do decyzji ucznia",ListaDecyzjiUczniaPage.class);
	
	private WydrukDecyzjiMapper wydrukDecyzjiMapper;
	
	private WydrukDecyzjiService wydrukDecyzjiService;
	
	
    public WydrukDecyzjiPage() {
    	getHeadElements().add(new CssImport("/assets/css/wydrukDecyzjiEdycja.css"));
    	getHeadElements().add(new JsImport("/assets/js/tiny_mce/tinymce.min.js"));
    	getHeadElements().add(new JsImport("/assets/js/wydrukDecyzjiEdycja.js"));
    	
    	
    	decyzjeUcznia.addStyleClass("skrot");
    
    	// Caps the editor content at 300000 characters; a longer post fails form validation, so
    	// ZapiszWydrukAction stores nothing.
    	tresc.setMaxLength(300000);
    	
    	addControl(decyzjeUcznia);
    	form.add(idDecyzji);
    	form.add(idUcznia);
    	form.add(tresc);
    	tresc.setAttribute("style", "width: 700px; height: 500px;");
    	form.add(zapisz);
    	form.add(new SpacerButton());
    	
    	zapisz.setActionListener(new ZapiszWydrukAction());
    	
    	form.add(domyslny);
    	domyslny.setActionListener(new PrzywrocWydrukDomyslny());
    	
    	addControl(form);
	}
    
    @Override
    public void onInit() {
        // Binding in onInit makes the decision id available to onGet and to the action listeners,
        // which run later in the request.
        ClickUtils.bind(idDecyzji);
    }
    
    @Override
    public void onGet() {
    	WydrukDecyzji wydruk = getWydrukDecyji();
    	if(wydruk!=null && StringUtils.isNotEmpty(wydruk.getTresc())){
        	// copyFrom fills the form fields, tresc included, from the matching properties of the
        	// saved record.
        	form.copyFrom(wydruk);
    	} else {
        	// Uses the page's format, as drukujDecyzje in ListaDecyzjiUczniaPage does.
        	tresc.setValue(wydrukDecyzjiService.pobierzWydruk((Long) idDecyzji.getValueObject(), format , getContext()));
    	}
    }
    
    @Override
    public void onRender() {
    	// Set at render time so the back link carries whichever student id was bound or posted.
    	decyzjeUcznia.setParameter("idUcznia", idUcznia.getValue());
    }
    
    private class ZapiszWydrukAction implements ActionListener {
    	
    	private static final long serialVersionUID = 1L;

		@Override
		public boolean onAction(Control source) {
			if(form.isValid()){
				WydrukDecyzji wydrukDecyzji = getWydrukDecyji();
				if(wydrukDecyzji==null){
					wydrukDecyzji = new WydrukDecyzji();
				}
				// copyTo moves the posted fields, including the hidden decision id, onto the
				// record before it is stored.
				form.copyTo(wydrukDecyzji);
				// Deleting by the decision id before inserting replaces the earlier saved printout
				// rather than adding a second one beside it.
				wydrukDecyzjiMapper.deleteByPrimaryKey((Long) idDecyzji.getValueObject());
				wydrukDecyzjiMapper.insert(wydrukDecyzji);
				getContext().setFlashAttribute("msg", "Wydruk decyzji został zapisany w bazie danych");
			}
			// Returning true lets processing continue, so the page renders again with the
			// submitted content.
			return true;
		}
		
	}
    
    private class PrzywrocWydrukDomyslny implements ActionListener {
    	
    	private static final long serialVersionUID = 1L;

		@Override
		public boolean onAction(Control source) {
			// The default is regenerated before the old row is deleted, then stored as a new row
			// holding only the decision id and the content.
			String wydruk = wydrukDecyzjiService.pobierzWydruk((Long) idDecyzji.getValueObject(), format , getContext());
			wydrukDecyzjiMapper.deleteByPrimaryKey((Long) idDecyzji.getValueObject());
			WydrukDecyzji wydrukNowy = new WydrukDecyzji();
			wydrukNowy.setIdDecyzji((Long) idDecyzji.getValueObject());
			wydrukNowy.setTresc(wydruk);
			wydrukDecyzjiMapper.insert(wydrukNowy);
			String path = getContext().getPagePath(WydrukDecyzjiPage.class);
			path = path + "?idDecyzji="+idDecyzji.getValue()+"&idUcznia="+idUcznia.getValue();
			// The redirect reloads the page with a GET, so onGet shows the restored printout read
			// back from the database.
			setRedirect(path);
			getContext().setFlashAttribute("msg", "Wydruk domyślny został przywrócony");

			return false;
		}
		
	}
    
	public WydrukDecyzjiService getWydrukDecyzjiService() {
		return wydrukDecyzjiService;
	}
	
	public void setWydrukDecyzjiService(WydrukDecyzjiService wydrukDecyzjiService) {
		this.wydrukDecyzjiService = wydrukDecyzjiService;
	}

	public WydrukDecyzjiMapper getWydrukDecyzjiMapper() {
		return wydrukDecyzjiMapper;
	}

	public void setWydrukDecyzjiMapper(WydrukDecyzjiMapper wydrukDecyzjiMapper) {
		this.wydrukDecyzjiMapper = wydrukDecyzjiMapper;
	}

	/**
	 * Returns null without querying the mapper when no decision id was bound.
	 */
	private WydrukDecyzji getWydrukDecyji(){
		if(idDecyzji.getValueObject()!=null){
			return wydrukDecyzjiMapper.selectByPrimaryKey((Long) idDecyzji.getValueObject());
		}
		return null;
	}

    
}
