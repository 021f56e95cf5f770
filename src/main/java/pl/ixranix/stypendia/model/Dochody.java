/*
 * A Lombok data holder for one income amount of an application, with its income-type code and
 * word.
 */
package pl.ixranix.stypendia.model;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class Dochody {
    private Long idWniosku;
    private Long rodzajDochodu;
    private BigDecimal kwota;
    private Slowo rodzajDochoduSlowo;
}
