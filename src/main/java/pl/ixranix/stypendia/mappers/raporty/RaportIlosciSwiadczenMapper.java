/*
 * Declares MyBatis count and sum queries over applications and benefits, all filtered by the same
 * four named values: dataOd, dataDo, idFormPomocy and rejony. Most methods return one number,
 * while liczbaWnioskowanychSwiadczen returns rows as column-to-value maps and wyplaconaKwota
 * returns a BigDecimal total. Several methods call their list parameter idPomocy, but the
 * statements receive it under the @Param name idFormPomocy.
 */
package pl.ixranix.stypendia.mappers.raporty;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

import pl.ixranix.stypendia.model.Slowo;

public interface RaportIlosciSwiadczenMapper {

    /**
     * The primitive int return means the mapped statement must yield one non-null value, because
     * MyBatis cannot put a null result into an int.
     */
    int liczbaZlozonychWnioskow(
            @Param("dataOd") Date dataOd,
            @Param("dataDo") Date dataDo,
            @Param("idFormPomocy") List<Long> idFormPomocy,
            @Param("rejony") List<Slowo> rejony);

    List<Map<String, Object>> liczbaWnioskowanychSwiadczen(
            @Param("dataOd") Date dataOd,
            @Param("dataDo") Date dataDo,
            @Param("idFormPomocy") List<Long> idFormPomocy,
            @Param("rejony") List<Slowo> rejony);

    public int liczbaPrzyznanychSwiadczen(
            @Param("dataOd") Date dataOd,
            @Param("dataDo") Date dataDo,
            @Param("idFormPomocy") List<Long> idPomocy,
            @Param("rejony") List<Slowo> rejony);

    public int liczbaUczniowKtorymPrzyznano(
            @Param("dataOd") Date dataOd,
            @Param("dataDo") Date dataDo,
            @Param("idFormPomocy") List<Long> idPomocy,
            @Param("rejony") List<Slowo> rejony);

    public int liczbaPrzyznanychSwiadczenJednostkowo(
            @Param("dataOd") Date dataOd,
            @Param("dataDo") Date dataDo,
            @Param("idFormPomocy") List<Long> idPomocy,
            @Param("rejony") List<Slowo> rejony);


    /**
     * The BigDecimal wrapper lets this method return null, which the int-returning methods cannot.
     */
    public BigDecimal wyplaconaKwota(
            @Param("dataOd") Date dataOd,
            @Param("dataDo") Date dataDo,
            @Param("idFormPomocy") List<Long> idPomocy,
            @Param("rejony") List<Slowo> rejony);

    public int liczbaUczniowKtorymWyplacono(
            @Param("dataOd") Date dataOd,
            @Param("dataDo") Date dataDo,
            @Param("idFormPomocy") List<Long> idPomocy,
            @Param("rejony") List<Slowo> rejony);
}
