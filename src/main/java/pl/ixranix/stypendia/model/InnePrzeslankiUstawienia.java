/*
 * Lombok @Data holder tying idPrzeslanki to a procent value and two enum settings.
 */
package pl.ixranix.stypendia.model;

import java.math.BigDecimal;

import lombok.Data;
import pl.ixranix.stypendia.model.enums.RodzajUstawienia;
import pl.ixranix.stypendia.model.enums.TypParametru;

@Data
public class InnePrzeslankiUstawienia {
    private Long id;
    private Long idPrzeslanki;
    /**
     * BigDecimal keeps procent exact, without binary rounding.
     */
    private BigDecimal procent;
    private RodzajUstawienia rodzajUstawienia;
    private TypParametru typParametru;
}
