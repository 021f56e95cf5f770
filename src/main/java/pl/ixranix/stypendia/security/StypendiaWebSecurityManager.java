/*
 * Shiro web security manager that, after each successful login, stores the current time as the
 * user's last login.
 */
package pl.ixranix.stypendia.security;

import java.time.LocalDateTime;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;

import pl.ixranix.stypendia.mappers.UzytkownikMapper;
import pl.ixranix.stypendia.model.Uzytkownik;

public class StypendiaWebSecurityManager extends DefaultWebSecurityManager {
	    
    private UzytkownikMapper uzytkownikMapper;
    
    @Override
	protected void onSuccessfulLogin(AuthenticationToken token, AuthenticationInfo info, Subject subject) {
		// Shiro's own login handling runs first, so the timestamp is written only if it completes
		// without throwing.
		super.onSuccessfulLogin(token, info, subject);
		aktualizujDateOstatniegoLogowania(subject);
	}

	private void aktualizujDateOstatniegoLogowania(Subject subject) {
		// The principal is cast to String because the realm looks users up by login;
		// uzytkownikMapper must be set before the first login.
		Uzytkownik uzytkownik = uzytkownikMapper.znajdzUzytkownikaPoLoginie((String) subject.getPrincipal());
		uzytkownik.setOstatnieLogowanie(LocalDateTime.now());
		uzytkownikMapper.updateByPrimaryKey(uzytkownik);
	}

	public void setUzytkownikMapper(UzytkownikMapper uzytkownikMapper) {
		this.uzytkownikMapper = uzytkownikMapper;
	}

}
