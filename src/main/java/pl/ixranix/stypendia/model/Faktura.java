package pl.ixranix.stypendia.model;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Lombok equality, hashCode and toString skip pozycjeListy and swiadczenie, so invoices differing
 * only in those links still compare equal.
 */
@Data
@ToString(exclude = {"pozycjeListy", "swiadczenie"})
@EqualsAndHashCode(exclude = {"pozycjeListy", "swiadczenie"})
public class Faktura {

    private Long id;
    private Date data;
    private String nr;
    private BigDecimal kwotaBrutto;
    private Boolean nieUwzgledniajNaLiscie;
    private Long idSwiadczenia;
    private Long idInstytucji;
    private Faktura nadrzedna;
    private List<Faktura> podrzedne;
    private List<PozycjaListy> pozycjeListy;
    private Swiadczenie swiadczenie;
    private Instytucja instytucja;
}
