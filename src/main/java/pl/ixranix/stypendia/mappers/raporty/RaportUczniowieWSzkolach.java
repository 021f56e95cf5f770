/*
 * Declares one report query that maps a region id and two dates to a list of Instytucja.
 */
package pl.ixranix.stypendia.mappers.raporty;

import java.util.Date;
import java.util.List;

import pl.ixranix.stypendia.model.Instytucja;

public interface RaportUczniowieWSzkolach {

    public List<Instytucja> szkolyDlaKtorychSaWyplaty(Long idrejonu, Date dataWnioskuOd, Date dataWnioskuDo);

}
