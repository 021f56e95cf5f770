/*
 * Holds an institution's name, contact details, bank account and kind, and builds address text for
 * print from its street, house, flat, postal code and town fields. The two-line print form takes
 * its first line from getUlicaNrDomuNrLokalu, which in turn uses getNrDomuNrLokalu when a street
 * is set.
 */
package pl.ixranix.stypendia.model;

import org.apache.commons.lang.StringUtils;

import lombok.Data;
import pl.ixranix.stypendia.model.enums.RodzajInstytucji;

@Data
public class Instytucja {
    private Long id;
    private String ulica;
    private Long typInstytucji;
    private String nazwa;
    private String nazwaSkrocona;
    private String telefon;
    private String miejscowosc;
    private String kodPocztowy;
    private String nrDomu;
    private String nrLokalu;

    private Long wlasnyRodzajSzkoly;

    private RodzajInstytucji rodzaj;
    private String nrKonta;
    private Slowo rodzajSzkolySlowo;

    public String[] getPostacDoDruku() {
        // Both lines start empty, so the second line stays "" when no postal code is set.
        String[] adres = {"", ""};
        adres[0] = getUlicaNrDomuNrLokalu();
        if (kodPocztowy != null) {
            adres[1] = kodPocztowy;
            // With kodPocztowy "00-950" and miejscowosc "Wola", the second line becomes "00-950
            // Wola".
            adres[1] += " " + miejscowosc;
        }
        return adres;
    }

    /**
     * Branches are tried in order. With ulica "Polna ", nrDomu "5" and nrLokalu "3" the result is
     * "Polna 5 m. 3". With no street but miejscowosc "Wola", nrDomu "12" and nrLokalu "4" it is
     * "Wola 12/4".
     */
    public String getUlicaNrDomuNrLokalu() {
        if (StringUtils.isNotEmpty(ulica)) {
            return ulica.trim() + " " + getNrDomuNrLokalu();
        } else if (StringUtils.isNotEmpty(miejscowosc)) {
            return miejscowosc.trim() + " " + getNrDomu() + (StringUtils.isNotEmpty(nrLokalu) ? "/" + nrLokalu : "");
        } else if (StringUtils.isNotEmpty(nrLokalu)) {
            // Reached only when street and town are both empty, so this yields a leading space
            // before the house and flat numbers.
            return StringUtils.trimToEmpty(ulica) + " " + nrDomu + "/" + nrLokalu;
        } else {
            return "";
        }
    }

    /**
     * Each part is added only when non-empty, so no numbers give "".
     */
    public String getNrDomuNrLokalu() {
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotEmpty(nrDomu)) {
            sb.append(nrDomu);
        }
        if (StringUtils.isNotEmpty(nrLokalu)) {
            sb.append(" m. ").append(nrLokalu);
        }
        return sb.toString();
    }
}
