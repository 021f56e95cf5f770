package pl.ixranix.common.validation;

import java.time.DateTimeException;
import java.time.LocalDate;

/**
 * Stand-in for the maker's helper library (stubs/, not the original): checks a PESEL number, its
 * eleven digits, its date of birth (the month carries the century) and its check digit.
 */
public class PESEL {

  private static final int[] WAGI = {1, 3, 7, 9, 1, 3, 7, 9, 1, 3};

  public static boolean isValid(String pesel) {
    if (pesel == null || !pesel.matches("\\d{11}")) {
      return false;
    }
    int suma = 0;
    for (int i = 0; i < 10; i++) {
      suma += WAGI[i] * (pesel.charAt(i) - '0');
    }
    if ((10 - suma % 10) % 10 != pesel.charAt(10) - '0') {
      return false;
    }
    int rok = Integer.parseInt(pesel.substring(0, 2));
    int miesiac = Integer.parseInt(pesel.substring(2, 4));
    int dzien = Integer.parseInt(pesel.substring(4, 6));
    int[] stulecia = {1900, 2000, 2100, 2200, 1800};
    try {
      LocalDate.of(stulecia[(miesiac - 1) / 20 % 5] + rok, (miesiac - 1) % 20 + 1, dzien);
      return miesiac > 0;
    } catch (DateTimeException e) {
      return false;
    }
  }
}
