/*
 * MyBatis mapper for Faktura. It declares primary-key operations, per-decision and per-benefit
 * lookups, a per-decision sum, and a report of unpaid invoices.
 */
package pl.ixranix.stypendia.mappers;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

import pl.ixranix.stypendia.model.Faktura;

public interface FakturaMapper {

  int insert(Faktura faktura);

  int deleteByPrimaryKey(Long id);

  Faktura selectByPrimaryKey(Long id);

  int updateByPrimaryKey(Faktura record);

  Faktura znajdzPoId(@Param("id") Long id);

  /**
   * Returns a boxed Double, so a caller that unboxes it must handle null.
   */
  Double kwotaFakturDlaDecyzji(@Param("id") Long idDecyzji);

  List<Faktura> znajdzDlaSwiadczenia(@Param("idSwiadczenia") Long idSwiadczenia);

  List<Faktura> znajdzDlaDecyzji(@Param("idDecyzji") Long idDecyzji);

  List<Map<String, Object>> niewyplaconeFaktury(Map<String, Object> parametry);

}
