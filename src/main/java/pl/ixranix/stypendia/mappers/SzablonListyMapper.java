package pl.ixranix.stypendia.mappers;

import java.util.List;

import org.apache.ibatis.annotations.Param;

import pl.ixranix.stypendia.model.SzablonListy;
import pl.ixranix.stypendia.utils.SposobRealizacji;

/**
 * MyBatis mapper for SzablonListy records: primary-key CRUD, a full listing and a filtered search.
 */
public interface SzablonListyMapper {
    int deleteByPrimaryKey(Long id);

    /**
     * Returns long instead of int; MyBatis still returns the affected-row count here.
     */
    long insert(SzablonListy record);

    SzablonListy selectByPrimaryKey(Long id);

    int updateByPrimaryKey(SzablonListy record);

    List<SzablonListy> lista();

    /**
     * dokumenty is a primitive boolean, so it is always bound as true or false, never null.
     */
    List<SzablonListy> znajdz(@Param("sposobRealizacji") SposobRealizacji sposobRealizacji, @Param("dokumenty") boolean dokumenty);
}
