/*
 * Contract for producing benefits: one method builds the benefits for an application, person and
 * decision, and the other suggests an amount for a given benefit.
 */
package pl.ixranix.stypendia.service;

import java.math.BigDecimal;
import java.util.List;

import pl.ixranix.stypendia.model.Decyzja;
import pl.ixranix.stypendia.model.Osoba;
import pl.ixranix.stypendia.model.Swiadczenie;
import pl.ixranix.stypendia.model.Wniosek;

public interface TworcaNowegoSwiadczenia {

	List<Swiadczenie> utworzSwiadczenia(Wniosek wniosek, Osoba osoba, Decyzja decyzja);

	BigDecimal podpowiedzKwoteSwiadczenia(Swiadczenie swiadczenie, Wniosek wniosek, Decyzja decyzja);

}
