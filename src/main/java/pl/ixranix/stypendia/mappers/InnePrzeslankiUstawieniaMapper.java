/*
 * MyBatis mapper for InnePrzeslankiUstawienia. It inserts, deletes, lists and looks up settings by
 * setting kind or by premise id.
 */
package pl.ixranix.stypendia.mappers;

import java.util.List;

import org.apache.ibatis.annotations.Param;

import pl.ixranix.stypendia.model.InnePrzeslankiUstawienia;
import pl.ixranix.stypendia.model.enums.RodzajUstawienia;

public interface InnePrzeslankiUstawieniaMapper {

  void wstaw(InnePrzeslankiUstawienia iPU);

  /**
   * Takes no argument, so it is not scoped to any key, and it returns an int.
   */
  int skasuj();

  List<InnePrzeslankiUstawienia> listaProcenty();

  InnePrzeslankiUstawienia znajdzPoRodzaju(@Param("rodzajUstawienia") RodzajUstawienia rodzajUstawienia);
  
  /**
   * Looks up the setting attached to one premise id.
   */
  InnePrzeslankiUstawienia znajdzUstawienieDlaPrzeslanki(@Param("idPrzeslanki") Long idPrzeslanki);
  
}
