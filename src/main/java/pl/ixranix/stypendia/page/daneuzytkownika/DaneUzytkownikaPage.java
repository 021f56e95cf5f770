/*
 * Form page for entering the program user's details and licence, reachable without a valid licence
 * because the parent check skips it. The constructor builds the fixed data fields. onInit adds a
 * licence fieldset whose contents depend on whether a saved key and a valid licence exist, and
 * attaches the save handler. On GET the stored record fills the form. On save, missing licence
 * input is flagged, the form is copied onto the stored or a new record, and a licence from an
 * uploaded file or from the licence service becomes its key. The record is then updated or
 * inserted depending on the hidden id.
 */
package pl.ixranix.stypendia.page.daneuzytkownika;

import java.nio.charset.StandardCharsets;

import org.apache.click.ActionListener;
import org.apache.click.Control;
import org.apache.click.control.Field;
import org.apache.click.control.FieldSet;
import org.apache.click.control.FileField;
import org.apache.click.control.Form;
import org.apache.click.control.HiddenField;
import org.apache.click.control.Option;
import org.apache.click.control.Select;
import org.apache.click.control.Submit;
import org.apache.click.control.TextArea;
import org.apache.click.control.TextField;
import org.apache.click.element.JsImport;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import pl.ixranix.aktywacje2_core.SignedProperties;
import pl.ixranix.aktywacje2_rs_klient.LicencjeService;
import pl.ixranix.stypendia.controls.KodPocztowyField;
import pl.ixranix.stypendia.controls.NrKontaField;
import pl.ixranix.stypendia.licencja.Licencja;
import pl.ixranix.stypendia.licencja.LicencjaService;
import pl.ixranix.stypendia.mappers.DaneUzytkownikaMapper;
import pl.ixranix.stypendia.model.DaneUzytkownika;
import pl.ixranix.stypendia.model.SposobZaokraglania;
import pl.ixranix.stypendia.page.BorderPage;
import pl.ixranix.stypendia.page.uczen.ListaUczniowPage;

public class DaneUzytkownikaPage extends BorderPage {

    private static final Logger log = Logger.getLogger(DaneUzytkownikaPage.class);

    private Form form = new Form("form");
    /**
     * Hidden primary key of the stored record; a non-null value on submit selects update instead
     * of insert.
     */
    private HiddenField id = new HiddenField("id", Long.class);
    private TextArea nazwa = new TextArea("nazwa", "Nazwa", true);
    private TextField nip = new TextField("nip", "NIP", true);
    private TextField miejscowosc = new TextField("miejscowosc", "Miejscowość", true);
    private KodPocztowyField kodPocztowy = new KodPocztowyField("kodPocztowy", "Kod pocztowy");
    private TextField nrDomu = new TextField("nrDomu", "Nr. domu", true);
    private TextField nrLokalu = new TextField("nrLokalu", "Nr. lokalu");
    private TextField ulica = new TextField("ulica", "Ulica");
    private NrKontaField nrKonta = new NrKontaField("nrKonta", "Nr. konta");
    private NrKontaField nrKonta2 = new NrKontaField("nrKonta2", "Nr. konta 2");
    private TextField licencjaNumer = new TextField("licencjaNumer", "Nr. licencji");
    private TextField licencjaLogin = new TextField("licencjaLogin", "Login");
    private TextField licencjaHaslo = new TextField("licencjaHaslo", "Hasło");

    private Submit zapisz = new Submit("zapisz", "Zapisz");
    private FieldSet fs = new FieldSet("fs", "Uzupełnij dane");
    /**
     * Uploaded licence file; a non-empty upload takes precedence over the number, login and
     * password fields.
     */
    private FileField ff = new FileField("plikLicencji", "Lub wybierz plik licencji");

    /**
     * Option values are SposobZaokraglania constants, turned back from the submitted string on
     * save.
     */
    private Select sposobZaokraglaniaDochodu = new Select("sposobZaokraglaniaDochodu", "Sposób zaokrąglania dochodu");

    /**
     * Both collaborators come in through their setters and must be set before onInit or onGet,
     * which call them directly.
     */
    private DaneUzytkownikaMapper daneUzytkownikaMapper;
    private LicencjaService licencjaService;

    public DaneUzytkownikaPage() {
        getHeadElements().add(new JsImport("/assets/js/daneUzytkownika.js"));
        fs.add(id);
        fs.add(nazwa);
        nazwa.setMaxLength(400);
        nazwa.setCols(40);
        nazwa.setRows(4);
        fs.add(nip);
        nip.setMaxLength(13);
        nip.addStyleClass("nip");
        fs.add(nrKonta);
        nrKonta.setMaxLength(32);
        fs.add(nrKonta2);
        nrKonta2.setMaxLength(32);

        fs.add(miejscowosc);
        miejscowosc.setSize(30);
        miejscowosc.setMaxLength(200);
        fs.add(ulica);
        ulica.setSize(30);
        ulica.setMaxLength(150);
        fs.add(nrDomu);
        nrDomu.setMaxLength(10);
        fs.add(nrLokalu);
        nrLokalu.setMaxLength(10);

        fs.add(kodPocztowy);
        kodPocztowy.setMaxLength(6);


        fs.add(sposobZaokraglaniaDochodu);
        sposobZaokraglaniaDochodu.add(new Option(SposobZaokraglania.HALF_UP, "Od 5 w górę"));
        sposobZaokraglaniaDochodu.add(new Option(SposobZaokraglania.DOWN, "Ucinamy do dwóch miejsc po przecinku"));

        // The submit button sits on the form itself and the data fields inside the fieldset; the
        // licence fieldset is added later, in onInit.
        form.add((Field) zapisz);
        form.add(fs);
        addControl(form);
    }

    @Override
    public void onInit() {

        // Built in onInit, before Click processes the submitted form, so whichever licence fields
        // are added here receive the posted values on the same request.
        FieldSet licencjaFS = new FieldSet("licencja", "Proszę wskazać licencję");
        form.add(licencjaFS);


        DaneUzytkownika du = getDaneUzytkownika();
        Licencja l = null;
        try {
            l = licencjaService.wczytaj();
        } catch (Exception e) {
            log.error(e, e);
        }
        // A valid licence only shows its expiry date; otherwise the licence input fields are offered
        if( du.getId() != null && ! StringUtils.isEmpty(du.getKlucz()) && l != null && l.isLicencjaPoprawna() ) {
            try {
                licencjaFS.setLegend("Licencja");
                TextField licencjaDo = new TextField("licencjaDo", "Licencja na program ważna do");
                licencjaDo.setDisabled(true);
                licencjaDo.setValue(l.getDataWaznosci().toString());
                licencjaFS.add(licencjaDo);
            }
            catch ( Exception e ) {
                // Any failure reading the expiry date is rethrown unchecked, ending the request.
                throw new RuntimeException(e);
            }
        }
        else {
            licencjaFS.add(licencjaNumer);
            licencjaFS.add(licencjaLogin);
            licencjaFS.add(licencjaHaslo);

            licencjaFS.add(ff);
        }

        // Runs when Zapisz is submitted; returning true lets Click continue with the rest of the
        // page lifecycle.
        zapisz.setActionListener(new ActionListener() {
            @Override
            public boolean onAction(Control source) {
                // Reloads the record and licence and tests the same condition as onInit, so the
                // licence fields are required exactly when onInit showed them.
                DaneUzytkownika du = getDaneUzytkownika();
                Licencja l = null;
                try {
                    l = licencjaService.wczytaj();
                }
                catch (Exception ignored) {
                }
                if( du.getId() == null || StringUtils.isEmpty(du.getKlucz()) || l == null || !l.isLicencjaPoprawna() ) {
                    // Errors set on these fields make form.isValid() below return false, so
                    // nothing is saved. Example: with no file and only a number typed, login and
                    // password are flagged.
                    if( ff.getFileItem().getSize() == 0 && StringUtils.isEmpty(licencjaNumer.getValue()) )
                        licencjaNumer.setError("Wpisz dane do licencji lub wybierz plik licencji");
                    if( ff.getFileItem().getSize() == 0 ) {
                        if (StringUtils.isEmpty(licencjaNumer.getValue()))
                            licencjaNumer.setError("Uzupełnij numer licencji");
                        if (StringUtils.isEmpty(licencjaLogin.getValue()))
                            licencjaLogin.setError("Uzupełnij login.");
                        if (StringUtils.isEmpty(licencjaHaslo.getValue()))
                            licencjaHaslo.setError("Uzupełnij hasło.");
                    }

                }
                if( form.isValid() ) {
                    DaneUzytkownika d = getDaneUzytkownika();
                    // copyTo overwrites the matching properties of the loaded record with the
                    // submitted values, including the id from the hidden field.
                    form.copyTo(d);
                    // The select yields the chosen option value as a string, e.g. HALF_UP, which
                    // valueOf converts back.
                    d.setSposobZaokraglaniaDochodu(SposobZaokraglania.valueOf((String)sposobZaokraglaniaDochodu.getValueObject()));


                    FileItem fi;
                    // An uploaded file wins over the number fields: its contents are read into the
                    // licence, which is given the NIP just copied from the form before its
                    // validity is read.
                    if( (ff != null) && (ff.getFileItem() != null) && ff.getFileItem().getSize() != 0 ) {
                        fi = ff.getFileItem();
                        try {
                            l.wczytaj(fi.getInputStream());
                            l.setNipUzytkownika(d.getNipLiczba());
                            if( !l.isLicencjaPoprawna() ) {
                                getContext().setFlashAttribute("error", l.getKomunikatyBledow());
                                // An invalid uploaded licence leaves the record unsaved; its
                                // errors are put in a flash attribute and the page renders again.
                                return true;
                            }
                            // The valid licence is kept as its XML string in the record's key.
                            d.setKlucz(l.getXmlString());
                        }
                        catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                    else if( StringUtils.isNotEmpty(licencjaNumer.getValue()) ) {
                        try {
                            final SignedProperties licencjaProperties = LicencjeService.get(licencjaLogin.getValue(), licencjaHaslo.getValue(), licencjaNumer.getValue());
                            String licencja = new String(licencjaProperties.storeToXML(null), StandardCharsets.UTF_8);
                            d.setKlucz(licencja);
                            d.setLicencjaHaslo(licencjaHaslo.getValue());
                            d.setLicencjaLogin(licencjaLogin.getValue());
                            d.setLicencjaNumer(licencjaNumer.getValue());
                        } catch (Exception e) {
                            // Any service failure is shown on the number field and the record is
                            // not saved.
                            licencjaNumer.setError(e.getMessage());
                            return true;
                        }
                    }

                    // Example: on the first save the hidden id is empty, so the record is inserted
                    // and the user is redirected to ListaUczniowPage; later saves carry the id,
                    // update the record and stay here.
                    if( id.getValueObject() != null ) {
                        daneUzytkownikaMapper.updateByPrimaryKey(d);
                        getContext().setFlashAttribute("msg", "Dane użytkownika zostały zapisane");
                    }
                    else {
                        daneUzytkownikaMapper.insert(d);
                        getContext().setFlashAttribute("msg", "Dane użytkownika zostały zapisane! Życzymy dalszej owocnej pracy :)");
                        setRedirect(ListaUczniowPage.class);
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onGet() {
        // Fills the form only on GET, so a POST that renders the page again keeps what the user
        // typed; with no stored record the form stays empty.
        DaneUzytkownika du = daneUzytkownikaMapper.pobierzDaneUzytkownika();
        if( du != null )
            form.copyFrom(du);
    }

    /**
     * Returns the stored record or, when none exists, a new empty one, so callers never receive
     * null.
     */
    private DaneUzytkownika getDaneUzytkownika() {
        DaneUzytkownika d = daneUzytkownikaMapper.pobierzDaneUzytkownika();
        if( d != null )
            return d;
        return new DaneUzytkownika();
    }

    public void setDaneUzytkownikaMapper(DaneUzytkownikaMapper daneUzytkownikaMapper) {
        this.daneUzytkownikaMapper = daneUzytkownikaMapper;
    }

    public LicencjaService getLicencjaService() {
        return licencjaService;
    }

    public void setLicencjaService(LicencjaService licencjaService) {
        this.licencjaService = licencjaService;
    }
}
