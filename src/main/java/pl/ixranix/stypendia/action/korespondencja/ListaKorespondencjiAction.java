/*
 * Lists one person's correspondence, deletes a letter and renders a letter for printing. drukuj
 * prefers a stored print text for the letter. Failing that, it renders the letter's template with
 * Velocity, with the letter as "k" plus date and format helpers. Either way the text goes into the
 * request attribute "wydruk" and is forwarded to wydruk.jsp.
 */
package pl.ixranix.stypendia.action.korespondencja;

import java.io.StringWriter;
import java.util.List;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.integration.spring.SpringBean;

import org.apache.click.util.Format;
import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.tools.generic.DateTool;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.KorespondencjaMapper;
import pl.ixranix.stypendia.mappers.WydrukKorespondencjiMapper;
import pl.ixranix.stypendia.model.Korespondencja;
import pl.ixranix.stypendia.model.WydrukKorespondencji;

public class ListaKorespondencjiAction extends GenericAction {

	private Long idOsoby;

	private Long idKorespondencji;

	@SpringBean
	private KorespondencjaMapper korespondencjaMapper;

	@SpringBean
	private VelocityEngine velocityEngine;

	@SpringBean
	private WydrukKorespondencjiMapper wydrukKorespondencjiMapper;

	@DefaultHandler
	public Resolution lista() {
		return new ForwardResolution("/WEB-INF/jsp/korespondencja/listaKorespondencji.jsp");
	}

	/**
	 * Deletes by idKorespondencji and then redirects to the list, keeping idOsoby so the same
	 * person's letters are shown again.
	 */
	public Resolution skasuj() {
		korespondencjaMapper.skasuj(idKorespondencji);
		return new RedirectResolution(ListaKorespondencjiAction.class).addParameter("idOsoby", idOsoby);
	}

	public Resolution drukuj() {
		WydrukKorespondencji w = wydrukKorespondencjiMapper.znajdzPoId(idKorespondencji);
		// A stored print wins only when its text is non-empty. With no stored row, or a row with
		// empty text, the letter is rendered from its template instead.
		if (w == null || StringUtils.isEmpty(w.getTresc())) {
			Korespondencja kor = korespondencjaMapper.znajdzPoId(idKorespondencji);
			VelocityContext vc = new VelocityContext();
			vc.put("dateTool", new DateTool());
			vc.put("k", kor);
			vc.put("format", new Format());
			StringWriter sw = new StringWriter();
			// "szablonKW" is the name Velocity reports for this template in errors and logs. The
			// template is the letter's print template in its getSzablonZBlokami form.
			velocityEngine.evaluate(vc, sw, "szablonKW", kor.getSzablonWydruku().getSzablonZBlokami());
			context.getRequest().setAttribute("wydruk", sw.toString());
		} else {
			context.getRequest().setAttribute("wydruk", w.getTresc());
		}

		return new ForwardResolution("/WEB-INF/jsp/wydruk.jsp");
	}

	/**
	 * Queries the letters of the person in idOsoby on every call.
	 */
	public List<Korespondencja> getLista() {
		return korespondencjaMapper.znajdzDlaOsoby(idOsoby);
	}

	public void setIdOsoby(Long idOsoby) {
		this.idOsoby = idOsoby;
	}

	public Long getIdOsoby() {
		return idOsoby;
	}

	public void setIdKorespondencji(Long idKorespondencji) {
		this.idKorespondencji = idKorespondencji;
	}

	public Long getIdKorespondencji() {
		return idKorespondencji;
	}

	public void setKorespondencjaMapper(KorespondencjaMapper korespondencjaMapper) {
		this.korespondencjaMapper = korespondencjaMapper;
	}

	public void setVelocityEngine(VelocityEngine velocityEngine) {
		this.velocityEngine = velocityEngine;
	}

	public void setWydrukKorespondencjiMapper(WydrukKorespondencjiMapper wydrukKorespondencjiMapper) {
		this.wydrukKorespondencjiMapper = wydrukKorespondencjiMapper;
	}

}
