/*
 * Shows one student's decisions in a sortable table that can be filtered by a date range, a number
 * and a decision type. Each row has links to edit the decision, print it, edit its printout and
 * delete it. The student id arrives as a request parameter or through the form's hidden field.
 * onInit resolves it first and copies it onto the table's control link, the hidden field and the
 * delete and printout links, so paging, sorting, searching and deleting keep it.
 * DecyzjeDataProvider reads the current filter values whenever the table asks for rows. Printing
 * is served by drukujDecyzje as a page action. Deleting goes through UsunDecyzjeAction to
 * UsuwanieDecyzji and then redirects back here with the same student id.
 */
package pl.ixranix.stypendia.page.decyzja;

import java.io.IOException;

import org.apache.click.ActionListener;
import org.apache.click.ActionResult;
import org.apache.click.Context;
import org.apache.click.Control;
import org.apache.click.control.AbstractLink;
import org.apache.click.control.ActionLink;
import org.apache.click.control.Column;
import org.apache.click.control.Decorator;
import org.apache.click.control.FieldSet;
import org.apache.click.control.Form;
import org.apache.click.control.HiddenField;
import org.apache.click.control.PageLink;
import org.apache.click.control.Select;
import org.apache.click.control.Submit;
import org.apache.click.control.TextField;
import org.apache.click.dataprovider.DataProvider;
import org.apache.click.extras.control.LinkDecorator;
import org.apache.click.util.HtmlStringBuffer;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

import pl.ixranix.stypendia.controls.DateField;
import pl.ixranix.stypendia.controls.SimpleLink;
import pl.ixranix.stypendia.controls.SpacerButton;
import pl.ixranix.stypendia.controls.Table;
import pl.ixranix.stypendia.controls.providers.OptionLists;
import pl.ixranix.stypendia.mappers.DaneUzytkownikaMapper;
import pl.ixranix.stypendia.mappers.DecyzjaMapper;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.mappers.SwiadczenieMapper;
import pl.ixranix.stypendia.mappers.WydrukDecyzjiMapper;
import pl.ixranix.stypendia.model.Decyzja;
import pl.ixranix.stypendia.model.WydrukDecyzji;
import pl.ixranix.stypendia.page.BorderPage;
import pl.ixranix.stypendia.utils.Constants;
import pl.ixranix.stypendia.utils.Slowniki;
import pl.ixranix.stypendia.utils.WydrukDecyzjiService;

public class ListaDecyzjiUczniaPage extends BorderPage {

	private static final long serialVersionUID = -6930351032015413167L;
	
	private static final Logger log = Logger.getLogger(ListaDecyzjiUczniaPage.class);

	private DecyzjaMapper decyzjaMapper;

	private SlowoMapper slowoMapper;
	
	protected SwiadczenieMapper swiadczenieMapper;
	
	/**
	 * Does the transactional delete and is injected by its setter below; UsunDecyzjeAction turns
	 * its exceptions into a flash error message.
	 */
	private UsuwanieDecyzji usuwanieDecyzji;
	
	protected DataSourceTransactionManager transactionManager;
	
	protected DaneUzytkownikaMapper daneUzytkownikaMapper;
	
	private WydrukDecyzjiService wydrukDecyzjiService;
	
	private WydrukDecyzjiMapper wydrukDecyzjiMapper;
	
	/**
	 * Public, so Click can bind it from the idUcznia request parameter; when that is absent onInit
	 * falls back to the hidden field and fails if both are empty.
	 */
	public Long idUcznia;
	
	public Form wyszukiwanie = new Form("wyszukiwanie");

	public Table lista = new Table();

	private DateField dataOd = new DateField("dataOd", "Data od");

	private DateField dataDo = new DateField("dataDo", "Data do");

	private TextField nr = new TextField("nr", "Nr");
	
	/**
	 * Carries the student id in the search form's post, so a search stays on the same student.
	 */
	private HiddenField idUczniaHidden = new HiddenField("idUcznia", Long.class);
	
	private Select typ = new Select("typ", "Typ decyzji");

	private Submit szukaj = new Submit("wyszukaj", "Szukaj");

	public SimpleLink daneUcznia = new SimpleLink("daneUcznia", "&laquo;Powrót do danych ucznia");
	
	public ActionLink usunDecyzje = new ActionLink("usunDecyzje", "Skasuj decyzję");
	
	/**
	 * Opens in a new window through target _blank and reaches drukujDecyzje through its pageAction
	 * parameter rather than through an action listener.
	 */
	public ActionLink drukujDecyzjeLink = new ActionLink("drukujDecyzje", "Drukuj decyzję");
	
	/**
	 * Opens WydrukDecyzjiPage for a row; idDecyzji is set per row in the operations decorator and
	 * idUcznia is set once in onInit.
	 */
	public PageLink wydrukDecyzji = new PageLink(WydrukDecyzjiPage.class);
	
	public SimpleLink	edycjaS = new SimpleLink();
	
	public ListaDecyzjiUczniaPage() {
		wyszukiwanie.add(idUczniaHidden);
		
		daneUcznia.addStyleClass("skrot");

		FieldSet wyszukiwanieFS = new FieldSet("wyszukiwanie", "Wyszukaj decyzję");
		wyszukiwanieFS.add(dataOd);
		wyszukiwanieFS.add(dataDo);
		wyszukiwanieFS.add(nr);
		wyszukiwanieFS.add(typ);
		wyszukiwanieFS.setColumns(4);
		wyszukiwanie.add(wyszukiwanieFS);
		
		wyszukiwanie.add(szukaj);
		
		wyszukiwanie.add(new SpacerButton());

		

		lista.setCaption("Lista decyzji ucznia");

		Column dataColumn = new Column("data", "Data");
		dataColumn.setFormat("{0,date,yyyy-MM-dd}");
		dataColumn.setSortable(true);
		lista.addColumn(dataColumn);

		Column nrColumn = new Column("nr", "Nr. decyzji");
		lista.addColumn(nrColumn);

		Column typDecyzjiColumn = new Column("typ", "Typ decyzji");
		typDecyzjiColumn.setSortable(true);
		// Shows the dictionary text of the row's decision type rather than the raw column value.
		typDecyzjiColumn.setDecorator(new Decorator() {
			
			@Override
			public String render(Object object, Context context) {
				StringBuilder sb = new StringBuilder();
				Decyzja d = (Decyzja) object;
				sb.append(d.getTypDecyzji().getTekst());
				return sb.toString();
			}
			
		});
		lista.addColumn(typDecyzjiColumn);
		
		edycjaS.setTitle("Edytuj decyzję");
		edycjaS.setImageSrc(Constants.EDIT_IMG);
		edycjaS.setHref(getRequest().getContextPath() + "/decyzja/EdycjaDecyzji.action?");
		
		drukujDecyzjeLink.setTitle("Drukuj decyzję");
		drukujDecyzjeLink.setImageSrc(Constants.PRINT_IMG);
		// Click runs the page method named by pageAction, here drukujDecyzje, instead of rendering
		// the page, so this link needs no listener.
		drukujDecyzjeLink.setParameter("pageAction", "drukujDecyzje");
		drukujDecyzjeLink.setAttribute("target", "_blank");
		
		usunDecyzje.setActionListener(new UsunDecyzjeAction());
		usunDecyzje.setImageSrc(Constants.DELETE_IMG);
		// When the browser confirm returns false the navigation is cancelled, so the delete
		// listener runs only after the user agrees.
		usunDecyzje.setAttribute("onclick", "return confirm('Czy skasować decyzję?')");
		
		Column operacjeColumn = new Column("operacje", "Operacje");
		operacjeColumn.setTextAlign("center");
		operacjeColumn.setDecorator(new Decorator() {
			@Override
			public String render(Object object, Context context) {
				
				// The same four link instances render every row, so any per-row parameter must be
				// set again before each render.
				final AbstractLink[] linki = {edycjaS, drukujDecyzjeLink, wydrukDecyzji, usunDecyzje };
				
				// The decorator attaches each row's id property to the links; idDecyzjiDecyzja is
				// the parameter name that drukujDecyzje reads the id back from.
				LinkDecorator ld = new LinkDecorator(lista, linki , "id", "idDecyzjiDecyzja") {
					
					private static final long serialVersionUID = 1L;
					
					@Override
					protected void renderActionLink(HtmlStringBuffer buffer, AbstractLink link,
							Context context, Object row, Object value) {
						// Edit link: passes the decision id, an _eventName of edycja and the
						// student id from the current request, overwriting the values left by the
						// previous row.
						if(link==edycjaS){
							link.setParameter("decyzja", ((Decyzja)row).getId());
							link.setParameter("_eventName", "edycja");
							link.setParameter("idUcznia", ListaDecyzjiUczniaPage.this.getContext().getRequestParameter("idUcznia"));
						}
						// Printout page link: the decision id goes out as idDecyzji, the parameter
						// WydrukDecyzjiPage binds.
						if(link==wydrukDecyzji){
							link.setParameter("idDecyzji", ((Decyzja)row).getId());
						}
						super.renderActionLink(buffer, link, context, row, value);
					}
					
					
				};
				
				return ld.render(object, context);
			}
		});
		lista.addColumn(operacjeColumn);
	}

	@Override
	public void onInit() {
		// A bound request parameter wins; otherwise the posted hidden field supplies the id.
		if(idUcznia==null){
			idUcznia = (Long) idUczniaHidden.getValueObject();
		}
		if (idUcznia == null) {
			// Without a student id nothing can be listed or linked, so the request fails outright.
			throw new RuntimeException("idUcznia nie moze byc null");
		}		
		// Sorting and paging links are built from the control link, so this keeps the student id
		// across them.
		lista.getControlLink().setParameter("idUcznia", idUcznia);

		lista.setDataProvider(new DecyzjeDataProvider());
		
		daneUcznia.setHref(getRequest().getContextPath() + "/uczen/daneUcznia.htm?");
		daneUcznia.setParameter("idUcznia", idUcznia);
		
		// Options come from the decision-type dictionary; the data provider parses the chosen
		// value as a Long.
		typ.setOptionList(OptionLists.slowa(slowoMapper, Slowniki.TYP_DECYZJI));
		
		// Written back so the next search post carries the id even when it first came from the
		// request parameter.
		idUczniaHidden.setValueObject(idUcznia);
		
		usunDecyzje.setParameter("idUcznia", idUcznia);
		
		wydrukDecyzji.setParameter("idUcznia", idUcznia);
		wydrukDecyzji.setImageSrc("/assets/images/printer2.gif");
	}
	
	public ActionResult drukujDecyzje() throws IOException{
		// The row id arrives through the decorator's idDecyzjiDecyzja parameter; without it a
		// plain-text error is returned instead of a printout.
		if(StringUtils.isNotEmpty(getRequestParameter("idDecyzjiDecyzja"))){
			Long id = Long.valueOf(getContext().getRequestParameter("idDecyzjiDecyzja"));
			WydrukDecyzji wydrukDecyzjiT = wydrukDecyzjiMapper.selectByPrimaryKey(id);
			// A stored printout with non-empty content takes precedence and is returned with its
			// header; a missing or empty one falls back to the printout the service generates for
			// the page's format.
			if(wydrukDecyzjiT!=null && StringUtils.isNotEmpty(wydrukDecyzjiT.getTresc())){
				return new ActionResult(wydrukDecyzjiT.getTrescZNaglowkiem() ,"text/html");
			}
			return new ActionResult(wydrukDecyzjiService.pobierzWydruk(id, getFormat(), getContext()) ,"text/html");
		} else {
			return new ActionResult("Błąd wydruku" ,"text/plain");
		}
	}
	
	
	// /////////////////////////////////////////////////////////////////// //
	// ///////////////////////// DATA PROVIDER /////////////////////////// //
	// /////////////////////////////////////////////////////////////////// //

	private class DecyzjeDataProvider implements DataProvider<Decyzja> {

		@Override
		public Iterable<Decyzja> getData() {
			// The posted hidden value is preferred, with the id resolved in onInit as the
			// fallback.
			Long id = idUczniaHidden.getValueObject()!=null?(Long) idUczniaHidden.getValueObject():idUcznia;
			// When no type is chosen the select's value object is null, so null is passed for the
			// type.
			Long typVal = typ.getValueObject() != null?Long.valueOf(typ.getValue()):null;
			// Empty date fields and an empty number likewise reach the mapper as null.
			return decyzjaMapper.decyzjeUcznia(id, dataOd.getDate(), dataDo.getDate(), (String) nr.getValueObject(), typVal);
		}

	}

	// /////////////////////////////////////////////////////////////////// //
	// ///////////////////////// ACTION LISTENER ///////////////////////// //
	// /////////////////////////////////////////////////////////////////// //

	private class UsunDecyzjeAction implements ActionListener {

		
		@Override
		public boolean onAction(Control source) {
			// Built before the delete, so both success and failure return to this student's list
			// with the id taken from the current request.
			String path = getContext().getPagePath(ListaDecyzjiUczniaPage.this.getClass());
			path = path + "?idUcznia="+getContext().getRequestParameter("idUcznia");
			
			// The row's decision id comes as the link value; when there is none, nothing is
			// deleted and the page just redirects.
			Long id = usunDecyzje.getValueLong();
			if(id!=null){
				try{
					usuwanieDecyzji.usun(id);
					getContext().setFlashAttribute("msg", "Decyzja została skasowana");
				}catch(Exception e){
					log.error(e, e);
					getContext().setFlashAttribute("error", "Nie można skasować decyzji ponieważ jest ona powiązana z innymi danymi w bazie danych (np. listą wypłat,innymi decyzjami, fakturą)");
				}
			}
			// Flash attributes survive the redirect; returning false stops further processing of
			// this request.
			setRedirect(path);
			return false;
		}

	}
	
	// /////////////////////////////////////////////////////////////////// //
	// ///////////////////////// DEP. INJECTION ////////////////////////// //
	// /////////////////////////////////////////////////////////////////// //

	public void setDecyzjaMapper(DecyzjaMapper decyzjaMapper) {
		// The constructor uses none of the injected collaborators, so setting them after
		// construction is enough.
		this.decyzjaMapper = decyzjaMapper;
	}

	public void setSlowoMapper(SlowoMapper slowoMapper) {
		this.slowoMapper = slowoMapper;
	}

	public void setSwiadczenieMapper(SwiadczenieMapper swiadczenieMapper) {
		this.swiadczenieMapper = swiadczenieMapper;
	}

	public void setUsuwanieDecyzji(UsuwanieDecyzji usuwanieDecyzji) {
		this.usuwanieDecyzji = usuwanieDecyzji;
	}

	public void setTransactionManager(
			DataSourceTransactionManager transactionManager) {
		this.transactionManager = transactionManager;
	}

	public void setDaneUzytkownikaMapper(DaneUzytkownikaMapper daneUzytkownikaMapper) {
		this.daneUzytkownikaMapper = daneUzytkownikaMapper;
	}

	public void setWydrukDecyzjiService(WydrukDecyzjiService wydrukDecyzjiService) {
		this.wydrukDecyzjiService = wydrukDecyzjiService;
	}

	public void setWydrukDecyzjiMapper(WydrukDecyzjiMapper wydrukDecyzjiMapper) {
		this.wydrukDecyzjiMapper = wydrukDecyzjiMapper;
	}
	
	

}
