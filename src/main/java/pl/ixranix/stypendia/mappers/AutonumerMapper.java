/*
 * Declares primary-key insert, select, update and delete for Autonumer records. It also lists them
 * all and looks one up by its code.
 */
package pl.ixranix.stypendia.mappers;

import java.util.List;

import pl.ixranix.stypendia.model.Autonumer;

public interface AutonumerMapper {
    int deleteByPrimaryKey(Long id);

    int insert(Autonumer record);

    Autonumer selectByPrimaryKey(Long id);

    int updateByPrimaryKey(Autonumer record);
    
    List<Autonumer> pobierzWszystkie();
    
    Autonumer znajdzPoKodzie(String kod);
}
