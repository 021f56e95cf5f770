/*
 * Builds the create and edit form for one institution and saves it through the mapper. A popup
 * variant uses a plain form and a different template in place of the tabbed layout. Popup mode
 * comes from the "popup" request parameter or the posted hidden field, and onInit, onPost,
 * onRender, onGet and getTemplate each branch on it. onInit builds the form on every request, and
 * onGet then fills it from the record named by the "id" parameter. A valid post stores the record,
 * adds a new city or street to its dictionary and redirects back here with the saved id.
 */
package pl.ixranix.stypendia.page.instytucje;

import java.util.List;

import org.apache.click.ActionListener;
import org.apache.click.Control;
import org.apache.click.control.Container;
import org.apache.click.control.FieldSet;
import org.apache.click.control.Form;
import org.apache.click.control.HiddenField;
import org.apache.click.control.Radio;
import org.apache.click.control.RadioGroup;
import org.apache.click.control.Submit;
import org.apache.click.control.TextArea;
import org.apache.click.control.TextField;
import org.apache.click.element.JsImport;
import org.apache.click.extras.control.AutoCompleteTextField;
import org.apache.click.extras.control.PageSubmit;
import org.apache.click.extras.control.TabbedForm;
import org.apache.click.util.Bindable;
import org.apache.commons.lang.StringUtils;

import pl.ixranix.stypendia.controls.KodPocztowyField;
import pl.ixranix.stypendia.mappers.InstytucjaMapper;
import pl.ixranix.stypendia.mappers.SlownikMapper;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.model.Instytucja;
import pl.ixranix.stypendia.model.Slownik;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.page.BorderPage;
import pl.ixranix.stypendia.utils.Slowniki;

public class InstytucjaPage extends BorderPage {

	public Form form;

	private SlowoMapper slowoMapper;

	private InstytucjaMapper instytucjaMapper;

	private SlownikMapper slownikMapper;

	/**
	 * Choices are filled at the end of onInit from the institution-type dictionary, and each
	 * radio's value is the word's id as text, so the selected value is that id.
	 */
	private RadioGroup instytucje = new RadioGroup("typInstytucji",
			"Typ instytucji", true);

	/**
	 * Named "popup" like the request flag, so once posted its value also marks popup mode for
	 * isPopup; onGet sets it to true for popup requests so the flag is carried by the next post.
	 */
	@Bindable
	private HiddenField popupHidden = new HiddenField("popup", Boolean.class);

	protected PageSubmit powrotDoListy = new PageSubmit("powrotDoListy",
			"Powrót do listy instytucji", ListaInstytucjiPage.class);

	protected Submit zapisz = new Submit("zapisz", "Zapisz");

	public AutoCompleteTextField miejscowosc = new AutoCompleteTextField(
			"miejscowosc", "Miejscowość", true) {
		// Suggests dictionary cities whose text starts with the trimmed, upper-cased criteria,
		// e.g. " war" becomes the pattern "WAR%"; empty criteria give null without a lookup.
		public List<?> getAutoCompleteList(String criteria) {
			if (StringUtils.isNotEmpty(criteria)) {
				return slowoMapper.znajdzPoTekscieDlaSlownika(Slowniki.MIEJSCOWOSCI,
						criteria.trim().toUpperCase() + "%");
			} else {
				return null;
			}
		}
	};

	public AutoCompleteTextField ulica = new AutoCompleteTextField("ulica",
			"Ulica") {
		public List<?> getAutoCompleteList(String criteria) {
			if (StringUtils.isNotEmpty(criteria))
				return slowoMapper.znajdzPoTekscieDlaSlownika(Slowniki.ULICE,
						criteria.trim().toUpperCase() + "%");
			else
				return null;
		}
	};

	public InstytucjaPage() {
		this.getHeadElements().add(new JsImport("/assets/js/instytucja.js"));
	}

	@Override
	public void onInit() {

		// Popup mode is decided here before the form has processed the hidden field. A popup gets
		// a plain form, otherwise every field goes into a single tab sheet.
		Container c = null;

		if (isPopup()) {
			form = new Form("instytucjaForm");
			c = form;
		} else {
			form = new TabbedForm("instytucjaForm");
			FieldSet fs = new FieldSet("dane");
			((TabbedForm) form).addTabSheet(fs);
			fs.setLabel("Wprowadź dane instytucji");
			c = fs;
		}

		form.setErrorsPosition("middle");

		form.setAttribute("width", "70%");
		form.setAttribute("align", "center");

		c.add(popupHidden);

		HiddenField id = new HiddenField("id", Long.class);
		c.add(id);

		TextField nazwaSkrocona = new TextField("nazwaSkrocona",
				"Nazwa skrócona", true);
		nazwaSkrocona.setMaxLength(80);
		nazwaSkrocona.setSize(80);
		c.add(nazwaSkrocona);

		TextArea nazwa = new TextArea("nazwa", "Pełna nazwa", true);
		nazwa.setMaxLength(255);
		nazwa.setRows(3);
		nazwa.setCols(50);
		c.add(nazwa);

		instytucje.setRequired(true);

		c.add(instytucje);

		TextField telefon = new TextField("telefon", "Telefon");
		telefon.setMaxLength(30);
		telefon.setSize(30);
		c.add(telefon);

		miejscowosc.setParent(this);
		miejscowosc.setMaxLength(60);
		miejscowosc.setSize(70);
		c.add(miejscowosc);

		KodPocztowyField kodPocztowy = new KodPocztowyField("kodPocztowy",
				"Kod pocztowy");
		c.add(kodPocztowy);

		ulica.setParent(this);
		ulica.setMaxLength(100);
		ulica.setSize(70);
		c.add(ulica);

		TextField nrDomu = new TextField("nrDomu", "Nr. domu", true);
		nrDomu.setMaxLength(5);
		nrDomu.setSize(5);
		c.add(nrDomu);

		TextField nrLokalu = new TextField("nrLokalu", "Nr. lokalu");
		nrLokalu.setMaxLength(5);
		nrLokalu.setSize(5);
		c.add(nrLokalu);

		// A click on this Save button saves through the listener; onPost then sees isClicked and
		// does nothing more.
		zapisz.setActionListener(new ActionListener() {

			public boolean onAction(Control source) {

				zapisz();

				return true;
			}
		});

		form.add(zapisz);
		form.add(powrotDoListy);

		for (Slowo s : slowoMapper.znajdzPoKodzieSlownika(Slowniki.INSTYTUCJE)) {

			instytucje
					.add(new Radio(s.getId().toString(), s
							.getTekst()));

		}

	}

	@Override
	public void onPost() {
		super.onPost();

		if (zapisz.isClicked()) {
			return;
		}

		// Handles posts that carry a "zapisz" parameter while the Submit control has not
		// registered a click. The form is processed explicitly so that its values and validation
		// exist before saving.
		if (StringUtils.isNotEmpty(getContext().getRequestParameter("zapisz"))) {
			form.onProcess();
			zapisz();
		}

	}

	private void zapisz() {
		// An invalid form skips both the save and the redirect, so the page renders again with the
		// errors shown in the middle position.
		if (form.isValid()) {

			// With an id in the request the stored record is loaded and copyTo overwrites only the
			// form's fields on it; without one a new record is started and inserted below.
			Instytucja i = getInstytucja();

			form.copyTo(i);

			// Registers the typed city and street in their dictionaries so that later autocomplete
			// lookups can offer them.
			sprawdzSlowo(Slowniki.MIEJSCOWOSCI, i.getMiejscowosc());

			sprawdzSlowo(Slowniki.ULICE, i.getUlica());

			if (i.getId() != null) {
				instytucjaMapper.updateByPrimaryKey(i);
			} else {
				instytucjaMapper.insert(i);
			}

			getContext().setFlashAttribute("msg", "Dane zostały zapisane");

			// The redirect shows the saved record through onGet and carries the flash message;
			// popup mode is kept by passing popup=true again.
			String path = getContext().getPagePath(InstytucjaPage.class)
					+ "?id=" + i.getId();

			if (isPopup()) {
				path = path + "&popup=true";
			}

			setRedirect(path);
		}
	}

	@Override
	public void onRender() {
		super.onRender();

		// Both buttons stay in the form while the request is processed and are only removed at
		// render, so the popup shows neither.
		if (isPopup()) {
			form.remove(powrotDoListy);
			form.remove(zapisz);
		}
	}

	@Override
	public void onGet() {
		super.onGet();

		Instytucja i = getInstytucja();

		if (i != null && i.getId() != null) {
			form.copyFrom(i);
		}

		if (isPopup()) {
			popupHidden.setValueObject(true);
		}
	}

	private Instytucja getInstytucja() {
		// A non-numeric id makes Long.valueOf throw NumberFormatException; onGet guards against a
		// null record.
		if (StringUtils.isNotEmpty(getRequestParameter("id"))) {
			return instytucjaMapper.selectByPrimaryKey(Long
					.valueOf(getRequestParameter("id")));
		} else {
			return new Instytucja();
		}
	}

	public void setSlowoMapper(SlowoMapper slowoMapper) {
		this.slowoMapper = slowoMapper;

	}

	public void setInstytucjaMapper(InstytucjaMapper instytucjaMapper) {
		this.instytucjaMapper = instytucjaMapper;
	}

	@Override
	public String getTemplate() {
		// Popup pages render straight into this template instead of the inherited one.
		if (isPopup()) {
			return "/borderTemplate.htm";
		} else {
			return super.getTemplate();
		}
	}

	protected void sprawdzSlowo(String slownik, String slowo) {
		// A word counts as present when any entry starts with its trimmed, upper-cased text: with
		// "GDAŃSK" stored, input "Gda" builds "GDA%" and nothing is inserted. A miss stores the
		// text as typed under the dictionary found by its code; an empty or null word is skipped.
		if (StringUtils.isNotEmpty(slowo)) {
			List<String> s = slowoMapper.znajdzPoTekscieDlaSlownika(slownik,
					slowo.trim().toUpperCase() + "%");

			if (s == null || s.isEmpty()) {
				Slowo tmp = new Slowo();
				tmp.setTekst(slowo);
				Slownik sl = this.slownikMapper.znajdzPoKodzie(slownik);
				tmp.setIdSlownika(sl.getId());
				slowoMapper.insert(tmp);
			}
		}
	}

	/**
	 * True when the request says popup=true or the hidden field holds Boolean true; a null hidden
	 * value counts as false.
	 */
	private boolean isPopup() {
		return "true".equals(getContext().getRequestParameter("popup")) || (popupHidden != null && popupHidden.getValueObject() != null && ((Boolean) popupHidden
				.getValueObject()));
	}

	public void setSlownikMapper(SlownikMapper slownikMapper) {
		this.slownikMapper = slownikMapper;
	}

}
