package pl.ixranix.stypendia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.Filter;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.xml.parsers.DocumentBuilderFactory;

import net.sourceforge.stripes.action.ActionBean;
import net.sourceforge.stripes.controller.DispatcherServlet;
import net.sourceforge.stripes.mock.MockHttpSession;
import net.sourceforge.stripes.mock.MockHttpServletRequest;
import net.sourceforge.stripes.mock.MockHttpServletResponse;
import net.sourceforge.stripes.mock.MockRoundtrip;
import net.sourceforge.stripes.mock.MockServletContext;

import org.apache.click.MockContainer;
import org.apache.click.extras.spring.SpringClickServlet;
import org.apache.click.servlet.MockServletConfig;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.subject.WebSubject;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.ixranix.stypendia.security.StypendiaWebSecurityManager;

/**
 * The program started as its web.xml starts it (context parameters and listeners in their order)
 * on a fresh in-memory H2 database, in a mock servlet context over src/main/webapp; requests to
 * Stripes actions pass web.xml's filters in Stripes' mock environment, and Click pages run in
 * Click's mock container.
 */
public class Aplikacja {

	public static final File WEBAPP = new File("src/main/webapp");

	public final org.springframework.mock.web.MockServletContext servletContext = new org.springframework.mock.web.MockServletContext(WEBAPP.getPath(), new FileSystemResourceLoader());

	public final MockServletContext stripes = new MockServletContext("stypendia");

	public Aplikacja() {
		System.setProperty("db.url", "jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
		try {
			Element webXml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(WEBAPP, "WEB-INF/web.xml")).getDocumentElement();
			for (Element parametr : elementy(webXml, "context-param")) {
				servletContext.addInitParameter(tekst(parametr, "param-name"), tekst(parametr, "param-value"));
			}
			for (Element listener : elementy(webXml, "listener")) {
				((ServletContextListener) Class.forName(tekst(listener, "listener-class")).newInstance()).contextInitialized(new ServletContextEvent(servletContext));
			}
			for (String nazwa : Collections.list(servletContext.getAttributeNames())) {
				stripes.setAttribute(nazwa, servletContext.getAttribute(nazwa));
			}
			for (Element filtr : elementy(webXml, "filter")) {
				Map<String, String> parametry = new HashMap<>();
				for (Element parametr : elementy(filtr, "init-param")) {
					parametry.put(tekst(parametr, "param-name"), tekst(parametr, "param-value"));
				}
				stripes.addFilter(Class.forName(tekst(filtr, "filter-class")).asSubclass(Filter.class), tekst(filtr, "filter-name"), parametry);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		stripes.setServlet(DispatcherServlet.class, "StripesDispatcher", null);
	}

	public WebApplicationContext spring() {
		return WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext);
	}

	public <T> T bean(Class<T> typ) {
		return spring().getBean(typ);
	}

	/** A session logged in through Shiro as the seeded administrator start/start. */
	public MockHttpSession sesjaAdministratora() {
		MockHttpSession sesja = new MockHttpSession(stripes);
		zaloguj(sesja, "start", "start");
		return sesja;
	}

	/** Logs the user in through Shiro in the session, as the login page does; a wrong login or password throws Shiro's exception. */
	public Subject zaloguj(MockHttpSession sesja, String login, String haslo) {
		MockHttpServletRequest request = new MockHttpServletRequest("", "/login.htm");
		request.setSession(sesja);
		Subject uzytkownik = new WebSubject.Builder(bean(StypendiaWebSecurityManager.class), request, new MockHttpServletResponse()).buildWebSubject();
		uzytkownik.login(new UsernamePasswordToken(login, haslo));
		return uzytkownik;
	}

	/** One request of a Stripes action in the session, with its parameters as name, value pairs (a name given again takes the later value); a null event runs the default handler. */
	public MockRoundtrip wyslij(MockHttpSession sesja, Class<? extends ActionBean> akcja, String zdarzenie, String... parametry) throws Exception {
		MockRoundtrip zadanie = new MockRoundtrip(stripes, akcja, sesja);
		for (int i = 0; i < parametry.length; i += 2) {
			zadanie.setParameter(parametry[i], parametry[i + 1]);
		}
		if (zdarzenie == null) {
			zadanie.execute();
		} else {
			zadanie.execute(zdarzenie);
		}
		return zadanie;
	}

	/**
	 * Click's mock container with the program's Spring servlet and context, for one page request with
	 * its parameters as name, value pairs: a form (a "form_name" among them) is posted, any other page
	 * is opened by a link.
	 */
	public MockContainer click(String... parametry) {
		MockContainer kontener = new MockContainer(WEBAPP.getPath());
		org.apache.click.servlet.MockServletContext kontekst = new org.apache.click.servlet.MockServletContext();
		kontekst.setWebappPath(WEBAPP.getPath());
		kontekst.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, spring());
		MockServletConfig konfiguracja = new MockServletConfig("ClickServlet", kontekst);
		konfiguracja.addInitParameter("inject-page-beans", "true");
		kontener.setServletContext(kontekst);
		kontener.setServletConfig(konfiguracja);
		kontener.setClickServlet(new SpringClickServlet());
		kontener.start();
		for (int i = 0; i < parametry.length; i += 2) {
			kontener.setParameter(parametry[i], parametry[i + 1]);
		}
		kontener.getRequest().setMethod(Arrays.asList(parametry).contains("form_name") ? "POST" : "GET");
		return kontener;
	}

	/** The request parameters of a with those of b after them. */
	public static String[] polacz(String[] a, String... b) {
		String[] wynik = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, wynik, a.length, b.length);
		return wynik;
	}

	private static List<Element> elementy(Element rodzic, String nazwa) {
		NodeList lista = rodzic.getElementsByTagName(nazwa);
		List<Element> wynik = new ArrayList<>();
		for (int i = 0; i < lista.getLength(); i++) {
			wynik.add((Element) lista.item(i));
		}
		return wynik;
	}

	private static String tekst(Element element, String nazwa) {
		return element.getElementsByTagName(nazwa).item(0).getTextContent().trim();
	}
}
