package pl.ixranix.stypendia.mappers;

import pl.ixranix.stypendia.model.WydrukDecyzji;

/**
 * MyBatis mapper with just primary-key delete, insert, select and update for WydrukDecyzji, each
 * write returning an int.
 */
public interface WydrukDecyzjiMapper {
    int deleteByPrimaryKey(Long id);

    int insert(WydrukDecyzji record);

    WydrukDecyzji selectByPrimaryKey(Long id);

    int updateByPrimaryKey(WydrukDecyzji record);
}
