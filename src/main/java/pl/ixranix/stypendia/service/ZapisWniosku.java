/*
 * Saves one application (Wniosek) with its addresses, persons, family-composition rows, school
 * rows, chosen help forms, reasons, incomes, costs, extra premises and optional recipient, all
 * inside one programmatic transaction opened by zapisz. zapisz calls the private steps in a fixed
 * order, and they share the Wniosek object: the address and recipient steps write foreign-key ids
 * into it, and the child-row steps read its id. Child rows are not diffed; each step deletes the
 * application's existing rows and inserts them again from ParametryZapisuNowegoWniosku. Any
 * exception rolls the whole save back.
 */
package pl.ixranix.stypendia.service;

import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.stereotype.Service;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

import pl.ixranix.stypendia.mappers.AdresMapper;
import pl.ixranix.stypendia.mappers.DochodyMapper;
import pl.ixranix.stypendia.mappers.FormaPomocyMapper;
import pl.ixranix.stypendia.mappers.InnePrzeslankiMapper;
import pl.ixranix.stypendia.mappers.OsobaMapper;
import pl.ixranix.stypendia.mappers.SkladRodzinyMapper;
import pl.ixranix.stypendia.mappers.WlasnyPowodPrzyznaniaMapper;
import pl.ixranix.stypendia.mappers.WniosekMapper;
import pl.ixranix.stypendia.mappers.WniosekSzkolaMapper;
import pl.ixranix.stypendia.model.Adres;
import pl.ixranix.stypendia.model.Dochody;
import pl.ixranix.stypendia.model.FormaPomocyKey;
import pl.ixranix.stypendia.model.InnePrzeslanki;
import pl.ixranix.stypendia.model.Osoba;
import pl.ixranix.stypendia.model.SkladRodziny;
import pl.ixranix.stypendia.model.WlasnyPowodPrzyznania;
import pl.ixranix.stypendia.model.Wniosek;
import pl.ixranix.stypendia.model.WniosekSzkola;
import pl.ixranix.stypendia.model.enums.TypOsoby;
import pl.ixranix.stypendia.utils.AutonumerEnum;
import pl.ixranix.stypendia.utils.AutonumerUtil;
import pl.ixranix.stypendia.utils.BladLogikiBiznesowej;

@Service
public class ZapisWniosku {

	private static final Logger log = Logger.getLogger(ZapisWniosku.class);
	
	/**
	 * Used only by zapisz to begin, commit and roll back the transaction that spans every mapper
	 * call below.
	 */
	@Autowired
	private DataSourceTransactionManager transactionManager;
	/**
	 * Used only by ustawNumerZAutonumeracji to generate a number for a new application whose
	 * number was left as the auto placeholder.
	 */
	@Autowired
	private AutonumerUtil autonumerUtil;
	 
	@Autowired
	private WniosekMapper wniosekMapper;
	@Autowired
	private AdresMapper adresMapper;
	@Autowired
	private OsobaMapper osobaMapper;
	@Autowired
	private SkladRodzinyMapper skladRodzinyMapper;
	@Autowired
	private WniosekSzkolaMapper wniosekSzkolaMapper;
	@Autowired
	private FormaPomocyMapper formaPomocyMapper;
	@Autowired
	private WlasnyPowodPrzyznaniaMapper wlasnyPowodPrzyznaniaMapper;
	@Autowired
	private DochodyMapper dochodyMapper;
	@Autowired
	private InnePrzeslankiMapper innePrzeslankiMapper;
	
	/**
	 * Input bundle for zapisz. The private methods read its fields directly, not through the
	 * getters. Several collections are linked by position: the Integer keys of
	 * uczniowieWSkladzieRodziny and uczniowieWSzkole, and the indexes of formyPomocy and
	 * powodyPrzyznania, refer to positions in uczniowie. The keys of osobyWSkladzieRodziny refer
	 * to positions in skladRodziny.
	 */
	public static class ParametryZapisuNowegoWniosku {
		private Wniosek wniosek;
		private Adres adresZameldowania;
		/**
		 * When false, adresZamieszkania is not saved, and an already stored one is deleted and
		 * unlinked.
		 */
		private boolean innyAdresZamieszkania;
		private Adres adresZamieszkania;
		private Osoba wnioskodawca;
		private SkladRodziny wnioskodawcaWSkladzieRodziny;
		private List<Osoba> uczniowie = new ArrayList<>();
		private Map<Integer, SkladRodziny> uczniowieWSkladzieRodziny = new HashMap<>();
		private Map<Integer, WniosekSzkola> uczniowieWSzkole = new HashMap<>();
		/**
		 * Key is the income kind id and value is the amount. koszty below has the same shape, and
		 * both go into the same table through dochodyMapper.
		 */
		private Map<Long, Double> dochody = new HashMap<>();
		/**
		 * One map per student at the same index, from help-form id to selected flag. zapiszUczniow
		 * calls get(i) for every student, so this list must be at least as long as uczniowie.
		 */
		private List<Map<Long, Boolean>> formyPomocy = new ArrayList<>();
		/**
		 * May be shorter than uczniowie or hold null entries; those students simply get no reasons
		 * saved.
		 */
		private List<Map<Long, Boolean>> powodyPrzyznania = new ArrayList<>();
		private Map<Long, Double> koszty = new HashMap<>();
		private List<Osoba> skladRodziny = new ArrayList<>();
		private Map<Integer, SkladRodziny> osobyWSkladzieRodziny = new HashMap<>();
		/**
		 * Only the values are used; the Long keys are ignored when saving.
		 */
		private Map<Long, InnePrzeslanki> dodatkowePrzeslanki = new HashMap<>();
		private boolean odbiorcaSpozaRodziny;
		private Osoba odbiorca;
		private Adres adresOdbiorcy;
		public Wniosek getWniosek() {
			return wniosek;
		}
		public Adres getAdresZameldowania() {
			return adresZameldowania;
		}
		public boolean isInnyAdresZamieszkania() {
			return innyAdresZamieszkania;
		}
		public Adres getAdresZamieszkania() {
			return adresZamieszkania;
		}
		public Osoba getWnioskodawca() {
			return wnioskodawca;
		}
		public SkladRodziny getWnioskodawcaWSkladzieRodziny() {
			return wnioskodawcaWSkladzieRodziny;
		}
		public List<Osoba> getUczniowie() {
			return uczniowie;
		}
		public Map<Integer, SkladRodziny> getUczniowieWSkladzieRodziny() {
			return uczniowieWSkladzieRodziny;
		}
		public Map<Integer, WniosekSzkola> getUczniowieWSzkole() {
			return uczniowieWSzkole;
		}
		public Map<Long, Double> getDochody() {
			return dochody;
		}
		public List<Map<Long, Boolean>> getFormyPomocy() {
			return formyPomocy;
		}
		public List<Map<Long, Boolean>> getPowodyPrzyznania() {
			return powodyPrzyznania;
		}	
		public Map<Long, Double> getKoszty() {
			return koszty;
		}
		public List<Osoba> getSkladRodziny() {
			return skladRodziny;
		}
		public Map<Integer, SkladRodziny> getOsobyWSkladzieRodziny() {
			return osobyWSkladzieRodziny;
		}

		public Map<Long, InnePrzeslanki> getDodatkowePrzeslanki() {
			return dodatkowePrzeslanki;
		}
		public boolean isOdbiorcaSpozaRodziny() {
			return odbiorcaSpozaRodziny;
		}
		public Osoba getOdbiorca() {
			return odbiorca;
		}
		public Adres getAdresOdbiorcy() {
			return adresOdbiorcy;
		}
		public void setWniosek(Wniosek wniosek) {
			this.wniosek = wniosek;
		}
		public void setAdresZameldowania(Adres adresZameldowania) {
			this.adresZameldowania = adresZameldowania;
		}
		public void setInnyAdresZamieszkania(boolean innyAdresZamieszkania) {
			this.innyAdresZamieszkania = innyAdresZamieszkania;
		}
		public void setAdresZamieszkania(Adres adresZamieszkania) {
			this.adresZamieszkania = adresZamieszkania;
		}
		public void setWnioskodawca(Osoba wnioskodawca) {
			this.wnioskodawca = wnioskodawca;
		}
		public void setWnioskodawcaWSkladzieRodziny(
				SkladRodziny wnioskodawcaWSkladzieRodziny) {
			this.wnioskodawcaWSkladzieRodziny = wnioskodawcaWSkladzieRodziny;
		}
		public void setUczniowie(List<Osoba> uczniowie) {
			this.uczniowie = uczniowie;
		}
		public void setUczniowieWSkladzieRodziny(
				Map<Integer, SkladRodziny> uczniowieWSkladzieRodziny) {
			this.uczniowieWSkladzieRodziny = uczniowieWSkladzieRodziny;
		}
		public void setUczniowieWSzkole(Map<Integer, WniosekSzkola> uczniowieWSzkole) {
			this.uczniowieWSzkole = uczniowieWSzkole;
		}
		public void setDochody(Map<Long, Double> dochody) {
			this.dochody = dochody;
		}
		public void setFormyPomocy(List<Map<Long, Boolean>> formyPomocy) {
			this.formyPomocy = formyPomocy;
		}
		public void setPowodyPrzyznania(List<Map<Long, Boolean>> powodyPrzyznania) {
			this.powodyPrzyznania = powodyPrzyznania;
		}
		public void setKoszty(Map<Long, Double> koszty) {
			this.koszty = koszty;
		}
		public void setSkladRodziny(List<Osoba> skladRodziny) {
			this.skladRodziny = skladRodziny;
		}
		public void setOsobyWSkladzieRodziny(
				Map<Integer, SkladRodziny> osobyWSkladzieRodziny) {
			this.osobyWSkladzieRodziny = osobyWSkladzieRodziny;
		}
		public void setDodatkowePrzeslanki(
				Map<Long, InnePrzeslanki> dodatkowePrzeslanki) {
			this.dodatkowePrzeslanki = dodatkowePrzeslanki;
		}

		public void setOdbiorcaSpozaRodziny(boolean odbiorcaSpozaRodziny) {
			this.odbiorcaSpozaRodziny = odbiorcaSpozaRodziny;
		}
		public void setOdbiorca(Osoba odbiorca) {
			this.odbiorca = odbiorca;
		}
		public void setAdresOdbiorcy(Adres adresOdbiorcy) {
			this.adresOdbiorcy = adresOdbiorcy;
		}	
	}
	
	/**
	 * Returns the application's id after commit. The catch block can rethrow without a throws
	 * clause because only unchecked exceptions can reach it. DefaultTransactionDefinition uses
	 * PROPAGATION_REQUIRED, so an already active transaction is joined rather than a new one
	 * started.
	 */
	public Long zapisz(final ParametryZapisuNowegoWniosku parametry) {
		TransactionDefinition td = new DefaultTransactionDefinition();
		TransactionStatus ts = transactionManager.getTransaction(td);
		try {
		
			Wniosek wniosek = parametry.wniosek;
	
			// Must run before the insert so that the generated number is stored with the new row.
			ustawNumerZAutonumeracji(wniosek);
			
			// Runs before the insert so that the address ids it puts on wniosek go into the first
			// write.
			zapiszAdresy(parametry, wniosek);
			
			// An existing application is not inserted again. Its changed fields reach the database
			// only through the final updateByPrimaryKey.
			if(wniosek.getId() == null) {
				wniosekMapper.insert(wniosek);
			}
			
			// This and the following steps key their rows by wniosek.getId(), so for a new
			// application they depend on the insert having filled in the id.
			zapiszWioskodawceIUczniow(parametry, wniosek);
	
			zapiszDochody(parametry, wniosek);
	
			zapiszCzlonkowRodziny(parametry, wniosek);
			
			zapiszInnePrzeslanki(parametry, wniosek);
			
			zapiszOdbiorce(parametry, wniosek);
			
			// Writes the recipient and address links that zapiszOdbiorce set after the insert. For
			// a new application this is its second write in the same transaction.
			wniosekMapper.updateByPrimaryKey(wniosek);
			
			transactionManager.commit(ts);
			
			return wniosek.getId();
		} catch(Exception e){
			transactionManager.rollback(ts);
			throw e;
		}
	}

	/**
	 * With a recipient from outside the family, the person and address are each inserted when they
	 * have no id and updated otherwise, and both ids are linked to wniosek. Both must then be
	 * non-null. Otherwise a previously linked recipient is deleted together with the recipient's
	 * address. A failed delete is only logged, and the links are cleared either way, so the final
	 * update detaches them.
	 */
	private void zapiszOdbiorce(final ParametryZapisuNowegoWniosku parametry, Wniosek wniosek) {
		if(parametry.odbiorcaSpozaRodziny) {
			Osoba odbiorca = parametry.odbiorca;
			if(odbiorca.getId() == null) {
				osobaMapper.insert(odbiorca);
			} else {
				osobaMapper.updateByPrimaryKey(odbiorca);
			}
			wniosek.setIdOdbiorcy(odbiorca.getId());
			Adres adresOdbiorcy = parametry.adresOdbiorcy;
			if(adresOdbiorcy.getId() == null) {
				adresMapper.insert(adresOdbiorcy);
			} else {
				adresMapper.updateByPrimaryKey(adresOdbiorcy);
			}
			wniosek.setIdAdresuOdbiorcy(adresOdbiorcy.getId());
		} else {
			if(wniosek.getIdOdbiorcy() != null) {
				try {
					osobaMapper.deleteByPrimaryKey(wniosek.getIdOdbiorcy());
				} catch(Exception e) {
					log.info("nie udalo sie skasowac odbiorcy idWniosku: " + wniosek.getId() + " idOdbiorcy: " + wniosek.getIdOdbiorcy(), e);
				}
				try {
					adresMapper.deleteByPrimaryKey(wniosek.getIdAdresuOdbiorcy());
				} catch(Exception e) {
					log.info("nie udalo sie skasowac adresu odbiorcy idWniosku: " + wniosek.getId() + " idAdresu: " + wniosek.getIdAdresuOdbiorcy(), e);
				}
				wniosek.setIdOdbiorcy(null);
				wniosek.setIdAdresuOdbiorcy(null);
			}
		}
	}

	/**
	 * adresZameldowania must be non-null and is always inserted or updated. When
	 * innyAdresZamieszkania is false and adresZamieszkania is null or has no id,
	 * idAdresuZamieszkania on wniosek is left unchanged.
	 */
	private void zapiszAdresy(final ParametryZapisuNowegoWniosku parametry,
			Wniosek wniosek) {
		Adres adresZameldowania = parametry.adresZameldowania;
		if(adresZameldowania.getId() == null) {
			adresMapper.insert(adresZameldowania);
		} else {
			adresMapper.updateByPrimaryKey(adresZameldowania);
		}
		wniosek.setIdAdresuZameldowania(adresZameldowania.getId());
		
		Adres adresZamieszkania = parametry.adresZamieszkania;
		if(parametry.innyAdresZamieszkania) {
			if(adresZamieszkania.getId() == null) {
				adresMapper.insert(adresZamieszkania);
			} else {
				adresMapper.updateByPrimaryKey(adresZamieszkania);
			}
			wniosek.setIdAdresuZamieszkania(adresZamieszkania.getId());
		} else if (adresZamieszkania != null && adresZamieszkania.getId() != null) {
			adresMapper.deleteByPrimaryKey(adresZamieszkania.getId());
			wniosek.setIdAdresuZamieszkania(null);		
		}
	}

	/**
	 * Clears every family-composition, school, help-form and reason row of the application before
	 * re-inserting them. zapiszCzlonkowRodziny inserts family rows without deleting first, so this
	 * step has to stay before it in zapisz. A null rodzajWnioskodawcy makes the string switch
	 * throw NullPointerException. Any other unmatched value saves no persons here, although the
	 * deletions have already run.
	 */
	private void zapiszWioskodawceIUczniow(
			final ParametryZapisuNowegoWniosku parametry, Wniosek wniosek) {
		skladRodzinyMapper.skasujDlaWniosku(wniosek.getId());
		wniosekSzkolaMapper.skasujDlaWniosku(wniosek.getId());
		formaPomocyMapper.skasujDlaWniosku(wniosek.getId());
		wlasnyPowodPrzyznaniaMapper.skasujDlaWniosku(wniosek);
		
		switch(wniosek.getRodzajWnioskodawcy()) {
			case "opiekun":
				zapiszOpiekuna(parametry, wniosek);
				// bez break: przy wniosku opiekuna zapisywani są także uczniowie
			case "uczen":
			case "dyrektor":
				zapiszUczniow(parametry, wniosek);
				break;
			default:
		}
	}

	/**
	 * For each student at index i: the person is inserted or updated, then linked as UCZEN through
	 * the SkladRodziny at key i, or through a fresh one when that key is absent. The school row at
	 * key i has no fallback and must exist. Help forms and reasons are inserted only for entries
	 * whose flag is true. For example, formyPomocy.get(0) = {3:true, 5:false, 7:null} inserts only
	 * FormaPomocyKey(3, idWniosku, idUcznia).
	 */
	private void zapiszUczniow(
			final ParametryZapisuNowegoWniosku parametry, Wniosek wniosek) {
		Map<Integer,SkladRodziny> uczniowieWSkladzieRodziny = parametry.uczniowieWSkladzieRodziny;
		Map<Integer, WniosekSzkola> uczniowieWSzkole = parametry.uczniowieWSzkole;
		List<Osoba> uczniowie = parametry.uczniowie;
		for(int i = 0; i < uczniowie.size(); i++) {
			Osoba uczen = uczniowie.get(i);
			if(uczen.getId() == null) {
				osobaMapper.insert(uczen);
			} else {
				osobaMapper.updateByPrimaryKey(uczen);
			}
			SkladRodziny sr = MoreObjects.firstNonNull(uczniowieWSkladzieRodziny.get(i), new SkladRodziny());
			sr.setIdOsoby(uczen.getId());
			sr.setIdWniosku(wniosek.getId());
			sr.setTypOsoby(TypOsoby.UCZEN);
			skladRodzinyMapper.insert(sr);
			
			WniosekSzkola wsTmp = uczniowieWSzkole.get(i);
			wsTmp.setIdUcznia(uczen.getId());
			wsTmp.setIdWniosku(wniosek.getId());
			wniosekSzkolaMapper.zapisz(wsTmp); 
			
			Map<Long, Boolean> formy = parametry.formyPomocy.get(i);
			for (Long idFormyPomocy : formy.keySet()) {
				if (!MoreObjects.firstNonNull(formy.get(idFormyPomocy), false)) {
					continue;
				}
				FormaPomocyKey formaPomocy = new FormaPomocyKey(idFormyPomocy, wniosek.getId(), uczen.getId());
				formaPomocyMapper.insert(formaPomocy);
			}
			List<Map<Long, Boolean>> powodyPrzyznania = parametry.powodyPrzyznania;
			if(powodyPrzyznania.size() > i) {
				// Guards against a null map at this index, and the size check above guards a
				// shorter list; either case means no reasons for this student.
				Map<Long, Boolean> powody = MoreObjects.firstNonNull(powodyPrzyznania.get(i), new HashMap<Long, Boolean>());
				for (Long idPowodu : powody.keySet()) {
					if (!MoreObjects.firstNonNull(powody.get(idPowodu), false)) {
						continue;
					}
					WlasnyPowodPrzyznania wlasnyPowodPrzyznania = new WlasnyPowodPrzyznania(idPowodu, wniosek.getId(), uczen.getId());
					wlasnyPowodPrzyznaniaMapper.wstaw(wlasnyPowodPrzyznania);
				}
			}				
		}
	}

	/**
	 * Inserts or updates the applicant and links them to the application as WNIOSKODAWCA. A
	 * missing wnioskodawcaWSkladzieRodziny is replaced by an empty SkladRodziny that carries only
	 * these three fields.
	 */
	private void zapiszOpiekuna(
			final ParametryZapisuNowegoWniosku parametry, Wniosek wniosek) {
		Osoba wnioskodawca = parametry.wnioskodawca;
		SkladRodziny wnioskodawcaWSkladzieRodziny = parametry.wnioskodawcaWSkladzieRodziny;
		if(wnioskodawca.getId() == null) {
			osobaMapper.insert(wnioskodawca);
		} else {
			osobaMapper.updateByPrimaryKey(wnioskodawca);
		}
		if(wnioskodawcaWSkladzieRodziny == null) {
			wnioskodawcaWSkladzieRodziny = new SkladRodziny();
		}
		wnioskodawcaWSkladzieRodziny.setIdOsoby(wnioskodawca.getId());
		wnioskodawcaWSkladzieRodziny.setIdWniosku(wniosek.getId());
		wnioskodawcaWSkladzieRodziny.setTypOsoby(TypOsoby.WNIOSKODAWCA);
		skladRodzinyMapper.insert(wnioskodawcaWSkladzieRodziny);
	}

	/**
	 * Deletes and re-inserts every amount row. Incomes and costs share rodzajDochodu as their key
	 * column, so a kind id present in both maps yields two rows. BigDecimal.valueOf goes through
	 * Double.toString, so 1234.5 is stored as 1234.5 and not as its binary expansion. A null
	 * amount throws on unboxing and rolls back the save.
	 */
	private void zapiszDochody(final ParametryZapisuNowegoWniosku parametry,
			Wniosek wniosek) {
		dochodyMapper.skasujDlaWniosku(wniosek.getId());
		Map<Long, Double> dochody = parametry.dochody;
		for (Long idRodzajuDochodu : dochody.keySet()) {
			Dochody d = new Dochody();
			d.setIdWniosku(wniosek.getId());
			d.setRodzajDochodu(idRodzajuDochodu);
			d.setKwota(BigDecimal.valueOf(dochody.get(idRodzajuDochodu)));
			dochodyMapper.insert(d);
		}
		Map<Long, Double> koszty = parametry.koszty;
		for (Long idRodzajuKosztu : koszty.keySet()) {
			Dochody d = new Dochody();
			d.setIdWniosku(wniosek.getId());
			d.setRodzajDochodu(idRodzajuKosztu);
			d.setKwota(BigDecimal.valueOf(koszty.get(idRodzajuKosztu)));
			dochodyMapper.insert(d);
		}
	}

	/**
	 * Each member is inserted or updated and linked as CZLONEK_RODZINY through the SkladRodziny at
	 * the same index, or through a fresh one when that index is absent.
	 */
	private void zapiszCzlonkowRodziny(
			final ParametryZapisuNowegoWniosku parametry, Wniosek wniosek) {
		List<Osoba> skladRodziny = parametry.skladRodziny;
		for(int i = 0; i < skladRodziny.size(); i++) {
			Osoba czlonekRodziny = skladRodziny.get(i);
			if(czlonekRodziny.getId() == null) {
				osobaMapper.insert(czlonekRodziny);
			} else {
				osobaMapper.updateByPrimaryKey(czlonekRodziny);
			}
			SkladRodziny srTmp = parametry.osobyWSkladzieRodziny.get(i);
			if(srTmp == null) {
				srTmp = new SkladRodziny();
			}
			srTmp.setIdOsoby(czlonekRodziny.getId());
			srTmp.setIdWniosku(wniosek.getId());
			srTmp.setTypOsoby(TypOsoby.CZLONEK_RODZINY);
			skladRodzinyMapper.insert(srTmp);
		}
	}
	
	/**
	 * Replaces all premises of the application. Null entries and entries without idPrzeslanki are
	 * skipped, so an unchecked premise posted with no id is simply dropped.
	 */
	private void zapiszInnePrzeslanki(final ParametryZapisuNowegoWniosku parametry, Wniosek wniosek) {
		innePrzeslankiMapper.skasujDlaWniosku(wniosek.getId());
		for (InnePrzeslanki przeslanka : parametry.dodatkowePrzeslanki.values()) {
			if(przeslanka == null) {
				continue;
			}
			if(przeslanka.getIdPrzeslanki() == null) {
				continue;
			}
			przeslanka.setIdWniosku(wniosek.getId());
			innePrzeslankiMapper.insert(przeslanka);
		}
	}
	
	/**
	 * Acts only on a new application whose nr equals "${auto}", ignoring case; any other number is
	 * kept as entered. An application that updates another one uses the WNIOSEK_AKTUALIZACJA
	 * counter and also passes the updated application as "aktualizowany". An empty or null result
	 * throws BladLogikiBiznesowej, which zapisz answers with a rollback.
	 */
	private void ustawNumerZAutonumeracji(Wniosek wniosek) {
		if(wniosek.getId() == null) {
			if("${auto}".equalsIgnoreCase(wniosek.getNr())) {
				Map<String, Object> ap = autonumerUtil.getWspolneParametry();
				ap.put("wniosek", wniosek);
				String nrWygenerowany;
				if(wniosek.getIdAktualizowanego() != null) {
					Wniosek tmpAktualizowany = wniosekMapper.znajdzPoId(wniosek.getIdAktualizowanego());
					ap.put("aktualizowany", tmpAktualizowany);
					nrWygenerowany = autonumerUtil.podpowiedzIZwieksz(AutonumerEnum.WNIOSEK_AKTUALIZACJA, ap);
				} else {
					nrWygenerowany = autonumerUtil.podpowiedzIZwieksz(AutonumerEnum.WNIOSEK, ap);
				}	
				if(Strings.isNullOrEmpty(nrWygenerowany)) {
					throw new BladLogikiBiznesowej("Brak poprawnie zdefinowanego autonumeru dla wniosku. Popraw autonumer albo wprowadź numer wniosku ręcznie.");
				}
				wniosek.setNr(nrWygenerowany);
			}
		}
	}

	
}
