/*
 * Declares insert, select, update and delete by Long primary key for Adres records.
 */
package pl.ixranix.stypendia.mappers;

import pl.ixranix.stypendia.model.Adres;

public interface AdresMapper {
    int deleteByPrimaryKey(Long id);

    int insert(Adres record);

    Adres selectByPrimaryKey(Long id);

    int updateByPrimaryKey(Adres record);
}
