/*
 * A payout-list bean with Lombok accessors; the institution and the realisation term are each kept
 * both as an id and as a loaded object, alongside the number, dates, period and payment method.
 */
package pl.ixranix.stypendia.model;

import java.util.Date;

import lombok.Data;
import pl.ixranix.stypendia.action.lista.Miesiac;
import pl.ixranix.stypendia.utils.SposobRealizacji;

/**
 * A payout list. The status is a word id, see StatusListyWyplat.
 */
@Data
public class ListaWyplat {
    private Long id;
    private String nr;
    private Date dataUtworzenia;
    private Date dataDokumentow;
    private Long status;
    private SposobRealizacji sposobRealizacji;
    private Long terminRealizacji;
    private Slowo terminRealizacjiSlowo;
    private Long idSzablonu;
    private Long idInstytucji;
    private Instytucja instytucja;
    private Integer rok;
    private Miesiac miesiac;
    private String nrKonta;
}
