/*
 * A Lombok data holder for one named parameter: a code, typed values and a validity range from
 * dataOd to dataDo. It also builds one line of description text from the amount and the dates.
 */
package pl.ixranix.stypendia.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;
import pl.ixranix.stypendia.utils.DateUtils;

@Data
public class Parametr {
    public static final String PARAMETR_OPLATA_POCZTOWA = "OPLATA_POCZTOWA";
    public static final String WALIDACJA_MIN_KWOTY_SWIADCZENIA = "WALIDACJA_MIN_KWOTY";
    /**
     * Filled once in the static block with the postal-fee and minimum-amount codes.
     */
    private static final List<String> PARAMETRY_LOKALNE = new ArrayList<>();

    static {
        PARAMETRY_LOKALNE.add(PARAMETR_OPLATA_POCZTOWA);
        PARAMETRY_LOKALNE.add(WALIDACJA_MIN_KWOTY_SWIADCZENIA);
    }

    private Long id;
    private String kod;
    private String nazwa;
    private Double wartoscDouble;
    private Double wartoscDouble2;
    private Double wartoscDouble3;
    private Boolean wartoscBoolean;
    private Integer wartoscInteger;
    private Date dataOd;
    private Date dataDo;

    /**
     * For wartoscDouble 12.5 the text begins "kwota: 12.5", then dataOd. The "data do" part is
     * added only when dataDo is set.
     */
    public String getOpisArt6() {
        String opis = "kwota: " + wartoscDouble;
        opis += " data od: " + DateUtils.format(dataOd);
        if (dataDo != null)
            opis += " data do: " + DateUtils.format(dataDo);
        return opis;
    }
}
