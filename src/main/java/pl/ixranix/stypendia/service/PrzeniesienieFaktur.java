/*
 * Carries unpaid invoice balances from a changed benefit over to the benefit that replaces it in a
 * decision. For each benefit of the decision that names a changed benefit, every eligible invoice
 * of that changed benefit is copied for its remaining amount, and the old invoice is excluded from
 * lists. Both public methods run this in one Spring transaction and return the number of invoices
 * moved.
 */
package pl.ixranix.stypendia.service;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.stypendia.mappers.FakturaMapper;
import pl.ixranix.stypendia.mappers.SwiadczenieMapper;
import pl.ixranix.stypendia.model.Decyzja;
import pl.ixranix.stypendia.model.Faktura;
import pl.ixranix.stypendia.model.PozycjaListy;
import pl.ixranix.stypendia.model.Swiadczenie;

@Service
public class PrzeniesienieFaktur {
	
	private FakturaMapper fakturaMapper;
	private SwiadczenieMapper swiadczenieMapper;
	
	public PrzeniesienieFaktur() {
	    
	}
	
	@Autowired
	public PrzeniesienieFaktur(FakturaMapper fakturaMapper, SwiadczenieMapper swiadczenieMapper) {
	    this.fakturaMapper = fakturaMapper;
	    this.swiadczenieMapper = swiadczenieMapper;
	}

    @Transactional
    public int przeniesTylkoNiewyplacone(Decyzja decyzja) {
        return przenies(decyzja, true);
    }
    
    @Transactional
    public int przeniesWszystkie(Decyzja decyzja) {
        return przenies(decyzja, false);
    }
	
	private int przenies(Decyzja decyzja, boolean tylkoNiewyplacone) {
        int liczbaPrzeniesionychFaktur = 0;
	    List<Swiadczenie> swiadczenia = swiadczenieMapper.znajdzSwiadczeniaPoIdDecyzji(decyzja.getId());
        for (Swiadczenie swiadczenie : swiadczenia) {
            if (swiadczenie.getIdSwiadczeniaZmienianego() == null) {
                continue;
            }
            Swiadczenie swiadczenieZmieniane = swiadczenieMapper.znajdzPoId(swiadczenie.getIdSwiadczeniaZmienianego());
            for (Faktura faktura : swiadczenieZmieniane.getFaktury()) {
                // Excluded invoices and those that already have child invoices are skipped, which
                // keeps a repeated run from moving the same balance twice.
                if (faktura.getNieUwzgledniajNaLiscie() || !faktura.getPodrzedne().isEmpty()) {
                    continue;
                }
                List<PozycjaListy> pozycjeListy = faktura.getPozycjeListy();
                if (tylkoNiewyplacone && !pozycjeListy.isEmpty()) {
                    continue;
                }
                // Example: a gross of 300.00 with positions of 100.00 and 50.00 leaves 150.00 for
                // the new invoice; a fully paid or overpaid invoice leaves a non-positive
                // remainder and is not moved.
                BigDecimal wyplaconaKwota = pozycjeListy.stream().map(PozycjaListy::getKwota).reduce(BigDecimal::add).orElse(BigDecimal.ZERO);
                BigDecimal pozostaloDoWyplaty = faktura.getKwotaBrutto().subtract(wyplaconaKwota);
                if (pozostaloDoWyplaty.signum() > 0) {
                    Faktura nowaFaktura = utworzFakture(swiadczenie, faktura, pozostaloDoWyplaty);
                    // The original is marked excluded and saved before the copy that names it as
                    // parent is inserted.
                    faktura.setNieUwzgledniajNaLiscie(true);
                    fakturaMapper.updateByPrimaryKey(faktura);
                    fakturaMapper.insert(nowaFaktura);
                    liczbaPrzeniesionychFaktur++;
                }
            }
        }
        return liczbaPrzeniesionychFaktur;
	}

    private Faktura utworzFakture(Swiadczenie swiadczenie, Faktura faktura, BigDecimal pozostaloDoWyplaty) {
        Faktura nowaFaktura = new Faktura();
        nowaFaktura.setNr(faktura.getNr());
        nowaFaktura.setData(faktura.getData());
        nowaFaktura.setIdInstytucji(faktura.getIdInstytucji());
        nowaFaktura.setKwotaBrutto(pozostaloDoWyplaty);
        nowaFaktura.setIdSwiadczenia(swiadczenie.getId());
        nowaFaktura.setNadrzedna(faktura);
        nowaFaktura.setNieUwzgledniajNaLiscie(false);
        return nowaFaktura;
    }

}
