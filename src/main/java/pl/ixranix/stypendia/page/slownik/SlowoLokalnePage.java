/*
 * Word editor for dictionaries addressed by code instead of id, built on SlowoPage with the kod
 * column and field removed. Every entry point looks up the dictionary and throws if it is missing
 * or marked administrative. These are onGet and onInit, plus the add listener and the delete link
 * in the base class. The code travels as the request parameter kodSlownika or in one of two hidden
 * fields, one in each form. Each redirect rebuilds the URL from that code. This class replaces
 * both base listeners and the whole of onInit, so the base id-parameter path is not used here.
 */
package pl.ixranix.stypendia.page.slownik;

import java.util.List;

import org.apache.click.ActionListener;
import org.apache.click.Control;
import org.apache.click.control.HiddenField;
import org.apache.click.util.ClickUtils;
import org.apache.commons.lang.StringUtils;

import pl.ixranix.stypendia.model.Slownik;
import pl.ixranix.stypendia.model.Slowo;

public class SlowoLokalnePage extends SlowoPage {
	private static final long serialVersionUID = 1L;
	public String kodSlownika;
	
	/**
	 * Carries the code inside the add-word form.
	 */
	protected HiddenField kodHidden = new HiddenField("kodSlownika", String.class);
	/**
	 * Carries the code inside the table form, which is posted separately.
	 */
	protected HiddenField kodHidden2 = new HiddenField("kodSlownika2", String.class);
	
	public SlowoLokalnePage() {
		slowaForm.removeColumn("kod");
		fs.remove(kod);
		// The back-to-list button is removed, because SlownikPage lists all dictionaries and not
		// only editable ones.
		noweSlowoForm.remove(powrotDoListySlownikow);
		fs.add(kodHidden);
		slowaForm.getForm().add(kodHidden2);
		
		
		noweSlowoSubmit.setActionListener(new ActionListener() {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean onAction(Control source) {
				if (noweSlowoForm.isValid()) {
					if (idSlownika.getValueObject() == null) {
						throw new RuntimeException("Brak id słownika");
					}
					Slownik slownik = slownikMapper.selectByPrimaryKey((Long)idSlownika.getValueObject());
					// The dictionary is looked up again on submit, so a posted id cannot point the
					// insert at an administrative dictionary.
					if (slownik == null || slownik.getCzyAdministracyjny()) {
						throw new RuntimeException("Nie masz uprawnien do edycji tego słownika");
					}
					Slowo tmp = new Slowo();
					
					noweSlowoForm.copyTo(tmp);
					tmp.setIdSlownika((Long)idSlownika.getValueObject());
					
					slowoMapper.insert(tmp);
					// The code stored in the add form is used to return to the same dictionary.
					setRedirect(getContext().getPagePath(SlowoLokalnePage.class) + "?kodSlownika=" + kodHidden.getValueObject());
				}
				return false;
			}
		});
		
		zapiszSlowaSubmit.setActionListener(new ActionListener() {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean onAction(Control source) {
				if (!slowaForm.getForm().isValid()) {
					// When the table is invalid the page re-renders without a redirect, so the add
					// form's hidden code is refilled from the table form's copy.
					kodHidden.setValue(kodHidden2.getValue());
					return true;
				}
				List<Slowo> slowa = slowaForm.getRowList();
				for (Slowo s : slowa) {	
					slowoMapper.updateByPrimaryKey(s);
				}
				getContext().setFlashAttribute("msg", "Dane zostały zapisane");
				// Only the table form's copy of the code is available here, because this request
				// comes from that form.
				setRedirect(getContext().getPagePath(SlowoLokalnePage.class) + "?kodSlownika=" + kodHidden2.getValueObject());
				return true;
			}
		});
	}
	
	@Override
	public void onGet() {
		// A GET without a code is refused outright.
		if (StringUtils.isEmpty(kodSlownika)) {
			throw new RuntimeException("kodSlownika == null");
		}
		Slownik s = slownikMapper.znajdzPoKodzie(kodSlownika);
		if (s.getCzyAdministracyjny()) {
			throw new RuntimeException("Nie masz uprawnien do edycji tego słownika");
		}
		// All four hidden fields are filled, so both forms carry the code and the id on their next
		// submit.
		kodHidden.setValue(kodSlownika);
		kodHidden2.setValueObject(kodSlownika);
		idSlownika.setValueObject(s.getId());
		idSlownika2.setValueObject(s.getId());
	}
	
	@Override
	public void onInit() {
		// The manual bind is needed to read a posted value during onInit, which runs before form
		// processing. The public kodSlownika field, filled from the request parameter, takes
		// precedence.
		ClickUtils.bind(kodHidden2);
		String kod;
		if (StringUtils.isNotEmpty(kodSlownika)) {
			kod = kodSlownika;
		} else {
			kod = (String)kodHidden2.getValueObject();
		}
		if (StringUtils.isEmpty(kod)) {
			throw new RuntimeException("kod slownika == null");
		}
		// The code is added to the delete link so that requests from the link also reach onInit
		// with a code.
		usunLink.setParameter("kodSlownika", kod);
		Slownik s = slownikMapper.znajdzPoKodzie(kod);
		if (s.getCzyAdministracyjny()) {
			throw new RuntimeException("Nie masz uprawnien do edycji tego słownika");
		}
		// These are the same rows as in the base page, but selected through the id resolved from
		// the code.
		slowaForm.setRowList(slowoMapper.znajdzPoIdSlownika(s.getId()));
	}

}
