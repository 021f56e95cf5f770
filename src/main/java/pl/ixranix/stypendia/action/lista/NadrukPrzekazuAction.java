/*
 * Prepares the data for printing transfer forms for one payout list. It loads the list by id and
 * picks the item query by the list's kind. It then adds the user's own data and passes all three
 * to the print JSP as request attributes.
 */
package pl.ixranix.stypendia.action.lista;

import java.util.List;
import java.util.Map;

import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.integration.spring.SpringBean;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.DaneUzytkownikaMapper;
import pl.ixranix.stypendia.mappers.ListaWyplatMapper;
import pl.ixranix.stypendia.model.DaneUzytkownika;
import pl.ixranix.stypendia.model.ListaWyplat;
import pl.ixranix.stypendia.utils.PozycjaListyService;

public class NadrukPrzekazuAction extends GenericAction {

	/**
	 * Bound from the request and required: the handler looks the list up with it and reads the
	 * result without a null check.
	 */
	private Long id;

	@SpringBean
	public ListaWyplatMapper listaWyplatMapper;
	@SpringBean
	public PozycjaListyService pozycjaListyService;
	@SpringBean
	public DaneUzytkownikaMapper daneUzytkownikaMapper;

	public Resolution nadruk() {

		ListaWyplat listaWyplat = listaWyplatMapper.selectByPrimaryKey(id);
		List<Map<String, Object>> pozycje = null;
		// A list with a documents date is treated as document-based and any other list as
		// benefit-based, so each kind gets its own item query.
		if (listaWyplat.getDataDokumentow() != null) {
			pozycje = pozycjaListyService.pozycjeDoWydrukuListyDokumenty(listaWyplat.getId());
		} else {
			pozycje = pozycjaListyService.pozycjeDoWydrukuListySwiadczenia(listaWyplat.getId());
		}

		// Fetched once per request and not tied to the list, so every printed form carries the
		// same user data.
		DaneUzytkownika daneUzytkownika = daneUzytkownikaMapper.pobierzDaneUzytkownika();
		// The JSP reads the data under these exact attribute names.
		context.getRequest().setAttribute("pozycje", pozycje);
		context.getRequest().setAttribute("lista", listaWyplat);
		context.getRequest().setAttribute("daneUzytkownika", daneUzytkownika);
		return new ForwardResolution("/WEB-INF/jsp/listaWyplat/nadrukPrzekazow.jsp");

	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

}
