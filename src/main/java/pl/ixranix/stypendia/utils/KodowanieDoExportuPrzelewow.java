/*
 * Holds four charset names in a fixed order, filled once by the static block; getKodowania returns
 * that same shared list.
 */
package pl.ixranix.stypendia.utils;

import java.util.ArrayList;
import java.util.List;

public class KodowanieDoExportuPrzelewow {

  private static final List<String> KODOWANIA = new ArrayList<String>();
  
  static {
    KODOWANIA.add("utf-8");
    KODOWANIA.add("cp1250");
    KODOWANIA.add("cp852");
    KODOWANIA.add("iso-8859-2");
  }
  
  public static List<String> getKodowania() {
    return KODOWANIA;
  }
}
