package pl.ixranix.stypendia.model;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Lombok equality, hashCode and toString skip nadrzedna, pozycjeListy and swiadczenie, so invoices
 * differing only in those links still compare equal, and a parent and its children do not call
 * each other without end.
 */
@Data
@ToString(exclude = {"nadrzedna", "pozycjeListy", "swiadczenie"})
@EqualsAndHashCode(exclude = {"nadrzedna", "pozycjeListy", "swiadczenie"})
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
