/*
 * Declares primary-key operations on DaneUzytkownika.
 */
package pl.ixranix.stypendia.mappers;

import pl.ixranix.stypendia.model.DaneUzytkownika;

public interface DaneUzytkownikaMapper {

  int deleteByPrimaryKey(Long id);

  int insert(DaneUzytkownika record);

  DaneUzytkownika selectByPrimaryKey(Long id);

  int updateByPrimaryKey(DaneUzytkownika record);
  
  /**
   * Takes no key. LicencjaService passes the result, possibly null, to Licencja.
   */
  DaneUzytkownika pobierzDaneUzytkownika();

}
