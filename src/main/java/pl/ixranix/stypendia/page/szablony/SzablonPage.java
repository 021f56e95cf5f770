/*
 * Edits one print template through a tabbed Click form: name, type, and either inline text or an
 * uploaded file, plus a table of the template's blocks once it has been saved. onInit rebuilds the
 * whole form on every request from the template that getSzablon loads by the "id" request
 * parameter. The save listener copies the form into a fresh entity, writes any upload into the
 * directory from getSciezkaSzablonow, then updates or inserts and redirects back with the id.
 * onGet fills the form and handles block deletion, and pobierzSzablonWydruku streams a stored file
 * back to the browser.
 */
package pl.ixranix.stypendia.page.szablony;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.click.ActionListener;
import org.apache.click.ActionResult;
import org.apache.click.Context;
import org.apache.click.Control;
import org.apache.click.control.ActionLink;
import org.apache.click.control.Button;
import org.apache.click.control.Column;
import org.apache.click.control.Decorator;
import org.apache.click.control.Field;
import org.apache.click.control.FieldSet;
import org.apache.click.control.FileField;
import org.apache.click.control.HiddenField;
import org.apache.click.control.Radio;
import org.apache.click.control.RadioGroup;
import org.apache.click.control.Select;
import org.apache.click.control.Submit;
import org.apache.click.control.TextArea;
import org.apache.click.control.TextField;
import org.apache.click.element.CssImport;
import org.apache.click.element.JsImport;
import org.apache.click.extras.control.PageSubmit;
import org.apache.click.extras.control.TabbedForm;
import org.apache.click.util.ClickUtils;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

import pl.ixranix.stypendia.controls.Image;
import pl.ixranix.stypendia.controls.Table;
import pl.ixranix.stypendia.controls.providers.OptionLists;
import pl.ixranix.stypendia.mappers.BlokMapper;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.mappers.SzablonWydrukuMapper;
import pl.ixranix.stypendia.model.Blok;
import pl.ixranix.stypendia.model.SzablonWydruku;
import pl.ixranix.stypendia.page.BorderPage;

public class SzablonPage extends BorderPage {

    public TabbedForm szablonForm = new TabbedForm();
    private SlowoMapper slowoMapper;
    private SzablonWydrukuMapper szablonWydrukuMapper;
    /**
     * The value "1" selects file mode and "2" selects text mode, as the comparisons in onInit and
     * the save listener show.
     */
    private RadioGroup plikCzyTekst = new RadioGroup("plikCzyTekst", "Rodzaj szablonu", true);
    private FileField plik = new FileField("plik", "Wybierz plik szablonu:");
    private TextArea szablon = new TextArea("szablon", "Szablon");
    private Submit zapisz = new Submit("zapisz", "Zapisz");
    public HiddenField id = new HiddenField("id", Long.class);
    private Button dodajBlok = new Button("dodajBlok", "Dodaj blok");
    public Table bloki = new Table("bloki");
    private BlokMapper blokMapper;

    public SzablonPage() {
        getHeadElements().add(new CssImport("/assets/css/szablon.css"));
        getHeadElements().add(new JsImport("/assets/js/tiny_mce/jquery.tinymce.js"));
        getHeadElements().add(new JsImport("/assets/js/szablon.js"));

        Radio radio = new Radio("2", "Tekst");
        radio.setChecked(true); // WŁĄCZONA OPCJA RĘCZNEGO WPROWADZANIA SZABLONU
        plikCzyTekst.add(radio);
        // Changing the radio submits the form without clicking zapisz, so validation stays off and
        // onInit rebuilds the form with the other field.
        plikCzyTekst.setAttribute("onchange", "szablonForm.submit()");
        plik.setSize(40);
    }

    @Override
    public void onInit() {
        // Binding reads the request values into these controls before the form exists, so
        // plikCzyTekst.getValue() and zapisz.isClicked() can steer how the form is built below.
        ClickUtils.bind(id);
        ClickUtils.bind(plikCzyTekst);
        ClickUtils.bind(zapisz);
        ClickUtils.bind(plik);

        // Without this, a submit caused by the radio change would report errors on required fields
        // such as nazwa.
        if (zapisz.isClicked() == false) { // GDY NIE WCIŚNIĘTO ZAPISU NIE WALIDOWAĆ FORMULARZA
            szablonForm.setValidate(false);
        }
        // This is a stored template when "id" is present; otherwise it is a new, empty entity with
        // a null id.
        SzablonWydruku tmp = getSzablon();
        final FieldSet dane = new FieldSet("szablonWydruku", "Szablon wydruku");
        szablonForm.addTabSheet(dane);
        dane.add(id);
        final TextField nazwa = new TextField("nazwa", "Nazwa", true);
        nazwa.setMaxLength(100);
        nazwa.setSize(100);
        dane.add(nazwa);
        Select typ = new Select("typ", "Typ", true);
        typ.setOptionList(OptionLists.slowa(slowoMapper, "06"));
        dane.add(typ);
        dane.add(plikCzyTekst);

        // A posted value of "1" always wins; with nothing posted, as on a first GET, the stored
        // flag decides. Example: GET ?id=5 with stored flag 1 gives file mode, while posting "2"
        // gives text mode whatever is stored.
        if ("1".equals(plikCzyTekst.getValue()) || (StringUtils.isEmpty(plikCzyTekst.getValue()) && tmp.getPlikCzyTekst() != null && tmp.getPlikCzyTekst() == 1)) {

            // An existing template gets a link that triggers pobierzSzablonWydruku through the
            // pageAction parameter, so a new upload is optional; a new template must supply a
            // file.
            if (StringUtils.isNotEmpty(id.getValue())) {
                ActionLink pobierzPlik = new ActionLink("pobierzPlik");
                pobierzPlik.setParameter("idSzablonu", tmp.getId());
                pobierzPlik.setParameter("pageAction", "pobierzSzablonWydruku");
                plik.setLabel("Nowy plik szablonu");
                pobierzPlik.setLabel("Plik Szablonu: " + tmp.getNazwaPliku());
                pobierzPlik.setAttribute("style", "text-align: center;");
                dane.add(pobierzPlik);
            } else {
                plik.setRequired(true);
            }
            dane.add(plik);
        } else { // DOMYŚLNIE WYŚWIETLA SIĘ POLE SZABLONU
            szablon.setAttribute("style", "width: 700px; height: 500px;");
            dane.add(szablon);
        }
        szablonForm.add(zapisz);

        zapisz.setActionListener(new ActionListener() {

            @Override
            public boolean onAction(Control source) {
                if (szablonForm.isValid()) {
                    SzablonWydruku s = getSzablon();
                    // copyTo fills the entity by field name, including id from the hidden field,
                    // so s.getId() below tells update from insert.
                    szablonForm.copyTo(s);

                    if ("1".equals(plikCzyTekst.getValue())) { // JEŻELI ZAŁOŻONO KOPIOWANIE PLIKU
                        FileItem fi = plik.getFileItem();
                        // FilenameUtils.getName drops any client-side directory, so only the bare
                        // file name is stored.
                        if (fi.get() != null && StringUtils.isNotEmpty(fi.getName())) {
                            s.setNazwaPliku(FilenameUtils.getName(fi.getName()));
                        }
                        // A false result means kopiujPlik has already set an error on the file
                        // field; returning early keeps the page and skips saving.
                        if (!kopiujPlik()) {
                            return true; // BŁĄD SKOPIOWANIA PLIKU
                        }
                    }

                    if (s.getId() != null) {

                        // When an existing template switches to text mode, its stored file is
                        // deleted and the name cleared, so the record no longer points at a file.
                        if ("2".equals(plikCzyTekst.getValue()) && StringUtils.isNotEmpty(s.getNazwaPliku())) {
                            String plik = getSciezkaSzablonow(getContext()) + s.getNazwaPliku();
                            File f = new File(plik);
                            if (f.exists()) {
                                f.delete();
                            }
                            s.setNazwaPliku(null);
                        }
                        szablonWydrukuMapper.updateByPrimaryKey(s);

                    } else {
                        szablonWydrukuMapper.insert(s);
                    }
                    // The flash attribute survives the redirect, which reloads the page with the
                    // saved id.
                    getContext().setFlashAttribute("msg", "Dane zostały zapisane");
                    setRedirect(getContext().getPagePath(SzablonPage.class) + "?id=" + s.getId());
                }

                return true;
            }
        });

        final Column kolejnyNumer;
        // The add-block button and the blocks table appear only for a stored template, because
        // blocks belong to an existing id.
        if (tmp.getId() != null) {
            szablonForm.add(dodajBlok);
            kolejnyNumer = new Column("numer", "Numer");
            bloki.addColumn(kolejnyNumer);

            Column trescColumn = new Column("tresc", "Treść");
            bloki.addColumn(trescColumn);

            Column operacje = new Column("operacje", "Operacje");
            operacje.setTextAlign("center");

            operacje.setDecorator(new Decorator() {

                @Override
                public String render(final Object object, Context context) {
                    // Renders each row's operations: an edit image whose DOM id is the block id,
                    // and a delete link that carries idBloku and the template id. onGet reads both
                    // parameters after the user confirms.
                    final Blok tmpBlok = (Blok) object;
                    Image edit = new Image("/assets/images/table-edit.png");
                    edit.addStyleClass("edytujBlok");
                    edit.setId(tmpBlok.getId().toString());

                    ActionLink delete = new ActionLink("usun", "Skasuj");
                    delete.setAttribute("onclick", "return confirm('Czy chcesz skasować ten blok?');");
                    delete.setParameter("idBloku", tmpBlok.getId());
                    delete.setParameter("id", getSzablon().getId());
                    delete.setImageSrc("/assets/images/table-delete.png");
                    return edit.toString() + "&nbsp;" + delete.toString();
                }
            });

            bloki.addColumn(operacje);
            bloki.setRowList(tmp.getBloki());
        }

        PageSubmit powrot = new PageSubmit("doListy", "Powrót do listy szablonów", ListaSzablonowPage.class);
        szablonForm.add(powrot);
    }

    /**
     * Returns true when no file was uploaded, because there is nothing to do. Otherwise it checks
     * for a name clash, removes the template's previous file, and writes the new bytes.
     */
    public boolean kopiujPlik() {
        FileItem fi = plik.getFileItem();
        if (fi != null && StringUtils.isNotEmpty(fi.getName())) {
            String nazwaPliku = FilenameUtils.getName(fi.getName());
            String sciezkaPliku = getSciezkaSzablonow(getContext()) + nazwaPliku;

            File f = new File(sciezkaPliku);
            int c = 0;
            SzablonWydruku tmp = getSzablon();
            // A client name ending in a separator gives an empty base name; then the clash count
            // stays 0 and the check is skipped.
            if (StringUtils.isNotEmpty(nazwaPliku)) {
                c = szablonWydrukuMapper.znajdzPoNazwie(nazwaPliku, tmp.getId());
            }
            // The mapper counts other templates, judged by the current id, that already use this
            // file name; any count above zero rejects the upload.
            if (c > 0) {
                plik.setError("Istnieje już szablon z odpowiadającą mu nazwą pliku: " + nazwaPliku);
                return false;
            }
            SzablonWydruku szablon = getSzablon();
            // The old file is deleted before the write; if the new name is the same, the write
            // below creates it again.
            if (szablon.getId() != null && StringUtils.isNotEmpty(szablon.getNazwaPliku())) {
                File plikDoSkasowania = new File(getSciezkaSzablonow(getContext()) + szablon.getNazwaPliku());
                if (plikDoSkasowania.exists()) {
                    plikDoSkasowania.delete();
                }
            }

            FileOutputStream fos = null;
            // IO errors are rethrown unchecked, so the save listener never sees false for a failed
            // write.
            try {
                fos = new FileOutputStream(f);
                fos.write(fi.get());
            } catch (IOException e) {
                throw new RuntimeException(e);
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return true;
    }

    @Override
    public void onGet() {
        SzablonWydruku sb = getSzablon();
        // Only a stored template is copied into the form; a new one keeps the controls' defaults.
        if (sb.getId() != null) {
            szablonForm.copyFrom(sb, true);
        }

        /* SPRAWDZENIE CZY NACIŚNIĘTO USUŃ W LINKU DO USUWANIA BLOKU ***/
        if (StringUtils.equalsIgnoreCase(getContext().getRequestParameter("actionLink"), "usun")) {
            // Long.valueOf throws NumberFormatException when idBloku is missing or not numeric.
            Long idBloku = Long.valueOf(getContext().getRequestParameter("idBloku"));
            blokMapper.deleteByPrimaryKey(idBloku);
            // The redirect keeps the template id taken from the delete link, so the page comes
            // back to the same template.
            setRedirect(getContext().getPagePath(this.getClass()) + "?id=" + getContext().getRequestParameter("id"));
            getContext().setFlashAttribute("msg", "Blok został skasowany");
        }
    }

    /**
     * Returns null, so nothing is streamed, when idSzablonu is absent or the template has no
     * stored file name. A name with a missing file raises a RuntimeException.
     */
    public ActionResult pobierzSzablonWydruku() throws IOException {
        if (StringUtils.isNotEmpty(getContext().getRequestParameter("idSzablonu"))) {
            Long idSzablonu = Long.valueOf(getContext().getRequestParameter("idSzablonu"));
            SzablonWydruku szablonWydruku = szablonWydrukuMapper.selectByPrimaryKey(idSzablonu);
            if (StringUtils.isNotEmpty(szablonWydruku.getNazwaPliku())) {
                String sciezkaDoPliku = getSciezkaSzablonow(getContext()) + szablonWydruku.getNazwaPliku();
                File f = new File(sciezkaDoPliku);
                if (f.exists() == false) {
                    throw new RuntimeException("Plik nie istnieje: " + sciezkaDoPliku);
                }
                // The name is URL-encoded so the Content-Disposition header holds no raw spaces or
                // separators.
                getContext().getResponse().setHeader("Content-Disposition", "attachment; filename=" + ClickUtils.encodeURL(szablonWydruku.getNazwaPliku()));
                return new ActionResult(FileUtils.readFileToByteArray(f), "application/octet-stream");
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public SlowoMapper getSlowoMapper() {
        return slowoMapper;
    }

    public SzablonWydrukuMapper getSzablonWydrukuMapper() {
        return szablonWydrukuMapper;
    }

    public void setSlowoMapper(SlowoMapper slowoMapper) {
        this.slowoMapper = slowoMapper;
    }

    public void setSzablonWydrukuMapper(SzablonWydrukuMapper szablonWydrukuMapper) {
        this.szablonWydrukuMapper = szablonWydrukuMapper;
    }

    /**
     * Each call queries the mapper again, so onInit, the listener and kopiujPlik each work on
     * their own read of the template.
     */
    public SzablonWydruku getSzablon() {
        if (StringUtils.isNotEmpty(getRequestParameter("id"))) {
            return szablonWydrukuMapper.znajdzPoId(Long.valueOf(getRequestParameter("id")));
        } else {
            return new SzablonWydruku();
        }
    }

    /**
     * Gives the real path of /WEB-INF followed by pliki_szablonow and a trailing separator;
     * callers append a bare file name directly.
     */
    public static String getSciezkaSzablonow(Context context) {
        return context.getServletContext().getRealPath("/WEB-INF") + File.separator + "pliki_szablonow" + File.separator;
    }

    public void setBlokMapper(BlokMapper blokMapper) {
        this.blokMapper = blokMapper;
    }
}
