/*
 * Builds a Licencja for the current user. It takes the public key stored under alias "tt" in the
 * configured trust store and pairs it with the user data read through the mapper. Both
 * collaborators are injected through setters and must be set before wczytaj is called.
 */
package pl.ixranix.stypendia.licencja;

import java.net.SocketException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PublicKey;
import java.security.cert.Certificate;

import pl.ixranix.stypendia.mappers.DaneUzytkownikaMapper;
import pl.ixranix.stypendia.model.DaneUzytkownika;

public class LicencjaService {

  private KeyStore trustStore;

  private DaneUzytkownikaMapper daneUzytkownikaMapper;

  public Licencja wczytaj() throws KeyStoreException, SocketException {
    // trustStore must be set first. getCertificate returns null for an unknown alias: a store
    // without "tt" gives no key, and every signature check fails.
    Certificate certificate = trustStore.getCertificate("tt");
    // A missing certificate gives a null key rather than an exception, so the license object is
    // still built.
    PublicKey publicKey = certificate == null ? null : certificate.getPublicKey();
    // The result may be null; the Licencja constructor then leaves the license empty.
    DaneUzytkownika daneUzytkownika = daneUzytkownikaMapper.pobierzDaneUzytkownika();
    // A new object on every call, so each call rereads the user data and reparses the license.
    return new Licencja(daneUzytkownika, publicKey);
  }

  public KeyStore getTrustStore() {
    return trustStore;
  }

  public void setTrustStore(KeyStore trustStore) {
    this.trustStore = trustStore;
  }

  public DaneUzytkownikaMapper getDaneUzytkownikaMapper() {
    return daneUzytkownikaMapper;
  }

  public void setDaneUzytkownikaMapper(DaneUzytkownikaMapper daneUzytkownikaMapper) {
    this.daneUzytkownikaMapper = daneUzytkownikaMapper;
  }

}
