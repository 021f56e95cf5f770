/*
 * Builds the form for creating or editing one user account and saves it through the injected
 * uzytkownikMapper, which must be set before any lifecycle method runs. getUzytkownik loads the
 * record named by the "id" request parameter, or returns a fresh object when there is none. onInit
 * switches the form to edit mode, and onGet fills it from the stored record. On submit, the
 * listener copies the posted values onto that entity. A new user goes through the password and
 * login checks and is inserted, while an existing user is updated, and both paths redirect back
 * here with the id.
 */
package pl.ixranix.stypendia.page.uzytkownik;

import java.util.HashMap;
import java.util.Map;

import org.apache.click.ActionListener;
import org.apache.click.Control;
import org.apache.click.control.Field;
import org.apache.click.control.HiddenField;
import org.apache.click.control.Option;
import org.apache.click.control.PasswordField;
import org.apache.click.control.Select;
import org.apache.click.control.Submit;
import org.apache.click.control.TextField;
import org.apache.click.extras.control.PageSubmit;
import org.apache.click.extras.control.TabbedForm;
import org.apache.commons.lang.StringUtils;

import pl.ixranix.stypendia.controls.FieldSet;
import pl.ixranix.stypendia.mappers.UzytkownikMapper;
import pl.ixranix.stypendia.model.Uzytkownik;
import pl.ixranix.stypendia.model.UzytkownikExample;
import pl.ixranix.stypendia.page.BorderPage;

public class UzytkownikPage extends BorderPage{

	public TabbedForm form;
	
	public Submit zapisz;
	
	public FieldSet fs;
	
	private UzytkownikMapper uzytkownikMapper;
	
	/**
	 * Display width applied to every text and password field; it does not limit input length.
	 */
	private int size = 30;
	
	public UzytkownikPage(){
		form = new TabbedForm("tform");
		fs = new FieldSet("Wprowadź dane użytkownika", "Wprowadź dane użytkownika");
		form.addTabSheet(fs);
		form.setAttribute("align", "center");
		form.setErrorsPosition("middle");
		// Carries the primary key across the post; form.copyTo writes it into the entity, so a
		// null id marks a new user.
		form.add(new HiddenField("id", Long.class));
		TextField imie = new TextField("imie", "Imię", true);
		imie.setSize(size);
		imie.setMaxLength(75);
		fs.add(imie);
		TextField nazwisko = new TextField("nazwisko", "Nazwisko", true);
		nazwisko.setSize(size);
		nazwisko.setMaxLength(75);
		fs.add(nazwisko);
		TextField login = new TextField("login", "Nazwa użytkownika", true);
		login.setSize(size);
		login.setMinLength(5);
		login.setMaxLength(20);
		fs.add(login);
		
		PasswordField password = new PasswordField("haslo", "Hasło", true);
		password.setSize(size);
		password.setMinLength(5);
		password.setMaxLength(20);
		fs.add(password);
		// Has no length limits of its own; it is compared with haslo only for new users and
		// removed entirely when editing.
		PasswordField password2 = new PasswordField("powtorzHaslo", "Powtórz hasło", true);
		password2.setSize(size);
		fs.add(password2);
		Select role = new Select("rola", "Rola", true);
		// The empty-valued first option, together with required=true, makes the select fail
		// validation until a real role is picked.
		role.add(new Option("", "wybierz"));
		role.add(new Option("socjalni", "Pracownicy socjalni"));
		role.add(new Option("decyzje", "Pracownicy generujący decyzje oraz listy wypłat"));
		role.add(new Option("admin", "Administrator"));
		fs.add(role);
		zapisz = new Submit("zapisz", "Zapisz");
		zapisz.setActionListener(new ActionListener(){
			
			public boolean onAction(Control source) {
				if(form.isValid()){
					// The entity is loaded first and then overwritten by copyTo, so properties
					// with no matching form field keep their stored values.
					Uzytkownik t = getUzytkownik();
					form.copyTo(t);
					if(t.getId()==null){
						t.setAktywny(true);
						//walidacje 
						if(!form.getField("powtorzHaslo").getValue().equals(t.getHaslo())){
							addModel("error", "Hasło i powtórzone hasło nie są takie same");
							return true;
						}
						UzytkownikExample ex = new UzytkownikExample();
						// Any existing row with the same login blocks the insert; this check runs
						// only for new users because the login is read-only when editing.
						ex.or().andLoginEqualTo(t.getLogin());
						if(uzytkownikMapper.countByExample(ex)>0){
							addModel("error", "Login jest już zajęty");
						}else{
							uzytkownikMapper.insert(t);
							Map<String, String> params = new HashMap<String, String>();
							params.put("id", String.valueOf(t.getId()));
							getContext().setFlashAttribute("msg", "Dane zostały zapisane");
							// The flash message survives the redirect, and the id parameter makes
							// the reloaded page open in edit mode.
							setRedirect(UzytkownikPage.class, params);
						}
					}else{
						uzytkownikMapper.updateByPrimaryKey(t);
						Map<String, String> params = new HashMap<String, String>();
						params.put("id", String.valueOf(t.getId()));
						getContext().setFlashAttribute("msg", "Dane zostały zapisane");
						setRedirect(UzytkownikPage.class, params);
					}
					
				}
				
				return true;
			}
			
		});
		form.add(zapisz);

		form.add(new PageSubmit("listaUzytkownikow", "Powrót do listy użytkowników" , ListaUzytkownikowPage.class));
	}
	
	
	@Override
	public void onInit(){
		// onInit runs on both GET and POST, so the read-only login and the missing repeat field
		// are already in place when a submit is processed.
		Uzytkownik u = getUzytkownik();
		if(u!=null && u.getId()!=null){
			form.getField("login").setReadonly(true);
			fs.removeField("powtorzHaslo");
		}
	}
	
	@Override
	public void onGet(){
		Uzytkownik u = getUzytkownik();
		if(u!=null && u.getId()!=null){
			// Filled only on GET; on a POST the form keeps the submitted values instead.
			form.copyFrom(u);
		}
	}
	
	public Uzytkownik getUzytkownik(){
		String id = getRequestParameter("id");
		// An absent or empty id yields a new user with a null id; a non-numeric id makes
		// Long.valueOf throw NumberFormatException.
		if(StringUtils.isNotEmpty(id)){
			return uzytkownikMapper.selectByPrimaryKey(Long.valueOf(id));
		}else{
			return new Uzytkownik();
		}
	}
	
	/**
	 * @param uzytkownikMapper the uzytkownikMapper to set
	 */
	public void setUzytkownikMapper(UzytkownikMapper uzytkownikMapper) {
		this.uzytkownikMapper = uzytkownikMapper;
	}

}
