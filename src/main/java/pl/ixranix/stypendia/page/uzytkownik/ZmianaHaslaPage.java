/*
 * Lets the logged-in user change their password. The save button's listener checks the form's
 * current, new and repeated new password fields against the user found by the Shiro principal's
 * login. On success it writes the new password through the injected mapper. onInit only prints
 * role and authentication details of the request and the subject to standard output.
 */
package pl.ixranix.stypendia.page.uzytkownik;

import org.apache.click.ActionListener;
import org.apache.click.Control;
import org.apache.click.control.FieldSet;
import org.apache.click.control.Form;
import org.apache.click.control.PasswordField;
import org.apache.click.control.Submit;
import org.apache.commons.lang.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;

import pl.ixranix.stypendia.mappers.UzytkownikMapper;
import pl.ixranix.stypendia.model.Uzytkownik;
import pl.ixranix.stypendia.page.BorderPage;

public class ZmianaHaslaPage extends BorderPage {

	private static final long	serialVersionUID	= 1L;

	private Form					form				= new Form("form");

	private FieldSet				fs					= new FieldSet("fs", "Zmień hasło");

	private PasswordField			stareHaslo			= new PasswordField("stareHaslo", "Wpisz aktualne hasło", true);

	private PasswordField			noweHaslo			= new PasswordField("noweHaslo", "Wpisz nowe hasło", true);

	private PasswordField			powtorzNoweHaslo	= new PasswordField("powtorzNoweHaslo", "Powtórz nowe hasło", true);

	private Submit				zapisz				= new Submit("zapisz", "Zapisz");

	private UzytkownikMapper		uzytkownikMapper;

	public ZmianaHaslaPage() {
		fs.add(stareHaslo);
		fs.add(noweHaslo);
		fs.add(powtorzNoweHaslo);
		form.add(fs);

		form.add(zapisz);
		zapisz.setActionListener(new ActionListener() {

			private static final long	serialVersionUID	= 1L;

			@Override
			public boolean onAction(Control source) {
				if (form.isValid()) {
					Subject s = SecurityUtils.getSubject();
					// The principal is cast to String and used as the login; when no row matches,
					// the request is aborted with a RuntimeException.
					Uzytkownik uzytkownik = uzytkownikMapper.znajdzUzytkownikaPoLoginie((String) s.getPrincipal());
					if (uzytkownik == null) {
						throw new RuntimeException("Nie znaleziono uzytkownika");
					}
					// The checks run in order, old password first. Each failure marks one field
					// and returns true, so processing continues and the form is shown again with
					// the error.
					if (!StringUtils.equals(uzytkownik.getHaslo(), stareHaslo.getValue())) {
						stareHaslo.setError("Podano błędne stare hasło");
						return true;
					} else if (!StringUtils.equals(noweHaslo.getValue(), powtorzNoweHaslo.getValue())) {
						powtorzNoweHaslo.setError("Nowe hasło i powtórzone nowe hasło nie są takie same.");
						return true;
					} else {
						uzytkownik.setHaslo(noweHaslo.getValue());
						uzytkownikMapper.updateByPrimaryKey(uzytkownik);
						getContext().setFlashAttribute("msg", "Hasło zostało zmienione");
					}
				}
				// This line is reached both after a successful save and when form validation
				// fails; returning false tells Click to stop processing the remaining controls and
				// page events.
				return false;
			}
		});

		addControl(form);
	}

	@Override
	public void onInit() {
		Subject s = SecurityUtils.getSubject();
		System.out.println(getContext().getRequest().isUserInRole("admin"));
		System.out.println(getContext().getRequest().getRemoteUser());
		System.out.println(s.isAuthenticated());
		System.out.println(s.hasRole("admin"));
	}

	public UzytkownikMapper getUzytkownikMapper() {
		return uzytkownikMapper;
	}

	public void setUzytkownikMapper(UzytkownikMapper uzytkownikMapper) {
		this.uzytkownikMapper = uzytkownikMapper;
	}

}
