package pl.ixranix.stypendia.utils;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers of the program; Velocity templates get an instance as "dateUtil".
 */
public class DateUtils {

    /**
     * Calendar months from the month of od to the month of doDnia, both counted: September to June
     * of the next year gives 10. A doDnia more than a month before od gives a negative count.
     */
    public static int miesiaceOdDo(Date od, Date doDnia) {
        Calendar poczatek = Calendar.getInstance();
        poczatek.setTime(od);
        Calendar koniec = Calendar.getInstance();
        koniec.setTime(doDnia);
        return (koniec.get(Calendar.YEAR) - poczatek.get(Calendar.YEAR)) * 12 + koniec.get(Calendar.MONTH) - poczatek.get(Calendar.MONTH) + 1;
    }

    public static String format(Date data) {
        return data == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(data);
    }

    public static Date fromJavaLocalDate(LocalDate data) {
        return data == null ? null : Date.from(data.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
