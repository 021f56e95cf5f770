package pl.ixranix.stypendia.mappers;

import pl.ixranix.stypendia.model.UstawieniaAutonumeracji;

/**
 * MyBatis mapper that reads and writes one UstawieniaAutonumeracji record; neither method takes an
 * id, and aktualizuj returns no row count.
 */
public interface UstawieniaAutonumeracjiMapper {

    void aktualizuj(UstawieniaAutonumeracji ustawieniaAutonumeracji);

    UstawieniaAutonumeracji pobierz();
}
