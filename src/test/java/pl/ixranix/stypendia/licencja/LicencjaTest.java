/*
 * Checks how Licencja judges licence XML built by PlikLicencji, either read from stored user data
 * or loaded from a stream through wczytaj, by comparing isLicencjaPoprawna with the HTML message
 * list from getKomunikatyBledow. None of these files carries a signature that verification
 * accepts, so the signature message opens every expected list.
 */
package pl.ixranix.stypendia.licencja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import org.junit.Test;

import pl.ixranix.stypendia.model.DaneUzytkownika;

public class LicencjaTest {

  private static final String ZLY_PODPIS = "<li>Podpis jest niepoprawny</li>";

  /**
   * Builds the licence from user data whose key is the given XML, with a dashed NIP and null as
   * the second constructor argument.
   */
  private static Licencja licencja(String xml) {
    DaneUzytkownika dane = new DaneUzytkownika();
    dane.setNip("526-000-12-46");
    dane.setKlucz(xml);
    return new Licencja(dane, null);
  }

  @Test
  public void odrzucaLicencjeNiepodpisana() throws Exception {
    // The file holds the same NIP without dashes and today's date, and only the signature message
    // is expected, so the two NIP forms must count as equal.
    Licencja licencja = licencja(new PlikLicencji("5260001246", LocalDate.now()).xml());
    assertFalse(licencja.isLicencjaPoprawna());
    assertEquals("Wybrany plik licencji jest niepoprawny: <ul>" + ZLY_PODPIS + "</ul>", licencja.getKomunikatyBledow());
  }

  @Test
  public void obokPodpisuPokazujeInnyNipIPrzekroczonaDateWczytanegoPliku() throws Exception {
    Licencja licencja = licencja(null);
    licencja.setNipUzytkownika("5260001246");
    PlikLicencji plik = new PlikLicencji("7770001112", LocalDate.now().minusDays(1));
    // With a SIGN value present, the expected messages add the NIP that differs from the user's
    // and a date one day in the past.
    plik.setProperty(PlikLicencji.SIGN, "podpis");
    licencja.wczytaj(new ByteArrayInputStream(plik.xml().getBytes(StandardCharsets.UTF_8)));
    assertFalse(licencja.isLicencjaPoprawna());
    assertEquals("Wybrany plik licencji jest niepoprawny: <ul>" + ZLY_PODPIS + "<li>Nip jest niepoprawny</li>"
        + "<li>Przekroczona data ważności licencja była ważna do: " + LocalDate.now().minusDays(1) + "</li></ul>", licencja.getKomunikatyBledow());
    assertEquals(plik.xml(), licencja.getXmlString());
  }

  @Test
  public void pustaLicencjaNiePrzechodziZadnegoSprawdzenia() throws Exception {
    // An empty key is expected to fail all three checks, with null printed as the date.
    assertEquals("Wybrany plik licencji jest niepoprawny: <ul>" + ZLY_PODPIS + "<li>Nip jest niepoprawny</li>"
        + "<li>Przekroczona data ważności licencja była ważna do: null</li></ul>", licencja("").getKomunikatyBledow());
  }
}
