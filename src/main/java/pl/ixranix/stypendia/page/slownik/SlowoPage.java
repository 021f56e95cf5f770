/*
 * Edits the words of one dictionary, chosen by the request parameter id. An add form checks that
 * the word's code is unique within the dictionary before inserting it. An editable table lists the
 * dictionary's words and saves only the rows whose codes stay unique. Each row also has a delete
 * link. The dictionary id is carried between requests in two hidden fields, one in each form,
 * because each form posts only its own fields. onInit loads the rows before processing so posted
 * table values bind to them. onGet fills both hidden ids from the request. The delete handler also
 * serves SlowoLokalnePage, checking the runtime type to choose the redirect and the permission
 * check.
 */
package pl.ixranix.stypendia.page.slownik;

import java.io.Serializable;
import java.util.List;

import org.apache.click.ActionListener;
import org.apache.click.Control;
import org.apache.click.control.AbstractLink;
import org.apache.click.control.ActionLink;
import org.apache.click.control.Column;
import org.apache.click.control.Form;
import org.apache.click.control.HiddenField;
import org.apache.click.control.Submit;
import org.apache.click.control.TextField;
import org.apache.click.extras.control.DateField;
import org.apache.click.extras.control.FieldColumn;
import org.apache.click.extras.control.FormTable;
import org.apache.click.extras.control.IntegerField;
import org.apache.click.extras.control.LinkDecorator;
import org.apache.click.extras.control.PageSubmit;
import org.apache.click.util.ClickUtils;
import org.apache.log4j.Logger;

import pl.ixranix.stypendia.controls.FieldSet;
import pl.ixranix.stypendia.mappers.SlownikMapper;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.model.Slownik;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.page.BorderPage;
import pl.ixranix.stypendia.utils.Constants;

public class SlowoPage extends BorderPage {
	private static final Logger log = Logger.getLogger(SlowoPage.class); 
	public Form noweSlowoForm;
	public FormTable slowaForm;
	public ActionLink usunLink;
	protected Submit noweSlowoSubmit;
	protected Submit zapiszSlowaSubmit;
	/**
	 * This button navigates to SlownikPage without running this page's listeners.
	 */
	protected PageSubmit powrotDoListySlownikow = new PageSubmit("powrotDoListyPage", "Powrót do listy słowników", SlownikPage.class);
	/**
	 * The two hidden fields share the name idSlownika but live in different forms, so whichever
	 * form is submitted carries the dictionary id.
	 */
	public HiddenField idSlownika = new HiddenField("idSlownika", Long.class); 
	public HiddenField idSlownika2 = new HiddenField("idSlownika", Long.class); 
	protected FieldSet fs = new FieldSet("fs", "Dodaj nowe słowo");
	/**
	 * This field is protected so that SlowoLokalnePage can remove it from the field set.
	 */
	protected TextField kod = new TextField("kod", "Kod", true);
	protected SlowoMapper slowoMapper;
	protected SlownikMapper slownikMapper;
	
	public SlowoPage() {
		slowaForm = new FormTable("slowaForm");
		noweSlowoForm = new Form("noweSlowoForm");
		noweSlowoForm.setColumns(3);
		noweSlowoForm.add(fs);
		fs.add(idSlownika);
		TextField tekst = new TextField("tekst", "Tekst", true);
		tekst.setSize(100);
		tekst.setMaxLength(500);
		fs.add(tekst);
		kod.setMaxLength(30);
		fs.add(kod);
		DateField data = new DateField("waznoscDo", "Ważność do");
		fs.add(data);
		
		noweSlowoSubmit = new Submit("noweSlowoSubmit", "Dodaj nowe słowo");
		noweSlowoSubmit.setActionListener(new ActionListener() {
			@Override
			public boolean onAction(Control source) {
				if (noweSlowoForm.isValid()) {
					if (idSlownika.getValueObject() == null) {
						throw new RuntimeException("Brak id słownika");
					}
					Slowo tmp = new Slowo();
					
					noweSlowoForm.copyTo(tmp);
					tmp.setIdSlownika((Long)idSlownika.getValueObject());
					// The count is the number of words in this dictionary with the same code. Any
					// count above zero blocks the insert and sets a flash error.
					int count = slowoMapper.policzPoIdSlownikaIKodzie((Long)idSlownika.getValueObject(), tmp.getKod());
					if (count > 0) {
						getContext().setFlashAttribute("error", "W tym słowniku jest już słowo o kodzie: " + tmp.getKod());
					} else {
						slowoMapper.insert(tmp);	
					}
					// The page redirects in both outcomes, and the id parameter brings the same
					// dictionary back.
					setRedirect(getContext().getPagePath(SlowoPage.class) + "?id=" + idSlownika.getValue());
				}
				// Returning false stops Click from processing the remaining controls.
				return false;
			}
		});
		
		noweSlowoForm.add(noweSlowoSubmit);
		noweSlowoForm.add(powrotDoListySlownikow);
		slowaForm.setWidth("100%");
		slowaForm.addStyleClass(Constants.TABLE_CLASS);
		
		// tekst
		TextField tekstF = new TextField();
		tekstF.setRequired(true);
		tekstF.setMaxLength(255);
		tekstF.setSize(100);
		
		FieldColumn tekstColumn = new FieldColumn("tekst", "Tekst", tekstF);
		slowaForm.addColumn(tekstColumn);
		
		// kod
		TextField kodF = new TextField();
		kodF.setRequired(true);
		
		FieldColumn kodColumn = new FieldColumn("kod", "Kod", kodF);
		slowaForm.addColumn(kodColumn);
		
		IntegerField kolejnoscF = new IntegerField();
		
		FieldColumn kolejnoscColumn = new FieldColumn("kolejnosc", "Kolejność", kolejnoscF);
		slowaForm.addColumn(kolejnoscColumn);
		
		DateField dateF = new DateField();
		FieldColumn dateColumn = new FieldColumn("waznoscDo", "Ważność do", dateF);
		slowaForm.addColumn(dateColumn);
		
		usunLink = new ActionLink("usunLink", "Usuń");
		usunLink.setImageSrc(Constants.DELETE_IMG);
		usunLink.setTitle("Skasuj słowo");
		usunLink.setAttribute("onclick", "return confirm('Czy chcesz usunąć słowo?');");
		// The intersection cast makes the lambda serializable as well as an ActionListener.
		usunLink.setActionListener((ActionListener & Serializable) (source) -> {
			Long idSlowa = usunLink.getValueLong();
			Slowo s = slowoMapper.selectByPrimaryKey(idSlowa);
			// The local subclass may only delete from non-administrative dictionaries, and it
			// returns to its page by code, not by id.
			if (this instanceof SlowoLokalnePage) {
				Slownik tmpS = slownikMapper.selectByPrimaryKey(s.getIdSlownika());
				if (tmpS.getCzyAdministracyjny()) {
					throw new RuntimeException("Nie masz uprawnien do edycji tego słownika");
				}
				// The redirect is set before the delete, so a failed delete still returns to the
				// list and shows its flash error.
				setRedirect(getContext().getPagePath(SlowoLokalnePage.class) + "?kodSlownika=" + tmpS.getKod());
			} else {
				setRedirect(getContext().getPagePath(SlowoPage.class) + "?id=" + s.getIdSlownika());
			}
			try {
				slowoMapper.deleteByPrimaryKey(idSlowa);
			} catch (Exception e) {
				log.error(e, e);
				getContext().setFlashAttribute("error", "Nie udało się usunąć pozycji słownika! Jest juz powiązana z danymi w bazie danych.");
			}	
			return true;
		});
		
		AbstractLink[] linki = {usunLink};
		
		Column akcjeColumn = new Column("Akcje");
		akcjeColumn.setTextAlign("center");
		// Each delete link gets the row's word id as its value.
		akcjeColumn.setDecorator(new LinkDecorator(slowaForm, linki, "id"));
		slowaForm.addColumn(akcjeColumn);
		
		zapiszSlowaSubmit = new Submit("zapiszSlowa", "Zapisz zmiany");
		
		zapiszSlowaSubmit.setActionListener(new ActionListener() {
			@Override
			public boolean onAction(Control source) {
				// An invalid table renders again with its field errors, and nothing is saved.
				if (!slowaForm.getForm().isValid()) {
					return true;
				}
				List<Slowo> slowa = slowaForm.getRowList();
				boolean error = false;
				for (Slowo s : slowa) {	
					// The check excludes the word's own id. A row whose code is taken by another
					// word in the dictionary is skipped, while the other rows are still updated.
					// The success message appears only when no row was skipped.
					int count = slowoMapper.policzPoIdSlownikaKodzieINotIdSlowa((Long)idSlownika.getValueObject(), s.getKod(), s.getId());
					if (count > 0) {
						error = true;
						getContext().setFlashAttribute("error", "Każde słowo w obrębie słownika musi mieć unikalny kod");
					} else {
						slowoMapper.updateByPrimaryKey(s);
					}
				}
				if (!error) {
					getContext().setFlashAttribute("msg", "Dane zostały zapisane");
				}
				// idSlownika2 is the hidden id posted with this table form.
				setRedirect(getContext().getPagePath(SlowoPage.class) + "?id=" + idSlownika2.getValue());
				return true;
			}
		});
		
		slowaForm.getForm().add(idSlownika2);
		slowaForm.getForm().add(zapiszSlowaSubmit);
	}
	
	@Override
	public void onInit() {
		// The bind reads the posted hidden id now, because onInit runs before the forms process
		// their fields.
		ClickUtils.bind(idSlownika);
		Long idSlownikaValue = null;
		// The URL parameter wins over the hidden field. A non-numeric value makes Long.valueOf
		// throw.
		if (getRequest().getParameter("id") != null) {
			idSlownikaValue = Long.valueOf(getRequest().getParameter("id"));
		} else {
			idSlownikaValue = (Long)idSlownika.getValueObject();
		}
		
		if (idSlownikaValue != null) {
			// Without a dictionary id the table stays empty.
			slowaForm.setRowList(slowoMapper.znajdzPoIdSlownika(idSlownikaValue));
		}
	}
	
	@Override
	public void onGet() {
		// On any GET other than a delete-link click, an id parameter is required. If it is missing
		// or non-numeric, Long.parseLong throws.
		if (!usunLink.isClicked()) {
			idSlownika.setValueObject(Long.parseLong(getRequest().getParameter("id")));
			idSlownika2.setValueObject(Long.parseLong(getRequest().getParameter("id")));
		}
	}
	
	public SlowoMapper getSlowoMapper() {
		return slowoMapper;
	}

	public void setSlowoMapper(SlowoMapper slowoMapper) {
		this.slowoMapper = slowoMapper;
	}

	public SlownikMapper getSlownikMapper() {
		return slownikMapper;
	}

	public void setSlownikMapper(SlownikMapper slownikMapper) {
		this.slownikMapper = slownikMapper;
	}
}
