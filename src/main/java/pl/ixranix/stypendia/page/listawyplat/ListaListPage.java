/*
 * Shows the payout lists of one status in a paged, searchable table, and lets the user approve,
 * delete, move back, preview, print or export each list. The constructor builds the search form
 * and the fixed columns. onInit fills the option lists, restores the filters and table state saved
 * in the session, binds the status from the request and builds the operation links for each row.
 * ListaDataProvider turns the form values, sort and page into one parameter map for the mapper
 * queries. Each row action loads a list by the clicked link's id, changes or deletes it, and
 * redirects back to the page with the same status.
 */
package pl.ixranix.stypendia.page.listawyplat;

import java.util.HashMap;
import java.util.Map;

import org.apache.click.ActionListener;
import org.apache.click.Context;
import org.apache.click.Control;
import org.apache.click.control.AbstractLink;
import org.apache.click.control.ActionLink;
import org.apache.click.control.Column;
import org.apache.click.control.Decorator;
import org.apache.click.control.FieldSet;
import org.apache.click.control.Form;
import org.apache.click.control.HiddenField;
import org.apache.click.control.PageLink;
import org.apache.click.control.Select;
import org.apache.click.control.Submit;
import org.apache.click.control.TextField;
import org.apache.click.dataprovider.PagingDataProvider;
import org.apache.click.extras.control.LinkDecorator;
import org.apache.click.util.ClickUtils;
import org.apache.click.util.HtmlStringBuffer;
import org.apache.commons.lang.StringUtils;

import pl.ixranix.stypendia.controls.DateField;
import pl.ixranix.stypendia.controls.SimpleLink;
import pl.ixranix.stypendia.controls.SpacerButton;
import pl.ixranix.stypendia.controls.Table;
import pl.ixranix.stypendia.controls.providers.OptionLists;
import pl.ixranix.stypendia.mappers.ListaWyplatMapper;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.model.ListaWyplat;
import pl.ixranix.stypendia.page.BorderPage;
import pl.ixranix.stypendia.utils.Constants;
import pl.ixranix.stypendia.utils.Slowniki;
import pl.ixranix.stypendia.utils.SposobRealizacji;
import pl.ixranix.stypendia.utils.StatusListyWyplat;

public class ListaListPage extends BorderPage {

    public Form wyszukiwanie = new Form("wyszukiwanie");

    private DateField dataOd = new DateField("dataOd", "Data od");

    private DateField dataDo = new DateField("dataDo", "Data do");

    private TextField nr = new TextField("nr", "Nr. listy");

    private Select sposobRealizacji = new Select("sposobRealizacji", "Sposób realizacji");

    private Select terminRealizacji = new Select("terminRealizacji", "Termin realizacji");

    /**
     * The status of the lists being shown. It sits in the search fieldset, so it is posted with
     * the form and copied into the query parameters. Every operation link and the table's control
     * link also carry it.
     */
    public HiddenField status = new HiddenField("status", String.class);

    public Table listyWyplat = new Table("listyWyplat");

    public ActionLink usunListe = new ActionLink("usunListe", "Usuń listę");

    public ActionLink zatwierdzListe = new ActionLink("zatwierdzListe", "Zatwierdź listę");

    public ActionLink przeniesDoStworzonych = new ActionLink("przeniesDoStworzonych", "Przenieś do stworzonych");

    /**
     * Built in onInit, not here, because its href needs the request's context path.
     */
    public SimpleLink drukujListe;

    public PageLink drukujPrzelewyLink = new PageLink("drukujPrzelewyLink", "Drukuj przelewy", GenerowaniePrzelewowPage.class);

    public SimpleLink drukujPrzekazyLink = new SimpleLink("drukujPzekazyLink", "Drukuj przekazy");

    /**
     * Stays null until onInit builds it.
     */
    public SimpleLink eksportDoBankuLink = null;

    /**
     * Set through the setter only after construction, so the constructor can't use it. The data
     * provider and the three row actions call it.
     */
    private ListaWyplatMapper listaWyplatMapper;

    private SlowoMapper slowoMapper;

    /**
     * Builds only the parts that don't depend on the request: the search form with its buttons and
     * the fixed columns. The operations column is added later in onInit, so it renders last.
     */
    public ListaListPage() {
        FieldSet fs = new FieldSet("wyszukiwanieFS", "Wyszukaj listy");
        fs.setColumns(3);
        fs.add(status);
        fs.add(dataOd);
        fs.add(dataDo);
        fs.add(nr);
        fs.add(sposobRealizacji);
        fs.add(terminRealizacji);
        wyszukiwanie.add(fs);

        Submit wyszukaj = new Submit("wyszukaj", "Wyszukaj");
        wyszukaj.setActionListener(new ActionListener() {

            @Override
            public boolean onAction(Control source) {
                // Stores the submitted filter values so that restoreState in onInit applies them
                // again on later requests, such as paging.
                wyszukiwanie.saveState(getContext());
                return true;
            }
        });
        wyszukiwanie.add(wyszukaj);

        Submit wyczysc = new Submit("wyczysc", "Wyczyść");
        wyczysc.setActionListener(new ActionListener() {

            @Override
            public boolean onAction(Control source) {
                wyszukiwanie.clearErrors();
                wyszukiwanie.clearValues();
                // The list status is no filter: it stays.
                ClickUtils.bind(status);
                // Drops the saved filters and table state so the next restore brings nothing back.
                // Sorting is reset to data_utworzenia and the table returns to its first page.
                wyszukiwanie.removeState(getContext());
                listyWyplat.removeState(getContext());
                listyWyplat.setSortedColumn("data_utworzenia");
                listyWyplat.setPageNumber(0);
                return true;
            }
        });
        wyszukiwanie.add(wyczysc);
        wyszukiwanie.add(new SpacerButton());
        listyWyplat.setShowBanner(true);
        // This page size becomes the query limit in getParams.
        listyWyplat.setPageSize(30);

        Column dataListyColumn = new Column("dataUtworzenia", "Data listy");
        dataListyColumn.setFormat(Constants.TABLE_DATE_FORMAT);
        dataListyColumn.setSortable(true);
        listyWyplat.addColumn(dataListyColumn);

        Column nrListyColumn = new Column("nr", "Nr. listy");
        listyWyplat.addColumn(nrListyColumn);

        Column sposobWyplatyColumn = new Column("sposobRealizacji", "Sposób realizacji");
        sposobWyplatyColumn.setDecorator(new Decorator() {

            @Override
            public String render(Object object, Context context) {
                ListaWyplat l = (ListaWyplat) object;
                return l.getSposobRealizacji().getEtykieta();
            }
        });

        // Lists with a documents date get the green label and all others the orange one. This
        // column is added before the method column, so it is displayed first.
        Column typListy = new Column("typListy", "Typ listy");
        typListy.setDecorator(new Decorator() {

            @Override
            public String render(Object object, Context context) {
                ListaWyplat tmp = (ListaWyplat) object;
                if (tmp.getDataDokumentow() != null) {
                    return "<span style='color: green;'>Z dokumentów</span>";
                } else {
                    return "<span style='color: orange;'>Ze świadczeń</span>";
                }
            }
        });
        listyWyplat.addColumn(typListy);
        listyWyplat.addColumn(sposobWyplatyColumn);
    }

    @Override
    public void onInit() {
        // Set here because the option lists need slowoMapper, and the provider needs
        // listaWyplatMapper, which are only available after construction.
        listyWyplat.setDataProvider(new ListaDataProvider());
        sposobRealizacji.setOptionList(OptionLists.slowa(slowoMapper, Slowniki.SPOSOB_REALIZACJI));
        terminRealizacji.setOptionList(OptionLists.slowa(slowoMapper, Slowniki.TERMIN_REALIZACJI));
        wyszukiwanie.restoreState(getContext());
        listyWyplat.restoreState(getContext());
        // Binds the request value now, because status.getValue() is read further down in onInit,
        // before the form is processed; after the restored state, so the requested status wins.
        ClickUtils.bind(status);

        // Saves the table's sort and page whenever its paging or sort link is clicked, so
        // restoreState can bring them back on the next request.
        listyWyplat.getControlLink().setActionListener(new ActionListener() {

            @Override
            public boolean onAction(Control source) {
                listyWyplat.saveState(getContext());
                return true;
            }
        });
        Column operacje = new Column("operacje", "Operacje");
        operacje.setTextAlign("center");
        listyWyplat.addColumn(operacje);
        // The default direction is descending, which getParams turns into 'desc'.
        listyWyplat.setSortedAscending(false);
        usunListe.setImageSrc(Constants.DELETE_IMG);
        // If the user cancels the browser confirm dialog, no delete request is sent.
        usunListe.setAttribute("onclick", "return confirm('Czy chcesz skasować listę wypłat?')");
        usunListe.setActionListener(new UsunListeAction());

        zatwierdzListe.setActionListener(new ZatwierdzListe());
        zatwierdzListe.setImageSrc(Constants.ZATWIERDZ);
        zatwierdzListe.setTitle("Zatwierdź listę");
        przeniesDoStworzonych.setActionListener(new PrzeniesDoStworzonych());
        przeniesDoStworzonych.setImageSrc("/assets/images/przywroc.png");
        przeniesDoStworzonych.setTitle("Przenieś listę wypłat do stworzonych");

        // This link receives its list id as 'listaWyplat.id', set for each row in
        // renderActionLink.
        SimpleLink podgladListy = new SimpleLink();
        podgladListy.setHref(getRequest().getContextPath() + "/lista/PodgladListy.action?");
        podgladListy.setImageSrc(Constants.EDIT_IMG);
        podgladListy.setTitle("Podgląd listy wypłat");

        drukujListe = new SimpleLink("drukujListeLink", "Drukuj listę");
        drukujListe.setImageSrc(Constants.PRINT_IMG);
        drukujListe.setTitle("Wydrukuj listę");
        drukujListe.setHref(getRequest().getContextPath() + "/lista/WydrukListy.action?");
        drukujListe.setAttribute("target", "_blank");

        drukujPrzekazyLink.setHref(getRequest().getContextPath() + "/lista/NadrukPrzekazu.action?");
        drukujPrzekazyLink.setAttribute("target", "_blank");

        drukujPrzelewyLink.setImageSrc(Constants.PRINT_PRZELEW_IMG);
        drukujPrzelewyLink.setTitle("Wydrukuj przelew");

        eksportDoBankuLink = new SimpleLink("przejdzDoUcznia", "Eksport do banku");
        eksportDoBankuLink.setImageSrc(Constants.EXPORT_BANK_IMG);
        eksportDoBankuLink.setTitle("Exporty do banku");
        eksportDoBankuLink.setHref(getRequest().getContextPath() + "/lista/Export.action?");

        SimpleLink wydrukKw = new SimpleLink();
        wydrukKw.setTitle("Wydruk KW");
        wydrukKw.setImageSrc(Constants.PRINT_IMG);
        wydrukKw.setHref(getRequest().getContextPath() + "/lista/WydrukKW.action?");
        wydrukKw.setAttribute("target", "_blank");

        SimpleLink nadrukPrzekazow = new SimpleLink();
        nadrukPrzekazow.setTitle("Nadruk przekazów");
        nadrukPrzekazow.setImageSrc(Constants.PRINT_IMG);
        nadrukPrzekazow.setHref(getRequest().getContextPath() + "/lista/NadrukPrzekazu.action?");
        nadrukPrzekazow.setAttribute("target", "_blank");

        // The icons appear in each row in this order, joined by the separator defined below.
        AbstractLink[] linki = new AbstractLink[]{podgladListy, drukujListe, drukujPrzekazyLink, drukujPrzelewyLink, eksportDoBankuLink, zatwierdzListe, przeniesDoStworzonych, wydrukKw, nadrukPrzekazow, usunListe};
        for (AbstractLink link : linki) {
            // Every link carries the current status. The actions read it back for their redirect,
            // so the user returns to the same status view.
            link.setParameter("status", status.getValue());
        }
        // The links are rendered once per row, with the row's "id" property as their value; the
        // actions read it through getValueLong.
        operacje.setDecorator(new LinkDecorator(listyWyplat, linki, "id") {

            @Override
            protected void renderActionLink(HtmlStringBuffer buffer, AbstractLink link, Context context, Object row,
                    Object value) {
                ListaWyplat tmp = (ListaWyplat) row;
                // Created lists hide the move-back link, and lists of any other status hide
                // approve and delete. As a result, the delete link on this page is offered only
                // for created lists.
                if (tmp.getStatus() == StatusListyWyplat.STWORZONA) {
                    if (link == przeniesDoStworzonych) {
                        return;
                    }
                } else {
                    if (link == zatwierdzListe) {
                        return;
                    } else if (link == usunListe) {
                        return;
                    }
                }
                // The link objects are shared by all rows, so each row parameter is overwritten
                // just before rendering. For example, rows with ids 7 and then 9 give
                // listaWyplat.id=7, then listaWyplat.id=9.
                if (link == podgladListy) {
                    podgladListy.setParameter("listaWyplat.id", tmp.getId());
                }
                if (link == eksportDoBankuLink) {
                    link.setParameter("lista", tmp.getId());
                }
                // The przekazy print link shows only for lists whose method is PRZEKAZ, and the
                // przelewy link only for PRZELEW.
                if (link == drukujPrzekazyLink && tmp.getSposobRealizacji() != SposobRealizacji.PRZEKAZ) {
                    return;
                }
                if (link == drukujPrzelewyLink && tmp.getSposobRealizacji() != SposobRealizacji.PRZELEW) {
                    return;
                }
                super.renderActionLink(buffer, link, context, row, value);
            }            

            public String getLinkSeparator() {
                return "&nbsp;";
            }
        });
        // The page needs a numeric status. Long.valueOf throws NumberFormatException when the
        // value is missing or not a number.
        if (Long.valueOf(status.getValue()) == StatusListyWyplat.STWORZONA) {
            listyWyplat.setCaption("Stworzone listy wypłat");
        } else {
            listyWyplat.setCaption("Zatwierdzone listy wypłat");
        }
        // Paging and sorting links keep the status, so the next page shows lists of the same
        // status.
        listyWyplat.getControlLink().setParameter("status", status.getValue());
    }

    /**
     * getData and size build the same parameters, so the count and the rows come from the same
     * filters.
     */
    private class ListaDataProvider implements PagingDataProvider<ListaWyplat> {

        @Override
        public Iterable<ListaWyplat> getData() {
            return listaWyplatMapper.znajdzListyWyplat(getParams());
        }

        @Override
        public int size() {
            return listaWyplatMapper.policzListy(getParams());
        }

        /**
         * Builds the mapper's query parameters: the filters from the form, an orderBy of column
         * plus direction, and a limit and offset for the current page.
         */
        public Map<String, Object> getParams() {
            String sortedColumn;
            String sortOrder = null;

            sortedColumn = listyWyplat.getSortedColumn();

            // With no sort chosen, the order is data_utworzenia. A chosen column also ends up as
            // data_utworzenia, whether it is 'dataUtworzenia' or another column such as 'nr', so
            // only the direction varies.
            if (StringUtils.isEmpty(sortedColumn)) {
                sortedColumn = "data_utworzenia";
                sortOrder = "desc";
            } else {
                if (StringUtils.equals("dataUtworzenia", sortedColumn)) {
                    sortedColumn = "data_utworzenia";
                }
                if (!StringUtils.equals("data_utworzenia", sortedColumn)) {
                    sortedColumn = "data_utworzenia";
                }
            }
            // The direction always comes from the table flag and replaces the 'desc' set above.
            // Ascending gives "data_utworzenia asc"; otherwise the result is "data_utworzenia
            // desc".
            if (listyWyplat.isSortedAscending() && StringUtils.isNotEmpty(sortedColumn)) {
                sortOrder = "asc";
            } else {
                sortOrder = "desc";
            }

            // Each filter key is set to null first, so the mapper query finds every key even when
            // the form gives it no value. copyTo then writes the field values over these.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("dataOd", null);
            params.put("dataDo", null);
            params.put("nr", null);
            params.put("sposobRealizacji", null);
            params.put("terminRealizacji", null);
            params.put("status", null);
            wyszukiwanie.copyTo(params, true);

            params.put("orderBy", sortedColumn + " " + sortOrder);
            // For example, page size 30 on page number 2 gives limit 30 and offset 60, which is
            // rows 61 to 90.
            params.put("limit", listyWyplat.getPageSize());
            params.put("offset", listyWyplat.getFirstRow());
            return params;
        }
    }

    private class UsunListeAction implements ActionListener {

        @Override
        public boolean onAction(Control source) {
            // The id is the clicked row's id, taken from the link value. A missing list, or a list
            // with another status, gets no delete and no message, but the redirect still happens.
            Long id = usunListe.getValueLong();
            ListaWyplat l = listaWyplatMapper.selectByPrimaryKey(id);
            // Only a created list is deleted, as only created lists show the link.
            if (l != null && l.getStatus() == StatusListyWyplat.STWORZONA) {
                listaWyplatMapper.deleteByPrimaryKey(id);
                getContext().setFlashAttribute("msg", "Lista wypłat została skasowana");
            }
            // Redirects after the change, with the status sent by the link, so the same view comes
            // back. The flash message is shown on the next request.
            setRedirect(getContext().getPagePath(ListaListPage.class) + "?status=" + getRequestParameter("status"));
            return true;
        }
    }

    private class ZatwierdzListe implements ActionListener {

        @Override
        public boolean onAction(Control source) {
            // There is no status check here: any existing list is set to ZATWIERDZONA and the
            // whole row is saved through updateByPrimaryKey.
            Long id = zatwierdzListe.getValueLong();
            ListaWyplat l = listaWyplatMapper.selectByPrimaryKey(id);
            // A list deleted meanwhile is left as it is.
            if (l != null) {
                l.setStatus(StatusListyWyplat.ZATWIERDZONA);
                listaWyplatMapper.updateByPrimaryKey(l);
                getContext().setFlashAttribute("msg", "Lista wypłat o numerze: " + l.getNr() + " została przeniesiona do list zatwierdzonych.");
            }
            setRedirect(getContext().getPagePath(ListaListPage.class) + "?status=" + getRequestParameter("status"));
            return true;
        }
    }

    private class PrzeniesDoStworzonych implements ActionListener {

        @Override
        public boolean onAction(Control source) {
            // Does the reverse of ZatwierdzListe: any existing list goes back to STWORZONA, which
            // makes its delete link show again.
            Long id = przeniesDoStworzonych.getValueLong();
            ListaWyplat l = listaWyplatMapper.selectByPrimaryKey(id);
            if (l != null) {
                l.setStatus(StatusListyWyplat.STWORZONA);
                listaWyplatMapper.updateByPrimaryKey(l);
                getContext().setFlashAttribute("msg", "Lista wypłat o numerze: " + l.getNr() + " została przeniesiona do list stworzonych.");
            }
            setRedirect(getContext().getPagePath(ListaListPage.class) + "?status=" + getRequestParameter("status"));
            return true;
        }
    }

    /**
     * @param listaWyplatMapper the listaWyplatMapper to set
     */
    public void setListaWyplatMapper(ListaWyplatMapper listaWyplatMapper) {
        // Must be set before the page handles a request, because getData, size and the three
        // actions call it without a null check.
        this.listaWyplatMapper = listaWyplatMapper;
    }

    /**
     * @param slowoMapper the slowoMapper to set
     */
    public void setSlowoMapper(SlowoMapper slowoMapper) {
        // onInit needs this to load the two option lists.
        this.slowoMapper = slowoMapper;
    }
}
