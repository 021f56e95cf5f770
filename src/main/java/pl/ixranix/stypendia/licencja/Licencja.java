/*
 * Holds a signed license as XML text and checks it against a public key, the user's NIP and
 * today's date. The XML is parsed into SignedProperties lazily, on the first getter call, and then
 * reused. Reading the properties resets the parsed state after wczytaj is called.
 * isLicencjaPoprawna combines the four checks into one boolean. getKomunikatyBledow builds an HTML
 * message from the failed checks.
 */
package pl.ixranix.stypendia.licencja;

import com.google.common.base.MoreObjects;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;

import pl.ixranix.aktywacje2_core.SignedProperties;
import pl.ixranix.stypendia.model.DaneUzytkownika;

public class Licencja {

  private static final String NAZWA_PROGRAMU = "TT-Stypendia";

  /**
   * Serialised license used to build signedProperties. Setting it after the properties have been
   * parsed does not reparse them.
   */
  private String xmlString;

  private SignedProperties signedProperties;

  private PublicKey publicKey;

  private String nipUzytkownika;

  /**
   * The license text and NIP are taken only when the user data has a non-empty key. Otherwise both
   * stay null, the properties load empty and every check fails.
   */
  public Licencja(DaneUzytkownika daneUzytkownika, PublicKey publicKey) {
    this.publicKey = publicKey;
    if (daneUzytkownika != null && StringUtils.isNotEmpty(daneUzytkownika.getKlucz())) {
      xmlString = daneUzytkownika.getKlucz();
      nipUzytkownika = daneUzytkownika.getNipLiczba();
    }
  }

  /**
   * Reuses the already parsed instance: clearing it first keeps values from an earlier license out
   * of the new one. It is then re-serialised so that getXmlString matches what was loaded.
   */
  public void wczytaj(InputStream inputStream) throws IOException {
    getSignedProperties().clear();
    getSignedProperties().loadFromXML(inputStream);
    xmlString = new String(getSignedProperties().storeToXML(null), StandardCharsets.UTF_8);
  }

  public boolean isProgramPoprawny() throws IOException {
    return getProgram() != null && getProgram().equals(NAZWA_PROGRAMU);
  }

  public boolean isDataPoprawna() throws IOException, ParseException {
    // A missing expiry date becomes LocalDate.MIN and so fails. An expiry date equal to today
    // still passes, because only a date strictly before today is rejected.
    LocalDate dataWaznosci = MoreObjects.firstNonNull(getDataWaznosci(), LocalDate.MIN);
    return !dataWaznosci.isBefore(LocalDate.now());
  }

  public boolean isNipPoprawny() throws IOException {
    // The null test matters: without it, a license with no NIP and a user with no NIP would match,
    // because Objects.equals(null, null) is true.
    return getNip() != null && Objects.equals(getNip(), nipUzytkownika);
  }

  public boolean isPodpisPoprawny() {
    try {
      // A license without a signature property fails before verify runs. Any exception from verify
      // is treated as an invalid signature.
      return getPodpis() != null && getSignedProperties().verify(publicKey);
    } catch (IOException | InvalidKeyException | NoSuchAlgorithmException | SignatureException ignored) {
      return false;
    }
  }

  public boolean isLicencjaPoprawna() {
    try {
      // Checks run in this order and stop at the first failure. Any exception, including an
      // unparseable date, gives false.
      return isPodpisPoprawny() && isNipPoprawny() && isDataPoprawna() && isProgramPoprawny();
    } catch (Exception e) {
      return false;
    }

  }

  public String getProgram() throws IOException {
    return getSignedProperties().getProperty("program");
  }

  public LocalDate getDataWaznosci() throws IOException, ParseException {
    String data = getSignedProperties().getProperty("dataWaznosci");
    if (StringUtils.isEmpty(data)) {
      return null;
    } else {
      // The format must match exactly: "2030-01-05" parses, while "2030-1-5" throws
      // DateTimeParseException.
      return LocalDate.parse(data, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
    }
  }

  public String getNip() throws IOException {
    return getSignedProperties().getProperty("nip");
  }

  public String getPodpis() throws IOException {
    return getSignedProperties().getProperty(SignedProperties.SIGN);
  }

  /**
   * Parses xmlString only once, when the field is still null. With no text, the result is an empty
   * set of properties.
   */
  private SignedProperties getSignedProperties() throws IOException {
    if (signedProperties == null) {
      signedProperties = new SignedProperties();
      if (StringUtils.isNotEmpty(xmlString)) {
        signedProperties.loadFromXML(xmlString.getBytes(StandardCharsets.UTF_8));
      }
    }
    return signedProperties;
  }

  /**
   * Only the signature, NIP and date checks add list items. Exceptions from the date check
   * propagate here rather than being turned into false.
   */
  public String getKomunikatyBledow() throws IOException, ParseException {
    StringBuilder komunikat = new StringBuilder();
    komunikat.append("Wybrany plik licencji jest niepoprawny: <ul>");
    if (!isPodpisPoprawny()) {
      komunikat.append("<li>Podpis jest niepoprawny</li>");
    }
    if (!isNipPoprawny()) {
      komunikat.append("<li>Nip jest niepoprawny</li>");
    }
    if (!isDataPoprawna()) {
      komunikat.append("<li>Przekroczona data ważności licencja była ważna do: ").append(getDataWaznosci()).append("</li>");
    }
    komunikat.append("</ul>");
    return komunikat.toString();
  }

  public void setXmlString(String xmlString) {
    this.xmlString = xmlString;
  }

  public String getXmlString() {
    return xmlString;
  }

  public void setPublicKey(PublicKey publicKey) {
    this.publicKey = publicKey;
  }

  public void setNipUzytkownika(String nipUzytkownika) {
    this.nipUzytkownika = nipUzytkownika;
  }

  public String getNipUzytkownika() {
    return nipUzytkownika;
  }

}
