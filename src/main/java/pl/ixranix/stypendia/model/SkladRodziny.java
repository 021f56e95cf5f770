/*
 * Adds a document number and a TypOsoby value to the fields inherited from SkladRodzinyKey.
 */
package pl.ixranix.stypendia.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import pl.ixranix.stypendia.model.enums.TypOsoby;

/**
 * Equality and hash code cover the inherited fields as well as the two declared here.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SkladRodziny extends SkladRodzinyKey {
    private String nrDokumentu;
    private TypOsoby typOsoby;

    public SkladRodziny(String nrDokumentu, TypOsoby typOsoby) {
        this.nrDokumentu = nrDokumentu;
        this.typOsoby = typOsoby;
    }

    public SkladRodziny() {
    }
}
