/*
 * Variant of the application edit page that prepares the loaded form as a new record. It drops the
 * selective-save control when the page is initialised. After the parent page fills the fields, it
 * sets the number to the literal "${auto}" and removes the id fields from the form and from both
 * address groups.
 */
package pl.ixranix.stypendia.page.wniosek;

public class WniosekNaPodstawiePage  extends WniosekEdycjaPage {
    
    private static final long serialVersionUID = -8094799366566253019L;

    @Override
    public void onInit(){
        super.onInit();
        form.remove(zapiszWybiorczo);
    }
    
    @Override
    public void onGet(){
        
        super.onGet();
                nr.setValue("${auto}");
        form.removeField("id");
        
        // Each address group holds exactly one control with a qualified id name, so the loop stops
        // at the first match. Stopping also avoids continuing to iterate a list it has just
        // modified.
        for (org.apache.click.Control c : adresZameldowania.getControls()){
            if ("adresZameldowania.id".equals(c.getName())){
                adresZameldowania.remove(c);
                break;
            }
        }
        
        for (org.apache.click.Control c : adresZamieszkania.getControls()){
            if ("adresZamieszkania.id".equals(c.getName())){
                adresZamieszkania.remove(c);
                break;
            }
        }
    }
    
    
}
