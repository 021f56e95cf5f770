/*
 * Framed page with the application menu that gates every subclass except the user-data page. On
 * each request's security check it loads the stored user data through the Spring-managed mapper.
 * When there is none, or the licence cannot be loaded or is not valid, it puts an error in a flash
 * attribute and redirects to the user-data page. For an invalid licence with a saved licence
 * number, it first tries to fetch a fresh licence from the licence service and store it in the
 * user data. Subclasses render inside the menu template.
 */
package pl.ixranix.stypendia.page;

import java.nio.charset.StandardCharsets;

import org.apache.click.extras.control.Menu;
import org.apache.click.extras.control.MenuFactory;
import org.apache.commons.lang.StringUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import pl.ixranix.aktywacje2_core.SignedProperties;
import pl.ixranix.aktywacje2_rs_klient.LicencjeService;
import pl.ixranix.stypendia.licencja.Licencja;
import pl.ixranix.stypendia.licencja.LicencjaService;
import pl.ixranix.stypendia.mappers.DaneUzytkownikaMapper;
import pl.ixranix.stypendia.model.DaneUzytkownika;
import pl.ixranix.stypendia.page.daneuzytkownika.DaneUzytkownikaPage;

public class BorderPage extends BasePage {

    private Menu rootMenu;

    public BorderPage() {
        MenuFactory menuFactory = new MenuFactory();
        // The root menu from MenuFactory is registered as a control so the template can render it.
        rootMenu = menuFactory.getRootMenu();
        addControl(rootMenu);
    }

    public boolean onSecurityCheck() {
        // Every failure below redirects to the user-data page, so that page is skipped here;
        // checking it too would send it back to itself on each request.
        if (!(this instanceof DaneUzytkownikaPage)) {
            ApplicationContext context = WebApplicationContextUtils.getRequiredWebApplicationContext(getContext().getServletContext());
            DaneUzytkownikaMapper daneUzytkownikaMapper = (DaneUzytkownikaMapper)context.getBean("daneUzytkownikaMapper");
            DaneUzytkownika du = daneUzytkownikaMapper.pobierzDaneUzytkownika();
            if( du == null ) {
                getContext().setFlashAttribute("error", "Proszę uzupełnić dane użytkownika programu");
                setRedirect(DaneUzytkownikaPage.class);
            }
            else {
                // A licence already held in the servlet context is used as is; otherwise it is
                // loaded through the licence service.
                Licencja licencja = (Licencja)getContext().getServletContext().getAttribute("licencja");
                if( licencja == null ) {
                    LicencjaService licencjaService = (LicencjaService)context.getBean("licencjaService");
                    try {
                        licencja = licencjaService.wczytaj();
                    }
                    catch (Exception e) {
                        // If loading fails, licencja stays null, so the call on it below throws
                        // and the outer catch sets the same message and redirect.
                        getContext().setFlashAttribute("error", "Proszę podać poprawną licencję na program!");
                        setRedirect(DaneUzytkownikaPage.class);
                    }
                }
                try {
                    if (!licencja.isLicencjaPoprawna()) {
                        // Try to refresh the stored licence from the licence service using saved credentials
                        if(StringUtils.isNotEmpty(du.getLicencjaNumer())) {
                            try {
                                SignedProperties signedProperties = LicencjeService.get(du.getLicencjaLogin(), du.getLicencjaHaslo(), du.getLicencjaNumer());
                                // The fetched signed properties are stored as UTF-8 XML through
                                // setKlucz; any failure is ignored and the user is still
                                // redirected with the licence errors.
                                final String licencjaXml = new String(signedProperties.storeToXML(null), StandardCharsets.UTF_8);
                                du.setKlucz(licencjaXml);
                                daneUzytkownikaMapper.updateByPrimaryKey(du);
                            } catch (Exception ignored) {
                            }
                        }
                        getContext().setFlashAttribute("error", licencja.getKomunikatyBledow());
                        setRedirect(DaneUzytkownikaPage.class);
                    }
                } catch (Exception e) {
					getContext().setFlashAttribute("error", "Proszę podać poprawną licencję na program!");
	                setRedirect(DaneUzytkownikaPage.class);
				}
            }
        }
        // Always returns true, so Click goes on processing the page; blocking relies only on the
        // redirect set above.
        return true;
    }

    public String getTemplate() {
        return "/borderTemplateMenu.htm";
    }
}
