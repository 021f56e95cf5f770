/*
 * Holds an id, a nazwa, a kod and a Boolean flag as one mutable record. Lombok skips the accessors
 * written by hand and still supplies equals, hashCode and toString.
 */
package pl.ixranix.stypendia.model;

import lombok.Data;

@Data
public class Slownik {
    private Long id;
    /**
     * This is a boxed Boolean, so it can be null, and its getter returns it unchanged.
     */
    private Boolean czyAdministracyjny;
    private String nazwa;
    private String kod;

    public Long getId() {
        return id;
    }

    public Boolean getCzyAdministracyjny() {
        return czyAdministracyjny;
    }

    public String getNazwa() {
        return nazwa;
    }

    public String getKod() {
        return kod;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setCzyAdministracyjny(Boolean czyAdministracyjny) {
        this.czyAdministracyjny = czyAdministracyjny;
    }

    public void setNazwa(String nazwa) {
        this.nazwa = nazwa;
    }

    public void setKod(String kod) {
        this.kod = kod;
    }
}
