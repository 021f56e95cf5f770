/*
 * Declares MyBatis queries for the engagement report, typed with the row and parameter classes
 * nested in GeneratorRaportuZaangazowania.
 */
package pl.ixranix.stypendia.mappers.raporty;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import org.apache.ibatis.annotations.Param;

import pl.ixranix.stypendia.action.raporty.GeneratorRaportuZaangazowania;

public interface RaportZaangazowaniaMapper {

    /**
     * With a single unannotated parameter, the statement reads the properties of parametry
     * directly by name.
     */
    public List<GeneratorRaportuZaangazowania.ZrealizowanaPozycja> zrealizowane(GeneratorRaportuZaangazowania.ParametryGenerowania parametry);

    /**
     * Here the same object is bound as parametry, so its properties are reached as parametry.name
     * beside the separate dataOd and dataDo.
     */
    public List<GeneratorRaportuZaangazowania.ZaplanowanaPozycja> zaplanowane(@Param("parametry") GeneratorRaportuZaangazowania.ParametryGenerowania parametry, @Param("dataOd") LocalDate dataOd, @Param("dataDo") LocalDate dataDo);
    
    public BigDecimal znajdzWyplaconaKwoteSwiadczenia(@Param("idSwiadczenia") int idSwiadczenia, @Param("dataOd") LocalDate dataOd, @Param("dataDo") LocalDate dataDo);

}
