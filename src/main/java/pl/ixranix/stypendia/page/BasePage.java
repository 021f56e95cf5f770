/*
 * Base for the application's Click pages: it gives shortcuts to the current request, its session
 * and its parameters, and its constructor refuses to build any page while a database update error
 * is stored in the servlet context.
 */
package pl.ixranix.stypendia.page;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.click.Page;

public abstract class BasePage extends Page {

	public HttpSession getSession() {
		// getSession() with no argument creates a session when the request has none.
		return getContext().getRequest().getSession();
	}

	public HttpServletRequest getRequest() {
		return getContext().getRequest();
	}

	public String getRequestParameter(String name) {
		return getRequest().getParameter(name);
	}

	// Rethrows a database update error stored in the servlet context, blocking every page
	@SuppressWarnings("ThrowableResultOfMethodCallIgnored")
	public BasePage() {
		if( getContext().getServletContext().getAttribute("bladAktualizacjiBazy") != null )
			throw new RuntimeException( (Exception)getContext().getServletContext().getAttribute("bladAktualizacjiBazy") );
	}
}
