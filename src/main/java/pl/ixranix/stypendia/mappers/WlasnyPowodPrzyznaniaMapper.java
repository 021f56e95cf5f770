package pl.ixranix.stypendia.mappers;

import java.util.List;

import org.apache.ibatis.annotations.Param;

import pl.ixranix.stypendia.model.Osoba;
import pl.ixranix.stypendia.model.WlasnyPowodPrzyznania;
import pl.ixranix.stypendia.model.Wniosek;

/**
 * MyBatis mapper for WlasnyPowodPrzyznania rows. Lookups and the bulk delete take whole Wniosek
 * and Osoba objects instead of ids, so statements read their properties through the names wniosek
 * and uczen.
 */
public interface WlasnyPowodPrzyznaniaMapper {

    int skasuj(WlasnyPowodPrzyznania wlasnyPowodPrzyznania);

    int wstaw(WlasnyPowodPrzyznania wlasnyPowodPrzyznania);

    List<WlasnyPowodPrzyznania> znajdzDlaWnioskuUcznia(@Param("wniosek") Wniosek wniosek, @Param("uczen") Osoba uczen);

    /**
     * Returns void, so callers cannot see how many rows were removed.
     */
    void skasujDlaWniosku(@Param("wniosek") Wniosek wniosek);

    List<WlasnyPowodPrzyznania> znajdzDlaWniosku(@Param("wniosek") Wniosek wniosek);
}
