package pl.ixranix.stypendia.model;

import lombok.Data;

/**
 * Header and footer printed with the payout lists of one list template (idListy).
 */
@Data
public class NaglowekStopkaListy {
    private Long id;
    private Long idListy;
    private String naglowek;
    private String stopka;
}
