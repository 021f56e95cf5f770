/*
 * Builder sets fields on a single Statystyki, and build returns that same object on every call.
 */
package pl.ixranix.aktywacje2_rs_klient.model;

import java.util.UUID;

/** Stand-in for the maker's statistics model (stubs/, not the original): what an installation reports. */
public class Statystyki {

  private UUID generacja;
  private int wnioski;
  private int pracownicy;

  public static Builder builder() {
    return new Builder();
  }

  public static class Builder {

    private final Statystyki statystyki = new Statystyki();

    public Builder setGeneracja(UUID generacja) {
      statystyki.generacja = generacja;
      return this;
    }

    public Builder setWnioski(int wnioski) {
      statystyki.wnioski = wnioski;
      return this;
    }

    public Builder setPracownicy(int pracownicy) {
      statystyki.pracownicy = pracownicy;
      return this;
    }

    public Statystyki build() {
      return statystyki;
    }
  }
}
