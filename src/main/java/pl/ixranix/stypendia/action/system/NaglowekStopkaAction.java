/*
 * Edits the header/footer of a payout-list template. Before binding, the stored header/footer and
 * its template are loaded using the naglowekStopkaListy.idListy request parameter, and form fields
 * are then bound over that loaded object. zapisz inserts or updates the record and redirects back
 * with the same parameter, so the next request loads it again. That parameter is therefore needed
 * on every request, including the default formularz.
 */
package pl.ixranix.stypendia.action.system;

import net.sourceforge.stripes.action.Before;
import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.SimpleMessage;
import net.sourceforge.stripes.controller.LifecycleStage;
import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.Validate;
import net.sourceforge.stripes.validation.ValidateNestedProperties;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.NaglowekStopkaListyMapper;
import pl.ixranix.stypendia.mappers.SzablonListyMapper;
import pl.ixranix.stypendia.model.NaglowekStopkaListy;
import pl.ixranix.stypendia.model.SzablonListy;

/**
 * Panel do edycji nagłówka listy
 *
 *
 */
public class NaglowekStopkaAction extends GenericAction {

    private static final String FORMULARZ = "/WEB-INF/jsp/system/naglowekStopka.jsp";
    @SpringBean
    private NaglowekStopkaListyMapper naglowekStopkaListyMapper;
    @SpringBean
    private SzablonListyMapper szablonListyMapper;
    private SzablonListy szablonListy;
    /**
     * idListy is required because it both locates the record in before and is written into the
     * redirect after saving.
     */
    @ValidateNestedProperties(@Validate(field = "idListy", required = true))
    private NaglowekStopkaListy naglowekStopkaListy;

    /**
     * Runs ahead of binding, so submitted values overwrite the stored ones instead of replacing
     * the whole object. The same idListy value serves as the template's primary key and, narrowed
     * to int, as the header/footer lookup key.
     */
    @Before(stages = LifecycleStage.BindingAndValidation)
    public void before() {
        Long idSzablonu = Long.valueOf(context.getRequest().getParameter("naglowekStopkaListy.idListy"));

        naglowekStopkaListy = naglowekStopkaListyMapper.znajdzPoIdSzablonuListy(idSzablonu.intValue());
        szablonListy = szablonListyMapper.selectByPrimaryKey(idSzablonu);
    }

    @DefaultHandler
    @DontValidate
    public Resolution formularz() {
        return new ForwardResolution(FORMULARZ);
    }

    public Resolution zapisz() {
        // A null id means no stored row was found for this template, so a new one is inserted;
        // otherwise the existing row is overwritten.
        if (naglowekStopkaListy.getId() == null) {
            naglowekStopkaListyMapper.insert(naglowekStopkaListy);
        } else {
            naglowekStopkaListyMapper.updateByPrimaryKey(naglowekStopkaListy);
        }
        context.getMessages().add(new SimpleMessage("Zapisano nagłówek/stopkę."));

        return new RedirectResolution(NaglowekStopkaAction.class).addParameter("naglowekStopkaListy.idListy", naglowekStopkaListy.getIdListy());
    }

    public void setSzablonListy(SzablonListy szablonListy) {
        this.szablonListy = szablonListy;
    }

    public SzablonListy getSzablonListy() {
        return szablonListy;
    }

    public void setNaglowekStopkaListy(NaglowekStopkaListy naglowekStopkaListy) {
        this.naglowekStopkaListy = naglowekStopkaListy;
    }

    public NaglowekStopkaListy getNaglowekStopkaListy() {
        return naglowekStopkaListy;
    }
}
