package pl.ixranix.stypendia.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Manifest;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Sets the servlet-context attributes that the other listeners read: "properties", the database
 * settings of WEB-INF/stypendia.properties, where a system property of the same name wins, and
 * "manifest", the main entries of the war's manifest.
 */
public class UstawieniaListener implements ServletContextListener {

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		ServletContext sctx = sce.getServletContext();
		try (InputStream ustawienia = sctx.getResourceAsStream("/WEB-INF/stypendia.properties");
				InputStream plikManifestu = sctx.getResourceAsStream("/META-INF/MANIFEST.MF")) {
			Properties p = new Properties();
			p.load(ustawienia);
			for (String klucz : p.stringPropertyNames()) {
				p.setProperty(klucz, System.getProperty(klucz, p.getProperty(klucz)));
			}
			sctx.setAttribute("properties", p);
			Map<String, String> manifest = new HashMap<>();
			for (Map.Entry<Object, Object> wpis : new Manifest(plikManifestu).getMainAttributes().entrySet()) {
				manifest.put(wpis.getKey().toString(), (String) wpis.getValue());
			}
			sctx.setAttribute("manifest", manifest);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
	}
}
