/*
 * Reads dated numeric parameters through the mapper and derives money amounts from them. Every
 * amount starts in wartoscParametruNaDzien, which asks the mapper for the row with a given code
 * that is valid on the reference date. The multiple helpers take the KWOTA_ART_6 value, scale it
 * by a fixed factor and round it to two decimals. A missing parameter gives null all the way up,
 * except in pobierzKwoteParametru, which returns zero for enum constants it does not handle.
 */
package pl.ixranix.stypendia.utils;

import com.google.common.base.Preconditions;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import pl.ixranix.stypendia.mappers.ParametrMapper;
import pl.ixranix.stypendia.model.Parametr;
import pl.ixranix.stypendia.model.enums.TypParametru;

public class ParametrUtil {
    private ParametrMapper parametrMapper;
    
	/**
	 * Parameter codes passed to the mapper lookup. They must match the codes stored with the
	 * parameter rows.
	 */
	public static final String DOCHOD_NA_OSOBE = "DOCHOD_NA_OSOBE";
    public static final String KWOTA_ART_6 = "KWOTA_ART_6";

    public ParametrUtil(ParametrMapper parametrMapper) {
        this.parametrMapper = parametrMapper;
    }

    public BigDecimal getDochodNaOsobe(Date dataOdniesienia) {
        return wartoscParametruNaDzien(dataOdniesienia, DOCHOD_NA_OSOBE);
    }

    public BigDecimal getKwotaArt6(Date dataOdniesienia) {
        return wartoscParametruNaDzien(dataOdniesienia, KWOTA_ART_6);
    }

    /**
     * Looks up the parameter with this code that is valid on the given date. Returns null when
     * none is found or it has no value, and the callers pass that null on rather than turning it
     * into zero.
     */
    private BigDecimal wartoscParametruNaDzien(Date dataOdniesienia, String kodParametru) {
        Parametr p = parametrMapper.znajdzParametr(kodParametru, dataOdniesienia);
        if (p != null && p.getWartoscDouble() != null) {
            // BigDecimal.valueOf goes through the double's shortest decimal string, so 1.1 stays
            // 1.1 instead of the long binary expansion that new BigDecimal(double) would give.
            return BigDecimal.valueOf(p.getWartoscDouble());
        }
        return null;
    }

    public BigDecimal kwota80procent(Date dataOdniesienia) {
        return krotnoscKwotyArt6(dataOdniesienia, "0.8");
    }

    public BigDecimal kwota200procent(Date dataOdniesienia) {
        return krotnoscKwotyArt6(dataOdniesienia, "2");
    }
    
    public BigDecimal dwudziestokrotnoscKwotyArt6(Date dataOdniesienia) {
    	return krotnoscKwotyArt6(dataOdniesienia, "20");
    }    

    /**
     * The factor is given as a string so new BigDecimal holds it exactly. For example, an amount
     * of 456.37 with factor "0.8" gives 365.096, which rounds HALF_UP to 365.10. A null base
     * amount returns null before any multiplication.
     */
    private BigDecimal krotnoscKwotyArt6(Date dataOdniesienia, String czynnik) {
        BigDecimal kwota = getKwotaArt6(dataOdniesienia);
        if (kwota == null) {
            return null;
        }
        return kwota.multiply(new BigDecimal(czynnik)).setScale(2, RoundingMode.HALF_UP);
    }

    public BigDecimal osiemnastokrotnoscKwotyArt6(Date dataOdniesienia) {
        return krotnoscKwotyArt6(dataOdniesienia, "18");
    }

    public BigDecimal pieciokrotnoscKwotyArt6(Date dataOdniesienia) {
        return krotnoscKwotyArt6(dataOdniesienia, "5");
    }
    
    public BigDecimal pobierzKwoteParametru(TypParametru typParametru, Date dataOdniesienia) {
        Preconditions.checkNotNull(typParametru);
        Preconditions.checkNotNull(dataOdniesienia);
        // ART_6 returns the raw amount and the two percentage types return the scaled amounts,
        // each of which can still be null. Any other constant falls out of the switch and gets
        // BigDecimal.ZERO. Null arguments are rejected above with NullPointerException.
        switch (typParametru) {
            case ART_6:
                return getKwotaArt6(dataOdniesienia);
            case ART_6_80_Procent:
                return kwota80procent(dataOdniesienia);
            case ART_6_200_Procent:
                return kwota200procent(dataOdniesienia);
        }
        return BigDecimal.ZERO;
    }
}
