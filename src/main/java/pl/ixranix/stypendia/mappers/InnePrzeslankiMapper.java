/*
 * Declares insert and key deletion of InnePrzeslanki rows, plus deletion of all rows of one
 * application.
 */
package pl.ixranix.stypendia.mappers;

import pl.ixranix.stypendia.model.InnePrzeslanki;

public interface InnePrzeslankiMapper {
    int deleteByPrimaryKey(InnePrzeslanki key);

    int insert(InnePrzeslanki record);
    
    void skasujDlaWniosku(Long idWniosku);
}
