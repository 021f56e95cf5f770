package pl.ixranix.stypendia.mappers;

import java.util.List;

import org.apache.ibatis.annotations.Param;

import pl.ixranix.stypendia.model.SzablonWydruku;

/**
 * MyBatis mapper for SzablonWydruku records: primary-key CRUD, lookups by id and type, a name
 * check, a search with sort order, a full listing and one argument-free single-record lookup.
 */
public interface SzablonWydrukuMapper {
    int deleteByPrimaryKey(Long id);

    int insert(SzablonWydruku record);

    SzablonWydruku selectByPrimaryKey(Long id);

    int updateByPrimaryKey(SzablonWydruku record);

    /**
     * Returns an int rather than a record, and takes both nazwaPliku and id as named parameters.
     */
    int znajdzPoNazwie(@Param("nazwaPliku") String nazwaPliku, @Param("id") Long id);

    SzablonWydruku znajdzPoId(@Param("id") Long id);

    List<SzablonWydruku> znajdzPoTypie(@Param("typ") Long typ);

    /**
     * typDec is bound under the name typ, the same name znajdzPoTypie uses; orderBy is passed as a
     * plain String.
     */
    List<SzablonWydruku> znajdzSzablony(@Param("nazwa") String nazwa, @Param("typ") Long typDec, @Param("orderBy") String orderBy);

    List<SzablonWydruku> znajdzWszystkie();

    /**
     * Takes no argument and returns one record: null if no row matches, an exception if several
     * do.
     */
    SzablonWydruku znajdzSzablonWydrukuKW();
}
