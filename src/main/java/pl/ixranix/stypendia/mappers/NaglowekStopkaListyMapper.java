/*
 * Declares primary-key operations on NaglowekStopkaListy, plus lookup and deletion by list
 * template id.
 */
package pl.ixranix.stypendia.mappers;

import pl.ixranix.stypendia.model.NaglowekStopkaListy;

public interface NaglowekStopkaListyMapper {
    int deleteByPrimaryKey(Long id);

    int insert(NaglowekStopkaListy record);

    NaglowekStopkaListy selectByPrimaryKey(Long id);

    int updateByPrimaryKey(NaglowekStopkaListy record);
    
    /**
     * A primitive long, so a null template id cannot be passed.
     */
    NaglowekStopkaListy znajdzPoIdSzablonuListy(long id);
    
    int skasujPoIdSzablonuListy(long idSzablonu);
}
