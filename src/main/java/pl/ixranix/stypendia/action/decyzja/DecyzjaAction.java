/*
 * Backs the web pages for editing one decision, with subclasses supplying the save step. Stripes
 * binds the decision, a pupil id and a map of benefits per pupil from the request. Event handlers
 * change that map in memory: they add or remove benefits, suggest an amount, or rebuild the map
 * from the chosen application or from an earlier decision. Each handler then forwards to one JSP
 * view. The getters feed those views with lists and flags, querying the mappers on every call, and
 * the validation method guards only the save event.
 */
package pl.ixranix.stypendia.action.decyzja;

import com.google.common.base.Preconditions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.SimpleError;
import net.sourceforge.stripes.validation.Validate;
import net.sourceforge.stripes.validation.ValidationErrors;
import net.sourceforge.stripes.validation.ValidationMethod;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.DecyzjaMapper;
import pl.ixranix.stypendia.mappers.FakturaMapper;
import pl.ixranix.stypendia.mappers.FormaPomocyMapper;
import pl.ixranix.stypendia.mappers.InstytucjaMapper;
import pl.ixranix.stypendia.mappers.ParametrMapper;
import pl.ixranix.stypendia.mappers.PozycjaListyMapper;
import pl.ixranix.stypendia.mappers.SkladRodzinyMapper;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.mappers.SwiadczenieFormaPomocyMapper;
import pl.ixranix.stypendia.mappers.SwiadczenieMapper;
import pl.ixranix.stypendia.mappers.SzablonWydrukuMapper;
import pl.ixranix.stypendia.mappers.UstawieniaAutonumeracjiMapper;
import pl.ixranix.stypendia.mappers.UzytkownikMapper;
import pl.ixranix.stypendia.mappers.WniosekMapper;
import pl.ixranix.stypendia.model.Decyzja;
import pl.ixranix.stypendia.model.Faktura;
import pl.ixranix.stypendia.model.Osoba;
import pl.ixranix.stypendia.model.PozycjaListy;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.model.Swiadczenie;
import pl.ixranix.stypendia.model.SzablonWydruku;
import pl.ixranix.stypendia.model.UstawieniaAutonumeracji;
import pl.ixranix.stypendia.model.Uzytkownik;
import pl.ixranix.stypendia.model.Wniosek;
import pl.ixranix.stypendia.model.enums.TypOsoby;
import pl.ixranix.stypendia.service.TworcaNowegoSwiadczenia;
import pl.ixranix.stypendia.service.WnioskowaneFormyPomocyService;
import pl.ixranix.stypendia.utils.ParametrUtil;
import pl.ixranix.stypendia.utils.Slowniki;
import pl.ixranix.stypendia.utils.TypDecyzji;

/**
 * Holds only per-request state bound by Stripes, so a handler sees the benefit map exactly as the
 * form posted it.
 */
public abstract class DecyzjaAction extends GenericAction {

    private static final Logger log = Logger.getLogger(DecyzjaAction.class);
    /**
     * View paths that the handlers forward to; the benefit-editing handlers all return the
     * standard benefits part so the pupil rows are redrawn.
     */
    protected static final String JSP_DECYZJA = "/WEB-INF/jsp/decyzja/decyzja.jsp";
    protected static final String JSP_DECYZJA_OGOLNE = "/WEB-INF/jsp/decyzja/decyzjaDaneOgolnePart.jsp";
    protected static final String JSP_DECYZJA_SWIADCZENIA = "/WEB-INF/jsp/decyzja/decyzjaSwiadczeniaPart.jsp";
    protected static final String JSP_DECYZJA_WSTRZYMUJACA_SWIADCZENIA = "/WEB-INF/jsp/decyzja/decyzjaWstrzymujacaSwiadczeniaPart.jsp";
    protected static final String JSP_DECYZJA_FAKTURY = "/WEB-INF/jsp/decyzja/decyzjaFakturyPart.jsp";
    /**
     * Mappers and services injected by the Stripes Spring integration before any handler runs.
     */
    @SpringBean
    protected WniosekMapper wniosekMapper;
    @SpringBean
    protected SzablonWydrukuMapper szablonWydrukuMapper;
    @SpringBean
    protected SkladRodzinyMapper skladRodzinyMapper;
    @SpringBean
    protected SlowoMapper slowoMapper;
    @SpringBean
    protected ParametrMapper parametrMapper;
    @SpringBean
    protected FormaPomocyMapper formaPomocyMapper;
    @SpringBean
    protected InstytucjaMapper instytucjaMapper;
    @SpringBean
    protected DataSourceTransactionManager transactionManager;
    @SpringBean
    protected DecyzjaMapper decyzjaMapper;
    @SpringBean
    protected SwiadczenieMapper swiadczenieMapper;
    @SpringBean
    protected SwiadczenieFormaPomocyMapper swiadczenieFormaPomocyMapper;
    @SpringBean
    protected FakturaMapper fakturaMapper;
    @SpringBean
    protected PozycjaListyMapper pozycjaListyMapper;
    @SpringBean
    protected UzytkownikMapper uzytkownikMapper;
    @SpringBean
    protected TworcaNowegoSwiadczenia tworcaNowegoSwiadczenia;
    @SpringBean
    protected WnioskowaneFormyPomocyService wnioskowaneFormyPomocyService;
    @SpringBean
    protected UstawieniaAutonumeracjiMapper ustawieniaAutonumeracjiMapper;
    /**
     * Bound from the request; several getters and handlers read it without a null check, so the
     * form must always post it.
     */
    protected Decyzja decyzja;
    /**
     * Required on events not marked DontValidate, because Stripes skips validation for those.
     */
    @Validate(required = true)
    protected Long idUcznia;
    /**
     * Pupil id to that pupil's benefits in form order; the list positions are the indexes used by
     * the per-benefit events.
     */
    protected Map<Long, List<Swiadczenie>> swiadczenia = new HashMap<>();
    /**
     * Pupil id to benefit index to help-form id, with the value true for each requested form;
     * rebuilt by ustawWnioskowaneSwiadczenia.
     */
    protected Map<Long, Map<Integer, Map<Long, Boolean>>> wnioskowaneRodzajeSwiadczenia = new HashMap<>();
    protected Map<Long, List<Faktura>> faktury = new HashMap<>();
    /**
     * Pupil targeted by the add, remove and suggest events, posted together with the relevant
     * index.
     */
    private Long idUczniaOperacjeNaSwiadczeniu;
    private Integer indexSwiadczeniaDoPodpowiedzi;
    private int indexSwiadczenia;

    /**
     * Runs only for the zapisz event and collects every missing field before returning, so the
     * user sees all errors at once.
     */
    @ValidationMethod(on = "zapisz")
    public void sprawdzDecyzje(ValidationErrors errors) {
        if (decyzja.getData() == null) {
            errors.add("decyzja.data", new SimpleError("Data decyzji jest polem wymaganym."));
        }
        if (StringUtils.isEmpty(decyzja.getNr())) {
            errors.add("decyzja.nr", new SimpleError("Nr. wniosku jest polem wymaganym"));
        }
        if (decyzja.getIdWniosku() == null) {
            errors.add("decyzja.idWniosku", new SimpleError("Proszę wybrać wniosek"));
        }
        if (decyzja.getTyp() == null) {
            errors.add("decyzja.typ", new SimpleError("Proszę wybrać typ decyzji"));
        }
        if (decyzja.getIdSzablonu() == null) {
            errors.add("decyzja.idSzablony", new SimpleError("Proszę wybrać szablon wydruku"));
        }
        // The type word is looked up only when a type id is set, so a missing type yields its own
        // error rather than a failed lookup.
        Slowo typDecyzji = null;
        if (decyzja.getTyp() != null) {
            typDecyzji = slowoMapper.selectByPrimaryKey(decyzja.getTyp());
        }
        // A payment method is required only for granting or changing types; for example, a
        // suspending decision with no method passes.
        if (typDecyzji != null && decyzja.getSposobRealizacji() == null) {
            if (TypDecyzji.PRZYZNAJACA.equals(typDecyzji.getKod())
                    || TypDecyzji.ZMIENIAJACA.equals(typDecyzji.getKod())) {
                errors.add("decyzja.sposobWyplaty", new SimpleError("Sposób wypłaty jest wymgany"));
            }
        }
    }

    @DontValidate
    public Resolution idzDoDecyzji() {
        return new ForwardResolution(JSP_DECYZJA);
    }

    @DontValidate
    public Resolution idzDoDanychOgolnych() {
        return new ForwardResolution(JSP_DECYZJA_OGOLNE);
    }

    /**
     * The granting check compares the raw type id with the constant before any code lookup;
     * suspending and revoking codes get their own view, and every other type falls back to the
     * standard benefits part.
     */
    @DontValidate
    public Resolution idzDoSwiadczen() {
        if (Long.valueOf(Decyzja.TYP_PRZYZNAJACA).equals(decyzja.getTyp())) {
            return new ForwardResolution(JSP_DECYZJA_SWIADCZENIA);
        } else if (TypDecyzji.WSTRZYMUJACA.equals(this.getKodTypuDecyzji()) || TypDecyzji.UCHYLAJACA.equals(this.getKodTypuDecyzji())) {
            return new ForwardResolution(JSP_DECYZJA_WSTRZYMUJACA_SWIADCZENIA);
        } else {
            return new ForwardResolution(JSP_DECYZJA_SWIADCZENIA);
        }
    }

    @DontValidate
    public Resolution idzDoFaktury() {
        return new ForwardResolution(JSP_DECYZJA_FAKTURY);
    }

    /**
     * Appends one empty benefit for the target pupil and creates the list on that pupil's first
     * add, so the view shows a new blank row.
     */
    @DontValidate
    public Resolution dodajNoweSwiadczenieDlaUcznia() {
        if (swiadczenia.get(idUczniaOperacjeNaSwiadczeniu) != null) {
            swiadczenia.get(idUczniaOperacjeNaSwiadczeniu).add(new Swiadczenie());
        } else {
            List<Swiadczenie> sw = new ArrayList<>();
            sw.add(new Swiadczenie());
            swiadczenia.put(idUczniaOperacjeNaSwiadczeniu, sw);
        }
        return new ForwardResolution(JSP_DECYZJA_SWIADCZENIA);
    }

    /**
     * Fills in the amount only when the targeted benefit exists and has both dates set. Any
     * failure, such as an index past the list end or an unset index, is logged as a warning, and
     * the page is redrawn unchanged.
     */
    @DontValidate
    public Resolution podpowiedzKwoteSwiadczeniaDlaUcznia() {
        if (swiadczenia.get(idUczniaOperacjeNaSwiadczeniu) != null) {
            try {
                Swiadczenie swiadczenieTmp = swiadczenia.get(idUczniaOperacjeNaSwiadczeniu)
                        .get(indexSwiadczeniaDoPodpowiedzi);
                if (swiadczenieTmp != null
                        && swiadczenieTmp.getDataOd() != null && swiadczenieTmp.getDataDo() != null) {
                    // The pupil id is set on the benefit before the suggestion call, since a
                    // freshly added row has none.
                    swiadczenieTmp.setIdUcznia(idUczniaOperacjeNaSwiadczeniu);
                    BigDecimal kwotaTmp = tworcaNowegoSwiadczenia.podpowiedzKwoteSwiadczenia(swiadczenieTmp, getWniosekWybranyNaDecyzji(), decyzja);
                    // A null suggestion leaves any amount the user already typed.
                    if (kwotaTmp != null) {
                        swiadczenieTmp.setKwota(kwotaTmp);
                    }
                }
            } catch (Exception e) {
                log.warn(e, e);
            }
        }
        return new ForwardResolution(JSP_DECYZJA_SWIADCZENIA);
    }

    /**
     * Not marked DontValidate, so the normal Stripes field validation runs before removal. The
     * benefit always leaves the in-memory list, but its row is deleted only if it is already saved
     * under this decision for this pupil.
     */
    public Resolution usunSwiadczenieDlaUcznia() {
        if (swiadczenia.get(idUczniaOperacjeNaSwiadczeniu) != null
                && swiadczenia.get(idUczniaOperacjeNaSwiadczeniu).size() > indexSwiadczenia) {
            Swiadczenie usuwane = swiadczenia.get(idUczniaOperacjeNaSwiadczeniu).remove(indexSwiadczenia);
            if (usuwane != null && usuwane.getId() != null && czySwiadczenieNalezyDoDecyzji(usuwane.getId())) {
                swiadczenieMapper.deleteByPrimaryKey(usuwane.getId());
            }
        }
        return new ForwardResolution(JSP_DECYZJA_SWIADCZENIA);
    }

    /**
     * Confirms ownership by reloading the saved benefits of this decision and pupil and matching
     * ids; an unsaved decision or an unset pupil always gives false.
     */
    private boolean czySwiadczenieNalezyDoDecyzji(Long idSwiadczenia) {
        if (decyzja == null || decyzja.getId() == null || idUczniaOperacjeNaSwiadczeniu == null) {
            return false;
        }
        List<Swiadczenie> zapisane = swiadczenieMapper.znajdzSwiadczeniaPoIdDecyzjiIIdUcznia(decyzja.getId(), idUczniaOperacjeNaSwiadczeniu);
        if (zapisane != null) {
            for (Swiadczenie s : zapisane) {
                if (s != null && idSwiadczenia.equals(s.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For a granting decision the benefits are rebuilt before the requested forms, because the
     * second step walks the pupils now present in the benefit map.
     */
    @DontValidate
    public Resolution zmienWniosek() {
        if (czyDecyzjaPrzyznajaca()) {
            ustawSwiadczeniaNaPodsawieWniosku();
            ustawWnioskowaneSwiadczenia();
        }
        // The decision number is overwritten with the application's number only when the
        // autonumbering setting asks for it.
        if (czyUstawicNumerDecyzjiTakiJakNumerWniosku()) {
            decyzja.setNr(wniosekMapper.znajdzPoId(decyzja.getIdWniosku()).getNr());
        }
        return new ForwardResolution(JSP_DECYZJA);
    }

    /**
     * Every benefit of a pupil gets the same set of requested form ids, and all indexes share one
     * inner map instance. For example, pupil 7 with two benefits and requested forms 3 and 5 gives
     * {7: {0: {3: true, 5: true}, 1: that same map}}. A selected application is required.
     */
    private void ustawWnioskowaneSwiadczenia() {
        
        Map<Long, List<Slowo>> wnioskowaneFormyPomocyDlaUcznia = wnioskowaneFormyPomocyService.pobierzWnioskowaneFormyPomocyDlaUcznia(getWniosekWybranyNaDecyzji().getId());
        
        // Replaced rather than merged so that indexes left from an earlier application disappear.
        wnioskowaneRodzajeSwiadczenia =  new HashMap<>();
        
        for (Long idUcznia : swiadczenia.keySet()) {
            List<Slowo> wnioskowaneFormyPomocy = wnioskowaneFormyPomocyDlaUcznia.get(idUcznia);
            Map<Long, Boolean> idFormPomocy = new HashMap<>();
            // A pupil who is not on the chosen application has no requested forms.
            if (wnioskowaneFormyPomocy != null) {
                for(Slowo slowo : wnioskowaneFormyPomocy) {
                    idFormPomocy.put(slowo.getId(), true);
                }
            }
            
            List<Swiadczenie> swiadczeniaDlaUcznia = swiadczenia.get(idUcznia);
            Map<Integer, Map<Long, Boolean>> formyPomocyDlaSwiadczenia = new HashMap<>();
            for (int i = 0; i < swiadczeniaDlaUcznia.size(); i++) {
                formyPomocyDlaSwiadczenia.put(i, idFormPomocy);
            }
            
            wnioskowaneRodzajeSwiadczenia.put(idUcznia, formyPomocyDlaSwiadczenia);
        }
    }

    /**
     * Replaces the list of each pupil on the chosen application with benefits made by the creator
     * service. Pupils already in the map but not on this application keep their entries.
     */
    private void ustawSwiadczeniaNaPodsawieWniosku() {
        Wniosek w = getWniosekWybranyNaDecyzji();
        List<Osoba> uczniowie = skladRodzinyMapper.znajdzOsobyDlaWnioskuPoTypie(decyzja.getIdWniosku(), TypOsoby.UCZEN);
        for (Osoba uczen : uczniowie) {
            // Copied into an ArrayList so that later add and remove events can change the list.
            List<Swiadczenie> swiadczeniaDlaUcznia = new ArrayList<>(tworcaNowegoSwiadczenia.utworzSwiadczenia(w, uczen, decyzja));
            swiadczenia.put(uczen.getId(), swiadczeniaDlaUcznia);
        }
    }

    /**
     * Needs both an application and a type id equal to the granting constant; the type code is not
     * looked up.
     */
    private boolean czyDecyzjaPrzyznajaca() {
        return decyzja.getIdWniosku() != null && Long.valueOf(Decyzja.TYP_PRZYZNAJACA).equals(decyzja.getTyp());
    }

    /**
     * A missing settings row means the number is left as entered.
     */
    private boolean czyUstawicNumerDecyzjiTakiJakNumerWniosku() {
        UstawieniaAutonumeracji ustawieniaAutonumeracji = ustawieniaAutonumeracjiMapper.pobierz();
        return ustawieniaAutonumeracji != null
                && ustawieniaAutonumeracji.isNrDecyzjiTakiJakNumerWniosku()
                && decyzja.getIdWniosku() != null;
    }

    private ParametrUtil getParametrUtil() {
        return new ParametrUtil(parametrMapper);
    }

    /**
     * Loads the saved benefits of the suspended decision for each of its pupils and overwrites
     * those pupils' lists in the map.
     */
    @DontValidate
    public Resolution zmienDecyzjeWstrzymywana() {
        if (decyzja.getIdDecyzjiWstrzymywanej() != null) {
            List<Osoba> uczniowie = decyzjaMapper.uczniowieZDecyzji(decyzja.getIdDecyzjiWstrzymywanej());
            for (Osoba uczen : uczniowie) {
                List<Swiadczenie> swTmp = swiadczenieMapper.znajdzSwiadczeniaPoIdDecyzjiIIdUcznia(decyzja.getIdDecyzjiWstrzymywanej(), uczen.getId());
                swiadczenia.put(uczen.getId(), swTmp);
            }
        }
        return new ForwardResolution(JSP_DECYZJA);
    }

    /**
     * Same as for the suspended decision, but with the decision being changed as the source.
     */
    @DontValidate
    public Resolution zmienDecyzjeZmieniana() {
        if (decyzja.getIdDecyzjiZmienianej() != null) {
            List<Osoba> uczniowie = decyzjaMapper.uczniowieZDecyzji(decyzja.getIdDecyzjiZmienianej());
            for (Osoba uczen : uczniowie) {
                swiadczenia.put(uczen.getId(), swiadczenieMapper.znajdzSwiadczeniaPoIdDecyzjiIIdUcznia(decyzja.getIdDecyzjiZmienianej(), uczen.getId()));
            }
        }
        return new ForwardResolution(JSP_DECYZJA);
    }

    /**
     * Queried afresh on every view access rather than read from the bound map; returns null when
     * no decision is being changed.
     */
    public Map<Long, List<Swiadczenie>> getSwiadczeniaDoZmiany() {
        if (decyzja.getIdDecyzjiZmienianej() != null) {
            List<Osoba> uczniowie = decyzjaMapper.uczniowieZDecyzji(decyzja.getIdDecyzjiZmienianej());
            Map<Long, List<Swiadczenie>> tmpMapa = new HashMap<>();
            for (Osoba uczen : uczniowie) {
                tmpMapa.put(uczen.getId(), swiadczenieMapper.znajdzSwiadczeniaPoIdDecyzjiIIdUcznia(decyzja.getIdDecyzjiZmienianej(), uczen.getId()));
            }
            return tmpMapa;
        } else {
            return null;
        }
    }

    /**
     * Fails at once with a named message if no pupil id was bound, instead of querying with null.
     */
    public List<Wniosek> getListaWnioskow() {
        Preconditions.checkNotNull(idUcznia, "idUcznia nie może być null");
        return wniosekMapper.znajdzWnioskiDlaUcznia(idUcznia);
    }

    /**
     * Passes the currently selected suspended decision so the query can take it into account
     * alongside the pupil.
     */
    public List<Decyzja> getDecyzjeDoWstrzymania() {
        return decyzjaMapper.znajdzDecyzjeDoWstrzymania(idUcznia, decyzja.getIdDecyzjiWstrzymywanej());
    }

    public Wniosek getWniosekWybranyNaDecyzji() {
        if (decyzja != null && decyzja.getIdWniosku() != null) {
            return wniosekMapper.znajdzPoId(decyzja.getIdWniosku());
        } else {
            return null;
        }
    }

    /**
     * Takes the decision type's word code and finds the word with the same code in the
     * print-template dictionary, then lists the templates of that kind; with no type, all
     * templates are offered.
     */
    public List<SzablonWydruku> getListaSzablonowWydruku() {
        if (decyzja != null && decyzja.getTyp() != null) {
            Slowo typ = slowoMapper.znajdzPoKodzieSlownikaISlowa(Slowniki.RODZAJ_SZABLONU_WYDRUKU, slowoMapper.selectByPrimaryKey(decyzja.getTyp()).getKod());
            return szablonWydrukuMapper.znajdzPoTypie(typ.getId());
        } else {
            return szablonWydrukuMapper.znajdzWszystkie();
        }
    }

    public List<Slowo> getListaTypowDecyzji() {
        return slowoMapper.znajdzPoKodzieSlownika(Slowniki.TYP_DECYZJI);
    }

    public List<Slowo> getListaTerminowRealizacji() {
        return slowoMapper.znajdzPoKodzieSlownika(Slowniki.TERMIN_REALIZACJI);
    }

    /**
     * Lists the applicant first, then the recipient from outside the family, then every family
     * member of the application; duplicates are not removed. An application must be selected.
     */
    public List<Osoba> getListaOdbiorcow() {
        Preconditions.checkNotNull(decyzja);
        Preconditions.checkNotNull(decyzja.getIdWniosku());
        Wniosek wniosek = wniosekMapper.selectByPrimaryKey(decyzja.getIdWniosku());
        Osoba wnioskodawca = wniosek.getWnioskodawca();
        List<Osoba> odbiorcy = new ArrayList<>();
        if (wnioskodawca != null) {
            odbiorcy.add(wnioskodawca);
        }
        Osoba odbiorcaSpozaSkladuRodziny = wniosek.getOdbiorca();
        if (odbiorcaSpozaSkladuRodziny != null) {
            odbiorcy.add(odbiorcaSpozaSkladuRodziny);
        }
        odbiorcy.addAll(skladRodzinyMapper.znajdzWszystkieOsobyZeSkladuRodzinyDlaWniosku(decyzja.getIdWniosku()));
        return odbiorcy;
    }

    /**
     * Null rather than an empty list when no application is selected.
     */
    public List<Osoba> getListaUczniowZWniosku() {
        if (decyzja != null && decyzja.getIdWniosku() != null) {
            return skladRodzinyMapper.znajdzOsobyDlaWnioskuPoTypie(decyzja.getIdWniosku(), TypOsoby.UCZEN);
        } else {
            return null;
        }
    }

    public List<Osoba> getListaUczniowZDecyzjiWstrzymywanej() {
        if ((decyzja != null) && (decyzja.getIdDecyzjiWstrzymywanej() != null)) {
            return decyzjaMapper.uczniowieZDecyzji(decyzja.getIdDecyzjiWstrzymywanej());
        } else {
            return null;
        }
    }

    /**
     * Reads the decision without a null check, unlike the neighbouring getters.
     */
    public Map<Long, List<Slowo>> getWnioskowaneFormyPomocyDlaUcznia() {
        if (decyzja.getIdWniosku() != null) {
            return wnioskowaneFormyPomocyService.pobierzWnioskowaneFormyPomocyDlaUcznia(decyzja.getIdWniosku());
        } else {
            return null;
        }
    }

    /**
     * Invoices can be changed while the decision is unsaved. Once saved, they can be changed only
     * if no invoice and no list item refers to it; either one found turns the flag off.
     */
    public boolean getMoznaZmienicFaktury() {
        boolean czyMoznaZmieniac = true;
        if ((decyzja != null) && (decyzja.getId() != null)) {
            // mozna jesli nie istnieje zadna faktura dla decyzji
            List<Faktura> fd = fakturaMapper.znajdzDlaDecyzji(decyzja.getId());
            if (fd != null && fd.size() > 0) {
                czyMoznaZmieniac = false;
            }
            List<PozycjaListy> pl = pozycjaListyMapper.znajdzPozycjeDlaDecyzji(decyzja.getId());
            if (pl != null && pl.size() > 0) {
                czyMoznaZmieniac = false;
            }
        }
        return czyMoznaZmieniac;
    }

    public List<Uzytkownik> getListaUzytkownikow() {
        return uzytkownikMapper.listaUzytkownikow();
    }

    /**
     * Looks up the type word on every call, so idzDoSwiadczen may query it twice.
     */
    public String getKodTypuDecyzji() {
        if (decyzja != null && decyzja.getTyp() != null) {
            return slowoMapper.selectByPrimaryKey(decyzja.getTyp()).getKod();
        }
        return null;
    }

    /**
     * Invoked only after sprawdzDecyzje has passed, since Stripes runs that validation method for
     * this event first.
     */
    public abstract Resolution zapisz();

    public void setDecyzja(Decyzja decyzja) {
        this.decyzja = decyzja;
    }

    public Decyzja getDecyzja() {
        return decyzja;
    }

    public void setIdUcznia(Long idUcznia) {
        this.idUcznia = idUcznia;
    }

    public Long getIdUcznia() {
        return idUcznia;
    }

    public void setSwiadczenia(Map<Long, List<Swiadczenie>> swiadczenia) {
        this.swiadczenia = swiadczenia;
    }

    public Map<Long, List<Swiadczenie>> getSwiadczenia() {
        return swiadczenia;
    }

    public void setWnioskowaneRodzajeSwiadczenia(Map<Long, Map<Integer, Map<Long, Boolean>>> wnioskowaneRodzajeSwiadczenia) {
        this.wnioskowaneRodzajeSwiadczenia = wnioskowaneRodzajeSwiadczenia;
    }

    public Map<Long, Map<Integer, Map<Long, Boolean>>> getWnioskowaneRodzajeSwiadczenia() {
        return wnioskowaneRodzajeSwiadczenia;
    }

    public void setFaktury(Map<Long, List<Faktura>> faktury) {
        this.faktury = faktury;
    }

    public Map<Long, List<Faktura>> getFaktury() {
        return faktury;
    }

    public void setIdUczniaOperacjeNaSwiadczeniu(Long idUczniaOperacjeNaSwiadczeniu) {
        this.idUczniaOperacjeNaSwiadczeniu = idUczniaOperacjeNaSwiadczeniu;
    }

    public void setIndexSwiadczeniaDoPodpowiedzi(Integer indexSwiadczeniaDoPodpowiedzi) {
        this.indexSwiadczeniaDoPodpowiedzi = indexSwiadczeniaDoPodpowiedzi;
    }

    public void setIndexSwiadczenia(int indexSwiadczenia) {
        this.indexSwiadczenia = indexSwiadczenia;
    }
}
