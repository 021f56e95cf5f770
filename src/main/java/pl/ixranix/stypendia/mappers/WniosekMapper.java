package pl.ixranix.stypendia.mappers;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.model.Wniosek;

/**
 * MyBatis mapper for Wniosek records: primary-key CRUD, lookups by student, person or filters, a
 * report with income data, a partial update and a yearly count.
 */
public interface WniosekMapper {
    int deleteByPrimaryKey(Long id);

    int insert(Wniosek record);

    Wniosek selectByPrimaryKey(Long id);

    int updateByPrimaryKey(Wniosek record);

    Wniosek znajdzPoId(Long id);

    Wniosek znajdzNajnowszyWniosekDlaUcznia(Long idUcznia);

    /**
     * The report rows come back as column-name maps; rejony is a List of Slowo objects, not ids.
     */
    List<Map<String, Object>> raportWnioskowZDochodem(@Param("dataWnioskuOd") Date dataWnioskuOd, @Param("dataWnioskuDo") Date dataWnioskuDo, @Param("rejony") List<Slowo> rejony);

    /**
     * Takes a String, a bank id and the Wniosek id instead of a whole record; the String nr is
     * bound as nrKonta.
     */
    int zapiszWybiorczo(@Param("nrKonta") String nr, @Param("bank") Long bank, @Param("id") Long id);

    List<Wniosek> znajdzWnioskiDlaUcznia(@Param("idUcznia") Long idUcznia);

    List<Wniosek> znajdzWnioskiDlaOsoby(@Param("idOsoby") Long idOsoby);

    List<Wniosek> filtrWnioskowUcznia(@Param("idUcznia") Long idUcznia, @Param("dataOd") Date dataOd, @Param("dataDo") Date dataDo, @Param("nr") String nr);

    int liczbaWnioskowWRoku(int rok);
}
