package pl.ixranix.stypendia.model;

import lombok.Data;

/**
 * The single row of the program owner's data and licence.
 */
@Data
public class DaneUzytkownika {
    private Long id;
    private String nazwa;
    private String nip;
    private String miejscowosc;
    private String kodPocztowy;
    private String ulica;
    private String nrDomu;
    private String nrLokalu;
    private String nrKonta;
    private String nrKonta2;
    private String klucz;
    private String licencjaNumer;
    private String licencjaLogin;
    private String licencjaHaslo;
    private SposobZaokraglania sposobZaokraglaniaDochodu;

    /**
     * The NIP's digits alone, as the licence holds it.
     */
    public String getNipLiczba() {
        return nip == null ? null : nip.replaceAll("\\D", "");
    }
}
