/*
 * Shiro JDBC realm whose queries read the password hash and the role by login. Both queries match
 * only active users, so inactive accounts can neither authenticate nor receive roles.
 */
package pl.ixranix.stypendia.security;

import org.apache.shiro.realm.jdbc.JdbcRealm;

public class StypendiaRealm extends JdbcRealm {
	
    private static final String AUTHC_QUERY = "SELECT HASLO FROM UZYTKOWNIK WHERE LOGIN = ? AND AKTYWNY = TRUE";
    private static final String ROLES_QUERY = "SELECT ROLA FROM UZYTKOWNIK WHERE LOGIN = ? AND AKTYWNY = TRUE";

	public StypendiaRealm() {
		super();
		setAuthenticationQuery(AUTHC_QUERY);
		setUserRolesQuery(ROLES_QUERY);
	}
	
}
