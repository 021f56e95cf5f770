/*
 * Holds a person's names, login, haslo, rola, aktywny flag, info and last login time as one
 * mutable record. Two accessors add logic: getAktywny turns an unset flag into false, and
 * getNazwiskoImie builds one display string from both names. The other accessors read or write
 * their fields directly.
 */
package pl.ixranix.stypendia.model;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class Uzytkownik {
    private Long id;
    private String imie;
    private String nazwisko;
    private String login;
    private String haslo;
    private String rola;
    private Boolean aktywny;
    private String info;
    private LocalDateTime ostatnieLogowanie;

    /**
     * An unset flag counts as inactive, so a null field gives false and callers never receive null
     * from this getter.
     */
    public Boolean getAktywny() {
        if(aktywny == null) {
            return false;
        }
        return aktywny;
    }

    /**
     * Surname comes first, with one space between the names, and a missing part prints as the text
     * null: nazwisko "Ab" with imie null gives "Ab null".
     */
    public String getNazwiskoImie() {
        return nazwisko + " " + imie;
    }

    public Long getId() {
        return id;
    }

    public String getImie() {
        return imie;
    }

    public String getNazwisko() {
        return nazwisko;
    }

    public String getLogin() {
        return login;
    }

    public String getHaslo() {
        return haslo;
    }

    public String getRola() {
        return rola;
    }

    public String getInfo() {
        return info;
    }

    public LocalDateTime getOstatnieLogowanie() {
        return ostatnieLogowanie;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImie(String imie) {
        this.imie = imie;
    }

    public void setNazwisko(String nazwisko) {
        this.nazwisko = nazwisko;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setHaslo(String haslo) {
        this.haslo = haslo;
    }

    public void setRola(String rola) {
        this.rola = rola;
    }

    public void setAktywny(Boolean aktywny) {
        this.aktywny = aktywny;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setOstatnieLogowanie(LocalDateTime ostatnieLogowanie) {
        this.ostatnieLogowanie = ostatnieLogowanie;
    }
}
