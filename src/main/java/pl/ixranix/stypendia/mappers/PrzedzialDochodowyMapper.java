/*
 * MyBatis mapper for PrzedzialDochodowy rows. It offers primary-key CRUD, a lookup of the one row
 * matching an amount and two ids, a count taking a whole record, and a full listing.
 */
package pl.ixranix.stypendia.mappers;

import java.util.List;

import org.apache.ibatis.annotations.Param;

import pl.ixranix.stypendia.model.PrzedzialDochodowy;

public interface PrzedzialDochodowyMapper {

    int deleteByPrimaryKey(Long id);

    int insert(PrzedzialDochodowy record);

    PrzedzialDochodowy selectByPrimaryKey(Long id);

    int updateByPrimaryKey(PrzedzialDochodowy record);

    /**
     * Returns a single object, so MyBatis gives null when no row matches and throws
     * TooManyResultsException when more than one does.
     */
    PrzedzialDochodowy znajdzPrzedzial(@Param("kwota") Double kwota, @Param("idArt6") Long idArt6, @Param("idDochodNaOsobe") Long idDochodNaOsobe);

    /**
     * The whole record is bound under przedzialDochodowy, so the statement reads its properties
     * through that name.
     */
    int iloscPrzedzialow(@Param("przedzialDochodowy") PrzedzialDochodowy przedzialDochodowy);

    List<PrzedzialDochodowy> znajdzWszystkie();
}
