/*
 * Computes a postal fee for a payment amount, and a discount on that fee, from one postal-fee
 * parameter read in the constructor for the given date. The constructor fixes the flat part, the
 * percentage, the discount percentage and the algorithm number. obliczOplate and obliczUpust only
 * read these values, so one instance reflects the parameter valid on that single date.
 */
package pl.ixranix.stypendia.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import pl.ixranix.stypendia.mappers.ParametrMapper;
import pl.ixranix.stypendia.model.Parametr;

public class PocztaUtils {
    /**
     * These zero defaults stay in place when the matching parameter column is null.
     */
    private BigDecimal stala = new BigDecimal("0.00");
    private BigDecimal procent = new BigDecimal("0.00");
    private BigDecimal upust = new BigDecimal("0.00");
    
    private Integer nrAlgorytmu;

    public PocztaUtils(Date d, ParametrMapper parametrMapper) {
        Parametr parametr = parametrMapper.znajdzParametr(Parametr.PARAMETR_OPLATA_POCZTOWA, d);
        if(parametr == null) {
            // A missing parameter aborts construction. PozycjaListyService catches this and then
            // leaves the fee out.
            throw new RuntimeException("Nie odnaleziono parametrów dotyczacych opłaty pocztowej. Proszę uzupełnić parametry w bazie danych.");
        }
        if(parametr.getWartoscDouble() != null) {
            // new BigDecimal(double) takes the exact binary value, and setScale then rounds it to
            // cents.
            stala = new BigDecimal(parametr.getWartoscDouble()).setScale(2, RoundingMode.HALF_UP);
        }
        if(parametr.getWartoscDouble2() != null) {
            procent = new BigDecimal(parametr.getWartoscDouble2()).setScale(2, RoundingMode.HALF_UP);
        }
        nrAlgorytmu = parametr.getWartoscInteger();
        Double upust = parametr.getWartoscDouble3();
        // A discount that is absent or lies outside 0..100 is treated as 0 percent.
        if(upust == null || upust < 0 || upust > 100) {
            upust = 0d;
        }
        this.upust = new BigDecimal(upust).setScale(2, RoundingMode.HALF_UP);
    }


    public BigDecimal obliczOplate(BigDecimal kwota) {
        BigDecimal zero = new BigDecimal("0.00");
        if(kwota.compareTo(zero) > 0) {
            // Switching on the Integer unboxes it, so a null algorithm number throws
            // NullPointerException here when the amount is positive.
            switch(nrAlgorytmu) {
                // Algorithm 1 adds the flat fee to the percentage, for example 3.00 + 200 × 0.0150
                // = 6.00. Algorithm 2 takes the larger of the two, for example max(3.00, 100 ×
                // 0.0150 = 1.50) = 3.00.
                case 1: return stala.add(kwota.multiply(procent.movePointLeft(2))).setScale(2, RoundingMode.HALF_UP);
                case 2: return stala.max(kwota.multiply(procent.movePointLeft(2))).setScale(2, RoundingMode.HALF_UP);
                default: return zero;
            }
        } else
            return zero;
    }

    public BigDecimal obliczUpust(BigDecimal oplata) {
        // upust is a percentage, so a fee of 6.00 with upust 25.00 gives 6.00 × 0.2500 = 1.50.
        return oplata.multiply(upust.movePointLeft(2)).setScale(2, RoundingMode.HALF_UP);
    }
}
