/*
 * Stripes action serving a page fragment with the invoices of one benefit. doFormularza loads them
 * from the database, and dodajFakture appends an empty row to the posted list. usunFakture removes
 * a row by index, and zapisz stores all rows after sprawdzFakture has checked them. usunFakture
 * and zapisz redirect back to doFormularza with the benefit, pupil id and decision id, so the list
 * is reloaded from the database.
 */
package pl.ixranix.stypendia.action.decyzja;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.SimpleMessage;
import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.SimpleError;
import net.sourceforge.stripes.validation.Validate;
import net.sourceforge.stripes.validation.ValidationErrors;
import net.sourceforge.stripes.validation.ValidationMethod;

import org.apache.commons.lang3.StringUtils;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.FakturaMapper;
import pl.ixranix.stypendia.mappers.InstytucjaMapper;
import pl.ixranix.stypendia.mappers.SwiadczenieMapper;
import pl.ixranix.stypendia.model.Decyzja;
import pl.ixranix.stypendia.model.Faktura;
import pl.ixranix.stypendia.model.Instytucja;
import pl.ixranix.stypendia.model.Osoba;
import pl.ixranix.stypendia.model.Swiadczenie;
import pl.ixranix.stypendia.model.enums.RodzajInstytucji;

/**
 * Akcja obsługująca listę faktur
 *
 */
public class FakturaAction extends GenericAction {

    private static final String JSP_FAKTURY = "/WEB-INF/jsp/decyzja/decyzjaFakturyPart.jsp";
    @Validate(required = true)
    private Osoba uczen;
    @Validate(required = true)
    private Decyzja decyzja;
    private Swiadczenie swiadczenie;
    private List<Faktura> faktury;
    /**
     * Position of the row to delete, bound from the request for usunFakture.
     */
    public Integer indexFakturyNaLiscie;
    @SpringBean
    private FakturaMapper fakturaMapper;
    @SpringBean
    private SwiadczenieMapper swiadczenieMapper;
    @SpringBean
    private InstytucjaMapper instytucjaMapper;

    /**
     * Pobiera fragment formularza dotyczacy listy faktur
     *
     * @return JSP
     */
    @DontValidate
    @DefaultHandler
    public Resolution doFormularza() {
        // The benefit must arrive with its id; the loaded list replaces any posted rows.
        faktury = fakturaMapper.znajdzDlaSwiadczenia(swiadczenie.getId());
        return new ForwardResolution(JSP_FAKTURY);
    }

    /**
     * Dodaje pustą fakturę do listy
     *
     * @return JSP
     */
    @DontValidate
    public Resolution dodajFakture() {
        // A forward rather than a redirect keeps the posted rows, including unsaved ones, in the
        // form after the empty row is appended.
        if (faktury == null){
            faktury = new ArrayList<>();
        }
        faktury.add(new Faktura());
        return new ForwardResolution(JSP_FAKTURY);
    }

    /**
     * Runs only for zapisz. Error keys such as "faktury[1].nr" match the form field names, so each
     * message shows beside its input. A row with no number, for instance, yields one error on
     * faktury[1].nr. A null row in the list produces a global error instead.
     */
    @ValidationMethod(on = "zapisz")
    public void sprawdzFakture(ValidationErrors errors) {
        if(faktury != null){
             for(int i=0; i<faktury.size(); i++){
                  Faktura tmp = faktury.get(i);
                  if(tmp != null){
                     if(tmp.getData() == null){
                        errors.add("faktury["+i+"].data",new SimpleError("Data nie może być pusta"));
                     }
                     if(StringUtils.isEmpty(tmp.getNr())){
                         errors.add("faktury["+i+"].nr",new SimpleError("Nr. faktury nie może być pusty"));
                     }
                     if(tmp.getKwotaBrutto() == null){
                         errors.add("faktury["+i+"].kwotaBrutto",new SimpleError("Kwota nie może być pusta"));
                     }
                  }else{
                     errors.addGlobalError(new SimpleError("Uzupełnij dane faktury lub ją usuń"));
                  }
             }
        }
    }
    
    /**
     * Usuwa fakturę na podstawie wskazanego indeksu listy
     *
     * @return przekierowanie na formularz faktur
     */
    @DontValidate
    public Resolution usunFakture() {
        // Unboxing requires indexFakturyNaLiscie to be present in the request.
        int usuniecie = indexFakturyNaLiscie;
        // The index must be within the list: with 3 rows, index 3 fails the test (2 >= 3 is false)
        // and nothing is removed.
        if (faktury != null && faktury.size() - 1 >= usuniecie) {
            Faktura usunieta = faktury.remove(usuniecie);
            // Only rows that already have an id are deleted from the database. After the redirect
            // the list is read again, so other unsaved rows in the form are not kept.
            if (usunieta != null && usunieta.getId() != null) {
                fakturaMapper.deleteByPrimaryKey(usunieta.getId());
            }
        }
        return new RedirectResolution(FakturaAction.class, "doFormularza")
                .addParameter("swiadczenie", swiadczenie)
                .addParameter("uczen", uczen.getId())
                .addParameter("decyzja", decyzja.getId());
    }

    /**
     * Zapisuje faktury
     *
     * @return przekierowanie na formularz faktur
     */
    public Resolution zapisz() {
        if (faktury != null) {
            for (Faktura f : faktury) {
                // An unticked checkbox sends nothing, so a missing flag is stored as false.
                if (f.getNieUwzgledniajNaLiscie() == null) {
                    f.setNieUwzgledniajNaLiscie(false);
                }
                // Every posted invoice is attached to the current benefit, whatever it carried
                // before.
                f.setIdSwiadczenia(swiadczenie.getId());
                if (f.getId() == null) {
                    fakturaMapper.insert(f);
                } else {
                    fakturaMapper.updateByPrimaryKey(f);
                }
            }            
            // The message is added only when a list was posted.
            context.getMessages().add(new SimpleMessage("Faktury zostały zapisane"));
        }
        return new RedirectResolution(FakturaAction.class, "doFormularza").addParameter("swiadczenie", swiadczenie).addParameter("uczen", uczen.getId()).addParameter("decyzja", decyzja.getId());
    }

    /**
     * Zwraca listę instytucji do wyboru
     *
     * @return listę instytucji
     */
    public List<Instytucja> getInstytucje() {
        // Restricts the lookup to institutions of kind INSTYTUCJA; the database is queried on each
        // call of this getter.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("rodzaj", RodzajInstytucji.INSTYTUCJA);
        return instytucjaMapper.znajdzInstytucje(params);
    }

    /**
     * @param uczen the uczen to set
     */
    public void setUczen(Osoba uczen) {
        this.uczen = uczen;
    }

    /**
     * @return the uczen
     */
    public Osoba getUczen() {
        return uczen;
    }

    /**
     * @param decyzja the decyzja to set
     */
    public void setDecyzja(Decyzja decyzja) {
        this.decyzja = decyzja;
    }

    /**
     * @return the decyzja
     */
    public Decyzja getDecyzja() {
        return decyzja;
    }

    /**
     * @param swiadczenie the swiadczenie to set
     */
    public void setSwiadczenie(Swiadczenie swiadczenie) {
        this.swiadczenie = swiadczenie;
    }

    /**
     * @return the swiadczenie
     */
    public Swiadczenie getSwiadczenie() {
        return swiadczenie;
    }

    /**
     * @param faktury the faktury to set
     */
    public void setFaktury(List<Faktura> faktury) {
        this.faktury = faktury;
    }

    /**
     * @return the faktury
     */
    public List<Faktura> getFaktury() {
        return faktury;
    }
}
