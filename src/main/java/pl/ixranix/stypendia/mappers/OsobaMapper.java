/*
 * MyBatis mapper for Osoba. It declares primary-key operations, a parameter-map search with a
 * matching count, and lookups of students linked to a person, an applicant or a decision.
 */
package pl.ixranix.stypendia.mappers;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

import pl.ixranix.stypendia.model.Osoba;

public interface OsobaMapper {

	int deleteByPrimaryKey(Long id);

	int insert(Osoba record);

	Osoba selectByPrimaryKey(Long id);

	int updateByPrimaryKey(Osoba record);

	/**
	 * Pairs with znajdzUczniowCount, which takes the same kind of map, so one set of filters can
	 * serve both the page of rows and the total.
	 */
	List<Osoba> znajdzUczniow(Map<String, Object> parametry);

	int znajdzUczniowCount(Map<String, Object> parametry);

	List<Osoba> znajdzUczniowPowiazanych(Long idOsoby);

	List<Osoba> znajdzUczniowDlaWnioskodawcy(Long idWnioskodawcy);

	List<Osoba> znajdzUczniowNaDecyzji(@Param("idDecyzji") Long idDecyzji);
}
