/*
 * Edits a stored application: it loads the record into the inherited form, the family table and
 * the income fields, and saves it back in two ways. The full save runs in one transaction. It
 * writes the student, the applicant, the addresses and the number, then deletes and re-inserts
 * every child row for the application. In onRender, sprawdzDecyzje checks whether any decision
 * already refers to the application. If one does, most fields are locked and a partial save stays,
 * which updates only the account, the bank and records that already exist. onInit must bind that
 * submit before validation runs, and both saves end by redirecting back here with clear=1 and
 * idWniosku.
 */
package pl.ixranix.stypendia.page.wniosek;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.click.ActionListener;
import org.apache.click.Control;
import org.apache.click.control.Field;
import org.apache.click.control.PageLink;
import org.apache.click.control.Submit;
import org.apache.click.extras.control.NumberField;
import org.apache.click.util.ClickUtils;
import org.apache.click.util.ContainerUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

import pl.ixranix.stypendia.mappers.DecyzjaMapper;
import pl.ixranix.stypendia.model.Adres;
import pl.ixranix.stypendia.model.DecyzjaExample;
import pl.ixranix.stypendia.model.Dochody;
import pl.ixranix.stypendia.model.DochodyExample;
import pl.ixranix.stypendia.model.FormaPomocyExample;
import pl.ixranix.stypendia.model.FormaPomocyKey;
import pl.ixranix.stypendia.model.InnePrzeslankiExample;
import pl.ixranix.stypendia.model.InnePrzeslankiKey;
import pl.ixranix.stypendia.model.Osoba;
import pl.ixranix.stypendia.model.SkladRodziny;
import pl.ixranix.stypendia.model.SkladRodzinyExample;
import pl.ixranix.stypendia.model.Wniosek;
import pl.ixranix.stypendia.page.uczen.DaneUczniaPage;
import pl.ixranix.stypendia.page.uczen.WnioskiUczniaPage;
import pl.ixranix.stypendia.utils.AutonumerEnum;
import pl.ixranix.stypendia.utils.AutonumerUtil;
import pl.ixranix.stypendia.utils.ControlUtils;

public class WniosekEdycjaPage extends WniosekPage {
	
	private static final Logger log = Logger.getLogger(WniosekEdycjaPage.class);
	
	private static final long serialVersionUID = -8900857816564907806L;
	


	/**
	 * Field initializers run after super() returns, so the links and zapiszWybiorczo already exist
	 * here. zapiszIWydajDecyzje is removed from the form, zapisz gets the full-save listener, and
	 * the partial-save submit is added. sprawdzDecyzje later removes that submit again when the
	 * application has no decisions.
	 */
	public WniosekEdycjaPage(){
		
		super();
		this.listaWnioskowLink.addStyleClass("skrot");
		this.daneUczniaLink.addStyleClass("skrot");
		this.form.remove(zapiszIWydajDecyzje);
		zapisz.setActionListener(new ZapiszWniosek());	
		this.zapiszWybiorczo.setActionListener(new ZapiszWybiorczoAction());
		this.form.add(this.zapiszWybiorczo);
	}
	/**
	 * The partial-save submit is bound early so its clicked state is known before the form
	 * validates. When it was clicked, validation is switched on for the four containers that the
	 * partial save writes, because sprawdzDecyzje may have disabled them.
	 */
	public void onInit() {
		super.onInit();
		ClickUtils.bind(this.zapiszWybiorczo);
		if(this.zapiszWybiorczo.isClicked()){
			ControlUtils.setValidate(this.wnioskodawcaOsoba, true);
			ControlUtils.setValidate(this.uczen, true);
			ControlUtils.setValidate(this.adresZameldowania, true);
			ControlUtils.setValidate(this.adresZamieszkania, true);
		}
	}
	
	/**
	 * This public field receives the idWniosku request parameter, which the redirects at the end
	 * of both saves append to the URL.
	 */
	public Long idWniosku;

	public PageLink listaWnioskowLink = new PageLink("listaWnioskowLink",
			"&laquo;Powrót do listy wniosków", WnioskiUczniaPage.class);
	public PageLink daneUczniaLink = new PageLink("daneUczniaLink",
			"&laquo;Powrót do danych ucznia", DaneUczniaPage.class);

	protected Submit zapiszWybiorczo = new Submit("zapiszWybiorczo",
	"Zapisz wniosek");
	
	/**
	 * Without idWniosku nothing is loaded, so the form keeps whatever the parent page set up.
	 */
	public void onGet(){
		if (this.idWniosku == null) {
			return;
		}
		Wniosek w = this.getWniosek();
		form.copyFrom(w, true);

		// The checkbox is ticked only when the application has a residence address id.
		if(w.getIdAdresuZamieszkania() != null){
			wnioskodawcaAdresZamieszkania.setValue("true");
		}
		// Select controls hold string values, so each Long id is converted before it is marked as
		// selected; a null list leaves the selection unchanged.
		List<Long> ww = w.getWnioskowaneSwiadczenia();
		if(ww!=null){
			List<String> tmpList = new ArrayList<String>();
			for (Long s : ww) {
			    tmpList.add(s.toString());
			}
			wnioskowaneSwiadczenia.setSelectedValues(tmpList);
		}
		
		List<Long> wr = w.getInnePrzeslanki();
		if(wr!=null){
			List<String> tmpList = new ArrayList<String>();
			for (Long s : wr) {
			    tmpList.add(s.toString());
			}
			wRodzinieWystepuje.setSelectedValues(tmpList);
		}
		
		// Family rows are the members from czlonkowieRodziny() followed by those stored with the
		// application. Each row's listIndex is set to its position in that combined list.
		List<Osoba> osoby = czlonkowieRodziny();
		List<Osoba> rodzina = w.getRodzina();
		if (rodzina != null) {
			osoby.addAll( w.getRodzina());
		}
		for (Osoba o : osoby) {
			o.setListIndex(osoby.indexOf(o));
		}
		this.rodzinaTabela.setRowList(osoby);
		
		// Each stored income is matched to the NumberField whose name equals its rodzajDochodu, in
		// both fieldsets. For example, rodzajDochodu 3 with kwota 150.50 fills a field named "3"
		// with 150.5.
		List<Dochody> doch = w.getDochody();
		
		if(doch!=null){
			for(Dochody dochod : doch){
				for (Control c : this.fsZrodla.getControls()) {

					if (c instanceof NumberField) {
						NumberField n = (NumberField) c;
						if(n.getName().equals(dochod.getRodzajDochodu().toString())) {
							n.setValueObject(dochod.getKwota().doubleValue());
						}
					}

				}
				
				for (Control c : this.fsOdliczenieOdDochodu.getControls()) {

					if (c instanceof NumberField) {
						NumberField n = (NumberField) c;
						if (n.getName().equals(dochod.getRodzajDochodu().toString())) {
							n.setValueObject(dochod.getKwota().doubleValue());
						}
					}

				}
			}
		}

	}
	
	/**
	 * The hidden id posted with the form wins over the idWniosku parameter. When neither is set, a
	 * new unsaved Wniosek is returned, so the save below then inserts instead of updating.
	 */
	protected Wniosek getWniosek(){
		if(this.idWniosku == null && this.idWnioskuHidden.getValueObject() == null) {
			return new Wniosek();
		}
		Wniosek w = this.wniosekMapper.znajdzPoId(this.idWnioskuHidden.getValueObject() != null ? (Long) this.idWnioskuHidden.getValueObject() : this.idWniosku);
		Osoba wnioskodawca = w.getWnioskodawca();
		Osoba uczen = w.getUczen();
	    w.setWnioskodawca(wnioskodawca);
	    w.setUczen(uczen);
		w.setAdresZameldowania(w.getAdresZameldowania());
		w.setAdresZamieszkania(w.getAdresZamieszkania());
	    return w;
	}	
	
	/**
	 * Full save. The form is validated first, and all database writes happen inside one
	 * transaction that commits only if no step throws.
	 */
	protected class ZapiszWniosek implements ActionListener {
		
		private static final long serialVersionUID = 1L;

		/**
		 * @see ActionListener#onAction(Control)
		 */
		public boolean onAction(Control source) {
			
			WniosekEdycjaPage.this.sprawdzWniosekPrzedZapisem();
			// An invalid form makes onAction return true, so the page renders again showing the
			// field errors.
			if (WniosekEdycjaPage.this.form.isValid()) {
				
				WniosekEdycjaPage.this.sprawdzSlowo("10", WniosekEdycjaPage.this.nazwaBanku.getValue());
				
				// PROPAGATION_REQUIRED joins a transaction already open on the thread, or starts
				// one.
				DefaultTransactionDefinition def = new DefaultTransactionDefinition(
						TransactionDefinition.PROPAGATION_REQUIRED);
				def.setName("ponownyZapisWnioskuTX");
				TransactionStatus ts = WniosekEdycjaPage.this.transactionManager
						.getTransaction(def);
				Wniosek wniosek = null;
				try {
					wniosek = WniosekEdycjaPage.this.getWniosek();
					// Form values are copied onto the record loaded by id, so the ids it carries
					// decide below whether each part is inserted or updated.
					WniosekEdycjaPage.this.form.copyTo(wniosek);
					// Boolean.valueOf gives true only for the text "true", ignoring case; an empty
					// or missing radio value becomes false.
					wniosek.setOtrzymujeInneStypendia(Boolean.valueOf(WniosekEdycjaPage.this.radioOtrzymuje.getValue()));
					Osoba uczen = wniosek.getUczen();
					// The student is always written, and the id read from it afterwards links the
					// application to the student.
					if (uczen.getId() == null) {
						WniosekEdycjaPage.this.osobaMapper.insert(uczen);
					} else {
						WniosekEdycjaPage.this.osobaMapper.updateByPrimaryKey(uczen);
					}
					wniosek.setIdUcznia(uczen.getId());

					Osoba wnioskodawca = wniosek.getWnioskodawca();

					// The applicant is saved only when a surname is filled in; otherwise the
					// application's link to an applicant is cleared.
					if (wnioskodawca != null
							&& StringUtils.isNotEmpty(wnioskodawca.getNazwisko())) {
						if (wnioskodawca.getId() != null) {
							WniosekEdycjaPage.this.osobaMapper.updateByPrimaryKey(wnioskodawca);
						} else {
							WniosekEdycjaPage.this.osobaMapper.insert(wnioskodawca);
						}
						wniosek.setIdWnioskodawcyOsoba(wnioskodawca.getId());
					} else {
						wniosek.setIdWnioskodawcyOsoba(null);
					}

					// An address counts only when both locality and house number are filled. For
					// example, a locality with no house number writes nothing and sets
					// idAdresuZamieszkania to null.
					Adres adresZamieszkania = wniosek.getAdresZamieszkania();
					if (adresZamieszkania != null
							&& StringUtils.isNotEmpty(adresZamieszkania
									.getMiejscowosc())
							&& StringUtils.isNotEmpty(adresZamieszkania.getNrDomu())) {
						if (adresZamieszkania.getId() != null) {
							WniosekEdycjaPage.this.adresMapper.updateByPrimaryKey(adresZamieszkania);
						} else {
							WniosekEdycjaPage.this.adresMapper.insert(adresZamieszkania);
						}
						WniosekEdycjaPage.this.sprawdzSlowo("11", adresZamieszkania.getMiejscowosc());
						WniosekEdycjaPage.this.sprawdzSlowo("12", adresZamieszkania.getUlica());
						wniosek.setIdAdresuZamieszkania(adresZamieszkania.getId());
					} else {
						wniosek.setIdAdresuZamieszkania(null);
					}

					Adres adresZameldowania = wniosek.getAdresZameldowania();
					if (adresZameldowania != null
							&& StringUtils.isNotEmpty(adresZameldowania
									.getMiejscowosc())
							&& StringUtils.isNotEmpty(adresZameldowania.getNrDomu())) {
						if (adresZameldowania.getId() != null) {
							WniosekEdycjaPage.this.adresMapper.updateByPrimaryKey(adresZameldowania);
						} else {
							WniosekEdycjaPage.this.adresMapper.insert(adresZameldowania);
						}
						WniosekEdycjaPage.this.sprawdzSlowo("11", adresZameldowania.getMiejscowosc());
						WniosekEdycjaPage.this.sprawdzSlowo("12", adresZameldowania.getUlica());
						wniosek.setIdAdresuZameldowania(adresZameldowania.getId());
					} else {
						wniosek.setIdAdresuZameldowania(null);
					}
					
					// numer "${auto}" oznacza wygenerowanie numeru z autonumeru
					AutonumerUtil au = new AutonumerUtil(WniosekEdycjaPage.this.autonumerMapper);
					// A WNIOSEK_AKTUALIZACJA number needs the updated application in the
					// parameters, so it is loaded first. If no number can be generated, the error
					// goes onto the nr field, the transaction is rolled back, and returning true
					// shows the form again without a commit.
					if(wniosek.getNr().equalsIgnoreCase("${auto}")){
						Map<String, Object> ap = au.getWspolneParametry();
						String nrWygenerowany = null;
						ap.put("wniosek", wniosek);
						if(wniosek.getIdAktualizowanego() != null){
							Wniosek tmpAktualizowany = WniosekEdycjaPage.this.wniosekMapper.znajdzPoId(wniosek.getIdAktualizowanego());
							ap.put("aktualizowany", tmpAktualizowany);
							nrWygenerowany = au.podpowiedzIZwieksz(AutonumerEnum.WNIOSEK_AKTUALIZACJA, ap);
						}else{
							nrWygenerowany = au.podpowiedzIZwieksz(AutonumerEnum.WNIOSEK, ap);
						}
						if(StringUtils.isEmpty(nrWygenerowany)){
							WniosekEdycjaPage.this.nr.setError("Brak poprawnie zdefinowanego autonumeru dla wniosku.<br/> Popraw autonumer albo wprowadź numer wniosku ręcznie.");
							WniosekEdycjaPage.this.transactionManager.rollback(ts);
							return true;
						}else{
							wniosek.setNr(nrWygenerowany);
						}
					}	

					// The application is inserted or updated by whether it has an id, and the
					// child rows below then use that id.
					if (wniosek.getId() != null) {
						WniosekEdycjaPage.this.wniosekMapper.updateByPrimaryKey(wniosek);
					} else {
						WniosekEdycjaPage.this.wniosekMapper.insert(wniosek);					
					}
					
					// All four child tables are emptied for this application and rebuilt from the
					// form. This way an option deselected in the form loses its row instead of
					// lingering.
					if(wniosek.getId() != null){
						FormaPomocyExample fpex = new FormaPomocyExample();
						fpex.or().andIdWnioskuEqualTo(wniosek.getId());
						WniosekEdycjaPage.this.formaPomocyMapper.deleteByExample(fpex);
						
						SkladRodzinyExample srex = new SkladRodzinyExample();
						srex.or().andIdWnioskuEqualTo(wniosek.getId());
						WniosekEdycjaPage.this.skladRodzinyMapper.deleteByExample(srex);
						
						DochodyExample de = new DochodyExample();
						de.or().andIdWnioskuEqualTo(wniosek.getId());
						WniosekEdycjaPage.this.dochodyMapper.deleteByExample(de);

						InnePrzeslankiExample ipe = new InnePrzeslankiExample();
						ipe.or().andIdWnioskuEqualTo(wniosek.getId());
						WniosekEdycjaPage.this.innePrzeslankiMapper.deleteByExample(ipe);
					}

					
					// Each selected form of help becomes one row, with its string value parsed
					// back to a Long id.
					for(String s: WniosekEdycjaPage.this.wnioskowaneSwiadczenia.getSelectedValues()){
						FormaPomocyKey formaPomocy = new FormaPomocyKey();
						formaPomocy.setIdWniosku(wniosek.getId());
						formaPomocy.setIdFormyPomocy(Long.valueOf(s));
						WniosekEdycjaPage.this.formaPomocyMapper.insert(formaPomocy);
					}
					
					// Each family row's person is inserted or updated first, so that its id and
					// document number can go into the composition row linking it to the
					// application.
					for (Osoba tmp : WniosekEdycjaPage.this.rodzinaTabela.getRowList()) {
						if (tmp.getId()==null) {
							WniosekEdycjaPage.this.osobaMapper.insert(tmp);
						} else {
							WniosekEdycjaPage.this.osobaMapper.updateByPrimaryKey(tmp);
						}
						SkladRodziny sklad = new SkladRodziny();
						sklad.setIdOsoby(tmp.getId());
						sklad.setNrDokumentu(tmp.getNrDokumentu());
						sklad.setIdWniosku(wniosek.getId());
						WniosekEdycjaPage.this.skladRodzinyMapper.insert(sklad);
					}
					
					// Empty income fields are skipped. The field name is used as the income type
					// id, so a name that is not a number makes Long.valueOf throw, and the catch
					// below rolls everything back.
					for (Control c : WniosekEdycjaPage.this.fsZrodla.getControls()) {
						if (c instanceof NumberField) {
							NumberField tmp = (NumberField) c;
							String n = tmp.getValue();
							if (StringUtils.isNotEmpty(n)) {
								Dochody d = new Dochody();
								d.setIdWniosku(wniosek.getId());
								d.setRodzajDochodu(Long.valueOf(c.getName()));
								System.out.println("wartosc:"+n);
								// The number is read as the field parsed it, so a comma decimal
								// separator is accepted too.
								d.setKwota(BigDecimal.valueOf(tmp.getNumber().doubleValue()));
								WniosekEdycjaPage.this.dochodyMapper.insert(d);
							}

						}
					}
					
					// Deduction fields are tested through their parsed number, not their text, so
					// a field that does not parse to a number is skipped.
					for (Control c : WniosekEdycjaPage.this.fsOdliczenieOdDochodu.getControls()) {
						if (c instanceof NumberField) {
							NumberField tmp = (NumberField) c;
							Number n = tmp.getNumber();
							if (n != null) {
								Dochody d = new Dochody();
								d.setIdWniosku(wniosek.getId());
								d.setRodzajDochodu(Long.valueOf(c.getName()));
								// new BigDecimal(double) keeps the exact binary value, so a typed
								// 0.1 is stored as
								// 0.1000000000000000055511151231257827021181583404541015625. The
								// income sources above instead take BigDecimal.valueOf, which keeps
								// 0.1 as typed.
								d.setKwota(new BigDecimal(n.doubleValue()));
								WniosekEdycjaPage.this.dochodyMapper.insert(d);
							}
						}
					}
					
					for(String s: WniosekEdycjaPage.this.wRodzinieWystepuje.getSelectedValues()){
						InnePrzeslankiKey innePrzeslanki = new InnePrzeslankiKey();
						innePrzeslanki.setIdWniosku(wniosek.getId());
						innePrzeslanki.setIdPrzeslanki(Long.valueOf(s));
						WniosekEdycjaPage.this.innePrzeslankiMapper.insert(innePrzeslanki);
					
					}
				}
				catch (Exception e) {
					log.error(e);
					WniosekEdycjaPage.this.transactionManager.rollback(ts);
					throw new RuntimeException(e);
				}
				WniosekEdycjaPage.this.transactionManager.commit(ts);				

				// After the commit, the browser is redirected with clear=1 and the saved id, the
				// family kept in the session is dropped, and the success message travels as a
				// flash attribute. Returning false stops further processing of the request.
				String path = WniosekEdycjaPage.this.getContext().getPagePath(
						WniosekEdycjaPage.class);
				path = path + "?clear=1&idWniosku=" + wniosek.getId();
				WniosekEdycjaPage.this.usunRodzineZSesji();
				WniosekEdycjaPage.this.getContext().setFlashAttribute("msg",
						"Dane wniosku zostały pomyślnie zapisane.");
				WniosekEdycjaPage.this.setRedirect(path);
				return false;
			}
			return true;
		}
	}
	
	/**
	 * The student id for both back links comes from the application and falls back to the idUcznia
	 * field when the application has none. For the three listed subclasses, the decision check is
	 * skipped, so their form stays fully editable.
	 */
	@Override
	public void onRender() {
		super.onRender();
		Wniosek w = this.getWniosek();
		if(w.getIdAktualizowanego()!=null){
			this.addModel("wniosekAktualizowany", w.getAktualizowany());
		}
		Long idUczniaL = null;
		if(w.getIdUcznia()!= null){
			idUczniaL = w.getIdUcznia();
		}else {
			idUczniaL = (Long) this.idUcznia.getValueObject();
		}
		this.listaWnioskowLink.setParameter("idUcznia", idUczniaL);
		this.daneUczniaLink
				.setParameter("idUcznia", idUczniaL);

		if (this instanceof WniosekAktualizacjaPage ||
				this instanceof WniosekNaPodstawiePage ||
				this instanceof WniosekDlaNowegoUczniaPage) {
			return;
		}

		this.sprawdzDecyzje();
	}
	
	/**
	 * Runs only when the hidden id holds a saved application. If any decision references it, the
	 * normal save is removed and every field is disabled. Then the four containers and the nrKonta
	 * and bank fields are enabled and validated again, and the partial save is enabled. Otherwise
	 * the partial save is removed, leaving only the full save.
	 */
	protected void sprawdzDecyzje(){
		if(this.idWnioskuHidden.getValueObject() != null){
			Long id = (Long) this.idWnioskuHidden.getValueObject();
			DecyzjaExample ex = new DecyzjaExample();
			ex.or().andIdWnioskuEqualTo(id);
			int count = this.decyzjaMapper.countByExample(ex);
			if(count > 0){
				this.form.remove(zapisz);

				this.getContext().setFlashAttribute("msg", "Wniosek został wyłączony z edycji ponieważ wystawiono na jego podstawie decyzje");
				ControlUtils.disableFields(this.form);
				this.form.setValidate(true);
				
				ControlUtils.setValidate(this.wnioskodawcaOsoba, true);
				ControlUtils.enableFields(this.wnioskodawcaOsoba);
				
				ControlUtils.enableFields(this.uczen);
				ControlUtils.setValidate(this.uczen, true);
				
				ControlUtils.enableFields(this.adresZameldowania);
				ControlUtils.setValidate(this.adresZameldowania, true);
				
				ControlUtils.enableFields(this.adresZamieszkania);
				ControlUtils.setValidate(this.adresZamieszkania, true);
			
				
				// The residence-address checkbox stays locked three ways: it is disabled, gets the
				// wylaczone style, and its onclick returns false.
				this.wnioskodawcaAdresZamieszkania.setDisabled(true);
				this.wnioskodawcaAdresZamieszkania.addStyleClass("wylaczone");
				this.wnioskodawcaAdresZamieszkania.setAttribute("onclick", "return false;");
																				
				List<String> polaDoWlaczenia = new ArrayList<String>();
				polaDoWlaczenia.add("nrKonta");
				polaDoWlaczenia.add("bank");
				ControlUtils.enableFields(this.ogolne, polaDoWlaczenia);
				
				this.zapiszWybiorczo.setDisabled(false);
				this.zapiszWybiorczo.removeStyleClass("wylaczone");
				this.zapiszWybiorczo.setOnClick("");
			}
			else{		
				this.form.remove(zapiszWybiorczo);
			}
		}	
	}
	
	/**
	 * Set through the setter below and used only to count the decisions that refer to an
	 * application.
	 */
	protected DecyzjaMapper decyzjaMapper;

	public void setDecyzjaMapper(DecyzjaMapper decyzjaMapper) {
		this.decyzjaMapper = decyzjaMapper;
	}
	
	/**
	 * Binds and validates only the four containers the partial save writes, not the whole form. It
	 * returns null when no field has error text, and otherwise returns the errors as nested list
	 * markup. For example, one error "X" gives "<ul><ul>X</ul></ul>".
	 */
	public String sprawdzWybiorczo(){
		ClickUtils.bindAndValidate(this.wnioskodawcaOsoba);
		ClickUtils.bindAndValidate(this.uczen);
		ClickUtils.bindAndValidate(this.adresZameldowania);
		ClickUtils.bindAndValidate(this.adresZamieszkania);
		List<Field> errorFields = new ArrayList<Field>();
		errorFields.addAll(ContainerUtils.getErrorFields(this.wnioskodawcaOsoba));
		errorFields.addAll(ContainerUtils.getErrorFields(this.uczen));
		errorFields.addAll(ContainerUtils.getErrorFields(this.adresZameldowania));
		errorFields.addAll(ContainerUtils.getErrorFields(this.adresZamieszkania));

		StringBuilder errorString = new StringBuilder();
		errorString.append("<ul>");
		boolean ok = true;
		for(Field f: errorFields){
			if(StringUtils.isNotEmpty(f.getError())){
				ok = false;
			}
			errorString.append("<ul>").append(f.getError()).append("</ul>");
		}
		errorString.append("</ul>");
		
		if(!ok){
			return errorString.toString();
		}else{
			return null;
		}
	}
	
	/**
	 * Partial save, used when decisions lock the application. It writes the account and bank
	 * through the mapper, then updates only records that already have ids and inserts nothing.
	 */
	private class ZapiszWybiorczoAction implements ActionListener {
		
		private static final long serialVersionUID = 1L;
		/**
		 * @see ActionListener#onAction(Control)
		 */
		public boolean onAction(Control source) {
			String errors = WniosekEdycjaPage.this.sprawdzWybiorczo();
			if(StringUtils.isEmpty(errors)){
				Long idBanku = null;
				// The bank control holds the bank id as text, so it is parsed to a Long; an empty
				// value, like an empty account number, is passed as null.
				if(StringUtils.isNotEmpty(WniosekEdycjaPage.this.nazwaBanku.getValue())){
					idBanku =  Long.valueOf(WniosekEdycjaPage.this.nazwaBanku.getValue());
				}
				String nrKontaS = null;
				
				if(StringUtils.isNotEmpty(WniosekEdycjaPage.this.nrKonta.getValue())){
					nrKontaS = WniosekEdycjaPage.this.nrKonta.getValue();
				}
				// The hidden id must hold a number here, since Long.valueOf throws on empty or
				// non-numeric text.
				WniosekEdycjaPage.this.wniosekMapper.zapiszWybiorczo(nrKontaS, idBanku, Long.valueOf(WniosekEdycjaPage.this.idWnioskuHidden.getValue()));
				Wniosek wniosek = WniosekEdycjaPage.this.getWniosek();
				WniosekEdycjaPage.this.form.copyTo(wniosek);	
				Osoba uczen = wniosek.getUczen();
				// The student must already exist with an id and a surname; otherwise the request
				// ends in a RuntimeException.
				if(uczen != null && uczen.getId() != null && StringUtils.isNotEmpty(uczen.getNazwisko())){				
					WniosekEdycjaPage.this.osobaMapper.updateByPrimaryKey(uczen);
					wniosek.setIdUcznia(uczen.getId());
					

					Osoba wnioskodawca = wniosek.getWnioskodawca();
					if(wnioskodawca != null && wnioskodawca.getId() != null){						
						WniosekEdycjaPage.this.osobaMapper.updateByPrimaryKey(wnioskodawca);
						wniosek.setIdWnioskodawcyOsoba(wnioskodawca.getId());
					}

					Adres adresZamieszkania = wniosek.getAdresZamieszkania();
					// An address is updated only when it already exists and has both a locality
					// and a house number.
					if (adresZamieszkania != null && StringUtils.isNotEmpty(adresZamieszkania.getMiejscowosc()) && StringUtils.isNotEmpty(adresZamieszkania.getNrDomu())  && adresZamieszkania.getId() != null) {
						WniosekEdycjaPage.this.adresMapper.updateByPrimaryKey(adresZamieszkania);
						wniosek.setIdAdresuZamieszkania(adresZamieszkania.getId());
					}

					Adres adresZameldowania = wniosek.getAdresZameldowania();
					if (adresZameldowania != null && StringUtils.isNotEmpty(adresZameldowania.getMiejscowosc()) && StringUtils.isNotEmpty(adresZameldowania.getNrDomu()) && adresZameldowania.getId() != null) {
						WniosekEdycjaPage.this.adresMapper.updateByPrimaryKey(adresZameldowania);
						wniosek.setIdAdresuZameldowania(adresZameldowania.getId());
					}

					String path = WniosekEdycjaPage.this.getContext().getPagePath(
							WniosekEdycjaPage.class);
					path = path + "?clear=1&idWniosku="
							+ WniosekEdycjaPage.this.idWnioskuHidden.getValueObject();
					WniosekEdycjaPage.this.usunRodzineZSesji();
					WniosekEdycjaPage.this.getContext().setFlashAttribute("msg",
							"Dane wniosku zostały pomyślnie zapisane.");
					WniosekEdycjaPage.this.setRedirect(path);
					return false;
				}
				else{
					throw new RuntimeException("uczen nie moze byc null");
				}
			}else{
				// On validation errors, the page is also redirected and reloaded from the stored
				// record. The error markup travels in the "error" flash attribute.
				String path = WniosekEdycjaPage.this.getContext().getPagePath(
						WniosekEdycjaPage.class);
				path = path + "?clear=1&idWniosku="
						+ WniosekEdycjaPage.this.idWnioskuHidden.getValueObject();
				WniosekEdycjaPage.this.usunRodzineZSesji();
				WniosekEdycjaPage.this.getContext().setFlashAttribute("error",
						errors);
				WniosekEdycjaPage.this.setRedirect(path);
				return false;
			}			
		}
	}

}
