/*
 * Stripes action that moves invoices into a decision through the PrzeniesienieFaktur service.
 * Depending on a request flag it moves only unpaid invoices or all of them. It reports the moved
 * count as a message and redirects back to the decision edit page.
 */
package pl.ixranix.stypendia.action.decyzja;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.SimpleMessage;
import net.sourceforge.stripes.integration.spring.SpringBean;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.model.Decyzja;
import pl.ixranix.stypendia.service.PrzeniesienieFaktur;

public class PrzeniesienieFakturAction extends GenericAction {

      private Decyzja decyzja;
      /**
       * Bound from the request; when absent it stays false, and all invoices are moved.
       */
      private boolean tylkoNiewyplacone;
      /**
       * The pupil whose decision it is: the edit page needs it.
       */
      private Long idUcznia;
      @SpringBean
      private PrzeniesienieFaktur przeniesienieFaktur;
      
      @DefaultHandler
      public Resolution przenies(){
         // The count returned by the service is the number shown to the user.
         int liczbaPrzeniesionychFaktur;
         if(tylkoNiewyplacone){
             liczbaPrzeniesionychFaktur = przeniesienieFaktur.przeniesTylkoNiewyplacone(decyzja);
         } else {
             liczbaPrzeniesionychFaktur = przeniesienieFaktur.przeniesWszystkie(decyzja);
         }
         context.getMessages().add(new SimpleMessage("Liczba przeniesionych faktur do decyzji: " + liczbaPrzeniesionychFaktur));
         // Uses the same parameters as the edit save, so the edit page reloads the decision for
         // the same pupil.
         return new RedirectResolution(EdycjaDecyzjiAction.class, "edycja")
                 .addParameter("decyzja", decyzja)
                 .addParameter("idUcznia", idUcznia);
      }
           
      public Decyzja getDecyzja() {
            return decyzja;
      }

      public void setDecyzja(Decyzja decyzja) {
            this.decyzja = decyzja;
      }

      public void setIdUcznia(Long idUcznia) {
            this.idUcznia = idUcznia;
      }

      public boolean isTylkoNiewyplacone() {
            return tylkoNiewyplacone;
      }

      public void setTylkoNiewyplacone(boolean tylkoNiewyplacone) {
            this.tylkoNiewyplacone = tylkoNiewyplacone;
      }
}
