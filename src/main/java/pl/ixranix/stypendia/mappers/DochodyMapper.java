/*
 * Declares insertion, per-application lookup and per-application deletion of Dochody rows.
 */
package pl.ixranix.stypendia.mappers;

import java.util.List;

import pl.ixranix.stypendia.model.Dochody;

public interface DochodyMapper {

  int insert(Dochody record);

  List<Dochody> znajdzDlaWniosku(Long id);

  void skasujDlaWniosku(Long id);
  
}
