package pl.ixranix.stypendia.mappers;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.MapKey;
import org.apache.ibatis.annotations.Param;

import pl.ixranix.stypendia.model.Swiadczenie;

/**
 * MyBatis mapper for Swiadczenie records: primary-key CRUD, lookups by decision and optionally
 * student, and paid amounts per Swiadczenie of one decision.
 */
public interface SwiadczenieMapper {

    int deleteByPrimaryKey(Long id);

    int insert(Swiadczenie record);

    Swiadczenie selectByPrimaryKey(Long id);

    int updateByPrimaryKey(Swiadczenie record);

    List<Swiadczenie> znajdzSwiadczeniaPoIdDecyzji(@Param("idDecyzji") Long idDecyzji);

    /**
     * Unlike selectByPrimaryKey, binds its id by name and maps to a separate statement id.
     */
    Swiadczenie znajdzPoId(@Param("id") Long id);

    List<Swiadczenie> znajdzSwiadczeniaPoIdDecyzjiIIdUcznia(@Param("idDecyzji") Long idDecyzji, @Param("idUcznia") Long idUcznia);

    @MapKey("id_swiadczenia")
    Map<Long, Double> kwotyWyplaconeDlaSwiadczenZDecyzji(@Param("idDecyzji") Long idDecyzji);
}
