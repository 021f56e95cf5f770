/*
 * Links an income range, from dochodOd to dochodDo, to a benefit amount. It holds two related
 * parameters both by id and as objects.
 */
package pl.ixranix.stypendia.model;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class PrzedzialDochodowy {

    private Long id;
    private BigDecimal dochodOd;
    private BigDecimal dochodDo;
    private BigDecimal kwotaSwiadczenia;
    private Long idKwotyArt6;
    private Parametr parametrKwotaArt6;
    private Long idDochoduNaOsobe;
    private Parametr parametrDochodNaOsobe;

}
