package pl.ixranix.aktywacje2_rs_klient;

import java.io.IOException;

import pl.ixranix.aktywacje2_rs_klient.model.Statystyki;

/**
 * Stand-in for the statistics client of the maker's licence server (stubs/, not the original):
 * the server cannot be reached from here, so every call is refused.
 */
public class StatystykiService {

  public static void post(String login, String haslo, String numer, Statystyki statystyki) throws IOException {
    throw new IOException("Serwer licencji odmówił przyjęcia statystyk");
  }
}
