/*
 * Counts applications, benefits, pupils and paid amounts for one date range and set of regions, in
 * two parallel sections. The scholarship section uses the dictionary ids from
 * pobierzIdSlowDlaSwiadczenia, and the allowance section uses those from pobierzIdSlowDlaZasilku.
 * The same mapper queries are run once per id list, and all results go into a single map. generuj
 * stores that map as "raport", together with the dates, in the session. wydruk then forwards to
 * the result page, which relies on those attributes.
 */
package pl.ixranix.stypendia.action.raporty;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.Validate;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.mappers.raporty.RaportIlosciSwiadczenMapper;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.utils.Slowniki;
import pl.ixranix.stypendia.utils.SwiadczenieUtil;

public class RaportIlosciSwiadczenAction extends GenericAction {

    private static final String JSP_FORMULARZ = "/WEB-INF/jsp/raporty/raportIlosciSwiadczen.jsp";
    private static final String JSP_WYNIK = "/WEB-INF/jsp/raporty/raportIlosciSwiadczenWynik.jsp";

    @SpringBean private RaportIlosciSwiadczenMapper raportIlosciSwiadczenMapper;
    @SpringBean private SwiadczenieUtil swiadczenieUtil;
    @SpringBean private SlowoMapper slowoMapper;

    /**
     * Both dates are required, so generuj always queries with a closed range.
     */
    @Validate(required = true)
    private Date dataOd;
    @Validate(required = true)
    private Date dataDo;

    private List<Slowo> rejony;

    @DontValidate
    @DefaultHandler
    public Resolution formularz() {
        return new ForwardResolution(JSP_FORMULARZ);
    }

    public Resolution generuj() {
        Map<String, Object> wynik = new HashMap<>();
        // These two id lists are the only difference between the sections; every query below is
        // run once with each.
        List<Long> idZasilkow = swiadczenieUtil.pobierzIdSlowDlaZasilku();
        List<Long> idSwiadczen = swiadczenieUtil.pobierzIdSlowDlaSwiadczenia();

        wynik.put("liczbaZlozonychWnioskowStypendium", raportIlosciSwiadczenMapper.liczbaZlozonychWnioskow(dataOd, dataDo, idSwiadczen, rejony));
        // This query returns rows rather than a single number, so the LICZBA values are added up
        // by sumuj.
        wynik.put("liczbaWnioskowanychSwiadczenStypendium", sumuj(raportIlosciSwiadczenMapper.liczbaWnioskowanychSwiadczen(dataOd, dataDo, idSwiadczen, rejony)));
        wynik.put("liczbaPrzyznanychSwiadczenStypendium", raportIlosciSwiadczenMapper.liczbaPrzyznanychSwiadczen(dataOd, dataDo, idSwiadczen, rejony));
        wynik.put("liczbaPrzyznanychSwiadczenJednostkowo", raportIlosciSwiadczenMapper.liczbaPrzyznanychSwiadczenJednostkowo(dataOd, dataDo, idSwiadczen, rejony));
        // Only the scholarship section reports pupils granted a benefit; the allowance section
        // reports just pupils paid, under liczbaUczniowZasilek.
        wynik.put("liczbaUczniowStypendium", raportIlosciSwiadczenMapper.liczbaUczniowKtorymPrzyznano(dataOd, dataDo, idSwiadczen, rejony));
        wynik.put("liczbaUczniowWyplaconoStypendium", raportIlosciSwiadczenMapper.liczbaUczniowKtorymWyplacono(dataOd, dataDo, idSwiadczen, rejony));
        wynik.put("wyplaconaKwotaStypendium", raportIlosciSwiadczenMapper.wyplaconaKwota(dataOd, dataDo, idSwiadczen, rejony));

        wynik.put("liczbaZlozonychWnioskowZasilek", raportIlosciSwiadczenMapper.liczbaZlozonychWnioskow(dataOd, dataDo, idZasilkow, rejony));
        wynik.put("liczbaWnioskowanychSwiadczenZasilek", sumuj(raportIlosciSwiadczenMapper.liczbaWnioskowanychSwiadczen(dataOd, dataDo, idZasilkow, rejony)));
        wynik.put("liczbaPrzyznanychSwiadczenZasilek", raportIlosciSwiadczenMapper.liczbaPrzyznanychSwiadczen(dataOd, dataDo, idZasilkow, rejony));
        wynik.put("liczbaPrzyznanychZasilkowJednostkowo", raportIlosciSwiadczenMapper.liczbaPrzyznanychSwiadczenJednostkowo(dataOd, dataDo, idZasilkow, rejony));
        wynik.put("liczbaUczniowZasilek", raportIlosciSwiadczenMapper.liczbaUczniowKtorymWyplacono(dataOd, dataDo, idZasilkow, rejony));
        wynik.put("wyplaconaKwotaZasilek", raportIlosciSwiadczenMapper.wyplaconaKwota(dataOd, dataDo, idZasilkow, rejony));

        // The keys "raport", "dataOd" and "dataDo" are overwritten by each run in the same
        // session.
        context.setSessionAttribute("raport", wynik);
        context.setSessionAttribute("dataOd", dataOd);
        context.setSessionAttribute("dataDo", dataDo);
        return new ForwardResolution(JSP_FORMULARZ).addParameter("wynik", true);
    }

    /**
     * Adds the LICZBA column of every row, reading each value as a Long and narrowing the total to
     * int through the compound assignment. For example, rows with 3 and 4 give 7, and an empty
     * list gives 0. A null LICZBA throws NullPointerException, and a value of another numeric type
     * throws ClassCastException.
     */
    private int sumuj(List<Map<String, Object>> pozycje) {
        int suma = 0;
        for (Map<String, Object> pozycja : pozycje) {
            suma += (Long) pozycja.get("LICZBA");
        }
        return suma;
    }

    @DontValidate
    public Resolution wydruk() {
        return new ForwardResolution(JSP_WYNIK);
    }

    /**
     * Region choices for the form, loaded from the REJONY dictionary on each call.
     */
    public List<Slowo> getListaRejonow() {
        return slowoMapper.znajdzPoKodzieSlownika(Slowniki.REJONY);
    }

    public void setRaportIlosciSwiadczenMapper(RaportIlosciSwiadczenMapper raportIlosciSwiadczenMapper) {
        this.raportIlosciSwiadczenMapper = raportIlosciSwiadczenMapper;
    }

    public void setSwiadczenieUtil(SwiadczenieUtil swiadczenieUtil) {
        this.swiadczenieUtil = swiadczenieUtil;
    }

    public void setDataOd(Date dataOd) {
        this.dataOd = dataOd;
    }

    public Date getDataOd() {
        return dataOd;
    }

    public void setDataDo(Date dataDo) {
        this.dataDo = dataDo;
    }

    public Date getDataDo() {
        return dataDo;
    }

    public List<Slowo> getRejony() {
        return rejony;
    }

    public void setRejony(List<Slowo> rejony) {
        this.rejony = rejony;
    }
}
