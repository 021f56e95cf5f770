/*
 * Contract that maps an application id to lists of Slowo grouped under Long keys.
 */
package pl.ixranix.stypendia.service;

import java.util.List;
import java.util.Map;

import pl.ixranix.stypendia.model.Slowo;

public interface WnioskowaneFormyPomocyService {
    Map<Long, List<Slowo>> pobierzWnioskowaneFormyPomocyDlaUcznia(Long idWniosku);
}
