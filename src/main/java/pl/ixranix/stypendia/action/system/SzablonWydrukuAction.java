/*
 * Edits a print template together with its list of blocks on one Stripes form. formularz fills
 * bloki from the loaded template, and dodajNowyBlok and usunBlok grow or shrink that list between
 * requests. zapisz writes the template first and then each block, giving new blocks the template's
 * id. Two validation methods run before zapisz: one checks every block's fields, the other refuses
 * new templates of one dictionary type. After a save or a removal the browser is redirected back
 * to the form with the template passed as a parameter.
 */
package pl.ixranix.stypendia.action.system;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.SimpleMessage;
import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.SimpleError;
import net.sourceforge.stripes.validation.Validate;
import net.sourceforge.stripes.validation.ValidateNestedProperties;
import net.sourceforge.stripes.validation.ValidationErrors;
import net.sourceforge.stripes.validation.ValidationMethod;

import org.apache.commons.lang3.StringUtils;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.BlokMapper;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.mappers.SzablonWydrukuMapper;
import pl.ixranix.stypendia.model.Blok;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.model.SzablonWydruku;
import pl.ixranix.stypendia.utils.Slowniki;

public class SzablonWydrukuAction extends GenericAction {

    protected static final String JSP_FORMULARZ = "/WEB-INF/jsp/system/szablonWydruku.jsp";
    /**
     * These fields are required only for zapisz; the other handlers skip validation, so the form
     * can be opened and its block list edited while still incomplete.
     */
    @ValidateNestedProperties(value = {
        @Validate(on = "zapisz", field = "nazwa", required = true),
        @Validate(on = "zapisz", field = "szablon", required = true),
        @Validate(on = "zapisz", field = "typ", required = true)
    })
    private SzablonWydruku szablonWydruku;
    /**
     * Starts empty, so dodajNowyBlok and zapisz work when no blocks were bound. It is replaced by
     * the request's bloki or, in formularz, by the template's own list.
     */
    private List<Blok> bloki = new ArrayList<Blok>();
    /**
     * Position in bloki of the block that usunBlok removes; when it is null, usunBlok removes
     * nothing.
     */
    private Integer indexNaLiscie;
    @SpringBean
    private SlowoMapper slowoMapper;
    @SpringBean
    private SzablonWydrukuMapper szablonWydrukuMapper;
    @SpringBean
    private BlokMapper blokMapper;

    @DefaultHandler
    @DontValidate
    public Resolution formularz() {
        // Takes the blocks from the template only when it has them, so a new template keeps the
        // bound or empty list.
        if (szablonWydruku != null && szablonWydruku.getBloki() != null) {
            this.bloki = szablonWydruku.getBloki();
        }

        return new ForwardResolution(JSP_FORMULARZ);
    }

    @ValidationMethod(on = {"zapisz"})
    public void sprawdzDanePrzedZapisem(ValidationErrors errors){
        if (bloki != null && bloki.size() > 0) {
            // Each error key names the indexed field, e.g. bloki[2].tresc, so the message appears
            // next to that block's input on the form.
            for (int i = 0; i < bloki.size(); i++) {
                Blok blok = bloki.get(i);
                if (blok != null) {

                    if (blok.getNumer() == null) {
                        errors.add("bloki[" + i + "].numer", new SimpleError("Podaj numer bloku"));
                    }
                    if (StringUtils.isEmpty(blok.getTresc())) {
                        errors.add("bloki[" + i + "].tresc", new SimpleError("Uzupełnij treść bloku"));
                    }

                } else {
                    // A null entry has no fields to check, so its error is attached to the numer
                    // field with a request to fill the block in or delete it.
                    errors.add("bloki[" + i + "].numer", new SimpleError("Uzupełnij dane bloku lub go usuń!"));
                }
            }
        }
    }
    
    /**
     * Has no on filter, so it runs for every handler that validates, which here is only zapisz.
     * Creating a template whose type has dictionary code "07" is refused, while a template that
     * already has an id passes, so an existing one can still be edited.
     */
    @ValidationMethod
    public void sprawdzPrzedZapisem(ValidationErrors errors) {
        Slowo typSzablonu = this.slowoMapper.selectByPrimaryKey(szablonWydruku.getTyp());
        if ("07".equals(typSzablonu.getKod()) && szablonWydruku.getId() == null) {
            getContext().getValidationErrors().add("szablonWydruku.typ", new SimpleError("W systemie może być tylko jeden szablon wydruku KW"));
        }
    }

    public Resolution zapisz() {
        // A missing id marks a new template, which is inserted with plikCzyTekst set to 2;
        // otherwise the whole record is updated.
        if (szablonWydruku.getId() == null) {
            szablonWydruku.setPlikCzyTekst(2);
            this.szablonWydrukuMapper.insert(szablonWydruku);
        } else {
            this.szablonWydrukuMapper.updateByPrimaryKey(szablonWydruku);
        }

        // Blocks are saved after the template so that a new block can take the id read from
        // szablonWydruku after the insert; that insert must therefore leave the generated id on
        // the object.
        for (Blok blok : bloki) {

            if (blok.getId() == null) {
                blok.setIdSzablonu(szablonWydruku.getId());
                this.blokMapper.insert(blok);
            } else {
                this.blokMapper.updateByPrimaryKey(blok);
            }

        }

        getContext().getMessages().add(new SimpleMessage("Szablon wydruku został zapisany!"));

        // Redirecting after the write keeps a browser refresh from posting again, and the template
        // is passed along so that the form reopens on it.
        return new RedirectResolution(SzablonWydrukuAction.class).addParameter("szablonWydruku", szablonWydruku);
    }

    @DontValidate
    public Resolution usunBlok() {
        if (indexNaLiscie != null) {
            // intValue makes this the positional remove(int); passing the Integer would call
            // remove(Object) and search for an equal element instead. An index outside the list
            // throws. Only a block with an id is deleted from storage; an unsaved block is just
            // dropped from the list.
            Blok blok = bloki.remove(indexNaLiscie.intValue());
            if (blok != null && blok.getId() != null) {
                this.blokMapper.deleteByPrimaryKey(blok.getId());
            }
        }

        return new RedirectResolution(SzablonWydrukuAction.class).addParameter("szablonWydruku", szablonWydruku);
    }

    @DontValidate
    public Resolution dodajNowyBlok() {
        // Forwards rather than redirects, so the bound, still unsaved blocks are rendered again
        // together with the new empty one.
        bloki.add(new Blok());

        return new ForwardResolution(JSP_FORMULARZ);
    }

    /**
     * Supplies the options for the template type field: the dictionary entries under
     * Slowniki.RODZAJ_SZABLONU_WYDRUKU.
     */
    public List<Slowo> getTypySzablonowWydruku() {
        return this.slowoMapper.znajdzPoKodzieSlownika(Slowniki.RODZAJ_SZABLONU_WYDRUKU);
    }

    public void setSzablonWydruku(SzablonWydruku szablonWydruku) {
        this.szablonWydruku = szablonWydruku;
    }

    public SzablonWydruku getSzablonWydruku() {
        return szablonWydruku;
    }

    public void setBloki(List<Blok> bloki) {
        this.bloki = bloki;
    }

    public List<Blok> getBloki() {
        return bloki;
    }

    public void setIndexNaLiscie(Integer indexNaLiscie) {
        this.indexNaLiscie = indexNaLiscie;
    }

    public Integer getIndexNaLiscie() {
        return indexNaLiscie;
    }

    public void setSlowoMapper(SlowoMapper slowoMapper) {
        this.slowoMapper = slowoMapper;
    }

    public void setSzablonWydrukuMapper(SzablonWydrukuMapper szablonWydrukuMapper) {
        this.szablonWydrukuMapper = szablonWydrukuMapper;
    }

    public void setBlokMapper(BlokMapper blokMapper) {
        this.blokMapper = blokMapper;
    }
}
