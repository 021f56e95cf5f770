package pl.ixranix.stypendia.action.wniosek;

import java.util.ArrayList;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.SimpleError;

import pl.ixranix.stypendia.model.Wniosek;
import pl.ixranix.stypendia.service.OsobaService;
import pl.ixranix.stypendia.service.ZapisWniosku;
import pl.ixranix.stypendia.utils.BladLogikiBiznesowej;

/**
 * A new application, empty or on the basis of an earlier one, saved through ZapisWniosku.
 */
public class NowyWniosekAction extends WniosekAction {

	@SpringBean
	ZapisWniosku zapisWniosku;
	@SpringBean
	OsobaService osobaService;

	/**
	 * A new application is numbered at save time unless another number is typed.
	 */
	@Override
	@DefaultHandler
	@DontValidate
	public Resolution calyFormularz() {
		if (wniosek == null) {
			wniosek = new Wniosek();
			wniosek.setNr("${auto}");
		}
		return super.calyFormularz();
	}

	/**
	 * The pupils and family of the earlier application (wniosek.idAktualizowanego), which the new
	 * one updates.
	 */
	@DontValidate
	public Resolution naPodstawie() throws Exception {
		uczniowie = new ArrayList<>(osobaService.uczniowieDlaStaregoWniosku(wniosek.getIdAktualizowanego()));
		skladRodziny = osobaService.czlonkowieRodzinyDlaStaregoWniosku(wniosek.getIdAktualizowanego());
		wniosek.setNr("${auto}");
		return calyFormularz();
	}

	@Override
	public Resolution zapisz() {
		try {
			zapisWniosku.zapisz(utworzParametryZapisu());
		} catch (BladLogikiBiznesowej e) {
			for (String komunikat : e.getKomunikatyBledow()) {
				context.getValidationErrors().addGlobalError(new SimpleError(komunikat));
			}
			return context.getSourcePageResolution();
		}
		return new RedirectResolution("/uczen/wnioskiUcznia.htm").addParameter("idUcznia", uczniowie.get(0).getId());
	}
}
