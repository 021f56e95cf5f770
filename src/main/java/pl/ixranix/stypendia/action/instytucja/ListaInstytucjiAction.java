/*
 * Lists schools or other institutions with prefix filters, and deletes them by id. The bean is
 * kept in the session, so the chosen kind, the name and town filters and the last idInstytucji all
 * persist between requests. The handlers only set or reset that state and forward to one JSP. The
 * JSP then calls getInstytucje, which builds the query from the current fields. After usun the
 * user is redirected to lista, which keeps whichever kind was already chosen.
 */
package pl.ixranix.stypendia.action.instytucja;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.SessionScope;
import net.sourceforge.stripes.action.SimpleMessage;
import net.sourceforge.stripes.integration.spring.SpringBean;

import org.apache.commons.lang3.StringUtils;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.InstytucjaMapper;
import pl.ixranix.stypendia.model.Instytucja;
import pl.ixranix.stypendia.model.enums.RodzajInstytucji;

/**
 * Session scope means one instance per user session, so any value bound from a request stays until
 * it is overwritten or wyczyscFiltr runs.
 */
@SessionScope
public class ListaInstytucjiAction extends GenericAction {

	private static final String FORMULARZ = "/WEB-INF/jsp/instytucja/listaInstytucji.jsp";

	@SpringBean
	private InstytucjaMapper instytucjaMapper;

	private RodzajInstytucji rodzajInstytucji;

	private String nazwaSkrocona;

	private String miejscowosc;

	private Long idInstytucji;

	public Resolution listaSzkol() {
		rodzajInstytucji = RodzajInstytucji.SZKOLA;
		return new ForwardResolution(FORMULARZ);
	}

	public Resolution listaInstytucji() {
		rodzajInstytucji = RodzajInstytucji.INSTYTUCJA;
		return new ForwardResolution(FORMULARZ);
	}

	/**
	 * On the first visit no kind is chosen yet, so the list defaults to schools. Later visits keep
	 * the kind stored in the session.
	 */
	@DefaultHandler
	public Resolution lista() {
		if (rodzajInstytucji == null) {
			rodzajInstytucji = RodzajInstytucji.SZKOLA;
		}
		return new ForwardResolution(FORMULARZ);
	}

	/**
	 * Clearing resets the kind to SZKOLA, not to null, and leaves idInstytucji untouched.
	 */
	public Resolution wyczyscFiltr() {
		nazwaSkrocona = null;
		miejscowosc = null;
		rodzajInstytucji = RodzajInstytucji.SZKOLA;
		return new ForwardResolution(FORMULARZ);
	}

	public Long getIdInstytucji() {
		return idInstytucji;
	}

	public void setIdInstytucji(Long idInstytucji) {
		this.idInstytucji = idInstytucji;
	}

	/**
	 * A null id skips the delete and still redirects. Any exception from the delete, whatever its
	 * cause, is shown as the message about links to other data, and nothing is rethrown.
	 */
	public Resolution usun() {
		if (idInstytucji != null) {
			try {
				instytucjaMapper.deleteByPrimaryKey(idInstytucji);
				context.getMessages().add(new SimpleMessage("Instytucja została skasowana"));
			} catch (Exception e) {
				context.getMessages().add(
						new SimpleMessage(
								"Nie można skasować instytucji ponieważ jest ona powiązana z innymi danymi"));
			}
		}
		return new RedirectResolution(getClass(), "lista");
	}

	public RodzajInstytucji getRodzajInstytucji() {
		return rodzajInstytucji;
	}

	public void setRodzajInstytucji(RodzajInstytucji rodzajInstytucji) {
		this.rodzajInstytucji = rodzajInstytucji;
	}

	public String getNazwaSkrocona() {
		return nazwaSkrocona;
	}

	public void setNazwaSkrocona(String nazwaSkrocona) {
		this.nazwaSkrocona = nazwaSkrocona;
	}

	public String getMiejscowosc() {
		return miejscowosc;
	}

	public void setMiejscowosc(String miejscowosc) {
		this.miejscowosc = miejscowosc;
	}

	/**
	 * The kind is always put, even when null. Name and town go in only when non-empty, each with
	 * "%" appended for a prefix match. For example, nazwaSkrocona "Szk" with an empty town gives
	 * {rodzaj=SZKOLA, nazwa="Szk%"}.
	 */
	public List<Instytucja> getInstytucje() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("rodzaj", rodzajInstytucji);
		if (StringUtils.isNotEmpty(nazwaSkrocona)) {
			params.put("nazwa", nazwaSkrocona + "%");
		}
		if (StringUtils.isNotEmpty(miejscowosc)) {
			params.put("miejscowosc", miejscowosc + "%");
		}
		return instytucjaMapper.znajdzInstytucje(params);
	}

}
