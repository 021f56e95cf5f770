/*
 * Edits an existing decision on top of the adding page's form. onInit copies the decision into the
 * form. For decision types "01" and "03" it also loads the benefit and its forms of aid, and
 * builds a benefit schedule table (saved decisions only) and a documents tab (when the decision's
 * faktura flag is true). The rows of both tables live in session lists that are reloaded from the
 * database on GET, so each POST that adds or removes a row works on the session copy. onPost
 * handles row removal requested through request parameters, and the end of onInit locks fields
 * depending on whether other decisions were issued on this one.
 */
package pl.ixranix.stypendia.page.decyzja;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.click.ActionListener;
import org.apache.click.Context;
import org.apache.click.Control;
import org.apache.click.control.Checkbox;
import org.apache.click.control.Column;
import org.apache.click.control.Decorator;
import org.apache.click.control.Field;
import org.apache.click.control.ImageSubmit;
import org.apache.click.control.Submit;
import org.apache.click.control.TextField;
import org.apache.click.extras.control.FieldColumn;
import org.apache.click.extras.control.FormTable;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import pl.ixranix.stypendia.controls.DateField;
import pl.ixranix.stypendia.controls.FieldSet;
import pl.ixranix.stypendia.controls.KwotaField;
import pl.ixranix.stypendia.model.Decyzja;
import pl.ixranix.stypendia.model.Faktura;
import pl.ixranix.stypendia.model.PozycjaListy;
import pl.ixranix.stypendia.model.Swiadczenie;
import pl.ixranix.stypendia.model.SwiadczenieFormaPomocyKey;
import pl.ixranix.stypendia.utils.ControlUtils;

public class EdycjaDecyzjiPage extends DodawanieDecyzjiPage {

	Logger log = Logger.getLogger(EdycjaDecyzjiPage.class);
	
	/**
	 * Session attribute names for the working document and benefit lists, kept between requests
	 * until the next GET resets them.
	 */
	private static final String LISTA_FAKTUR_KLUCZ = "LISTA_FAKTUR_KLUCZ";

	private static final String LISTA_SWIADCZEN_EDYCJA = "LISTA_SWIADCZEN_EDYCJA";

	private FieldSet fakturyFS = new FieldSet("faktury", "Dokumenty");

	private TextField nrDokumentu = new TextField();

	private KwotaField kwotaDokumentu = new KwotaField();

	private DateField dataDokumentu = new DateField();
	
	private Checkbox czyDoListy = new Checkbox();

	private Submit dodajFaktureSubmit = new Submit("dodajFakture", "Wprowadź nowy dokument");

	/**
	 * Used for the documents table. The schedule table in onInit builds its own local column of
	 * the same name.
	 */
	Column operacjeColumn = new Column("operacje", "Operacje");

	private KwotaField sumaFaktur = new KwotaField("sumaFaktur", "Zsumowana kwota faktur");
	
	private Submit dodajSwiadczenieSubmit = new Submit("dodajSwiadczenieSubmit", "Dodaj nowe świadczenie");
		
	/**
	 * Both tables are bound to decyzjaForm. Their row hooks add the wylaczWiersz class to any
	 * benefit or document that already has payment list positions.
	 */
	public EdycjaDecyzjiPage() {
		dodajFaktureSubmit.setActionListener(new NowaFakturaAction());
		dodajSwiadczenieSubmit.setActionListener(new NoweSwiadczenieAction());
		czyDoListy.setStyle("color", "black");
		
		this.harmonogram = new FormTable("harmonogram", decyzjaForm) {
            
            @Override
            protected void addRowAttributes(Map<String, String> attributes, Object row, int rowIndex) {
                Swiadczenie s = (Swiadczenie) row;
                if (CollectionUtils.isNotEmpty(s.getPozycjeListy())) {
                    attributes.put("class", "wylaczWiersz");
                }
            }
        };
		
		fakturyTable = new FormTable("fakturyTable", decyzjaForm) {

			@Override
			protected void addRowAttributes(Map<String, String> attributes, Object row, int rowIndex) {
				Faktura f = (Faktura) row;
				if (CollectionUtils.isNotEmpty(f.getPozycjeListy())) {
					attributes.put("class", "wylaczWiersz");
				}
			}
		};
	}

	@Override
	public void onInit() {
		super.onInit();
		// The optional tab parameter picks the displayed tab. A non-numeric value makes parseInt
		// throw.
		if (StringUtils.isNotEmpty(getContext().getRequestParameter("tab"))) {
			this.decyzjaForm.setDisplayTab(Integer.parseInt(getContext().getRequestParameter("tab")));
		}
		Decyzja d = getDecyzja();
		decyzjaForm.copyFrom(d);
		String typDecyzji = getTypDecyzjiSlowo();
		if ("01".equals(typDecyzji) || "03".equals(typDecyzji)) {
			Swiadczenie swiadczenie = d.getSwiadczenie();
			// This is copied after the decision, so form fields matching benefit properties end up
			// with the benefit's values.
			decyzjaForm.copyFrom(swiadczenie);
			List<String> checked = new ArrayList<>();
			// Each form-of-aid id becomes a selected value of powodPrzyznania as a string. For
			// example, ids 2 and 5 select "2" and "5".
			for (SwiadczenieFormaPomocyKey spk : swiadczenie.getFormyPomocy()) {
				checked.add(spk.getIdFormyPomocy().toString());
			}
			powodPrzyznania.setSelectedValues(checked);
			if (d.getId() != null) {
				// uzasadnienie is removed and added again so that it stays after the schedule
				// fieldset.
				fsTab.remove(uzasadnienie);
				fsTab.add(harmonogramFS);
				fsTab.add(uzasadnienie);
				harmonogramFS.add(harmonogram);
				
				harmonogram.setWidth("700px");
				harmonogram.setClass("simple");
		        harmonogram.setAttribute("align", "center");
		        
		        // One shared field instance renders the kwota property of every row. Marking it
		        // required makes each row's amount mandatory.
		        FieldColumn kwotaColumn = new FieldColumn("kwota", "Kwota świadczenia", kwotaSwiadczenia);
		        kwotaSwiadczenia.setRequired(true);
				this.harmonogram.addColumn(kwotaColumn);
				
				FieldColumn dataOdColumn = new FieldColumn("dataOd", "Data od", dataSwiadczeniaOd);
				dataSwiadczeniaOd.setRequired(true);
				this.harmonogram.addColumn(dataOdColumn);
				
				FieldColumn dataDoColumn = new FieldColumn("dataDo", "Data do", dataSwiadczeniaDo);
				dataSwiadczeniaDo.setRequired(true);
				this.harmonogram.addColumn(dataDoColumn);
				harmonogramFS.add(dodajSwiadczenieSubmit);
				Column operacjeColumn = new Column("operacje", "Operacje");
				operacjeColumn.setDecorator(new Decorator() {

					@Override
					public String render(Object object, Context context) {
						Swiadczenie s = (Swiadczenie) object;
						StringBuilder sb = new StringBuilder();
						
						// only benefits not yet settled on a payment list can be removed
						if (CollectionUtils.isEmpty(s.getPozycjeListy())) {
							final ImageSubmit usunSwiadczenie = new ImageSubmit("usunSwiadczenieLink", "Usuń fakturę");
							usunSwiadczenie.setTitle("Usuń świadczenie");
							usunSwiadczenie.setSrc("/assets/images/table-delete.png");
							// An unsaved row has no id, so the id part of this call renders as
							// null and only idx identifies the row.
							usunSwiadczenie.setAttribute("onclick", "usunSwiadczenie(" + s.getId() + "," + s.getIdx() + ")");
							

							sb.append(usunSwiadczenie.toString());
							usunSwiadczenie.setActionListener(new ActionListener() {
								
								@Override
								public boolean onAction(Control source) {
									return false;
								}
							});

						}

						return sb.toString();
					}
                    
                });
				this.harmonogram.addColumn(operacjeColumn);
				
				// A GET rebuilds the session list from the saved schedule. POSTs keep the session
				// list, so unsaved added rows survive form submits.
				if (getContext().isGet()){
					getContext().getSession().removeAttribute(LISTA_SWIADCZEN_EDYCJA);
					getListaSwiadczen().addAll(d.getSwiadczeniaHarmonogram());
				}
				this.harmonogram.setRowList(getListaSwiadczen());
				
			}

			// faktura is a Boolean, so the null check comes first and a null flag means no
			// documents tab.
			if (d.getFaktura() != null && d.getFaktura()) {
				decyzjaForm.addTabSheet(fakturyFS);
				fakturyFS.add(fakturyTable);

				fakturyTable.setWidth("700px");
				fakturyTable.setClass("simple");
				fakturyTable.setAttribute("align", "center");

				FieldColumn nrDokumentuColumn = new FieldColumn("nr", "Nr. dokumentu", nrDokumentu);
				nrDokumentu.setRequired(true);
				nrDokumentuColumn.setTextAlign("center");
				fakturyTable.addColumn(nrDokumentuColumn);

				FieldColumn dataDokumentuColumn = new FieldColumn("data", "Data dokumentu", dataDokumentu);
				dataDokumentuColumn.setAttribute("nowrap", "true");
				dataDokumentuColumn.setTextAlign("center");
				dataDokumentu.setRequired(true);
				dataDokumentu.setFormatPattern("yyyy-MM-dd");
				fakturyTable.addColumn(dataDokumentuColumn);

				FieldColumn kwotaDokumentuColumn = new FieldColumn("kwotaBrutto", "Kwota do rozliczenia na liście", kwotaDokumentu);
				kwotaDokumentu.setRequired(true);
				kwotaDokumentu.setMinValue(0.);
				kwotaDokumentuColumn.setTextAlign("center");
				fakturyTable.addColumn(kwotaDokumentuColumn);
				
				FieldColumn doListy = new FieldColumn("nieUwzgledniajNaLiscie", "Nie uwzględniaj na liście", czyDoListy);
				doListy.setTextAlign("center");
				fakturyTable.addColumn(doListy);

				Column statusColumn = new Column("status", "Status");
				statusColumn.setDecorator(new Decorator() {

					@Override
					public String render(Object object, Context context) {
						Faktura f = (Faktura) object;
						StringBuilder sb = new StringBuilder();
						if (f.getId() != null && f.getPozycjeListy() != null && f.getPozycjeListy().size() > 0) {
							sb.append("<span style='color: green;'>Dokument rozliczony listą wypłat: <br/>");
							boolean first = true;

							for (PozycjaListy pl : f.getPozycjeListy()) {
								if (!first) {
									sb.append(",");
								}
								// Each payment list position adds its list's creation date, number
								// and amount. Positions after the first are preceded by a comma.
								sb.append("Z dnia: ").append(format.date(pl.getListaWyplat().getDataUtworzenia(), "yyyy-MM-dd")).append(" , o numerze: ")
										.append(pl.getListaWyplat().getNr()).append(" w kwocie: ").append(pl.getKwota()).append("<br/>");
								// Status "02" adds the red note marking the position as not
								// collected.
								if (StringUtils.isNotEmpty(pl.getStatus()) && "02".equals(pl.getStatus())) {
									sb.append("<span style='color: red;'>Pozycja została oznaczona jako Nieodebrana!</span><br/>");
								}
								first = false;
							}
							sb.append("</span>");

						} else {
							if (f.getId() == null) {
								sb.append("<span style='color: green;'>Nowy dokument</span>");
							} else {
								sb.append("<span style='color: orange;'>Dokument nie rozliczony</span>");
							}
						}
						return sb.toString();
					}

				});

				fakturyTable.addColumn(statusColumn);

				this.operacjeColumn.setTextAlign("center");

                this.operacjeColumn.setDecorator(new Decorator() {

					@Override
					public String render(Object object, Context context) {
						Faktura f = (Faktura) object;
						StringBuilder sb = new StringBuilder();
						if (CollectionUtils.isEmpty(f.getPozycjeListy())) {
							final ImageSubmit usunFakture = new ImageSubmit("usunFaktureLink", "Usuń fakturę");
							usunFakture.setTitle("Usuń fakturę");
							usunFakture.setSrc("/assets/images/table-delete.png");
							usunFakture.setAttribute("onclick", "usunFakture(" + f.getId() + "," + f.getIdx() + ")");

							sb.append(usunFakture.toString());
							usunFakture.setActionListener(new ActionListener() {
								
								@Override
								public boolean onAction(Control source) {
									return false;
								}
							});

						}
						return sb.toString();
					}
                    
                });
				fakturyTable.addColumn(this.operacjeColumn);

				// The sum comes from the database rather than from the session rows, so unsaved
				// edits do not change it. A null result is shown as 0.
				Double kwotaFaktur = this.fakturaMapper.kwotaFakturDlaDecyzji(d.getId());
				if (kwotaFaktur != null) {
					sumaFaktur.setNumber(kwotaFaktur);
				} else {
					sumaFaktur.setNumber(0.);
				}

				fakturyFS.add(sumaFaktur);

				fakturyFS.add(dodajFaktureSubmit);
				// This follows the same GET reset as the schedule list. A null documents list
				// leaves the session list empty.
				if (getContext().isGet()){
					getContext().getSession().removeAttribute(LISTA_FAKTUR_KLUCZ);
					List<Faktura> fakturyTmp = d.getFaktury();
					if (fakturyTmp != null)
						getListaFaktur().addAll(fakturyTmp);
				}
				this.fakturyTable.setRowList(getListaFaktur());
			}

		} else if ("04".equals(typDecyzji)) {
			// Type "04" decisions do not show the suspension date.
			this.fsTab.remove(dataWstrzymania);
		}
		// A count above zero, meaning other decisions exist on this one's basis, disables every
		// field of the form.
		boolean saDecyzje = decyzjaMapper.czySaDecyzje(d.getId()) > 0;
		if (saDecyzje) {
			Map<String, Boolean> pola = new HashMap<>();
			pola.put("terminRealizacji", false);
			pola.put("sposobWyplaty", false);
			pola.put("idSzablonu", false);
			pola.put("idOdbiorcy", false);
			pola.put("uzasadnienie", false);
			ControlUtils.disableFields(this.decyzjaForm);
			getContext().setFlashAttribute("msg",
					"Decyzja została wyłączona z edycji ponieważ wydano inne decyzje na jej podstawie.");
		} else {
			Map<String, Boolean> pola = new HashMap<>();
			pola.put("terminRealizacji", false);
			pola.put("sposobWyplaty", false);
			pola.put("idSzablonu", false);
			pola.put("zapisz", false);
			pola.put("dodajFakture", false);
			pola.put("uzasadnienie", false);
			// While the benefit has no payment list positions, the benefit, schedule and document
			// field names map to false. Once it is settled, the schedule fields and
			// powodPrzyznania map to true. dodajSwiadczenieSubmit maps to false in both cases.
			if (d.getSwiadczenie() != null && CollectionUtils.isEmpty(d.getSwiadczenie().getPozycjeListy())) {
				pola.put("faktura", false);
				pola.put("nr", false);
				pola.put("data", false);
				pola.put("powodPrzyznania", false);
				pola.put("dataOd", false);
				pola.put("dataDo", false);
				pola.put("kwota", false);
				pola.put("dodajSwiadczenieSubmit", false);
			} else if (d.getSwiadczenie() != null && CollectionUtils.isNotEmpty(d.getSwiadczenie().getPozycjeListy())) {
				pola.put("powodPrzyznania", true);
				pola.put("dataOd", true);
				pola.put("dataDo", true);
				pola.put("kwota", true);
				pola.put("dodajSwiadczenieSubmit", false);
			}
			pola.put("idOdbiorcy", false);
			ControlUtils.disableFields(this.decyzjaForm, pola);
		}
	}

	@Override
	public void onRender() {
		super.onRender();
		// switch to the documents tab when any of its fields has a validation error
		for (Column c : this.fakturyTable.getColumnList()) {
			if (!(c instanceof FieldColumn))
				continue;
			FieldColumn tmp = (FieldColumn) c;
			if (StringUtils.isNotEmpty(tmp.getField().getError())) {
				this.decyzjaForm.setDisplayTab(2);
				break;
			}
		}
	}

	@Override
	public void onPost() {
		super.onPost();
		// Removing a document does not redirect. The page re-renders with the changed session list
		// on tab 2.
		if (StringUtils.isNotEmpty(getContext().getRequestParameter("usunFaktureLink"))) {
			usunFakture();
		}
		
		if (StringUtils.isNotEmpty(getContext().getRequestParameter("usunSwiadczenieLink"))) {
			usunSwiadczenie();
			Decyzja d = getDecyzja();
			getContext().setFlashAttribute("msg", "Świadczene z harmonogramu zostało usunięte!");
			// The redirect loads the page by GET, which rebuilds the schedule from the database
			// without the deleted row.
			String path = getContext().getPagePath(EdycjaDecyzjiPage.class);
			path += "?idUcznia=" + getIdUcznia() + "&idDecyzjiDecyzja=" + d.getId();
			setRedirect(path);
		}
	}

	private void usunSwiadczenie() {
		// A saved benefit is deleted only when it is in the session list and has no payment list
		// positions. A non-numeric id throws inside the try and is rethrown wrapped.
		if (StringUtils.isNotEmpty(getContext().getRequestParameter("idSwiadczeniaUsun"))) {
			try {
				Long id = Long.valueOf(getContext().getRequestParameter("idSwiadczeniaUsun"));				
				for (Swiadczenie s : getListaSwiadczen()) {
					if (id.equals(s.getId()) && CollectionUtils.isEmpty(s.getPozycjeListy())) {
						swiadczenieMapper.deleteByPrimaryKey(id);
						break;
					}
				}
			} catch (Exception e) {
				// A failed delete fails the request rather than report a deletion.
				throw new RuntimeException(e);
			}
		} else if (StringUtils.isNotEmpty(getContext().getRequestParameter("idx"))) {
			int idx = Integer.parseInt(getContext().getRequestParameter("idx"));
			try {
				// The check keeps idx below the list size. For example, with 3 rows idx 2 passes
				// and idx 3 is skipped. A negative idx throws, and the exception is caught and
				// printed.
				if (getListaSwiadczen().size() >= (idx + 1)) {
					Swiadczenie tmp = getListaSwiadczen().get(idx);
					// A saved row leaves only through its id, above.
					if (tmp.getId() == null) {
						getListaSwiadczen().remove(idx);
						this.harmonogram.setRowList(getListaSwiadczen());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The table then renders the remaining list rows rather than the posted values, which
		// after a removal would no longer line up with the shifted rows.
		this.harmonogram.setRenderSubmittedValues(false);
		this.decyzjaForm.setDisplayTab(1);
	}

	/**
	 * Unlike the benefit case, both steps can run on one request: delete the saved document by id,
	 * then drop the row at idx from the session list. An error in the id step fails the request.
	 */
	private void usunFakture() {
		if (StringUtils.isNotEmpty(getContext().getRequestParameter("idFakturyUsun"))) {
			try {
				Long id = Long.valueOf(getContext().getRequestParameter("idFakturyUsun"));
				for (Faktura f : getListaFaktur()) {
					if (id.equals(f.getId()) && CollectionUtils.isEmpty(f.getPozycjeListy())) {
						fakturaMapper.deleteByPrimaryKey(id);
						break;
					}
				}
			} catch (Exception e) {
				// A failed delete fails the request before the row leaves the session list.
				throw new RuntimeException(e);
			}
		}

		if (StringUtils.isNotEmpty(getContext().getRequestParameter("idx"))) {
			// Unlike the benefit case, the row at idx is removed whether or not it has an id.
			int idx = Integer.parseInt(getContext().getRequestParameter("idx"));
			try {
				if (getListaFaktur().size() >= (idx + 1)) {
					getListaFaktur().remove(idx);
					this.fakturyTable.setRowList(getListaFaktur());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.fakturyTable.setRenderSubmittedValues(false);
		this.decyzjaForm.setDisplayTab(2);
	}

	private class NowaFakturaAction implements ActionListener {

		@Override
		public boolean onAction(Control source) {
			List<Faktura> faktury = getListaFaktur();

			Faktura f = new Faktura();
			// idx is taken from the new row's position with indexOf. nr is then cleared, so the
			// new row starts with an empty number field.
			f.setNr(format.date(new Date(), "yyyyMMddhh:mm:ss"));

			faktury.add(f);
			f.setIdx(faktury.indexOf(f));
			f.setNr(null);
			fakturyTable.setRowList(faktury);
			decyzjaForm.setDisplayTab(2);

			return true;
		}

	}

	private class NoweSwiadczenieAction implements ActionListener {

		@Override
		public boolean onAction(Control source) {
			// The new benefit gets its idx on the next getListaSwiadczen call, through
			// ustawIndexy.
			List<Swiadczenie> swiadczenia = getListaSwiadczen();

			Swiadczenie s = new Swiadczenie();

			swiadczenia.add(s);
			harmonogram.setRowList(swiadczenia);

			decyzjaForm.setDisplayTab(1);

			return true;
		}

	}

	/**
	 * The list is created in the session on first use. Every call refreshes each row's idx with
	 * indexOf, which uses equals, so rows that compare equal all get the first matching position.
	 */
	private List<Faktura> getListaFaktur() {
		@SuppressWarnings("unchecked")
		List<Faktura> faktury = (List<Faktura>) getContext().getSession().getAttribute(LISTA_FAKTUR_KLUCZ);
		if (faktury == null) {
			faktury = new ArrayList<Faktura>();
			getContext().getSession().setAttribute(LISTA_FAKTUR_KLUCZ, faktury);
		}
		for (Faktura tmp : faktury) {
			tmp.setIdx(faktury.indexOf(tmp));
		}
		return faktury;
	}

	private List<Swiadczenie> getListaSwiadczen() {
		@SuppressWarnings("unchecked")
		List<Swiadczenie> swiadczenia = (List<Swiadczenie>) getContext().getSession().getAttribute(LISTA_SWIADCZEN_EDYCJA);
		if (swiadczenia == null) {
			swiadczenia = new LinkedList<Swiadczenie>();
			getContext().getSession().setAttribute(LISTA_SWIADCZEN_EDYCJA, swiadczenia);
		}
		ustawIndexy(swiadczenia);
		return swiadczenia;
	}

	/**
	 * Sets idx to 0..n-1 in list order, so the idx sent back for removal matches the row's
	 * position in the session list.
	 */
	private void ustawIndexy(List<Swiadczenie> swiadczenia) {
		for (int i = 0; i < swiadczenia.size(); i++) {
			Swiadczenie s = swiadczenia.get(i);
			s.setIdx(i);
		}
	}

}
