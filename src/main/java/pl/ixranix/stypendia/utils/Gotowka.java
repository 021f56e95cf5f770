/*
 * Tallies how many units of each denomination in nominaly, from 200 down to 0.01, make up the
 * amounts passed to dodaj, and prints the tally. Counts accumulate across calls until zeruj resets
 * them.
 */
package pl.ixranix.stypendia.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class Gotowka {

	private static BigDecimal[] nominaly = new BigDecimal[]{
			new BigDecimal("200.00"),
			new BigDecimal("100.00"),
			new BigDecimal("50.00"),
			new BigDecimal("20.00"),
			new BigDecimal("10.00"),
			new BigDecimal("5.00"),
			new BigDecimal("2.00"),
			new BigDecimal("1.00"),
			new BigDecimal("0.50"),
			new BigDecimal("0.20"),
			new BigDecimal("0.10"),
			new BigDecimal("0.05"),
			new BigDecimal("0.02"),
			new BigDecimal("0.01")
	};

	private Integer[] counts = new Integer[nominaly.length];

	public Gotowka() {
		zeruj();
	}
	
	public void zeruj() {
		for (Integer i = 0; i < nominaly.length; i++) {
			counts[i] = 0;
		}
	}

	/**
	 * Greedy split of the rounded absolute value: 3.70 adds one each of 2.00, 1.00, 0.50 and 0.20.
	 * The loop ends because 0.01 is the last denomination and scale 2 leaves no smaller remainder.
	 */
	public void dodaj(BigDecimal d) {
		d = d.setScale(2, RoundingMode.HALF_UP).abs();
		for (Integer i = 0; d.compareTo(BigDecimal.ZERO) > 0; i++) {
			while (d.compareTo(nominaly[i]) >= 0) {
				d = d.subtract(nominaly[i]);
				counts[i] = counts[i] + 1;
			}
		}	
	}
	
	@Override
	public String toString() {
		// The Polish locale prints 3.70 above as "2,00/1 1,00/1 0,50/1 0,20/1"; zero counts are
		// left out.
		NumberFormat f = DecimalFormat.getInstance(new Locale("pl", "PL"));
		f.setMinimumFractionDigits(2);
		List<String> opisy = new ArrayList<String>();
		for (Integer i = 0; i < nominaly.length; i++) {
			if (counts[i] > 0) {
				opisy.add(f.format(nominaly[i]) + "/" + counts[i]);
			}
		}

		return StringUtils.join(opisy, " ");
	}

}
