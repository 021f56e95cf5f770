/*
 * Holds an id, a nazwa, a tresc text, a SposobRealizacji value and a dokumenty flag as one mutable
 * record. The handwritten getters and setters take the place of Lombok's, so @Data adds only
 * equals, hashCode and toString.
 */
package pl.ixranix.stypendia.model;

import lombok.Data;
import pl.ixranix.stypendia.utils.SposobRealizacji;

@Data
public class SzablonListy {
    private Long id;
    private String tresc;
    private String nazwa;
    private SposobRealizacji sposobRealizacji;
    /**
     * This is a primitive boolean, so it starts as false, can never be null, and is read through
     * isDokumenty instead of a get-prefixed getter.
     */
    private boolean dokumenty;

    public Long getId() {
        return id;
    }

    public String getTresc() {
        return tresc;
    }

    public String getNazwa() {
        return nazwa;
    }

    public SposobRealizacji getSposobRealizacji() {
        return sposobRealizacji;
    }

    public boolean isDokumenty() {
        return dokumenty;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTresc(String tresc) {
        this.tresc = tresc;
    }

    public void setNazwa(String nazwa) {
        this.nazwa = nazwa;
    }

    public void setSposobRealizacji(SposobRealizacji sposobRealizacji) {
        this.sposobRealizacji = sposobRealizacji;
    }

    public void setDokumenty(boolean dokumenty) {
        this.dokumenty = dokumenty;
    }
}
