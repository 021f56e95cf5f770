/*
 * MyBatis mapper whose rows are FormaPomocyKey composite keys. The same key type serves insert,
 * delete and lookup.
 */
package pl.ixranix.stypendia.mappers;

import java.util.List;

import org.apache.ibatis.annotations.Param;

import pl.ixranix.stypendia.model.FormaPomocyKey;

public interface FormaPomocyMapper {
    int deleteByPrimaryKey(FormaPomocyKey key);

    int insert(FormaPomocyKey record);

    /**
     * Narrows to one student within one application; znajdzDlaWniosku returns all students' rows.
     */
    List<FormaPomocyKey> znajdzDlaWnioskuUcznia(@Param("idWniosku") Long idWniosku, @Param("idUcznia") Long idUcznia);
    
    void skasujDlaWniosku(Long id); 
    
    List<FormaPomocyKey> znajdzDlaWniosku(@Param("idWniosku") Long idWniosku);
}
