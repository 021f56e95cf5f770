/*
 * MyBatis mapper for PozycjaListy records: the four ByPrimaryKey methods cover single-row insert,
 * read, update and delete. The other methods look up entries or report rows for one list,
 * Swiadczenie, decision, student or invoice. Report queries return each row as a Map from column
 * name to value, so callers read columns by string key, not through typed fields.
 */
package pl.ixranix.stypendia.mappers;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

import pl.ixranix.stypendia.model.PozycjaListy;

public interface PozycjaListyMapper {
    int deleteByPrimaryKey(Long id);

    int insert(PozycjaListy record);

    PozycjaListy selectByPrimaryKey(Long id);

    int updateByPrimaryKey(PozycjaListy record);

    List<PozycjaListy> znajdzPozycjeDlaSwiadczenia(@Param("id") Long id);

    List<PozycjaListy> znajdzPozycjeDlaDecyzji(@Param("id") Long id);

    List<Map<String, Object>> znajdzPozycjeDoPodgladuListySwiadczenia(Long idListy);

    List<Map<String, Object>> znajdzPozycjeDoPodgladuListyDokumenty(Long idListy);

    List<Map<String, Object>> pozycjeDoWydrukuListySwiadczenia(Long idListy);

    List<Map<String, Object>> pozycjeDoWydrukuListyDokumenty(Long idListy);

    List<Map<String, Object>> pobierzDecyzjeDoWydrukuListy(@Param("idListy") Long idListy, @Param("nazwisko") String nazwisko, @Param("imie") String imie);

    List<Map<String, Object>> pobierzUczniowDoWydrukuListy(@Param("idListy") Long idListy, @Param("nazwisko") String nazwisko, @Param("imie") String imie);

    List<Map<String, Object>> pobierzFakturyDoWydrukuListy(@Param("idListy") Long idListy, @Param("nazwisko") String nazwisko, @Param("imie") String imie);

    List<Map<String, Object>> pobierzUczniowDoWydrukuListyDokumenty(@Param("idListy") Long idListy, @Param("nazwisko") String nazwisko, @Param("imie") String imie);

    List<Map<String, Object>> pobierzDecyzjeDoWydrukuListyDokumenty(@Param("idListy") Long idListy, @Param("nazwisko") String nazwisko, @Param("imie") String imie);

    /**
     * Both bounds are java.util.Date values bound under dataListyOd and dataListyDo, next to the
     * idUcznia they filter.
     */
    List<Map<String, Object>> wyplatyUprawnionego(@Param("idUcznia") Long idUcznia, @Param("dataListyOd") Date dataListyOd, @Param("dataListyDo") Date dataListyDo);

    /**
     * Takes a primitive long, so passing a null Long unboxes and throws NullPointerException
     * before any query runs. MyBatis returns null when no row comes back.
     */
    BigDecimal kwotaWyplatyDlaFaktury(@Param("idFaktury") long idFaktury);

    /**
     * Returns the number of rows updated, so 0 means no entry had that id; id is again a primitive
     * long.
     */
    int zmienStatusPozycjiListy(@Param("status") String status, @Param("id") long id);
}
