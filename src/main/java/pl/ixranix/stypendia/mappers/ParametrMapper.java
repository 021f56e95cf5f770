/*
 * MyBatis mapper for Parametr. It finds values by code at a reference date or over a date range,
 * lists values by code, and reads and writes one flag for minimum-benefit validation.
 */
package pl.ixranix.stypendia.mappers;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

import pl.ixranix.stypendia.model.Parametr;

public interface ParametrMapper {
  int deleteByPrimaryKey(Long id);

  int insert(Parametr parametr);

  Parametr selectByPrimaryKey(Long id);

  int updateByPrimaryKey(Parametr parametr);

  /**
   * Looks up the value of a code at a given reference date.
   */
  Parametr znajdzParametr(@Param("kod") String kod, @Param("dataOdniesienia") Date dataOdniesienia);

  /**
   * Lists the values of one code between two dates.
   */
  List<Parametr> znajdzParametryDlaPrzedzialuDaty(@Param("kod") String kod, @Param("dataOd") Date dataOd, @Param("dataDo") Date dataDo);

  /**
   * The set of codes makes this a multi-code version of znajdzParametryDlaPrzedzialuDaty.
   */
  List<Parametr> znajdzParametryPoKodachDlaPrzedzialuDat(@Param("kody") Set<String> kody, @Param("dataOd") Date dataOd, @Param("dataDo") Date dataDo);

  List<Parametr> pobierzParametryPoKodzie(@Param("kody") List<String> kody);

  /**
   * Passes the code, the date and an id.
   */
  List<Parametr> znajdzPozniejszeParametry(@Param("kod") String kod, @Param("data") Date data, @Param("id") Long id);

  List<Parametr> znajdzParametry(@Param("kod") String kod, @Param("data") Date data);

  /**
   * Takes no date, so it filters by code alone.
   */
  List<Parametr> znajdzParametryTylkoPoKodzie(@Param("kod") String kod);

  /**
   * Read and write of the same flag: this method reads it, and
   * aktualizujParametrWalidacjaMinKwotySwiadczenia writes it.
   */
  boolean czyWalidowacMinKwoteSwiadczenia();

  void aktualizujParametrWalidacjaMinKwotySwiadczenia(boolean walidowac);
}
