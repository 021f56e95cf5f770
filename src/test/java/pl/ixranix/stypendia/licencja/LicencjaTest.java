package pl.ixranix.stypendia.licencja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.time.LocalDate;

import org.junit.Test;

import pl.ixranix.stypendia.model.DaneUzytkownika;

public class LicencjaTest {

  private static Licencja licencja(String xml) throws Exception {
    DaneUzytkownika dane = new DaneUzytkownika();
    dane.setNip("526-000-12-46");
    dane.setKlucz(xml);
    return new Licencja(dane, PlikLicencji.certyfikatTestowy().getPublicKey());
  }

  @Test
  public void przyjmujePodpisanaWaznaLicencjeDlaNipuUzytkownika() throws Exception {
    Licencja licencja = licencja(new PlikLicencji("5260001246", LocalDate.now()).podpisz().xml());
    assertTrue(licencja.isLicencjaPoprawna());
    assertEquals("Wybrany plik licencji jest niepoprawny: <ul></ul>", licencja.getKomunikatyBledow());
  }

  @Test
  public void odrzucaLicencjeNiepodpisanaLubPodpisanaInnymKluczem() throws Exception {
    for (PlikLicencji plik : new PlikLicencji[] {new PlikLicencji("5260001246", LocalDate.now()),
        new PlikLicencji("5260001246", LocalDate.now()).podpisz(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate())}) {
      Licencja licencja = licencja(plik.xml());
      assertFalse(licencja.isLicencjaPoprawna());
      assertEquals("Wybrany plik licencji jest niepoprawny: <ul><li>Podpis jest niepoprawny</li></ul>", licencja.getKomunikatyBledow());
    }
  }

  @Test
  public void odrzucaWczytanyPlikPoTerminieIDlaInnegoNipu() throws Exception {
    Licencja licencja = licencja(null);
    licencja.setNipUzytkownika("5260001246");
    PlikLicencji plik = new PlikLicencji("7770001112", LocalDate.now().minusDays(1)).podpisz();
    licencja.wczytaj(new ByteArrayInputStream(plik.xml().getBytes(StandardCharsets.UTF_8)));
    assertFalse(licencja.isLicencjaPoprawna());
    assertEquals("Wybrany plik licencji jest niepoprawny: <ul><li>Nip jest niepoprawny</li>"
        + "<li>Przekroczona data ważności licencja była ważna do: " + LocalDate.now().minusDays(1) + "</li></ul>", licencja.getKomunikatyBledow());
    assertEquals(plik.xml(), licencja.getXmlString());
  }
}
