package pl.ixranix.stypendia.licencja;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.LocalDate;
import java.util.Base64;

import pl.ixranix.aktywacje2_core.SignedProperties;

/**
 * A licence file for tests: unsigned, or signed with a key pair made here, which the program never
 * trusts.
 */
public class PlikLicencji extends SignedProperties {

  public PlikLicencji(String nip, LocalDate dataWaznosci) {
    setProperty("program", "TT-Stypendia");
    setProperty("nip", nip);
    setProperty("dataWaznosci", dataWaznosci.toString());
  }

  public PlikLicencji podpiszObcymKluczem() throws Exception {
    Signature signature = Signature.getInstance("SHA256withRSA");
    signature.initSign(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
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
