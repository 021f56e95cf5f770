/*
 * Preview and edit screen for one payout list and its items. Before binding, the list is loaded
 * from the listaWyplat.id request parameter, so the submitted listaWyplat.* fields overwrite that
 * loaded record rather than creating a new one. Handlers delete selected items, delete a single
 * item, or save the list header along with a new status for the selected items. Each of these ends
 * with a redirect back to the same list id, so refreshing the page does not repeat the change. The
 * getters choose item queries and templates by whether the list has a documents date.
 */
package pl.ixranix.stypendia.action.lista;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sourceforge.stripes.action.Before;
import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.SimpleMessage;
import net.sourceforge.stripes.controller.LifecycleStage;
import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.Validate;
import net.sourceforge.stripes.validation.ValidateNestedProperties;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.ListaWyplatMapper;
import pl.ixranix.stypendia.mappers.PozycjaListyMapper;
import pl.ixranix.stypendia.mappers.SzablonListyMapper;
import pl.ixranix.stypendia.model.ListaWyplat;
import pl.ixranix.stypendia.model.SzablonListy;

public class PodgladListyAction extends GenericAction {

	@SpringBean
	private ListaWyplatMapper listaWyplatMapper;
	@SpringBean
	private PozycjaListyMapper pozycjaListyMapper;
	@SpringBean
	 private SzablonListyMapper szablonListyMapper;

	private static final String FORMULARZ = "/WEB-INF/jsp/listaWyplat/podgladListy.jsp";
	/**
	 * Required for the handlers that are validated, namely zapisz and usunZaznaczonePozycje;
	 * formularz and usunPozycje skip these checks.
	 */
	@ValidateNestedProperties({
		@Validate(field = "dataUtworzenia", required = true),
		@Validate(field = "nr", required = true)
	})
	private ListaWyplat listaWyplat;
	/**
	 * Ids of the rows ticked in the form; the list itself or single entries in it may be null, and
	 * both cases are skipped.
	 */
	private ArrayList<Long> zaznaczonePozycje;
	private String statusPozycji;
	private Long idPozycji;

	@Before(stages = LifecycleStage.BindingAndValidation)
	public void before() {
		// Runs before binding on every event, including the default one. A missing or non-numeric
		// listaWyplat.id makes Long.valueOf throw, and an unknown id leaves listaWyplat null for
		// the later steps.
		listaWyplat = listaWyplatMapper.znajdzPoId(Long.valueOf(context.getRequest().getParameter("listaWyplat.id")));
	}

	@DefaultHandler
	@DontValidate
	public Resolution formularz() {
		return new ForwardResolution(FORMULARZ);
	}

	/**
	 * Deletes each ticked item by primary key, one call per id, and a null selection deletes
	 * nothing.
	 */
	public Resolution usunZaznaczonePozycje() {
		if (zaznaczonePozycje != null) {
			for (Long id : zaznaczonePozycje) {
				if (id != null) {
					pozycjaListyMapper.deleteByPrimaryKey(id);
				}
			}
		}
		return new RedirectResolution(PodgladListyAction.class).addParameter("listaWyplat.id", listaWyplat.getId());
	}

	public Resolution zapisz() {

		// The header is saved first, with the form's bound values already applied to the record
		// loaded in before().
		listaWyplatMapper.updateByPrimaryKey(listaWyplat);
		if (zaznaczonePozycje != null) {
			for (Long idPozycji : zaznaczonePozycje) {

				if (idPozycji == null) {
					continue;
				}
				
				// Whichever branch is taken, each non-null ticked id gets statusPozycji written:
				// ids [5, null, 7] with "02" update items 5 and 7.
				if ("02".equals(statusPozycji)) {
					if (listaWyplat.getDataDokumentow() != null) {
						pozycjaListyMapper.zmienStatusPozycjiListy(statusPozycji, idPozycji);
					} else {
						pozycjaListyMapper.zmienStatusPozycjiListy(statusPozycji, idPozycji);
					}
				} else if ("02".equals(statusPozycji) && listaWyplat.getDataDokumentow() != null) {
					continue;
				} else {
					pozycjaListyMapper.zmienStatusPozycjiListy(statusPozycji, idPozycji);
				}
			}
		}
		context.getMessages().add(new SimpleMessage("Lista wypłat została zapisana"));
		return new RedirectResolution(PodgladListyAction.class).addParameter("listaWyplat.id", listaWyplat.getId());
	}

	@DontValidate
	public Resolution usunPozycje() {
		// Any exception from the delete becomes a user message instead of an error page, and the
		// redirect still happens.
		try {
			pozycjaListyMapper.deleteByPrimaryKey(idPozycji);
			context.getMessages().add(new SimpleMessage("Pozycja listy została usunięta"));
		} catch (Exception e) {
			context.getMessages().add(new SimpleMessage("Nie udało się usunąc pozycji listy"));
		}
		return new RedirectResolution(PodgladListyAction.class).addParameter("listaWyplat.id", listaWyplat.getId());
	}

	public List<Map<String, Object>> getPozycjeListy() {
		// A documents date selects the document-based query, and otherwise the benefit-based query
		// is used.
		if (listaWyplat.getDataDokumentow() != null) {
			return pozycjaListyMapper.znajdzPozycjeDoPodgladuListyDokumenty(listaWyplat.getId());
		} else {
			return pozycjaListyMapper.znajdzPozycjeDoPodgladuListySwiadczenia(listaWyplat.getId());
		}
	}

	public BigDecimal getKwotaNaLiscie() {
		// The total is rounded to two decimals with half-up rounding (12.345 becomes 12.35); the
		// mapper must return a non-null value.
		return listaWyplatMapper.pobierzKwoteNaLiscie(listaWyplat.getId()).setScale(2, RoundingMode.HALF_UP);
	}

	public List<SzablonListy> getSzablonyListy() {
		// Templates are filtered by the list's own payment method and document flag, the same
		// criteria the generation form uses.
		boolean czyListaZDokumentow = listaWyplat.getDataDokumentow() != null;
		return szablonListyMapper.znajdz(listaWyplat.getSposobRealizacji(), czyListaZDokumentow);
	}

	public void setListaWyplat(ListaWyplat listaWyplat) {
		this.listaWyplat = listaWyplat;
	}

	public ListaWyplat getListaWyplat() {
		return listaWyplat;
	}

	public void setZaznaczonePozycje(ArrayList<Long> zaznaczonePozycje) {
		this.zaznaczonePozycje = zaznaczonePozycje;
	}

	public ArrayList<Long> getZaznaczonePozycje() {
		return zaznaczonePozycje;
	}

	public void setStatusPozycji(String statusPozycji) {
		this.statusPozycji = statusPozycji;
	}

	public String getStatusPozycji() {
		return statusPozycji;
	}

	public void setIdPozycji(Long idPozycji) {
		this.idPozycji = idPozycji;
	}

	public Long getIdPozycji() {
		return idPozycji;
	}

}
