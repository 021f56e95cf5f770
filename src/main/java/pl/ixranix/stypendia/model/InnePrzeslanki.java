/*
 * Plain Lombok @Data holder pairing idWniosku and idPrzeslanki with a free-text opis.
 */
package pl.ixranix.stypendia.model;

import lombok.Data;

@Data
public class InnePrzeslanki {
    private Long idWniosku;
    private Long idPrzeslanki;
    private String opis;
}
