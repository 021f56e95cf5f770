/*
 * Declares primary-key operations on FormatEksportu, plus lookup by type and a full listing.
 */
package pl.ixranix.stypendia.mappers;

import java.util.List;

import pl.ixranix.stypendia.model.FormatEksportu;

public interface FormatEksportuMapper {
    int deleteByPrimaryKey(Long id);

    int insert(FormatEksportu record);

    FormatEksportu selectByPrimaryKey(Long id);

    int updateByPrimaryKey(FormatEksportu record);
    
    /**
     * The type is passed as a plain String, not an enum.
     */
    FormatEksportu znajdzPoTypie(String typ);
    
    List<FormatEksportu> wszystkie();
}
