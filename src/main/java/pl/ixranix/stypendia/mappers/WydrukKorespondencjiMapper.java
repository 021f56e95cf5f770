package pl.ixranix.stypendia.mappers;

import pl.ixranix.stypendia.model.WydrukKorespondencji;

/**
 * MyBatis mapper for WydrukKorespondencji records by id; all three write methods return void, so
 * no row counts come back.
 */
public interface WydrukKorespondencjiMapper {

    WydrukKorespondencji znajdzPoId(Long id);

    void skasuj(Long id);

    void wstaw(WydrukKorespondencji wydruk);

    void aktualizuj(WydrukKorespondencji wydruk);
}
