/*
 * Spells integers out in Polish words and money amounts as złoty and grosz words. spellout builds
 * the words recursively by magnitude, and getCaseIndex chooses which of three grammatical forms
 * the following noun takes.
 */
package pl.ixranix.stypendia.utils;

import java.math.BigDecimal;

public class NumberUtils {

    private static final String[] ones = {"zero", "jeden", "dwa", "trzy", "cztery", "pięć", "sześć", "siedem", "osiem", "dziewięć"};
    private static final String[] teens = {"dziesięć", "jedenaście", "dwanaście", "trzynaście", "czternaście", "piętnaście",
            "szesnaście", "siedemnaście", "osiemnaście", "dziewiętnaście"};
    private static final String[] tens = {"zero", "dziesięć", "dwadzieścia", "trzydzieści", "czterdzieści", "pięćdziesiąt",
            "sześćdziesiąt", "siedemdziesiąt", "osiemdziesiąt", "dziewięćdziesiąt"};
    private static final String[] hundreds = {"zero", "sto", "dwieście", "trzysta", "czterysta", "pięćset",
            "sześćset", "siedemset", "osiemset", "dziewięćset"};
    /**
     * Column indices into thousands, zl and gr: getCaseIndex picks C1 for 1, C2 for 2 to 4, and C5
     * for 0, 5 to 19 and by its tail rules above that.
     */
    public static final int C1 = 0;
    public static final int C2 = 1;
    public static final int C5 = 2;
    private static final String[][] thousands = {
        {"tysiąc", "tysiące", "tysięcy"},
        {"milion", "miliony", "milionów"},
        {"miliard", "miliardy", "miliardów"},
        {"biliard", "biliardy", "biliardów"}
    };
    private static final String[] zl = {"złoty", "złote", "złotych"};
    private static final String[] gr = {"grosz", "grosze", "groszy"};

    /**
     * Endings follow the last digits: 22 falls through to getCaseIndex(2) and gives C2, 25 gives
     * C5, while 12, 112 and numbers above 19 ending in 1, such as 21, give C5.
     */
    private static int getCaseIndex(Integer x) {
        if (x == 0) {
            return C5;
        } else if (x <= 1) {
            return C1;
        } else if (x <= 4) {
            return C2;
        } else if (x <= 19) {
            return C5;
        } else if (x % 100 >= 10 && x % 100 <= 19) {
            return C5;
        } else if (x%10 == 1) {
            return C5;
        } else return getCaseIndex(x%10);
    }

    /**
     * Valid for 0 to 999,999,999; larger values return null. Example: 1234 becomes "jeden tysiąc
     * dwieście trzydzieści cztery", with the thousands part spelled recursively and followed by
     * its tysiąc form.
     */
    public static String spellout(Integer x) {
        if (x < 10) {
            return ones[x];
        } else if (x < 20) {
            return teens[x % 10];
        } else if (x < 100) {
            if (x % 10 == 0)
                return tens[x / 10];
            else
                return tens[x / 10] + " " + ones[x%10];
        } else if (x < 1000) {
            if (x % 100 == 0)
                return hundreds[x / 100];
            else
                return hundreds[x / 100] + " " + spellout(x % 100);
        } else if (x < 1000000) {
            if (x % 1000 == 0)
                return spellout(x / 1000) + " " + thousands[0][getCaseIndex(x/1000)];
            else
                return spellout(x / 1000) + " " + thousands[0][getCaseIndex(x/1000)] + " " + spellout(x % 1000);
        } else if (x < 1000000000) {
            if (x % 1000000 == 0)
                return spellout(x / 1000000) + " " + thousands[1][getCaseIndex(x/1000000)];
            else
                return spellout(x / 1000000) + " " + thousands[1][getCaseIndex(x/1000000)] + " " + spellout(x % 1000000);
        } else return null;
    }

    public static String liczbaSlownie(Object o) {
        return spellout(new Integer(o.toString()));
    }

    public static String kwotaSlownie(Object o) {
        return kwotaSlownie(new BigDecimal(o.toString()));
    }

    /**
     * The sign is dropped. Example: 12.5 gives 1250 grosze, so "dwanaście złotych pięćdziesiąt
     * groszy"; a whole amount ends with "zero groszy".
     */
    public static String kwotaSlownie(BigDecimal x) {
        Integer kwota = kwotaGr(x.abs());
        String cl = spellout(kwota / 100) + " " + zl[getCaseIndex(kwota / 100)];
        String cr = spellout(kwota % 100) + " " + gr[getCaseIndex(kwota % 100)];
        return cl + " " + cr;
    }

    public static Integer kwotaGr(BigDecimal x) {
        // Rounds half up at the grosz, so 1.005 becomes 101.
        return x.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }
}
