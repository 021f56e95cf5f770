package pl.ixranix.aktywacje2_rs_klient;

import java.io.IOException;

import pl.ixranix.aktywacje2_core.SignedProperties;

/**
 * Stand-in for the client of the maker's licence server (stubs/, not the original): the server
 * cannot be reached from here, so every call is refused.
 */
public class LicencjeService {

  public static SignedProperties get(String login, String haslo, String numer) throws IOException {
    throw new IOException("Serwer licencji odmówił: licencja " + numer + " nie została wydana");
  }

  public static void post(String login, String haslo, String numer, String kanal, String wersja) throws IOException {
    throw new IOException("Serwer licencji odmówił przyjęcia informacji o wersji " + wersja);
  }
}
