/*
 * MyBatis mapper for Instytucja. It declares primary-key operations, a search driven by a
 * parameter map, and a listing by institution kind.
 */
package pl.ixranix.stypendia.mappers;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

import pl.ixranix.stypendia.model.Instytucja;
import pl.ixranix.stypendia.model.enums.RodzajInstytucji;

public interface InstytucjaMapper {
    int deleteByPrimaryKey(Long id);

    int insert(Instytucja record);

    Instytucja selectByPrimaryKey(Long id);

    int updateByPrimaryKey(Instytucja record);
    
    /**
     * The map is bound under the name "parametr", so the statement reads its keys through that
     * prefix.
     */
    List<Instytucja> znajdzInstytucje(@Param("parametr") Map<String, Object> parametr);

    /**
     * OptionLists.instytucje calls this with SZKOLA to fill the school select.
     */
    List<Instytucja> wszystkieInstytucje(@Param("rodzaj") RodzajInstytucji rodzaj);
}
