/*
 * Click page that searches and lists print templates and links to editing, export and delete for
 * each one. The search form filters by name and by a type from dictionary "06". The table gets its
 * rows from a DataProvider that reads the form fields and the table's sort state on each render.
 * onInit saves the form and table state to the session on search and on table paging or sorting,
 * and restores it, so a later request keeps the filter, sort and page. "Wyczyść" removes that
 * state. Delete removes the database row and then the template's file.
 */
package pl.ixranix.stypendia.page.szablony;

import java.io.File;

import org.apache.click.ActionListener;
import org.apache.click.Context;
import org.apache.click.Control;
import org.apache.click.control.AbstractLink;
import org.apache.click.control.ActionLink;
import org.apache.click.control.Column;
import org.apache.click.control.Decorator;
import org.apache.click.control.FieldSet;
import org.apache.click.control.Form;
import org.apache.click.control.PageLink;
import org.apache.click.control.Select;
import org.apache.click.control.Submit;
import org.apache.click.control.Table;
import org.apache.click.control.TextField;
import org.apache.click.dataprovider.DataProvider;
import org.apache.click.extras.control.LinkDecorator;
import org.apache.click.extras.control.PageSubmit;
import org.apache.click.util.HtmlStringBuffer;
import org.apache.commons.lang.StringUtils;

import pl.ixranix.stypendia.controls.SimpleLink;
import pl.ixranix.stypendia.controls.SpacerButton;
import pl.ixranix.stypendia.controls.providers.OptionLists;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.mappers.SzablonWydrukuMapper;
import pl.ixranix.stypendia.model.SzablonWydruku;
import pl.ixranix.stypendia.page.BorderPage;

public class ListaSzablonowPage extends BorderPage {

    public Form szukaj = new Form();
    public Table szablony = new Table();
    private TextField nazwa = new TextField("nazwa", "Nazwa");
    private Select typ = new Select("typ", "Typ");
    public ActionLink usun = new ActionLink("usun");
    public SimpleLink eksport = new SimpleLink();

    private SlowoMapper slowoMapper;
    private SzablonWydrukuMapper szablonWydrukuMapper;


    @Override
    public void onInit() {
        FieldSet szukajFS = new FieldSet("Wyszukiwanie Szablonów Wydruku");
        szukajFS.setColumns(2);
        szukajFS.add(nazwa);
        szukajFS.add(typ);
        // The type options come from dictionary code "06" through OptionLists.
        typ.setOptionList(OptionLists.slowa(slowoMapper, "06"));
        szukaj.add(szukajFS);
        final Submit szukajButton = new Submit("wyszukaj", "Szukaj");
        szukajButton.setActionListener(new ActionListener() {

            @Override
            public boolean onAction(Control source) {
                // The saved values are read back by the restoreState call near the end of onInit
                // on later requests.
                szukaj.saveState(getContext()); // save the search form
                return true; // return true to continue processing this page's event handlers
            }
        });
        szukaj.add(szukajButton);
        Submit wyczysc = new Submit("wyczysc", "Wyczyść");
        wyczysc.setActionListener(new ActionListener() {

            @Override
            public boolean onAction(Control source) {
                szukaj.clearErrors();
                szukaj.clearValues();
                // With no sorted column, getData falls back to ordering by "nazwa".
                szablony.setSortedColumn(null);
                szukaj.removeState(getContext());
                szablony.removeState(getContext());
                return true;
            }
        });
        szukaj.add(wyczysc);
        szukaj.add(new SpacerButton());
        szukaj.add(new PageSubmit("dodajNowy", "Dodaj nowy szablon", SzablonPage.class));

        szablony.setCaption("Lista szablonów wydruku");
        szablony.setClass("mars");
        szablony.setHoverRows(true);
        szablony.setAttribute("align", "center");
        szablony.setWidth("100%");
        final Column nazwaColumn = new Column("nazwa", "Nazwa");
        nazwaColumn.setSortable(true);
        szablony.addColumn(nazwaColumn);
        // The column name is a property path; when the user sorts by it, getData passes it on as
        // the sort, e.g. "typSlowo.tekst asc".
        final Column typColumn = new Column("typSlowo.tekst", "Typ");
        typColumn.setSortable(true);
        szablony.addColumn(typColumn);
        final Column akcje = new Column("Akcje");

        /*Link do eksportu szablonu wydraku*/
        eksport.setTitle("Eksport szablonu wydruku");
        eksport.setImageSrc("/assets/images/zatwierdz.png");
        eksport.setHref(getRequest().getContextPath() + "/system/EksportImportSzablonuWydruku.action?");


        final PageLink edycja = new PageLink("edycja", SzablonPage.class);
        edycja.setTitle("Edytuj");
        edycja.setImageSrc("/assets/images/table-edit.png");
        usun.setTitle("Skasuj");
        usun.setImageSrc("/assets/images/table-delete.png");
        // If the user cancels the browser confirm, the link is not followed and nothing is
        // deleted.
        usun.setAttribute("onclick", "return confirm('Czy chcesz skasować szablon wydruku?')");
        usun.setActionListener(new ActionListener() {

            @Override
            public boolean onAction(Control source) {
                // Reads the "id" parameter that renderActionLink set for the clicked row.
                Long id = usun.getValueLong();
                if (id != null) {
                    try {
                        // The row is read before deletion so its file name is still known
                        // afterwards.
                        SzablonWydruku szablonWydruku = szablonWydrukuMapper.selectByPrimaryKey(id);
                        // The row is removed before the file. If the row delete fails, the error
                        // message is shown and the file stays.
                        szablonWydrukuMapper.deleteByPrimaryKey(id);
                        if (StringUtils.isNotEmpty(szablonWydruku.getNazwaPliku())) {
                            // Plain string concatenation of the templates directory and the file
                            // name; no separator is added.
                            String sciezkaDoPliku = SzablonPage.getSciezkaSzablonow(getContext()) + szablonWydruku.getNazwaPliku();
                            File f = new File(sciezkaDoPliku);
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                        getContext().setFlashAttribute("msg", "Szablon wydruku został skasowany");
                    } catch (Exception e) {
                        // Any exception thrown in the try block, including one from the file step,
                        // ends up with this same message.
                        getContext().setFlashAttribute("error", "Nie można skasować szablonu wydruku, ponieważ jest powiązany z innymi danymi.");
                    }
                }
                // After either outcome the browser is redirected to the list, so a page refresh
                // does not repeat the delete.
                setRedirect(ListaSzablonowPage.class);
                return true;
            }
        });
        akcje.setDecorator(new Decorator() {

            @Override
            public String render(Object object, Context context) {
                // A new LinkDecorator is built for every cell render; all of them share the same
                // three link objects.
                AbstractLink[] linki = {edycja, eksport, usun};
                LinkDecorator ld = new LinkDecorator(szablony, linki, "id", "idDecyzjiDecyzja") {

                    private static final long serialVersionUID = 1L;

                    @Override
                    protected void renderActionLink(HtmlStringBuffer buffer, AbstractLink link, Context context, Object row, Object value) {
                        Long id = ((SzablonWydruku) row).getId();
                        // Only the export link also carries the row id under "szablonWydruku"; all
                        // three links get it as "id".
                        if (link == eksport) {
                            link.setParameter("szablonWydruku", id);
                        }
                        link.setParameter("id", id);
                        super.renderActionLink(buffer, link, context, row, value);
                    }
                };
                return ld.render(object, context);
            }
        });
        szablony.addColumn(akcje);
        akcje.setTextAlign("center");
        // Restoring happens after every field and column has been added, so the saved values, sort
        // and page apply to them.
        szukaj.restoreState(getContext());
        szablony.restoreState(getContext());
        szablony.getControlLink().setActionListener(new ActionListener() {

            @Override
            public boolean onAction(Control source) {
                // Runs on the table's paging and sort links, so the chosen page and sort stay in
                // the session.
                szablony.saveState(ListaSzablonowPage.this.getContext()); // save the table
            // paging flag in the session
                return true; // return true to continue processing this page's event handlers
            }
        });
        szablony.setDataProvider(new DataProvider<SzablonWydruku>() {

            @Override
            public Iterable<SzablonWydruku> getData() {
                String orderBy = null;
                String sortedColumn = szablony.getSortedColumn();
                // An unknown or non-sortable column name falls back to "nazwa".
                Column kolumna = StringUtils.isEmpty(sortedColumn) ? null : szablony.getColumn(sortedColumn);
                if (kolumna == null || !kolumna.isSortable()) {
                    orderBy = "nazwa";
                } else {
                    orderBy = kolumna.getName();
                }
                // The direction is appended to the column, e.g. sorting by Typ descending gives
                // "typSlowo.tekst desc".
                if (szablony.isSortedAscending()) {
                    orderBy = orderBy + " asc";
                } else {
                    orderBy = orderBy + " desc";
                }
                String nazwaS = nazwa.getValue();
                if (StringUtils.isNotEmpty(nazwaS)) {
                    // The name is lowercased and a "%" is appended, so "Abc" becomes "abc%"; an
                    // empty field passes null instead.
                    nazwaS = nazwaS.toLowerCase() + "%";
                } else {
                    nazwaS = null;
                }
                Long typL = null;
                if (StringUtils.isNotEmpty(typ.getValue())) {
                    // The selected option value is parsed as a Long, and a non-numeric value
                    // throws NumberFormatException.
                    typL = Long.valueOf(typ.getValue());
                }
                return szablonWydrukuMapper.znajdzSzablony(nazwaS, typL, orderBy);
            }
        });
    }


    public SlowoMapper getSlowoMapper() {
        return slowoMapper;
    }

    public void setSlowoMapper(SlowoMapper slowoMapper) {
        this.slowoMapper = slowoMapper;
    }

    public SzablonWydrukuMapper getSzablonWydrukuMapper() {
        return szablonWydrukuMapper;
    }

    public void setSzablonWydrukuMapper(SzablonWydrukuMapper szablonWydrukuMapper) {
        this.szablonWydrukuMapper = szablonWydrukuMapper;
    }

}
