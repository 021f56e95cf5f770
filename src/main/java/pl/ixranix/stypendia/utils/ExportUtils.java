package pl.ixranix.stypendia.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;

public class ExportUtils {

  /**
   * Sums the unsigned byte values of the text in the given encoding, e.g. "AB" in utf-8 gives
   * 65+66=131. Returns null for a null text or an unknown encoding.
   */
  public static Integer sumaPosrednia(String pole, String kodowanie) {
    try {
      Integer sum = 0;
      byte[] bytes = pole.getBytes(kodowanie);
      for(Byte b: bytes) {
        // The mask makes bytes unsigned, so byte -61 counts as 195.
        sum += 0xFF&b;
      }
      return sum;
    } catch (Exception e) {
      System.out.println("Incorrect argument");
      return null;
    }
  }
  
  //tekst zostaje zawijany wokół separatora (enter) np <br>)
  public static String wrap(String tekst, Integer iloscLinii, Integer dlugoscLinii, String separator) {
 
    // On any exception the result stays "".
    String result = "";
    try {
      if (separator == null || separator.isEmpty()) {
        separator = "\n";
      }
      // Quoting makes a separator such as "<br>" match literally rather than as a regex.
      String[] lines = tekst.split(Pattern.quote(separator));
      List<String> arrLines = new ArrayList<String>();
      for(String line: lines) {
        // Long words are cut at dlugoscLinii. Each wrapped line is an entry of its own, so the line
        // count below counts lines after wrapping.
        String newLine = WordUtils.wrap(line, dlugoscLinii, separator, true);
        if (newLine.length() == 0) newLine = "";
        arrLines.addAll(Arrays.asList(newLine.split(Pattern.quote(separator))));
      }
      //jesli ilosc linii po zawinieciu jest mniejsze od wymaganej to dodaj puste
      if (iloscLinii > arrLines.size()) {
        Integer tmpIloscLinii = iloscLinii - arrLines.size();
        for(int i = 0; i < tmpIloscLinii; i ++) {
          String newLine = "";
          arrLines.add(newLine);
        }
      }
      // Keeps the first iloscLinii entries, e.g. "a\nb" with 3 becomes "a\nb\n" and with 1 becomes
      // "a".
      result = StringUtils.join(arrLines.toArray(), separator, 0, iloscLinii);
    }catch(Exception e) {
      System.err.println("incorrect arguments");
      e.printStackTrace();
    }
    return result;
  }
  
  //wywołanie jak wyżej, ale domyślny separator
  public static String wrap(String tekst, Integer iloscLinii, Integer dlugoscLinii) {
    return wrap(tekst, iloscLinii, dlugoscLinii, "\n");
  }
  
  //tekst zostaje zawinięty, zostaje tylko pierwsza linia, pozostałe zostają ucięte
  public static String truncate(String tekst, Integer dlugoscLinii, String separator) {
    return wrap(tekst, 1, dlugoscLinii, separator);
  }
  
  /**
   * Converts a decimal string to hundredths, e.g. "12.5" gives 1250. A null input gives null, and
   * non-numeric text throws NumberFormatException.
   */
  public static Integer kwotaInt(String kwotaStr) {
    Integer wynik = null;
    if (kwotaStr != null) {
      Double tmp = Double.valueOf(kwotaStr);
      tmp *= 100;
      wynik = (int) Math.round(tmp);
    }
    return wynik;
  }
  
}
