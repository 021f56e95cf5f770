/*
 * At web application start-up, runs a database migration from the deployed db directory. It then
 * asks the Spring bean aktualizatorDanych to refresh data and load missing templates, and finally
 * applies one-off data fixes recorded in the POPRAWKA table. Migration failures are logged and
 * start-up goes on, updater failures are rethrown, and fix failures are ignored. The Spring root
 * context must already exist when this runs.
 */
package pl.ixranix.stypendia.utils;

import java.io.File;
import java.util.Properties;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.sql.DataSource;

import org.apache.ibatis.migration.options.SelectedOptions;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class ContextListener implements ServletContextListener {

  private static final org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(ContextListener.class);

  @Override
  public void contextDestroyed(ServletContextEvent sce) {
  }

  @Override
  public void contextInitialized(ServletContextEvent sce) {
    
    

    try {
      // Automatyczna migracja BD
      File sciezka = new File(sce.getServletContext().getRealPath("/") + File.separator + "db");
      // Expects a Properties object stored earlier under the attribute "properties"; if it is
      // absent, the resulting exception lands in the catch below like any migration failure.
      Properties p = (Properties) sce.getServletContext().getAttribute("properties");
      String login = p.getProperty("db.username");
      String haslo = p.getProperty("db.password");

      String url = p.getProperty("db.url");

      SelectedOptions so = new SelectedOptions();
      so.getPaths().setBasePath(sciezka);

      UpCommand up = new UpCommand(so, login, haslo, url);
      up.execute(new String[0]);

    } catch (Exception e) {
      log.error(e.getMessage(), e);
      // Keeps the exception in the servlet context under bladAktualizacjiBazy instead of stopping
      // start-up.
      sce.getServletContext().setAttribute("bladAktualizacjiBazy", e);
    }


    WebApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(sce.getServletContext());
    AktualizatorDanychBean aktualizator = (AktualizatorDanychBean) ctx.getBean("aktualizatorDanych");

    // Checked failures are wrapped in RuntimeException so they leave contextInitialized, unlike
    // migration errors.
    try {
      aktualizator.aktualizujDaneDotyczaceWniosku();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    try {
      aktualizator.wczytajBrakujaceSzablony();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    
    DataSource ds = ctx.getBean(DataSource.class);
    JdbcTemplate jdbcT = new JdbcTemplate(ds);
    // jednorazowe poprawki danych, oznaczane w tabeli POPRAWKA
    try {
    // Each fix runs only while no POPRAWKA row has its NUMER. The marker row is inserted after the
    // fix, so a fix that throws is retried on the next start, and the exception itself is
    // swallowed.
    Integer liczbaPoprawek = jdbcT.queryForObject("select count(ID) from POPRAWKA where NUMER = 2", Integer.class);
    if (liczbaPoprawek == 0) {
    aktualizator.polaczOsoby();
    jdbcT.update("insert into poprawka(NUMER) values(2)");
    }
    } catch (Exception ex) {
      ;
    }
    
    try {
      Integer liczbaPoprawek = jdbcT.queryForObject("select count(ID) from POPRAWKA where NUMER = 3", Integer.class);
      if (liczbaPoprawek == 0) {
        aktualizator.aktualizujDaneSzablonowWydrukuList();
        jdbcT.update("insert into poprawka(NUMER) values(3)");
      }
    } catch (Exception ex) {
      ;
    }
  }
}
