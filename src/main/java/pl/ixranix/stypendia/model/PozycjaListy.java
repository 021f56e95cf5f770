/*
 * Describes one payout list entry: an amount for a month and year, tied by ids to a benefit, an
 * invoice, a recipient and a payout list. The linked objects are kept out of equality, hashing and
 * toString.
 */
package pl.ixranix.stypendia.model;

import java.math.BigDecimal;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString(exclude = {"swiadczenie", "faktura", "listaWyplat", "odbiorca"})
@EqualsAndHashCode(exclude = {"swiadczenie", "faktura", "listaWyplat", "odbiorca"})
@Data
public class PozycjaListy {
    
    private Long id;
    private Integer zaMiesiac;
    private Integer zaRok;
    private BigDecimal kwota;
    private Long idSwiadczenia;
    private Long idFaktury;
    private Long idOdbiorcy;
    private Long idListyWyplat;
    private String status;
    private Swiadczenie swiadczenie;
    private Faktura faktura;
    private ListaWyplat listaWyplat;
    private Osoba odbiorca;
    
}
