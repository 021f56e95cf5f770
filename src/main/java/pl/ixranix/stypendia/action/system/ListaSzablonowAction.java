package pl.ixranix.stypendia.action.system;

import java.util.List;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.SimpleMessage;
import net.sourceforge.stripes.integration.spring.SpringBean;

import org.apache.commons.lang3.StringUtils;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.BlokMapper;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.mappers.SzablonWydrukuMapper;
import pl.ixranix.stypendia.model.Blok;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.model.SzablonWydruku;
import pl.ixranix.stypendia.utils.Slowniki;

/**
 * Akcja do obslugi panelu w ktorym wyswielte listy mozna dodac, skasowac jakis
 * szablon
 *
 */
public class ListaSzablonowAction extends GenericAction {

    /**
     * Default handler; it skips validation so the list page opens with no filter or template
     * given.
     */
    private static final String JSP_FORMULARZ = "/WEB-INF/jsp/system/listaSzablonowWydruku.jsp";
    private String nazwa;
    private Long typ;
    private SzablonWydruku szablon;
    @SpringBean
    private SlowoMapper slowoMapper;
    @SpringBean
    private SzablonWydrukuMapper szablonWydrukuMapper;
    @SpringBean
    private BlokMapper blokMapper;

    @DefaultHandler
    @DontValidate
    public Resolution formularz() {
        return new ForwardResolution(JSP_FORMULARZ);
    }

    /**
     * Skasuj szablon razem z wszystkimi blokami
     *
     * @return
     */
    @DontValidate
    public Resolution usun() {
        // The template's blocks are deleted one at a time before the template row itself. A null
        // or empty block list goes straight to deleting the template.
        try {
            if (szablon.getBloki() != null && szablon.getBloki().size() > 0) {
                for (Blok blok : szablon.getBloki()) {
                    blokMapper.deleteByPrimaryKey(blok.getId());
                }
            }
            szablonWydrukuMapper.deleteByPrimaryKey(szablon.getId());
            context.getMessages().add(new SimpleMessage("Szablon wydruku został skasowany"));
        } catch (Exception e) {
            context.getMessages().add(new SimpleMessage("Nie można usunąć szablonu wydruku ponieważ jest on już powiązany z innymi danymi. Np. decyzjami."));
        }
        // The redirect shows the list again, and the message added above is shown on that page.
        return new RedirectResolution(ListaSzablonowAction.class);
    }

    /**
     * Pobiera listę szablonów wydruku z bazy danych. Na podstawie zadanych
     * parametrów nazwa i rodzaj
     *
     * @return lista szablonów wydrukó
     */
    public List<SzablonWydruku> getSzablony() {
        // sortujPo is put into the ORDER BY text as it stands, so only letters, digits, underscore
        // and dot are let through. Anything else, or empty, falls back to "nazwa". The direction
        // is likewise only asc or desc, else asc. For example, "nazwa desc".
        String sortujPo = getSortujPo("szablony");
        String kolejnoscSortowania = getKolejnoscSortowania("szablony");
        if (StringUtils.isEmpty(sortujPo) || !sortujPo.matches("[A-Za-z0-9_.]+")) {
            sortujPo = "nazwa";
        }
        if (!"asc".equalsIgnoreCase(kolejnoscSortowania) && !"desc".equalsIgnoreCase(kolejnoscSortowania)) {
            kolejnoscSortowania = "asc";
        }
        String nazwaS = null;
        // The name filter is lower-cased and gets a trailing % for a prefix match, so "Decyzja"
        // becomes "decyzja%". A null or empty name is passed on as null.
        if (StringUtils.isNotEmpty(nazwa)) {
            nazwaS = nazwa.toLowerCase() + "%";
        }
        String orderBy = sortujPo + " " + kolejnoscSortowania;
        return szablonWydrukuMapper.znajdzSzablony(nazwaS, typ, orderBy);
    }

    /**
     * Lista rodzajów szablonów wydruku. Wczytywane ze slownika o kodzie 06
     *
     * @return Lista słów
     */
    public List<Slowo> getRodzajeSzablonowWydruku() {
        return slowoMapper.znajdzPoKodzieSlownika(Slowniki.RODZAJ_SZABLONU_WYDRUKU);
    }

    /**
     * Ustawia nazwę szukanego szablonu
     *
     * @param nazwa nazwa szbalonu wydruku
     */
    public void setNazwa(String nazwa) {
        this.nazwa = nazwa;
    }

    /**
     * Pobiera nazwę szukanego szablonu nazwę
     *
     * @return nazwa szablonu wydruku
     */
    public String getNazwa() {
        return nazwa;
    }

    /**
     * Ustawia rodzaj szanego szablonu wydruku
     *
     * @param typ typ szablonu wydruku
     */
    public void setTyp(Long typ) {
        this.typ = typ;
    }

    /**
     * Pobiera rodzaj szukanego szablonu wydruku
     *
     * @return rodzaj szablonu wydruku
     */
    public Long getTyp() {
        return typ;
    }

    /**
     * Ustawia szablon do operacji poprzez akcje strypesa
     *
     * @param szablon
     */
    public void setSzablon(SzablonWydruku szablon) {
        this.szablon = szablon;
    }

    /**
     * Pobiera szablon wydruku z StripesContextu
     *
     * @return
     */
    public SzablonWydruku getSzablon() {
        return szablon;
    }

    /**
     * Ustawia mapper SlowoMapper wzorzec anotacji
     *
     * @param slowoMapper mapper
     */
    public void setSlowoMapper(SlowoMapper slowoMapper) {
        this.slowoMapper = slowoMapper;
    }

    /**
     * Ustawia mapper szablonow wydruku SzablonWydrukuMapper wzorzec anotacji
     *
     * @param szablonWydrukuMapper
     */
    public void setSzablonWydrukuMapper(SzablonWydrukuMapper szablonWydrukuMapper) {
        this.szablonWydrukuMapper = szablonWydrukuMapper;
    }

    /**
     * Ustawia mapper blokow BlokMapper wzorzec anotacji
     *
     * @param blokMapper
     */
    public void setBlokMapper(BlokMapper blokMapper) {
        this.blokMapper = blokMapper;
    }
}
