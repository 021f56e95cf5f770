/*
 * MyBatis mapper for Slownik rows: primary-key CRUD, a lookup by kod, two integer counts by kod
 * and a full listing.
 */
package pl.ixranix.stypendia.mappers;

import java.util.List;

import org.apache.ibatis.annotations.Param;

import pl.ixranix.stypendia.model.Slownik;

public interface SlownikMapper {

    int deleteByPrimaryKey(Long id);

    int insert(Slownik record);

    Slownik selectByPrimaryKey(Long id);

    int updateByPrimaryKey(Slownik record);

    Slownik znajdzPoKodzie(String kod);

    int liczbaSlownikowOKodzie(String kod);

    int czySaSlownikiOPodanymKodzie(@Param("kod") String kod, @Param("id") Long id);

    List<Slownik> znajdzWszystkie();
}
