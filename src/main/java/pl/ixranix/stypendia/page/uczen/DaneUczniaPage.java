/*
 * Displays one student's details as an Apache Click page. When the request carries idUcznia, onGet
 * loads the person and their newest application through the two mappers and keeps the person in
 * the session. onRender then adds the same id to three navigation links. A table of related
 * students is filled by an inner data provider queried with the current id, and each row links
 * back to this page with that row's id, so the page reopens for a related student.
 */
package pl.ixranix.stypendia.page.uczen;

import java.util.ArrayList;
import java.util.List;

import org.apache.click.control.AbstractLink;
import org.apache.click.control.Column;
import org.apache.click.control.PageLink;
import org.apache.click.dataprovider.DataProvider;
import org.apache.click.element.CssImport;
import org.apache.click.element.JsImport;
import org.apache.click.extras.control.LinkDecorator;
import org.apache.click.util.Bindable;

import pl.ixranix.stypendia.controls.Table;
import pl.ixranix.stypendia.mappers.OsobaMapper;
import pl.ixranix.stypendia.mappers.WniosekMapper;
import pl.ixranix.stypendia.model.Osoba;
import pl.ixranix.stypendia.model.Wniosek;
import pl.ixranix.stypendia.page.BorderPage;
import pl.ixranix.stypendia.page.decyzja.ListaDecyzjiUczniaPage;

public class DaneUczniaPage extends BorderPage {

    private static final long serialVersionUID = -4924634821727301952L;

    @Bindable
    private Long idUcznia;
    @Bindable
    private Osoba uczen;

    @Bindable
    private Wniosek ostatniWniosek;

    /**
     * Public so the page template can read it; it holds, in order, the links to applications,
     * decisions and payments.
     */
    public List<AbstractLink> linki = new ArrayList<>();

    private PageLink wnioskiUcznia = new PageLink("wnioski", "Wnioski ucznia", WnioskiUczniaPage.class);

    private PageLink decyzjeUcznia = new PageLink("decyzje", "Decyzje ucznia", ListaDecyzjiUczniaPage.class);

    private PageLink wyplatyUcznia = new PageLink("wyplatyUcznia", "Wypłaty ucznia", WyplatyUczniaPage.class);

    private PageLink daneUczniaPowiazanego = new PageLink("daneUczniaPowiazanego", DaneUczniaPage.class);

    private OsobaMapper osobaMapper;

    private WniosekMapper wniosekMapper;

    /**
     * The class is non-static, so getData reads the page's mapper and idUcznia when the table asks
     * for rows, after binding, rather than at construction.
     */
    private class PowiazaniDataProvider implements DataProvider<Osoba> {

        private static final long serialVersionUID = 1L;

        @Override
        public Iterable<Osoba> getData() {
            return osobaMapper.znajdzUczniowPowiazanych(getIdUcznia());
        }
    }

    public DaneUczniaPage() {
        getHeadElements().add(new CssImport("/assets/css/daneUcznia.css"));
        getHeadElements().add(new JsImport("/assets/js/daneUcznia.js"));

        linki.add(wnioskiUcznia);
        linki.add(decyzjeUcznia);
        linki.add(wyplatyUcznia);

        Table table = new Table("uczniowiePowiazani");
        table.addColumn(new Column("imie", "Imię"));
        table.addColumn(new Column("nazwisko", "Nazwisko"));
        table.addColumn(new Column("pesel", "Pesel"));

        Column operacje = new Column("operacje", "Operacje");
        daneUczniaPowiazanego.setImageSrc("/assets/images/go-next.png");
        // For each row, the row's "id" property is sent as "idUcznia", the parameter this page
        // binds, so clicking opens that related student here.
        operacje.setDecorator(new LinkDecorator(table, new AbstractLink[]{daneUczniaPowiazanego}, "id", "idUcznia"));
        operacje.setTextAlign("center");

        table.addColumn(operacje);

        table.setCaption("Uczniowie powiązani");

        table.setDataProvider(new PowiazaniDataProvider());

        addControl(table);
    }

    @Override
    public void onGet() {
        // Without an id, nothing is queried and uczen and ostatniWniosek stay unset.
        if (idUcznia != null) {
            uczen = osobaMapper.selectByPrimaryKey(idUcznia);

            getContext().getSession().setAttribute("ostatnioEdytowanyUczen", uczen);

            ostatniWniosek = wniosekMapper.znajdzNajnowszyWniosekDlaUcznia(idUcznia);
        }
    }

    @Override
    public void onRender() {
        // Set here rather than in the constructor, because idUcznia is only bound after the page
        // is created.
        wnioskiUcznia.setParameter("idUcznia", idUcznia);
        decyzjeUcznia.setParameter("idUcznia", idUcznia);
        wyplatyUcznia.setParameter("idUcznia", idUcznia);
    }

    public Long getIdUcznia() {
        return idUcznia;
    }

    public void setIdUcznia(Long idUcznia) {
        this.idUcznia = idUcznia;
    }

    public Osoba getUczen() {
        return uczen;
    }

    public void setUczen(Osoba uczen) {
        this.uczen = uczen;
    }

    public Wniosek getOstatniWniosek() {
        return ostatniWniosek;
    }

    public void setOstatniWniosek(Wniosek ostatniWniosek) {
        this.ostatniWniosek = ostatniWniosek;
    }

    /**
     * Both mappers must be set before onGet runs or the table renders, since those are the only
     * places that use them.
     */
    public void setOsobaMapper(OsobaMapper osobaMapper) {
        this.osobaMapper = osobaMapper;
    }

    public void setWniosekMapper(WniosekMapper wniosekMapper) {
        this.wniosekMapper = wniosekMapper;
    }

}
