/*
 * Computes family income figures: sums of money maps, income minus costs, and per-person income.
 * The per-person figure is rounded to two places using the rounding mode stored in the user data.
 */
package pl.ixranix.stypendia.service;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.ixranix.stypendia.mappers.DaneUzytkownikaMapper;
import pl.ixranix.stypendia.model.DaneUzytkownika;

@Service
public class KalkulatorDochodowy {

    private DaneUzytkownikaMapper daneUzytkownikaMapper;

    @Autowired
    public KalkulatorDochodowy(DaneUzytkownikaMapper daneUzytkownikaMapper) {
        this.daneUzytkownikaMapper = daneUzytkownikaMapper;
    }

    /**
     * Adds the non-null values and returns them at scale 2 with HALF_UP; a null map gives unscaled
     * zero and an empty map gives 0.00.
     */
    public BigDecimal sumuj(Map<Long, Double> wartosci) {
	if (wartosci == null) {
	    return BigDecimal.ZERO;
	}
	Optional<Double> suma = wartosci.values().stream().filter(Objects::nonNull).reduce(Double::sum);
	return suma.map(BigDecimal::new).orElse(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
    }

    public BigDecimal getDochodNaOsobeWrodzinie(Map<Long, Double> dochody, Map<Long, Double> koszty, int liczbaOsobWRodzinie) {
	// A non-positive family size returns zero instead of dividing by zero.
	if (liczbaOsobWRodzinie <= 0) {
	    return BigDecimal.ZERO;
	}
	// Example: incomes 1000.00 and 500.50 minus costs 100.00 give 1400.50; for four people that is
	// 350.125, which rounds to 350.13 with HALF_UP or 350.12 with DOWN.
	BigDecimal dochod = new BigDecimal("" + pobierzDochodPoUwzglednieniuKosztow(dochody, koszty));
	BigDecimal liczbaOsobWRodznie = new BigDecimal(liczbaOsobWRodzinie);
	return dochod.divide(liczbaOsobWRodznie, 2, pobierzSposobZaokraglania());
    }

    private RoundingMode pobierzSposobZaokraglania() {
        // The user data is read on every call; any setting other than HALF_UP or DOWN throws
        // IllegalArgumentException.
        DaneUzytkownika daneUzytkownika = daneUzytkownikaMapper.pobierzDaneUzytkownika();
        switch (daneUzytkownika.getSposobZaokraglaniaDochodu()) {
	    case HALF_UP:
	        return RoundingMode.HALF_UP;
	    case DOWN:
	        return RoundingMode.DOWN;
            default:
                throw new IllegalArgumentException(
                    "Nie udało się ustalić sposobu zakrąglania dochody dla wartości: "
                        + daneUzytkownika.getSposobZaokraglaniaDochodu());
        }
    }

    public BigDecimal pobierzDochodPoUwzglednieniuKosztow(Map<Long, Double> dochody, Map<Long, Double> koszty) {
	return sumuj(dochody).subtract(sumuj(koszty));
    }

}
