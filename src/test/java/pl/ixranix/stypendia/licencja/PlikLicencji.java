/*
 * Builds a licence property set with a fixed program name, a NIP and an ISO date, and never sets
 * SIGN. It writes the set as properties XML, either to a string or to a temporary file deleted
 * when the JVM exits.
 */
package pl.ixranix.stypendia.licencja;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;

import pl.ixranix.aktywacje2_core.SignedProperties;

/**
 * An unsigned licence file for tests.
 */
public class PlikLicencji extends SignedProperties {

  public PlikLicencji(String nip, LocalDate dataWaznosci) {
    setProperty("program", "TT-Stypendia");
    setProperty("nip", nip);
    setProperty("dataWaznosci", dataWaznosci.toString());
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
