package pl.ixranix.stypendia.licencja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.time.LocalDate;
import java.util.Base64;

import org.junit.Test;

import pl.ixranix.aktywacje2_core.SignedProperties;
import pl.ixranix.stypendia.model.DaneUzytkownika;

public class LicencjaTest {

  private static final KeyPair KLUCZE = klucze();
  private static final KeyPair INNE_KLUCZE = klucze();

  /** A licence file as the maker would sign it, for this test's own key pair. */
  static class PlikLicencji extends SignedProperties {
    PlikLicencji(String nip, LocalDate dataWaznosci) {
      setProperty("program", "TT-Stypendia");
      setProperty("nip", nip);
      setProperty("dataWaznosci", dataWaznosci.toString());
    }

    PlikLicencji podpisz(PrivateKey klucz) throws Exception {
      Signature signature = Signature.getInstance("SHA256withRSA");
      signature.initSign(klucz);
      signature.update(podpisywanaTresc());
      setProperty(SIGN, Base64.getEncoder().encodeToString(signature.sign()));
      return this;
    }

    String xml() throws Exception {
      return new String(storeToXML(null), StandardCharsets.UTF_8);
    }
  }

  private static KeyPair klucze() {
    try {
      return KeyPairGenerator.getInstance("RSA").generateKeyPair();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static Licencja licencja(String xml) {
    DaneUzytkownika dane = new DaneUzytkownika();
    dane.setNip("526-000-12-46");
    dane.setKlucz(xml);
    return new Licencja(dane, KLUCZE.getPublic());
  }

  @Test
  public void przyjmujePodpisanaWaznaLicencjeDlaNipuUzytkownika() throws Exception {
    Licencja licencja = licencja(new PlikLicencji("5260001246", LocalDate.now()).podpisz(KLUCZE.getPrivate()).xml());
    assertTrue(licencja.isLicencjaPoprawna());
    assertEquals("Wybrany plik licencji jest niepoprawny: <ul></ul>", licencja.getKomunikatyBledow());
  }

  @Test
  public void odrzucaLicencjeNiepodpisanaLubPodpisanaInnymKluczem() throws Exception {
    for (PlikLicencji plik : new PlikLicencji[] {new PlikLicencji("5260001246", LocalDate.now()),
        new PlikLicencji("5260001246", LocalDate.now()).podpisz(INNE_KLUCZE.getPrivate())}) {
      Licencja licencja = licencja(plik.xml());
      assertFalse(licencja.isLicencjaPoprawna());
      assertEquals("Wybrany plik licencji jest niepoprawny: <ul><li>Podpis jest niepoprawny</li></ul>", licencja.getKomunikatyBledow());
    }
  }

  @Test
  public void odrzucaWczytanyPlikPoTerminieIDlaInnegoNipu() throws Exception {
    Licencja licencja = licencja(null);
    licencja.setNipUzytkownika("5260001246");
    PlikLicencji plik = new PlikLicencji("7770001112", LocalDate.now().minusDays(1)).podpisz(KLUCZE.getPrivate());
    licencja.wczytaj(new ByteArrayInputStream(plik.xml().getBytes(StandardCharsets.UTF_8)));
    assertFalse(licencja.isLicencjaPoprawna());
    assertEquals("Wybrany plik licencji jest niepoprawny: <ul><li>Nip jest niepoprawny</li>"
        + "<li>Przekroczona data ważności licencja była ważna do: " + LocalDate.now().minusDays(1) + "</li></ul>", licencja.getKomunikatyBledow());
    assertEquals(plik.xml(), licencja.getXmlString());
  }
}
