/*
 * Stripes action for editing a saved decision, reusing validation and fields from the adding
 * action. edycja rebuilds the form maps from the database: benefits are grouped per pupil, and
 * their help forms are keyed by list index. For granting or changing decisions both the decision's
 * own benefits and those of the changed decision are loaded. For suspending or repealing decisions
 * the benefits of the suspended decision are loaded. zapisz writes the decision and benefits in
 * one transaction, replaces help-form links, then redirects back to edycja so the page reloads
 * from the database.
 */
package pl.ixranix.stypendia.action.decyzja;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.SimpleMessage;

import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

import pl.ixranix.stypendia.model.Decyzja;
import pl.ixranix.stypendia.model.Osoba;
import pl.ixranix.stypendia.model.Swiadczenie;
import pl.ixranix.stypendia.model.SwiadczenieFormaPomocyKey;
import pl.ixranix.stypendia.utils.TypDecyzji;

/**
 * Klasa akcji stworzonej do obsługi edycji decyzji
 *
 */
public class EdycjaDecyzjiAction extends DodawanieDecyzjiAction {

    /**
     * Przygotuj swiadczenia
     * @param swiadczeniaZDecyzji 
     */
    private void przygotujSwiadczenia(List<Swiadczenie> swiadczeniaZDecyzji) {
        // Benefits are grouped by pupil, and a pupil's list is created the first time that pupil
        // appears.
        for (Swiadczenie sw : swiadczeniaZDecyzji) {
            List<Swiadczenie> swiadczeniaDlaUcznia = swiadczenia.get(sw.getIdUcznia());
            if (swiadczeniaDlaUcznia == null) {
                swiadczeniaDlaUcznia = new ArrayList<Swiadczenie>();
                swiadczenia.put(sw.getIdUcznia(), swiadczeniaDlaUcznia);
            }
            swiadczeniaDlaUcznia.add(sw);
            // Each linked help form becomes an entry set to true, so saved links show as ticked
            // checkboxes.
            List<SwiadczenieFormaPomocyKey> formyPomocy = swiadczenieFormaPomocyMapper.znajdzPoSwiadczeniu(sw.getId());
            Map<Long, Boolean> rodzaje = new HashMap<Long, Boolean>();
            for (SwiadczenieFormaPomocyKey sfp : formyPomocy) {
                rodzaje.put(sfp.getIdFormyPomocy(), true);
            }
            Map<Integer, Map<Long, Boolean>> mapa = wnioskowaneRodzajeSwiadczenia.get(sw.getIdUcznia());
            if (mapa == null) {
                mapa = new HashMap<Integer, Map<Long, Boolean>>();
                wnioskowaneRodzajeSwiadczenia.put(sw.getIdUcznia(), mapa);
            }
            // The key is the benefit's position in its pupil's list, which zapisz uses as index i.
            // A second call for the changed decision appends to the same lists. If a pupil has two
            // benefits of their own and one from the changed decision, the keys are 0, 1 and 2.
            mapa.put(swiadczeniaDlaUcznia.indexOf(sw), rodzaje);
        }
    }

    /**
     * Zapisana decyzja, zatwierdzona lub nie, zostanie wyciągnięta z bazy i wyświetlona do edycji.
     * @return forward do strony edycji decyzji
     */
    @DontValidate
    public Resolution edycja() {
        // Loading the changed decision's benefits too lets the form show what is being changed
        // alongside the new entries.
        if (decyzja.getTyp() == Decyzja.TYP_PRZYZNAJACA || getDecyzjaZmieniajacaSlowo().getId().equals(decyzja.getTyp())) {
            List<Swiadczenie> swiadczeniaZDecyzji = swiadczenieMapper.znajdzSwiadczeniaPoIdDecyzji(decyzja.getId());
            przygotujSwiadczenia(swiadczeniaZDecyzji);

            if (decyzja.getIdDecyzjiZmienianej() != null) {
                // sprawdzenie, czy istnieją świadczenia z decyzji zmienianej
                swiadczeniaZDecyzji = swiadczenieMapper.znajdzSwiadczeniaPoIdDecyzji(decyzja.getIdDecyzjiZmienianej());
                przygotujSwiadczenia(swiadczeniaZDecyzji);
            }
        } else if(decyzja.getTyp() == Decyzja.TYP_WSTRZYMUJACA || TypDecyzji.UCHYLAJACA.equals(getKodTypuDecyzji())){
            // Each pupil's list is replaced by the suspended decision's benefits for that pupil;
            // no help-form map is built in this branch.
            List<Osoba> uczniowie = decyzjaMapper.uczniowieZDecyzji(decyzja.getIdDecyzjiWstrzymywanej());
            for(Osoba uczen : uczniowie){
               swiadczenia.put(uczen.getId(), swiadczenieMapper.znajdzSwiadczeniaPoIdDecyzjiIIdUcznia(decyzja.getIdDecyzjiWstrzymywanej(), uczen.getId()));
            }
        }
        return new ForwardResolution(JSP_DECYZJA);
    }

    /**
     * Zapisuje decyzję i świadczenia.
     *
     * @return przekierowanie na akcję edycji decyzji
     */
    @Override
    public Resolution zapisz() {
        TransactionDefinition td = new DefaultTransactionDefinition();
        TransactionStatus ts = transactionManager.getTransaction(td);

        try {
            // The decision row is updated first; this override does no autonumbering, so the
            // number is saved as posted.
            decyzjaMapper.updateByPrimaryKey(decyzja);
            if (decyzja.getTyp() == Decyzja.TYP_PRZYZNAJACA || getDecyzjaZmieniajacaSlowo().getId().equals(decyzja.getTyp())) {
                for (Long idUcznia : swiadczenia.keySet()) {
                    List<Swiadczenie> listaSwiadczen = swiadczenia.get(idUcznia);
                    for (int i = 0; i < listaSwiadczen.size(); i++) {
                        Swiadczenie tmp = listaSwiadczen.get(i);
                        // Unlike adding, the pupil id and decision id are filled in only when
                        // missing.
                        if (tmp.getIdUcznia() == null) {
                            tmp.setIdUcznia(idUcznia);
                        }
                        if (tmp.getIdDecyzji() == null) {
                            tmp.setIdDecyzji(decyzja.getId());
                        }
                        if (tmp.getId() != null) {
                            swiadczenieMapper.updateByPrimaryKey(tmp);
                        } else {
                            swiadczenieMapper.insert(tmp);
                        }

                        // True when the benefit belongs to the decision being changed. Such
                        // benefits are still saved above, but their help-form links are left as
                        // they are.
                        boolean czyZInnejDecyzji = decyzja.getIdDecyzjiZmienianej() != null
                                && Objects.equals(decyzja.getIdDecyzjiZmienianej(), tmp.getIdDecyzji());
                        if (tmp.getId() != null && !czyZInnejDecyzji) {
                            // All links of the benefit are deleted before the ticked ones are
                            // reinserted, so unticked forms disappear. For example, stored {5, 9}
                            // and ticked {5, 7} end up as {5, 7}.
                            swiadczenieFormaPomocyMapper.skasujDlaSwiadczenia(tmp.getId());
                        }

                        if(czyZInnejDecyzji){
                              continue;
                        }

                        //sprawdzamy zaznaczenie wnioskowanych rodzajów świadczeń
                        Map<Long, Boolean> idRodzajowWnioskowanychSwiadczen = wnioskowaneRodzajeSwiadczenia.get(idUcznia).get(i);
                        // As in adding, only Boolean.TRUE entries with a non-null key create a
                        // link.
                        for (Long idRodzajuPomocy : idRodzajowWnioskowanychSwiadczen.keySet()) {
                            if (idRodzajuPomocy != null
                                    && idRodzajowWnioskowanychSwiadczen.get(idRodzajuPomocy) != null
                                    && idRodzajowWnioskowanychSwiadczen.get(idRodzajuPomocy)) {
                                SwiadczenieFormaPomocyKey sfp = new SwiadczenieFormaPomocyKey();
                                sfp.setIdFormyPomocy(idRodzajuPomocy);
                                sfp.setIdSwiadczenia(tmp.getId());
                                swiadczenieFormaPomocyMapper.insert(sfp);
                            }
                        }
                    }
                }
            }else if(getKodTypuDecyzji().equals(TypDecyzji.WSTRZYMUJACA) || getKodTypuDecyzji().equals(TypDecyzji.UCHYLAJACA)){
                // Suspending and repealing decisions only update the posted benefit rows.
                for (Long idUcznia : swiadczenia.keySet()) {
                    List<Swiadczenie> listaSwiadczen = swiadczenia.get(idUcznia);
                    listaSwiadczen.forEach(tmp -> swiadczenieMapper.updateByPrimaryKey(tmp));
                }
            }
            transactionManager.commit(ts);
            // The message is added after the commit, so it appears only when the save succeeded.
            context.getMessages().add(new SimpleMessage("Dane decyzji zostały zapisane"));
        } catch (Exception e) {
            transactionManager.rollback(ts);
            throw e;
        }
        // Redirecting to edycja with the decision and pupil reloads the maps from the database
        // rather than showing the posted values.
        return new RedirectResolution(EdycjaDecyzjiAction.class, "edycja")
                .addParameter("decyzja", decyzja)
                .addParameter("idUcznia", idUcznia);
    }
}
