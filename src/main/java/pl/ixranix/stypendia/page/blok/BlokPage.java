/*
 * Click page that edits one Blok record. The hidden id field picks the record: onGet loads it
 * through getBlok and copies it into the form. When the form is not valid on submit, ZapiszAction
 * returns true so the page renders again with errors. When it is valid, ZapiszAction loads the
 * record again (or starts a new one), copies the form values over it, inserts or updates it, and
 * redirects to this page with the record's id and a flash message.
 */
package pl.ixranix.stypendia.page.blok;

import org.apache.click.ActionListener;
import org.apache.click.Control;
import org.apache.click.control.Form;
import org.apache.click.control.HiddenField;
import org.apache.click.control.Submit;
import org.apache.click.control.TextArea;
import org.apache.click.extras.control.IntegerField;
import org.apache.click.util.Bindable;

import pl.ixranix.stypendia.mappers.BlokMapper;
import pl.ixranix.stypendia.model.Blok;
import pl.ixranix.stypendia.page.BorderPage;

public class BlokPage extends BorderPage {

    public Form form = new Form("blokFormularz");
    public HiddenField id = new HiddenField("id", Long.class);
    @Bindable
    public HiddenField idSzablonu = new HiddenField("idSzablonu", Long.class);
    public IntegerField numer = new IntegerField("numer", "Kolejny numer bloku", true);
    public TextArea tresc = new TextArea("tresc", "Treść", true);
    private Submit zapisz = new Submit("zapisz", "Zapisz");
    private BlokMapper blokMapper;

    public BlokPage() {
        form.add(id);
        form.add(idSzablonu);
        form.add(numer);
        form.add(tresc);
        tresc.setCols(50);
        tresc.setRows(20);
        form.add(zapisz);
        zapisz.setActionListener(new ZapiszAction());
        // The submit button is hidden by an inline style, but its listener still runs when the
        // form is posted with this button's name.
        zapisz.setAttribute("style", "display: none;");
    }

    private class ZapiszAction implements ActionListener {

        @Override
        public boolean onAction(Control source) {
            if (form.isValid()) {
                Blok b = getBlok();
                // Form values overwrite the loaded record, so a missing or stale id in the form
                // decides the branch below.
                form.copyTo(b);
                if (b.getId()==null) {
                    blokMapper.insert(b);
                } else {
                    blokMapper.updateByPrimaryKey(b);
                }
                String path = getContext().getPagePath(BlokPage.class);
                // The id read here is whatever b holds after the insert or update, e.g. "?id=5"
                // for record 5.
                path = path + "?id=" + b.getId();
                getContext().setFlashAttribute("msg", "Blok został zapisany");
                setRedirect(path);
                // Returning false stops further page processing once the redirect is set.
                return false;
            }
            return true;
        }

    }

    @Override
    public void onGet() {
        if (id.getValueObject() != null) {
            form.copyFrom(getBlok());
        }
    }

    public Blok getBlok() {
        // Each call queries the mapper again, so onGet and the save listener each work on a fresh
        // copy.
        if (id.getValueObject() != null) {
            return blokMapper.selectByPrimaryKey((Long) id.getValueObject());
        }
        return new Blok();
    }

    public void setBlokMapper(BlokMapper blokMapper) {
        this.blokMapper = blokMapper;
    }

    @Override
    public String getTemplate() {
        return "/borderTemplate.htm";
    }
}
