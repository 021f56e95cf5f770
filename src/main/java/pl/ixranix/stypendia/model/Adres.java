/*
 * An address bean with Lombok accessors; its two derived getters format it for printing, and
 * getPostacDoDruku builds its first line on getNrDomuNrLokalu.
 */
package pl.ixranix.stypendia.model;

import org.apache.commons.lang.StringUtils;

import lombok.Data;

@Data
public class Adres {
    private Long id;
    private String ulica;
    private String nrDomu;
    private String nrLokalu;
    private String kodPocztowy;
    private String miejscowosc;
    private String poczta;

    /**
     * Two print lines as in Instytucja: the street with its numbers, then postcode and town.
     */
    public String[] getPostacDoDruku() {
        // Both lines start empty, so a missing street, town or postcode still yields two strings.
        String[] adres = {"", ""};
        if (StringUtils.isNotEmpty(ulica)) {
            adres[0] = ulica.trim() + " " + getNrDomuNrLokalu();
        } else if (StringUtils.isNotEmpty(miejscowosc)) {
            // Without a street the town takes its place and the flat follows a slash: town "Wola",
            // house "5" and flat "2" give "Wola 5/2".
            adres[0] = miejscowosc.trim() + " " + StringUtils.trimToEmpty(nrDomu) + (StringUtils.isNotEmpty(nrLokalu) ? "/" + nrLokalu : "");
        }
        // The second line is set whenever the postcode is not null.
        if (kodPocztowy != null) {
            adres[1] = kodPocztowy + " " + miejscowosc;
        }
        return adres;
    }

    public String getNrDomuNrLokalu() {
        // The trimmed house number, then " m. " and the flat if there is one: "12" and "3" give
        // "12 m. 3"; with neither, the result is "".
        return StringUtils.trimToEmpty(nrDomu) + (StringUtils.isNotEmpty(nrLokalu) ? " m. " + nrLokalu : "");
    }
}
