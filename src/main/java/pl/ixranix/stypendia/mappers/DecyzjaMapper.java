/*
 * MyBatis mapper for Decyzja. Besides primary-key operations, it filters decisions by student,
 * application, person and date range, counts them, and returns report rows.
 */
package pl.ixranix.stypendia.mappers;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

import pl.ixranix.stypendia.model.Decyzja;
import pl.ixranix.stypendia.model.Osoba;
import pl.ixranix.stypendia.model.Slowo;

public interface DecyzjaMapper {
  int deleteByPrimaryKey(Long id);

  int insert(Decyzja decyzja);

  Decyzja selectByPrimaryKey(Long id);

  int updateByPrimaryKey(Decyzja decyzja);

  List<Decyzja> decyzjeUcznia(@Param("idUcznia") Long idUcznia, @Param("dataOd") Date dataOd, @Param("dataDo") Date dataDo, @Param("nr") String nr, @Param("typ") Long typ);

  /**
   * Counts a decision's types within one application. idDecyzji is passed alongside the type list.
   */
  int policzDecyzjePoWnioskuITypie(@Param("idWniosku") Long idWniosku, @Param("typy") List<Long> typy, @Param("idDecyzji") Long idDecyzji);

  List<Decyzja> znajdzDecyzjeDoWstrzymania(@Param("idUcznia") Long idUcznia, @Param("idDecyzjiWstrzymywanej") Long idDecyzjiWstrzymywanej);

  Decyzja znajdzPoIdFull(@Param("id") Long id);
  
  /**
   * Returns a count as int, bound to the name "id" even though the argument is a student id.
   */
  int czySaDecyzje(@Param("id") Long idUcznia);
  
  /**
   * Each report row is a map keyed by column name; rejony restricts the rows to the given
   * dictionary entries.
   */
  List<Map<String, Object>> raportDecyzji(@Param("dataOd") Date dataOd, @Param("dataDo") Date dataDo, @Param("rejony") List<Slowo> rejony);
  
  /**
   * A narrower report variant that also takes a template id.
   */
  List<Map<String, Object>> raportDecyzjiProsty(@Param("dataOd") Date dataOd, @Param("dataDo") Date dataDo, @Param("idSzablonu") Long idSzablonu, @Param("rejony") List<Slowo> rejony);
  
  int policzDecyzjeDlaWniosku(long idWniosku);
  
  List<Decyzja> znajdzDlaWniosku(@Param("id") Long idWniosku);

  List<Osoba> uczniowieZDecyzji(@Param("idDecyzji") Long idDecyzji);
  
  List<Decyzja> znajdzDecyzjeDlaOsoby(@Param("idOsoby") Long idOsoby);
}
