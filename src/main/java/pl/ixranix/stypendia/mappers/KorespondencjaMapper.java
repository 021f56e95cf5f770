/*
 * Declares lookup by id and by person, insert, update and deletion of Korespondencja records.
 */
package pl.ixranix.stypendia.mappers;

import java.util.List;

import org.apache.ibatis.annotations.Param;

import pl.ixranix.stypendia.model.Korespondencja;

public interface KorespondencjaMapper {

  Korespondencja znajdzPoId(Long id);
  
  List<Korespondencja> znajdzDlaOsoby(Long idOsoby);
  
  void wstaw(Korespondencja korespondencja);
  
  void aktualizuj(Korespondencja korespondencja);
  
  /**
   * Unlike wstaw and aktualizuj, deletion returns an int.
   */
  int skasuj(@Param("id") Long id);
  
}
