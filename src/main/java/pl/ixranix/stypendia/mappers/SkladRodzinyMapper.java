/*
 * MyBatis mapper for SkladRodziny rows, keyed by SkladRodzinyKey for primary-key operations. Its
 * other deletes and lookups go by wniosek and osoba ids. The last two queries return Osoba records
 * rather than SkladRodziny rows.
 */
package pl.ixranix.stypendia.mappers;

import java.util.List;

import org.apache.ibatis.annotations.Param;

import pl.ixranix.stypendia.model.Osoba;
import pl.ixranix.stypendia.model.SkladRodziny;
import pl.ixranix.stypendia.model.SkladRodzinyKey;
import pl.ixranix.stypendia.model.enums.TypOsoby;

public interface SkladRodzinyMapper {

    int deleteByPrimaryKey(SkladRodzinyKey key);

    int insert(SkladRodziny record);

    SkladRodziny selectByPrimaryKey(SkladRodzinyKey key);

    int updateByPrimaryKey(SkladRodziny record);

    int skasujOsobeZWniosku(@Param("idOsoby") Long idOsoby, @Param("idWniosku") Long idWniosku);

    int skasujDlaWniosku(@Param("idWniosku") Long idWniosku);

    /**
     * typOsoby is varargs, so callers pass any number of TypOsoby values; they reach the statement
     * as one array under the name typyOsoby.
     */
    List<SkladRodziny> znajdzDlaWnioskuPoTypieOsoby(@Param("idWniosku") Long idWniosku, @Param("typyOsoby") TypOsoby... typOsoby);

    /**
     * Single-row result: null when nothing matches the two ids, and an exception if several rows
     * do.
     */
    SkladRodziny znajdzDlaWnioskuIIdOsoby(@Param("idWniosku") Long idWniosku, @Param("idOsoby") Long idOsoby);

    List<Osoba> znajdzWszystkieOsobyZeSkladuRodzinyDlaWniosku(Long idWniosku);

    List<Osoba> znajdzOsobyDlaWnioskuPoTypie(@Param("idWniosku") Long idWniosku, @Param("typOsoby") TypOsoby typ);
}
