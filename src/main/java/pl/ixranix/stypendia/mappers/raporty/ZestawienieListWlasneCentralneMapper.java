/*
 * Defines one inline MyBatis query that sums payout lists created within a date range.
 */
package pl.ixranix.stypendia.mappers.raporty;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface ZestawienieListWlasneCentralneMapper {

    /**
     * Sums pozycja_listy.kwota per list and splits it into 20% own and 80% central, so a list
     * totalling 1000 yields 200 and 800. BETWEEN includes both end dates, the inner join drops
     * lists with no positions, and the newest lists come first.
     */
    @Select("select l.id, l.data_utworzenia, l.nr, sum(pl.kwota) as kwota, "
            + "sum(pl.kwota) * 0.2 as kwota_wlasne, sum(pl.kwota) * 0.8 as kwota_centralne "
            + "from lista_wyplat l "
            + "join pozycja_listy pl "
            + "on l.id = pl.id_listy_wyplat "
            + " where l.data_utworzenia between #{dataOd} and #{dataDo} "
            + "group by l.id, l.data_utworzenia, l.nr order by l.data_utworzenia desc"
    )
    List<Map<String, Object>> generuj(@Param("dataOd") LocalDate from, @Param("dataDo") LocalDate to);
}
