/*
 * Declares insert, select, update and delete by Long primary key for Blok records.
 */
package pl.ixranix.stypendia.mappers;

import pl.ixranix.stypendia.model.Blok;

public interface BlokMapper {
    int deleteByPrimaryKey(Long id);

    int insert(Blok record);

    Blok selectByPrimaryKey(Long id);

    int updateByPrimaryKey(Blok record);
}
