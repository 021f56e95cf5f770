/*
 * Action for the screen that browses payout lists by filters. Stripes binds the filter fields
 * (date range, list number, payment method, payment term, status) from the request. getParametry
 * gathers them into one map for a query, and the dictionary getters fill the payment method and
 * term selections from SlowoMapper.
 */
package pl.ixranix.stypendia.action.lista;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.integration.spring.SpringBean;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.model.ListaWyplat;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.utils.Slowniki;

public class ListaListAction extends GenericAction {

	@SpringBean
	private SlowoMapper slowoMapper;
	
	private final static String FORMULARZ = "";
	
	/**
	 * The date range bounds, bound from request parameters of the same names and left null when
	 * not submitted.
	 */
	private Date dataOd;
	private Date dataDo;
	private String nrListy;
	/**
	 * The payment method, payment term and list status filters are held as Long values, not as the
	 * enum or string forms used elsewhere.
	 */
	private Long sposobRealizacji;
	private Long terminRealizacji;
	private Long statusListy;
	
	public Resolution formularz() {
		return new ForwardResolution(FORMULARZ);
	}
	
	public List<ListaWyplat> getListyWyplat() {
		return null;
	}
	
	/**
	 * Builds a new map on each call, so it always reflects the currently bound filter values.
	 */
	public Map<String, Object> getParametry() {
		Map<String, Object> params = new HashMap<>();
		params.put("dataOd", dataOd);
		params.put("dataDo", dataDo);
		// Map keys do not always match the field names: nrListy goes under "nr" and statusListy
		// under "status".
		params.put("nr", nrListy);
		params.put("sposobRealizacji", sposobRealizacji);
		params.put("terminRealizacji", terminRealizacji);
		params.put("status", statusListy);
		// Unset filters stay in the map as null values rather than being omitted, so every one of
		// the six keys is always present.
		return params;
	}
	
	/**
	 * Same dictionaries as the generation form, so the filter choices match the values lists are
	 * created with.
	 */
	public List<Slowo> getSposobyRealizacji() {
		return slowoMapper.znajdzPoKodzieSlownika(Slowniki.SPOSOB_REALIZACJI);
	}
	
	public List<Slowo> getTerminyRealizacji() {
		return slowoMapper.znajdzPoKodzieSlownika(Slowniki.TERMIN_REALIZACJI);
	}

	public void setDataOd(Date dataOd) {
		this.dataOd = dataOd;
	}

	public Date getDataOd() {
		return dataOd;
	}

	public void setDataDo(Date dataDo) {
		this.dataDo = dataDo;
	}

	public Date getDataDo() {
		return dataDo;
	}

	public void setNrListy(String nrListy) {
		this.nrListy = nrListy;
	}

	public String getNrListy() {
		return nrListy;
	}

	public void setSposobRealizacji(Long sposobRealizacji) {
		this.sposobRealizacji = sposobRealizacji;
	}

	public Long getSposobRealizacji() {
		return sposobRealizacji;
	}

	public void setTerminRealizacji(Long terminRealizacji) {
		this.terminRealizacji = terminRealizacji;
	}

	public Long getTerminRealizacji() {
		return terminRealizacji;
	}

	public void setStatusListy(Long statusListy) {
		this.statusListy = statusListy;
	}

	public Long getStatusListy() {
		return statusListy;
	}
	
	
	
}
