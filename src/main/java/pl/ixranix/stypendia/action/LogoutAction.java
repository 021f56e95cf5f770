/*
 * Logs out the current Shiro subject and redirects the browser to /login.htm; as the default
 * handler, logout runs when the request names no event.
 */
package pl.ixranix.stypendia.action;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;

import org.apache.shiro.SecurityUtils;

public class LogoutAction extends GenericAction {

	@DefaultHandler
	public Resolution logout() {
		SecurityUtils.getSubject().logout();
		return new RedirectResolution("/login.htm");
	}


}
