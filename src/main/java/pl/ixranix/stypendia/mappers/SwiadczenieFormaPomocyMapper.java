/*
 * MyBatis mapper for SwiadczenieFormaPomocyKey rows. The key class itself is the record passed to
 * insert, and there is no update. Rows are inserted, deleted one at a time or all for one
 * Swiadczenie, and listed per Swiadczenie.
 */
package pl.ixranix.stypendia.mappers;

import java.util.List;

import org.apache.ibatis.annotations.Param;

import pl.ixranix.stypendia.model.SwiadczenieFormaPomocyKey;

public interface SwiadczenieFormaPomocyMapper {

    int deleteByPrimaryKey(SwiadczenieFormaPomocyKey key);

    int insert(SwiadczenieFormaPomocyKey record);

    List<SwiadczenieFormaPomocyKey> znajdzPoSwiadczeniu(@Param("idSwiadczenia") Long idSwiadczenia);

    int skasujDlaSwiadczenia(@Param("idSwiadczenia") Long idSwiadczenia);
}
