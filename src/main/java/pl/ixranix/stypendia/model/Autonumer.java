package pl.ixranix.stypendia.model;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * autonumer
 *
 */
@EqualsAndHashCode
@ToString
public class Autonumer {

    /**
     * Lombok's equals and hashCode use every field, including wartosc. Setting any of them changes
     * the hash, so an instance must not be updated while it is held in a hash-based collection.
     */
    private Long id;

    /**
     * nazwa autonumeru
     */
    private String opis;

    /**
     * kod operacji trigger-a
     */
    private String kod;

    /**
     * szablon numeru
     */
    private String szablon;

    /**
     * aktualna wartość
     */
    private Integer wartosc;

    /**
     * opis zmiennych uzytych w szablonie
     */
    private String opisZmiennych;

    public Long getId() {
        return id;
    }

    /**
     * nazwa autonumeru
     */
    public String getOpis() {
        return opis;
    }

    /**
     * kod operacji trigger-a
     */
    public String getKod() {
        return kod;
    }

    /**
     * szablon numeru
     */
    public String getSzablon() {
        return szablon;
    }

    /**
     * aktualna wartość
     */
    public Integer getWartosc() {
        // The Integer may be null, so unboxing it without a check can throw.
        return wartosc;
    }

    /**
     * opis zmiennych uzytych w szablonie
     */
    public String getOpisZmiennych() {
        return opisZmiennych;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * nazwa autonumeru
     */
    public void setOpis(String opis) {
        this.opis = opis;
    }

    /**
     * kod operacji trigger-a
     */
    public void setKod(String kod) {
        this.kod = kod;
    }

    /**
     * szablon numeru
     */
    public void setSzablon(String szablon) {
        this.szablon = szablon;
    }

    /**
     * aktualna wartość
     */
    public void setWartosc(Integer wartosc) {
        this.wartosc = wartosc;
    }

    /**
     * opis zmiennych uzytych w szablonie
     */
    public void setOpisZmiennych(String opisZmiennych) {
        this.opisZmiennych = opisZmiennych;
    }
}
