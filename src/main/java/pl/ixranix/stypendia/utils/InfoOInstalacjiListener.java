/*
 * On web application start-up, reads the stored licence data. When number, login and password are
 * all filled in, it posts the version from the manifest context attribute, then usage statistics
 * once enough days have passed, to remote services. Every step runs inside one try, so any
 * Exception, including a failed post or database query, is only logged as a warning and start-up
 * continues. A failure while sending the version skips the statistics.
 */
package pl.ixranix.stypendia.utils;

import com.google.common.base.Strings;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.Year;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import pl.ixranix.aktywacje2_rs_klient.LicencjeService;
import pl.ixranix.aktywacje2_rs_klient.StatystykiService;
import pl.ixranix.aktywacje2_rs_klient.model.Statystyki;
import pl.ixranix.common.temporal.ExtraChronoUnit;
import pl.ixranix.stypendia.mappers.DaneUzytkownikaMapper;
import pl.ixranix.stypendia.mappers.UzytkownikMapper;
import pl.ixranix.stypendia.mappers.WniosekMapper;
import pl.ixranix.stypendia.model.DaneUzytkownika;

public class InfoOInstalacjiListener implements ServletContextListener {

	private static final Logger log = Logger.getLogger(InfoOInstalacjiListener.class);

	private static final String MANIFEST_CHANNEL_KEY = "Implementation-Channel";
	private static final String MANIFEST_VERSION_KEY = "Implementation-Version";

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		try {
			ServletContext sctx = sce.getServletContext();
			WebApplicationContext springContext = WebApplicationContextUtils.getWebApplicationContext(sctx);
			DaneUzytkownikaMapper daneUzytkownikaMapper = springContext.getBean(DaneUzytkownikaMapper.class);
			DaneUzytkownika ops = daneUzytkownikaMapper.pobierzDaneUzytkownika();

			// Nothing is sent when the licence record is missing or any of its three licence
			// fields is null or empty.
			if (czyBrakUzupelnionychDanychLicencji(ops)) {
				return;
			}

			wyslijInformacjeOWersji(sce, ops);

			wyslijDaneStatystyczne(springContext, ops);
		} catch (Exception e) {
			log.warn("Nie udało przesłać informacji o instalacji na serwer producenta", e);
		}
	}
	
	private void wyslijDaneStatystyczne(WebApplicationContext springContext, DaneUzytkownika ops) throws Exception {
		long liczbaDni = liczbaDniOdInstalacjiAktualizacjiZOstatnimLogowaniem(springContext);
		WniosekMapper wniosekMapper = springContext.getBean(WniosekMapper.class);
		// Statistics go out only when the helper reports at least 28; the count of applications is
		// taken for the calendar year before the current one.
		if (liczbaDni >= 28) {
			UzytkownikMapper uzytkownikMapper = springContext.getBean(UzytkownikMapper.class);
			
			Statystyki statystyki = Statystyki.builder()
					.setGeneracja(UUID.fromString("00000000-0000-0000-0000-000000000000"))
					.setWnioski(wniosekMapper.liczbaWnioskowWRoku(Year.now().minusYears(1).getValue()))
					.setPracownicy(uzytkownikMapper.liczbaAktywnychUzytkownikow())
					.build();

			StatystykiService.post(
					ops.getLicencjaLogin(),
					ops.getLicencjaHaslo(),
					ops.getLicencjaNumer(),
					statystyki);
		}
	}

	private static long liczbaDniOdInstalacjiAktualizacjiZOstatnimLogowaniem(WebApplicationContext springContext) {
		DataSource ds = springContext.getBean(DataSource.class);
		JdbcTemplate jdbcTemplate = new JdbcTemplate(ds);
		// queryForObject throws when the CHANGELOG row is absent, and the exception reaches the
		// warning log in contextInitialized. A null APPLIED_AT becomes LocalDateTime.MAX so
		// between always gets a non-null start.
		Timestamp timestamp = jdbcTemplate.queryForObject("select PARSEDATETIME(APPLIED_AT, 'yyyy-MM-dd HH:mm:ss') from CHANGELOG where ID = 20220906113128", Timestamp.class);
		LocalDateTime dataCzas = timestamp == null ? LocalDateTime.MAX : timestamp.toLocalDateTime();
		return ExtraChronoUnit.LEGAL_DAYS.between(dataCzas, LocalDateTime.now());
	}

	private void wyslijInformacjeOWersji(ServletContextEvent sce, DaneUzytkownika ops) throws Exception {
		// The attribute must be a Map of strings keyed by manifest headers; when it is absent,
		// only an error is logged and the statistics step still runs.
		Map<String, String> manifest = (Map<String, String>) sce.getServletContext().getAttribute("manifest");
		if (manifest != null) {
			LicencjeService.post(
					ops.getLicencjaLogin(),
					ops.getLicencjaHaslo(),
					ops.getLicencjaNumer(),
					manifest.get(MANIFEST_CHANNEL_KEY),
					manifest.get(MANIFEST_VERSION_KEY));
		} else {
			log.error("Nie udało się wczytać manifestu w ContextListenerze");
		}
	}

	private boolean czyBrakUzupelnionychDanychLicencji(DaneUzytkownika ops) {
		return ops == null
				|| Strings.isNullOrEmpty(ops.getLicencjaNumer())
				|| Strings.isNullOrEmpty(ops.getLicencjaLogin())
				|| Strings.isNullOrEmpty(ops.getLicencjaHaslo());
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {

	}

}
