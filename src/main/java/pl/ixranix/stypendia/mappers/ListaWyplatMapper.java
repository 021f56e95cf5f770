/*
 * MyBatis mapper for ListaWyplat. It declares primary-key operations and queries that gather
 * benefits and documents for a new list. It also counts and searches lists, sums paid amounts and
 * builds a payment report. The gathering queries take GeneratorListyWyplat's nested parameter type
 * together with a start and end date.
 */
package pl.ixranix.stypendia.mappers;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

import pl.ixranix.stypendia.action.lista.GeneratorListyWyplat;
import pl.ixranix.stypendia.model.ListaWyplat;
import pl.ixranix.stypendia.model.Slowo;

public interface ListaWyplatMapper {

	int deleteByPrimaryKey(Long id);

	int insert(ListaWyplat record);

	ListaWyplat selectByPrimaryKey(Long id);

	int updateByPrimaryKey(ListaWyplat record);

	ListaWyplat znajdzPoId(@Param("id") Long id);

	/**
	 * Returns GeneratorListyWyplat.SwiadczenieNaListe rows for the given parameters and the date
	 * range from dataPoczatku to dataKonca.
	 */
	List<GeneratorListyWyplat.SwiadczenieNaListe> znajdzSwiadczeniaDoListy(@Param("parametry") GeneratorListyWyplat.ParametryGenerowaniaListy parametry, @Param("dataPoczatku") LocalDate dataPoczatku,
	    @Param("dataKonca") LocalDate dataKonca);

	/**
	 * Same inputs as znajdzSwiadczeniaDoListy, but the result rows are DokumentNaListe.
	 */
	List<GeneratorListyWyplat.DokumentNaListe> znajdzDokumentyDoListy(@Param("parametry") GeneratorListyWyplat.ParametryGenerowaniaListy parametry, @Param("dataPoczatku") LocalDate dataPoczatku,
	    @Param("dataKonca") LocalDate dataKonca);

	/**
	 * Takes the same kind of parameter map as znajdzListyWyplat, so a count and the matching rows
	 * can come from one set of filters.
	 */
	int policzListy(Map<String, Object> parametry);

	List<ListaWyplat> znajdzListyWyplat(Map<String, Object> parametry);

	/**
	 * The amount already paid for one invoice, using a LocalDate as the reference date.
	 */
	BigDecimal pobierzWyplaconaKwoteDlaFaktury(@Param("idFaktury") Long idFaktury, @Param("data") LocalDate data);

	BigDecimal pobierzWyplaconaKwoteSwiadczenia(Long idSwiadczenia);

  /**
   * Amount paid for a benefit, bound with a reference date named "data".
   */
  BigDecimal pobierzWyplaconaKwoteSwiadczeniaZData(@Param("idSwiadczenia") Long idSwiadczenia, @Param("data") LocalDate dataWyplaty);

  /**
   * Amount paid for a benefit between two dates, bound as "dataOd" and "dataDo".
   */
  BigDecimal pobierzWyplaconaKwoteSwiadczeniaZDataOdDo(@Param("idSwiadczenia") Long idSwiadczenia, @Param("dataOd") LocalDate dataWyplatyOd, @Param("dataDo") LocalDate dataWyplatyDo);
  
	/**
	 * Returns the amount for the list with the given id.
	 */
	BigDecimal pobierzKwoteNaLiscie(Long id);
	
	/**
	 * Takes java.util.Date bounds, while the queries above use LocalDate; grupujPo is a boxed
	 * Integer and may be null.
	 */
	List<Map<String, Object>> raportZestawienieWyplat(@Param("dataOd") Date dataOd, @Param("dataDo") Date dataDo, @Param("grupujPo") Integer grupujPo, @Param("rejony") List<Slowo> rejony);

}
