/*
 * Stripes action that creates a new decision together with its benefits and the help forms ticked
 * for each benefit. idzDoDodawania prepares the decision and may set its number to the "${auto}"
 * placeholder. The validation method runs before zapisz. Inside one Spring transaction, zapisz
 * swaps the placeholder for a generated number and inserts the decision. For granting or changing
 * decisions it then writes benefits and help-form links. Both inherited maps, swiadczenia and
 * wnioskowaneRodzajeSwiadczenia, are keyed by pupil id, and the help-form map is also keyed by
 * list index. Suspending and repealing decisions only update existing benefits.
 */
package pl.ixranix.stypendia.action.decyzja;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.SimpleError;
import net.sourceforge.stripes.validation.ValidationErrors;
import net.sourceforge.stripes.validation.ValidationMethod;

import org.apache.commons.lang.StringUtils;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

import pl.ixranix.stypendia.mappers.AutonumerMapper;
import pl.ixranix.stypendia.model.Decyzja;
import pl.ixranix.stypendia.model.Swiadczenie;
import pl.ixranix.stypendia.model.SwiadczenieFormaPomocyKey;
import pl.ixranix.stypendia.model.UstawieniaAutonumeracji;
import pl.ixranix.stypendia.service.walidacja.WalidatorSwiadczen;
import pl.ixranix.stypendia.utils.AutonumerUtil;
import pl.ixranix.stypendia.utils.TypDecyzji;

/**
 * Akcja dodająca decyzję
 *
 */
public class DodawanieDecyzjiAction extends DecyzjaAction{

    @SpringBean
    private AutonumerMapper autonumerMapper;
    /**
     * Used only in zapisz, to turn the "${auto}" placeholder into a real decision number.
     */
    @SpringBean
    private AutonumerUtil autonumerUtil;
    /**
     * Checks benefits and their help forms before saving; its errors are copied into the action
     * context.
     */
    @SpringBean
    private WalidatorSwiadczen walidatorSwiadczen;

    /**
     * Rozpoczyna dodawanie decyzji.
     * Sprawdza, czy jest wywołanie z formularza po wyborze typu wniosku, czy jest to pierwsze wejście.
     * @return forward na stronę edycji decyzji
     */
    @DontValidate
    public Resolution idzDoDodawania(){
        // A decision already bound from the form is kept, for example after the type has been
        // chosen; a new one is created only when nothing was posted.
        if (decyzja == null){
            decyzja = new Decyzja();
        }
        ustawNumerDecyzji();
        return new ForwardResolution(JSP_DECYZJA);
    }
    
    /**
     * Sets the placeholder unless the numbering settings say the decision number equals the
     * application number; with no settings row the number is left untouched.
     */
    private void ustawNumerDecyzji() {
        UstawieniaAutonumeracji ustawieniaAutonumeracji = ustawieniaAutonumeracjiMapper.pobierz();
        if (ustawieniaAutonumeracji != null && !ustawieniaAutonumeracji.isNrDecyzjiTakiJakNumerWniosku()) {
            decyzja.setNr("${auto}");
        }
    }


    /**
     * Runs only for the zapisz event. A suspending decision, or one with the repealing type code,
     * must point at the decision it suspends. For example, type TYP_WSTRZYMUJACA with
     * idDecyzjiWstrzymywanej null fails the outer test and gets the error below. A changing
     * decision must name the decision it changes; all other cases go to benefit validation.
     */
    @ValidationMethod(on = "zapisz")
    public void sprawdzPrzedZapisem(ValidationErrors errors) {
        if((Decyzja.TYP_WSTRZYMUJACA != decyzja.getTyp() && !TypDecyzji.UCHYLAJACA.equals(getKodTypuDecyzji()))
            ||(decyzja.getIdDecyzjiWstrzymywanej() != null)){
            if(getDecyzjaZmieniajacaSlowo().getId().equals(decyzja.getTyp()) && decyzja.getIdDecyzjiZmienianej() == null){
                errors.add("decyzja.idDecyzjiZmienianej", new SimpleError("Proszę wybrać decyzję zmienianą"));
            } else {
                //validacja świadczeń i form pomocy
                context.kopiujBledy(walidatorSwiadczen.waliduj(decyzja, swiadczenia, wnioskowaneRodzajeSwiadczenia));
            }
        } else {
            errors.add("decyzja.idDecyzjiWstrzymywanej", new SimpleError("Proszę wybrać decyzję wstrzymywaną"));
        }
    }

    /**
     * Zapisuje decyzję, do której dołączone są świadczenia, które są do niej
     * dodawane
     *
     * @return przekierowanie na listę decyzj
     */
    @Override
    public Resolution zapisz() {
        // One transaction covers the decision insert and every benefit and link write, so they
        // commit or roll back together.
        TransactionDefinition td = new DefaultTransactionDefinition();
        TransactionStatus ts = transactionManager.getTransaction(td);

        try {
            // The check ignores case, so "${AUTO}" also triggers generation; any other typed
            // number is stored as entered.
            if(StringUtils.equalsIgnoreCase("${auto}", decyzja.getNr())) {
                String wygenerowanyNr = autonumerUtil.generujAutonumer(decyzja);
                // An empty generated number rolls the transaction back and sends the user back to
                // the form with a global error, and nothing is inserted.
                if (StringUtils.isEmpty(wygenerowanyNr)) {
                    context.getValidationErrors().addGlobalError(new SimpleError("Brak poprawnie zdefinowanego autonumeru dla decyzji przyznającej. Popraw autonumer albo wprowadź numer decyzji ręcznie."));
                    transactionManager.rollback(ts);
                    return context.getSourcePageResolution();
                }
                decyzja.setNr(wygenerowanyNr);
            }
            // The decision is inserted before the benefits because the loop below reads
            // decyzja.getId() to link new benefits to it.
            decyzjaMapper.insert(decyzja);
            // Only granting and changing decisions write benefits and help-form links.
            if(decyzja.getTyp() == Decyzja.TYP_PRZYZNAJACA || getDecyzjaZmieniajacaSlowo().getId().equals(decyzja.getTyp())){
                for (Long idUcznia : swiadczenia.keySet()) {
                    List<Swiadczenie> listaSwiadczen = swiadczenia.get(idUcznia);
                    for (int i = 0; i < listaSwiadczen.size(); i++) {
                        Swiadczenie tmp = listaSwiadczen.get(i);
                        // Each benefit takes the pupil id of the map key it is listed under,
                        // replacing any value it carried.
                        tmp.setIdUcznia(idUcznia);
                        // A benefit that already has a decision id, such as one taken over from
                        // the changed decision, keeps it.
                        if (tmp.getIdDecyzji() == null) {
                            tmp.setIdDecyzji(decyzja.getId());
                        }
                        // A missing id means a new row; otherwise the existing row is updated.
                        if (tmp.getId() == null) {
                            swiadczenieMapper.insert(tmp);
                        } else {
                            swiadczenieMapper.updateByPrimaryKey(tmp);
                        }
                        //sprawdzenie, czy wnioskowane rodzaje świadczeń zostały zmienione
                        if (decyzja.getTyp() != Decyzja.TYP_WSTRZYMUJACA
                                && decyzja.getIdDecyzjiZmienianej() != null
                                && !decyzja.getIdDecyzjiZmienianej().equals(tmp.getIdDecyzji())
                                // Jeśli rodzaje świadczeń nie zostaly jeszcze zmienione,
                                // to decyzja.id_decyzji_zmienianej i tmp.id_decyzji są
                                // takie same i przechodzimy dalej (do aktualizacji tych
                                // rodzajów świadczeń). Jeżeli jednak już zostały zmienione,
                                // to decyzja.id_decyzji_zmienianej i tmp.id_decyzji są
                                // różne i wychodzimy z wyszukiwania tych rodzajów, żeby
                                // ich nie nadpisywać.
                                 || decyzja.getTyp() == Decyzja.TYP_PRZYZNAJACA) {
                            // Links are written for every benefit of a granting decision. For a
                            // non-suspending changing decision, they are written only for benefits
                            // whose decision id differs from the changed decision. Index i must
                            // match the benefit's position in the pupil's list, so
                            // wnioskowaneRodzajeSwiadczenia needs an entry for every pupil and
                            // every index in swiadczenia.
                            Map<Long, Boolean> idRodzajowWnioskowanychSwiadczen = wnioskowaneRodzajeSwiadczenia.get(idUcznia).get(i);
                            for (Long idRodzajuPomocy : idRodzajowWnioskowanychSwiadczen.keySet()) {
                                // Only entries whose value is Boolean.TRUE become links. For
                                // example, {5=true, 7=false, null=true} yields one link, to help
                                // form 5.
                                if (idRodzajuPomocy != null
                                        && idRodzajowWnioskowanychSwiadczen.get(idRodzajuPomocy) != null
                                        && idRodzajowWnioskowanychSwiadczen.get(idRodzajuPomocy)) {
                                    SwiadczenieFormaPomocyKey sfp = new SwiadczenieFormaPomocyKey();
                                    sfp.setIdFormyPomocy(idRodzajuPomocy);
                                    // For a benefit inserted just above, this relies on the insert
                                    // having filled tmp's id.
                                    sfp.setIdSwiadczenia(tmp.getId());
                                    swiadczenieFormaPomocyMapper.insert(sfp);
                                }
                            }
                        }
                    }
                }
            }else if((TypDecyzji.UCHYLAJACA.equals(getKodTypuDecyzji()) || TypDecyzji.WSTRZYMUJACA.equals(getKodTypuDecyzji())) && swiadczenia != null){
                  // Repealing and suspending decisions add no benefits and no links; they only
                  // save the posted benefit rows.
                  Iterator<List<Swiadczenie>> iterator =  swiadczenia.values().iterator();
                  while(iterator.hasNext()){
                      List<Swiadczenie> lista = iterator.next();
                      for(Swiadczenie sw : lista){
                          swiadczenieMapper.updateByPrimaryKey(sw);
                      }
                  }
            }
            transactionManager.commit(ts);
        } catch (Exception e) {
            // Any failure rolls back everything written so far and rethrows. The try body throws
            // only unchecked exceptions, so no throws clause is needed.
            transactionManager.rollback(ts);
            throw e;
        }
        // After a successful save the user goes to the pupil's decision list.
        return new RedirectResolution("/decyzja/listaDecyzjiUcznia.htm?idUcznia=" + getIdUcznia());
    }
}
