/*
 * Builds lists of Click Option values for select controls. The month list is built once in a
 * static initialiser and shared. The institution and dictionary lists are rebuilt from their
 * mapper on each call, so each call runs a fresh query. Every dynamic list starts with a
 * placeholder option whose value is the empty string.
 */
package pl.ixranix.stypendia.controls.providers;

import java.util.ArrayList;
import java.util.List;

import org.apache.click.control.Option;

import pl.ixranix.stypendia.mappers.InstytucjaMapper;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.model.Instytucja;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.model.enums.RodzajInstytucji;

public class OptionLists {

  /**
   * Holds twelve options with values 1 to 12 in calendar order. getMiesiace returns this same
   * mutable instance, so a caller that changes it changes the list for every later caller.
   */
  private static final List<Option> miesiace = new ArrayList<>();

  static {
    miesiace.add(new Option(1, "Styczeń"));
    miesiace.add(new Option(2, "Luty"));
    miesiace.add(new Option(3, "Marzec"));
    miesiace.add(new Option(4, "Kwiecień"));
    miesiace.add(new Option(5, "Maj"));
    miesiace.add(new Option(6, "Czerwiec"));
    miesiace.add(new Option(7, "Lipiec"));
    miesiace.add(new Option(8, "Sierpień"));
    miesiace.add(new Option(9, "Wrzesień"));
    miesiace.add(new Option(10, "Październik"));
    miesiace.add(new Option(11, "Listopad"));
    miesiace.add(new Option(12, "Grudzień"));
  }

  /**
   * Puts the placeholder first, then one option per institution of kind SZKOLA, with its id as
   * value and its short name as label, in the order the mapper returns them.
   */
  public static List<Option> instytucje(InstytucjaMapper instytucjaMapper) {

    List<Option> opcje = new ArrayList<>();
    // A select left on this option submits an empty string, which lets the form tell that no
    // school was chosen.
    opcje.add(new Option("", "wybierz szkołę"));
    for (Instytucja i : instytucjaMapper.wszystkieInstytucje(RodzajInstytucji.SZKOLA)) {
      opcje.add(new Option(i.getId(), i.getNazwaSkrocona()));
    }
    return opcje;
  }

  /**
   * Same as the three-argument overload, except that the placeholder label is fixed.
   */
  public static List<Option> slowa(SlowoMapper slowoMapper, String kodSlownika) {
    List<Option> opcje = new ArrayList<>();
    opcje.add(new Option("", "wybierz"));

    // Each Slowo of the given dictionary code becomes one option with its id as value and its text
    // as label.
    List<Slowo> slowa = slowoMapper.znajdzPoKodzieSlownika(kodSlownika);
    for (Slowo s : slowa) {
      opcje.add(new Option(s.getId(), s.getTekst()));
    }
    return opcje;
  }

  /**
   * Lets the caller choose the placeholder label.
   */
  public static List<Option> slowa(SlowoMapper slowoMapper, String kodSlownika, String tekstPierwszejOpcji) {
    List<Option> opcje = new ArrayList<>();
    opcje.add(new Option("", tekstPierwszejOpcji));

    List<Slowo> slowa = slowoMapper.znajdzPoKodzieSlownika(kodSlownika);
    for (Slowo s : slowa) {
      opcje.add(new Option(s.getId(), s.getTekst()));
    }
    return opcje;
  }

  public static List<Option> getMiesiace() {
    return miesiace;
  }

}
