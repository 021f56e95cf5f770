package pl.ixranix.stypendia.action.system;

import java.util.List;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.SimpleMessage;
import net.sourceforge.stripes.integration.spring.SpringBean;

import org.apache.commons.lang3.StringUtils;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.UzytkownikMapper;
import pl.ixranix.stypendia.model.Uzytkownik;

/**
 * Tworzy panel w którym wyświetla listę użytkowników, z menu można dodać nowego
 * użytkownika bądz usunąć istniejącego
 *
 */
public class ListaUzytkownikowAction extends GenericAction {

    private static final String ID_TABELI_UZYTKOWNICY = "uzytkownik";
    private static final String JSP_FORMULARZ = "/WEB-INF/jsp/system/listaUzytkownikow.jsp";
    private String nazwisko;
    private String imie;
    private String nazwaUzytkownika;
    private Uzytkownik doUsuniecia;
    @SpringBean
    private UzytkownikMapper uzytkownikMapper;

    /**
     * Default handler; it only forwards to the list page, which reads getUzytkownicy.
     */
    @DefaultHandler
    public Resolution formularz() {
        return new ForwardResolution(JSP_FORMULARZ);
    }

    /**
     * Kasuje użytkownika z bazy danych
     *
     * @return
     */
    public Resolution usun() {
        // Any exception from the delete, for example rows still referring to the user, ends in the
        // failure message instead of an error page. Either way the list is shown again.
        try {
            uzytkownikMapper.deleteByPrimaryKey(doUsuniecia.getId());
            context.getMessages().add(new SimpleMessage("Użytkownik został skasowany z bazy danych."));
        } catch (Exception e) {
            context.getMessages().add(new SimpleMessage("Nie udało się skasować użytkownika, prawdopobnie jest powiązany z innymi danymi w bazie danych."));
        }
        return new RedirectResolution(ListaUzytkownikowAction.class);
    }

    /**
     * Pobiera listę użytkowników wyszukiwaną po nazwiskach imieniu i nazwie
     * użytkownika
     *
     * @return Lista użytkowników
     */
    public List<Uzytkownik> getUzytkownicy() {
        // The direction is only asc or desc, else "ASC".
        String kolejnoscSortowania = getKolejnoscSortowania(ID_TABELI_UZYTKOWNICY);
        if (!"asc".equalsIgnoreCase(kolejnoscSortowania) && !"desc".equalsIgnoreCase(kolejnoscSortowania)) {
            kolejnoscSortowania = "ASC";
        }
        // sortujPo goes straight into the ORDER BY text, so only letters, digits, underscore and
        // dot are accepted. Anything else, or empty, falls back to NAZWISKO.
        String sortujPo = getSortujPo(ID_TABELI_UZYTKOWNICY);
        if (StringUtils.isEmpty(sortujPo) || !sortujPo.matches("[A-Za-z0-9_.]+")) {
            sortujPo = "NAZWISKO";
        }
        //dodajemy % na koncu string ze wzgledu na wyszukiwanie w mybatissie
        if (StringUtils.isNotEmpty(nazwisko)) {
            // The fields themselves are changed, so "Kow" becomes "Kow%". After this runs,
            // getNazwisko and the other getters return the value with the %. Unlike template
            // names, the case is kept.
            nazwisko = nazwisko + "%";
        }
        if (StringUtils.isNotEmpty(imie)) {
            imie = imie + "%";
        }
        if (StringUtils.isNotEmpty(nazwaUzytkownika)) {
            nazwaUzytkownika = nazwaUzytkownika + "%";
        }

        System.out.println(sortujPo + " " + kolejnoscSortowania);

        // The ordering is passed as one string, for example "NAZWISKO ASC".
        return uzytkownikMapper.znajdzUzytkownikow(nazwisko, imie, nazwaUzytkownika, sortujPo + " " + kolejnoscSortowania);
    }

    /**
     * Ustawia nazwisko którego nazwę szukamy
     *
     * @param nazwisko
     */
    public void setNazwisko(String nazwisko) {
        this.nazwisko = nazwisko;
    }

    /**
     * Pobiera nazwisko które wpisał użytkownik
     *
     * @return nazwisko
     */
    public String getNazwisko() {
        return nazwisko;
    }

    /**
     * Ustawia imię które ma zostać wyszukane
     *
     * @param imie
     */
    public void setImie(String imie) {
        this.imie = imie;
    }

    /**
     * Daje imię które wpisał użytkownik
     *
     * @return imie
     */
    public String getImie() {
        return imie;
    }

    /**
     * Ustaw nazwaUzytkownika
     *
     * @param nazwaUzytkownika
     */
    public void setNazwaUzytkownika(String nazwaUzytkownika) {
        this.nazwaUzytkownika = nazwaUzytkownika;
    }

    /**
     * Daje nazwę użytkownika
     *
     * @return nazwa użytkownika
     */
    public String getNazwaUzytkownika() {
        return nazwaUzytkownika;
    }

    /**
     * Ustawia użytkownika do usunięcia bierze go z jsp ze zmiennej
     * uzytkownikaId
     *
     * @param doUsuniecia
     */
    public void setDoUsuniecia(Uzytkownik doUsuniecia) {
        this.doUsuniecia = doUsuniecia;
    }

    /**
     * Daje użytkownika do usunięcia id użytkownika
     *
     * @return Id
     */
    public Uzytkownik getDoUsuniecia() {
        return doUsuniecia;
    }
}
