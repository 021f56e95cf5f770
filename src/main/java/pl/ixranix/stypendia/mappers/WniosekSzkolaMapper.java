package pl.ixranix.stypendia.mappers;

import java.util.List;

import org.apache.ibatis.annotations.Param;

import pl.ixranix.stypendia.model.Instytucja;
import pl.ixranix.stypendia.model.WniosekSzkola;

/**
 * MyBatis mapper for WniosekSzkola rows by Wniosek id, optionally with student id; one query
 * returns the Instytucja itself.
 */
public interface WniosekSzkolaMapper {

    WniosekSzkola znajdzPoIdWnioskuIdUcznia(@Param("idWniosku") Long idWniosku, @Param("idUcznia") Long idUcznia);

    /**
     * zapisz and skasujDlaWniosku return void, so no affected-row count reaches the caller.
     */
    void zapisz(WniosekSzkola wniosekSzkola);

    void skasujDlaWniosku(Long idWniosku);

    Instytucja znajdzSzkoleZWnioskuDlaUcznia(@Param("idWniosku") Long idWniosku, @Param("idUcznia") Long idUcznia);

    List<WniosekSzkola> znajdzDlaIdWniosku(@Param("idWniosku") Long idWniosku);
}
