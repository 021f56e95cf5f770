/*
 * MyBatis mapper for Slowo rows. Besides primary-key CRUD, it finds rows by Slownik code or id, by
 * Slownik code with or without a set of word codes, or by text. It also counts rows by Slownik id
 * and kod.
 */
package pl.ixranix.stypendia.mappers;

import java.util.List;

import org.apache.ibatis.annotations.Param;

import pl.ixranix.stypendia.model.Slowo;

public interface SlowoMapper {

    int deleteByPrimaryKey(Long id);

    int insert(Slowo record);

    Slowo selectByPrimaryKey(Long id);

    int updateByPrimaryKey(Slowo record);

    /**
     * The Java parameter kodSlownika is bound under the shorter name kod.
     */
    List<Slowo> znajdzPoKodzieSlownika(@Param("kod") String kodSlownika);

    Slowo znajdzPoKodzieSlownikaISlowa(@Param("kodSlownika") String kodSlownika, @Param("kodSlowa") String kodSlowa);

    /**
     * kodySlow is varargs, so it reaches the statement as one String array; a call with no codes
     * passes an empty array.
     */
    List<Slowo> znajdzPoKodzieSlownikaIKodachSlow(@Param("kodSlownika") String kodSlownika, @Param("kodySlow") String... kodySlow);

    /**
     * Has the same parameters and binding names as the method above; only the mapped statement
     * differs.
     */
    List<Slowo> znajdzPoKodzieSlownikaINieKodachSlow(@Param("kodSlownika") String kodSlownika, @Param("kodySlow") String... kodySlow);

    /**
     * Returns plain String values, one per result row, not Slowo objects; the Equal variant below
     * takes the same arguments.
     */
    List<String> znajdzPoTekscieDlaSlownika(@Param("kodSlownika") String kodSlownika, @Param("tekst") String tekst);

    List<String> znajdzPoTekscieDlaSlownikaEqual(@Param("kodSlownika") String kodSlownika, @Param("tekst") String tekst);

    int policzPoIdSlownikaIKodzie(@Param("idSlownika") Long idSlownika, @Param("kod") String kod);

    List<Slowo> znajdzPoIdSlownika(Long idSlownika);

    /**
     * Same inputs as policzPoIdSlownikaIKodzie plus idSlowa, each bound by name.
     */
    int policzPoIdSlownikaKodzieINotIdSlowa(@Param("idSlownika") Long idSlownika, @Param("kod") String kod, @Param("idSlowa") Long idSlowa);
}
