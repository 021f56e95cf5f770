package pl.ixranix.stypendia.mappers;

import java.util.List;

import org.apache.ibatis.annotations.Param;

import pl.ixranix.stypendia.model.Uzytkownik;

/**
 * MyBatis mapper for Uzytkownik records: primary-key CRUD, a filtered search with sort order,
 * login lookups and counts, and a listing.
 */
public interface UzytkownikMapper {
	int deleteByPrimaryKey(Long id);

	int insert(Uzytkownik record);

	Uzytkownik selectByPrimaryKey(Long id);

	int updateByPrimaryKey(Uzytkownik record);

	List<Uzytkownik> znajdzUzytkownikow(@Param("nazwisko") String nazwisko, @Param("imie") String imie, @Param("nazwaUzytkownika") String nazwaUzytkownika, @Param("orderBy") String orderBy);

	/**
	 * Returns an int computed from login with id also bound, so both values are available to the
	 * statement.
	 */
	int policzUzytkownikowZLoginem(@Param("login") String login, @Param("id") Long id);

	/**
	 * Null when no row has the login; TooManyResultsException if more than one does.
	 */
	Uzytkownik znajdzUzytkownikaPoLoginie(@Param("login") String login);

	List<Uzytkownik> listaUzytkownikow();

	/**
	 * Takes no arguments and returns a single int.
	 */
	int liczbaAktywnychUzytkownikow();
}
