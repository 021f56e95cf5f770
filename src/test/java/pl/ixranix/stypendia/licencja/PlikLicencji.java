package pl.ixranix.stypendia.licencja;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.time.LocalDate;
import java.util.Base64;

import pl.ixranix.aktywacje2_core.SignedProperties;

/**
 * A licence file signed as the maker signs one; for tests only, with the key pair of the test
 * key store licencja-testowa.p12 (alias "tt"), which the program itself never trusts.
 */
public class PlikLicencji extends SignedProperties {

  private static final KeyStore KLUCZE_TESTOWE;

  static {
    try (InputStream plik = PlikLicencji.class.getResourceAsStream("/licencja-testowa.p12")) {
      KLUCZE_TESTOWE = KeyStore.getInstance("PKCS12");
      KLUCZE_TESTOWE.load(plik, "testowe".toCharArray());
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  public PlikLicencji(String nip, LocalDate dataWaznosci) {
    setProperty("program", "TT-Stypendia");
    setProperty("nip", nip);
    setProperty("dataWaznosci", dataWaznosci.toString());
  }

  public static Certificate certyfikatTestowy() throws Exception {
    return KLUCZE_TESTOWE.getCertificate("tt");
  }

  public PlikLicencji podpisz() throws Exception {
    return podpisz((PrivateKey) KLUCZE_TESTOWE.getKey("tt", "testowe".toCharArray()));
  }

  public PlikLicencji podpisz(PrivateKey klucz) throws Exception {
    Signature signature = Signature.getInstance("SHA256withRSA");
    signature.initSign(klucz);
    signature.update(podpisywanaTresc());
    setProperty(SIGN, Base64.getEncoder().encodeToString(signature.sign()));
    return this;
  }

  public String xml() throws Exception {
    return new String(storeToXML(null), StandardCharsets.UTF_8);
  }

  public File plik() throws Exception {
    File plik = File.createTempFile("licencja", ".xml");
    plik.deleteOnExit();
    Files.write(plik.toPath(), storeToXML(null));
    return plik;
  }
}
