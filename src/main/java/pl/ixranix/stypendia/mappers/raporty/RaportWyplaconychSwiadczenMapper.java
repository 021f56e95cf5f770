package pl.ixranix.stypendia.mappers.raporty;

import java.util.Date;
import java.util.List;
import java.util.Map;

import lombok.Data;
import pl.ixranix.stypendia.model.Slowo;

public interface RaportWyplaconychSwiadczenMapper {

    /**
     * Payouts of approved lists dated in the period, one row a payout.
     */
    public List<Map<String, Object>> raportWyplaconychSwiadczen(ParametryGenerowania parametry);

    /**
     * The same payouts summed for each applicant.
     */
    public List<Map<String, Object>> raportWyplaconychSwiadczenWnioskodawca(ParametryGenerowania parametry);

    public enum RodzajRaportu {
        SUMA_DLA_WNIOSKODAWCY,
        LISTA_WYPLAT
    }

    @Data
    public static class ParametryGenerowania {
        private Date dataOd;
        private Date dataDo;
        private RodzajRaportu rodzajRaportu;
        private List<Slowo> rejony;
    }
}
