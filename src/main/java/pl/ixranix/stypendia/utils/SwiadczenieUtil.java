/*
 * Sorts forms of help by their word code in the SWIADCZENIE dictionary. Codes 05 and 06 count as
 * allowance (zasilek) and codes 01 to 04 as benefit (swiadczenie). The id-list methods query the
 * dictionary for those codes. The czy checks load each form's word by its id and test its code
 * against the same patterns. The mappers are injected by Spring.
 */
package pl.ixranix.stypendia.utils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.ixranix.stypendia.mappers.FormaPomocyMapper;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.model.FormaPomocyKey;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.model.SwiadczenieFormaPomocyKey;

@Service
public class SwiadczenieUtil {
    @Autowired
    protected SlowoMapper slowoMapper;
    @Autowired
    protected FormaPomocyMapper formaPomocyMapper;

    public List<Long> pobierzIdSlowDlaZasilku() {
        // Ids of the words with codes 05 or 06 in that dictionary. The list is empty if none
        // exist.
        return utworzListeIdSlow(slowoMapper.znajdzPoKodzieSlownikaIKodachSlow(Slowniki.SWIADCZENIE, "05", "06"));
    }

    public List<Long> pobierzIdSlowDlaSwiadczenia() {
        return utworzListeIdSlow(slowoMapper.znajdzPoKodzieSlownikaIKodachSlow(Slowniki.SWIADCZENIE, "01", "02", "03", "04"));
    }

    private List<Long> utworzListeIdSlow(List<Slowo> slowa) {
        List<Long> idSlow = new ArrayList<>();

        // Keeps the mapper's order. A null list from the mapper would throw here.
        for(Slowo slowo:slowa) {
            idSlow.add(slowo.getId());
        }
        return idSlow;
    }

    /**
     * True if at least one form is an allowance, and false for an empty list. The loop does not
     * stop early, so the word for every form is loaded, one query each.
     */
    public boolean czySwiadczenieToZasilek(List<SwiadczenieFormaPomocyKey> formyPomocy) {
        boolean wnioskowany = false;
        for(SwiadczenieFormaPomocyKey spk:formyPomocy) {
            if(czyZasilek(slowoMapper.selectByPrimaryKey(spk.getIdFormyPomocy()))) {
                wnioskowany = true;
            }
        }
        return wnioskowany;
    }

    public boolean czyWnioskowaneSwiadczenie(List<SwiadczenieFormaPomocyKey> formyPomocy) {
        boolean wnioskowany = false;
        for(SwiadczenieFormaPomocyKey spk:formyPomocy) {
            Slowo slowo = slowoMapper.selectByPrimaryKey(spk.getIdFormyPomocy());
            // String.matches needs the whole code to match, so "1" or "01 " does not count. A null
            // word or null code throws NullPointerException.
            if(slowo.getKod().matches("01|02|03|04")) {
                wnioskowany = true;
            }
        }
        return wnioskowany;
    }


    public boolean czyWnioskowanyZasilek(List<FormaPomocyKey> formyPomocy) {
        boolean wnioskowany = false;
        for(FormaPomocyKey formaPomocy:formyPomocy) {
            if(czyZasilek(slowoMapper.selectByPrimaryKey(formaPomocy.getIdFormyPomocy()))) {
                wnioskowany = true;
            }
        }
        return wnioskowany;
    }

    /**
     * Loads the forms of help for the application, then runs the same check as the list overload.
     */
    public boolean czyWnioskowanyZasilek(Long idWniosku) {
        return czyWnioskowanyZasilek(formaPomocyMapper.znajdzDlaWniosku(idWniosku));
    }

    public boolean czyZasilek(Slowo formaPomocy) {
        // Whole-string match: "05" or "06" gives true, and anything else, such as "5", gives
        // false.
        return formaPomocy.getKod().matches("05|06");
    }

    public boolean czySwiadczenie(Slowo formaPomocy) {
        return formaPomocy.getKod().matches("01|02|03|04");
    }
}
