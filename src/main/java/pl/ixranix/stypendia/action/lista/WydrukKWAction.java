/*
 * Renders a printable KW page for each item of one payout list, using a Velocity template stored
 * through SzablonWydrukuMapper. The handler checks in turn the id, the list and the template. Each
 * failure adds a global error and redirects to the list overview filtered by the STWORZONA status.
 * Otherwise all items are rendered with one shared Velocity context, and the joined HTML is passed
 * to the JSP as the pelnyWydruk request attribute.
 */
package pl.ixranix.stypendia.action.lista;

import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.SimpleError;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.tools.generic.DateTool;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.DaneUzytkownikaMapper;
import pl.ixranix.stypendia.mappers.ListaWyplatMapper;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.mappers.SzablonWydrukuMapper;
import pl.ixranix.stypendia.model.ListaWyplat;
import pl.ixranix.stypendia.model.SzablonWydruku;
import pl.ixranix.stypendia.utils.PozycjaListyService;
import pl.ixranix.stypendia.utils.StatusListyWyplat;

public class WydrukKWAction extends GenericAction {

	private Long id;
	@SpringBean
	protected ListaWyplatMapper listaWyplatMapper;

	@SpringBean
	protected PozycjaListyService pozycjaListyService;

	@SpringBean
	protected DaneUzytkownikaMapper daneUzytkownikaMapper;

	@SpringBean
	protected SlowoMapper slowoMapper;

	@SpringBean
	protected SzablonWydrukuMapper szablonWydrukuMapper;

	/**
	 * Filled only by drukuj, and null until then; getPozycje exposes it to the view.
	 */
	private List<Map<String, Object>> pozycje;

	private VelocityEngine velocityEngine;

	public Resolution drukuj() {
		if (id == null) {
			context.getValidationErrors().addGlobalError(new SimpleError("Należy wskazać listę wypłat!"));
			return new RedirectResolution("/listawyplat/listaList.htm?status=" + StatusListyWyplat.STWORZONA);
		}
		ListaWyplat listaWyplat = listaWyplatMapper.znajdzPoId(id);
		if (listaWyplat == null) {
			context.getValidationErrors().addGlobalError(new SimpleError("Należy wskazać listę wypłat!"));
			return new RedirectResolution("/listawyplat/listaList.htm?status=" + StatusListyWyplat.STWORZONA);
		}
		// The item set depends on the list kind: document-based when a documents date is set,
		// benefit-based otherwise.
		if (listaWyplat.getDataDokumentow() != null) {
			pozycje = pozycjaListyService.pozycjeDoWydrukuListyDokumenty(listaWyplat.getId());
		} else {
			pozycje = pozycjaListyService.pozycjeDoWydrukuListySwiadczenia(listaWyplat.getId());
		}
		// One context serves every item: lista, ops and dateTool stay fixed, while pozycja is
		// replaced on each pass of the loop.
		VelocityContext vc = new VelocityContext();
		vc.put("lista", listaWyplat);
		vc.put("ops", daneUzytkownikaMapper.pobierzDaneUzytkownika());
		vc.put("dateTool", new DateTool());
		SzablonWydruku szablon = szablonWydrukuMapper.znajdzSzablonWydrukuKW();
		// The template is checked after the items are loaded, so when it is missing those items go
		// unused.
		if (szablon == null) {
			context.getValidationErrors().addGlobalError(new SimpleError("Brak szablonu wydruku KW!"));
			return new RedirectResolution("/listawyplat/listaList.htm?status=" + StatusListyWyplat.STWORZONA);
		}
		StringBuilder pelnySzablon = new StringBuilder();
		StringWriter sw = null;
		for (int i = 0; i < pozycje.size(); i++) {
			Map<String, Object> pozycja = pozycje.get(i);
			vc.put("pozycja", pozycja);
			sw = new StringWriter();
			// "szablonKW" is the log tag Velocity puts in its error messages, and the template
			// text comes from getSzablonZBlokami.
			velocityEngine.evaluate(vc, sw, "szablonKW", szablon.getSzablonZBlokami());
			// Each item's output is appended twice and then followed by a page break: 3 items give
			// 6 copies and 3 breaks.
			pelnySzablon.append(sw.toString());
			pelnySzablon.append(sw.toString());
			pelnySzablon.append("<div style=\"page-break-after: always;\"></div>");
		}
		// With no items the attribute is an empty string, and the JSP is still shown.
		this.context.getRequest().setAttribute("pelnyWydruk", pelnySzablon.toString());
		return new ForwardResolution("/WEB-INF/jsp/listaWyplat/wydrukKW.jsp");

	}

	public List<Map<String, Object>> getPozycje() {
		return pozycje;
	}

	/**
	 * The engine is injected through this annotated setter, unlike the other dependencies, which
	 * are annotated fields.
	 */
	@SpringBean
	public void setVelocityEngine(VelocityEngine velocityEngine) {
		this.velocityEngine = velocityEngine;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public void setListaWyplatMapper(ListaWyplatMapper listaWyplatMapper) {
		this.listaWyplatMapper = listaWyplatMapper;
	}

	public void setPozycjaListyService(PozycjaListyService pozycjaListyService) {
		this.pozycjaListyService = pozycjaListyService;
	}

	public void setDaneUzytkownikaMapper(DaneUzytkownikaMapper daneUzytkownikaMapper) {
		this.daneUzytkownikaMapper = daneUzytkownikaMapper;
	}

	public void setSlowoMapper(SlowoMapper slowoMapper) {
		this.slowoMapper = slowoMapper;
	}

	public void setSzablonWydrukuMapper(SzablonWydrukuMapper szablonWydrukuMapper) {
		this.szablonWydrukuMapper = szablonWydrukuMapper;
	}


}
