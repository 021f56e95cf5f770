/*
 * Renders a login form with required username and password fields and a submit button. On init it
 * asks the injected mapper for stored user data, and when none exists it puts an HTML first-run
 * hint into the request attribute pierwszeUruchomienie for the template to show. The mapper must
 * be set through the setter before onInit runs.
 */
package pl.ixranix.stypendia.page;

import org.apache.click.Page;
import org.apache.click.control.Form;
import org.apache.click.control.PasswordField;
import org.apache.click.control.Submit;
import org.apache.click.control.TextField;

import pl.ixranix.stypendia.mappers.DaneUzytkownikaMapper;
import pl.ixranix.stypendia.model.DaneUzytkownika;

public class LoginPage extends Page {

	private static final long		serialVersionUID	= 1L;

	/**
	 * Public so that Click exposes it to the page template under its field name.
	 */
	public Form						form				= new Form("loginForm");

	private TextField				login				= new TextField("username", "Login", true);

	private PasswordField			password			= new PasswordField("password", "Hasło", true);

	private Submit					zaloguj				= new Submit("zaloguj", "Zaloguj");

	private DaneUzytkownikaMapper	daneUzytkownikaMapper;

	public LoginPage() {
		super();
		
		form.setDefaultFieldSize(30);

		form.add(login);
		form.add(password);
		form.add(zaloguj);
	}

	@Override
	public void onInit() {
		// Show the first-run login hint when no user data is stored yet
		DaneUzytkownika du = daneUzytkownikaMapper.pobierzDaneUzytkownika();
		if (du == null) {
			getContext().setRequestAttribute("pierwszeUruchomienie", "Przy pierwszyn uruchomieniu programu proszę użyć loginu: " +
					"<span style='color: red;'>start</span> oraz hasła: <span style='color: red;'>start</span>");
		}

	}

	/**
	 * @param daneUzytkownikaMapper
	 *            - {@link DaneUzytkownikaMapper}
	 */
	public void setDaneUzytkownikaMapper(DaneUzytkownikaMapper daneUzytkownikaMapper) {
		this.daneUzytkownikaMapper = daneUzytkownikaMapper;
	}
}
