/*
 * Declares MyBatis report queries for schools. Each takes a date range, a grouping choice passed
 * as text and a list of regions, and returns rows as column-to-value maps. Mapped statements see
 * the @Param names, not the Java names, so rejons and swiadczenia reach them as rejony and
 * idRodzajowSwiadczen.
 */
package pl.ixranix.stypendia.mappers.raporty;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

import pl.ixranix.stypendia.model.Slowo;

public interface RaportDlaSzkolMapper {

    /**
     * Only this method takes the wyplacone flag; the other two filter by benefit-kind ids instead.
     */
    public List<Map<String, Object>> iloscUczniowZpodzialemNaRodzajSzkoly(
            @Param("dataOd") Date dataOd,
            @Param("dataDo") Date dataDo,
            @Param("wyplacone") boolean wyplacone,
            @Param("grupowacPo") String grupowacPo,
            @Param("rejony") List<Slowo> rejony);

    public List<Map<String, Object>> liczbaWnioskujacych(
            @Param("dataOd") Date dataOd,
            @Param("dataDo") Date dataDo,
            @Param("grupowacPo") String grupowacPo,
            @Param("idRodzajowSwiadczen") List<Long> swiadczenia,
            @Param("rejony") List<Slowo> rejons);

    public List<Map<String, Object>> liczbaOtrzymujacych(
            @Param("dataOd") Date dataOd,
            @Param("dataDo") Date dataDo,
            @Param("grupowacPo") String grupowacPo,
            @Param("idRodzajowSwiadczen") List<Long> swiadczenia,
            @Param("rejony") List<Slowo> rejons);
}
