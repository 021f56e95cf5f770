/*
 * Renders one payout list as an HTML printout. The default handler loads the list by id and
 * fetches its positions from one of two service queries, chosen by whether the list has a
 * documents date. When the list is paid by postal transfer, it also adds postal fees and a
 * discount. Every helper writes into the single velocityContext through dodajModel, so all model
 * keys must be in place before pobierzWydruk evaluates the wydrukListy.vm template. The rendered
 * text is then streamed back as UTF-8 HTML.
 */
package pl.ixranix.stypendia.action.lista;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.StreamingResolution;
import net.sourceforge.stripes.integration.spring.SpringBean;

import org.apache.click.util.Format;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.DaneUzytkownikaMapper;
import pl.ixranix.stypendia.mappers.ListaWyplatMapper;
import pl.ixranix.stypendia.mappers.NaglowekStopkaListyMapper;
import pl.ixranix.stypendia.mappers.ParametrMapper;
import pl.ixranix.stypendia.mappers.SzablonListyMapper;
import pl.ixranix.stypendia.model.ListaWyplat;
import pl.ixranix.stypendia.model.NaglowekStopkaListy;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.model.SzablonListy;
import pl.ixranix.stypendia.utils.Gotowka;
import pl.ixranix.stypendia.utils.NumberUtils;
import pl.ixranix.stypendia.utils.PocztaUtils;
import pl.ixranix.stypendia.utils.PozycjaListyService;
import pl.ixranix.stypendia.utils.SposobRealizacji;

public class WydrukListyAction extends GenericAction {

    /**
     * Payout list id bound from the request; it is used both to load the list and, directly, to
     * query its positions.
     */
    private Long id;

    @SpringBean
    private ListaWyplatMapper listaWyplatMapper;

    @SpringBean
    private DaneUzytkownikaMapper daneUzytkownikaMapper;

    @SpringBean
    private SzablonListyMapper szablonListyMapper;

    @SpringBean
    private NaglowekStopkaListyMapper naglowekStopkaListyMapper;

    @SpringBean
    private PozycjaListyService pozycjaListyService;

    @SpringBean
    private ParametrMapper parametrMapper;

    @SpringBean
    private VelocityEngine velocityEngine;

    /**
     * Shared model for the whole request: each helper puts its keys here, and Velocity reads them
     * only once, in pobierzWydruk.
     */
    private VelocityContext velocityContext = new VelocityContext();

    @DefaultHandler
    public Resolution drukuj() throws Exception {
        ListaWyplat listaWyplat = listaWyplatMapper.znajdzPoId(id);
        // Positions must be loaded before fees are computed, because policzOplatePocztowaIUpust
        // adds an "oplata" entry to each position map that the template then reads.
        List<Map<String, Object>> pozycje = pobierzPozycjeDoWydrukuListy(listaWyplat);
        NaglowekStopkaListy naglowekStopkaListy = naglowekStopkaListyMapper.znajdzPoIdSzablonuListy(listaWyplat.getIdSzablonu());
        SzablonListy szablon = szablonListyMapper.selectByPrimaryKey(listaWyplat.getIdSzablonu());
        // Only PRZEKAZ lists get fees. For other payment methods the keys kwotaUpustu and
        // sumaOplat are never put, and the rows carry no "oplata" entry.
        if (czyNaPrzekaz(listaWyplat)) {
            policzOplatePocztowaIUpust(listaWyplat, pozycje);
        }
        ustawNaglowekIStopkeListy(naglowekStopkaListy);
        ustawKwoteSlownieOrazSumeListy(pozycje);

        dodajModel("szablon", szablon.getTresc());
        dodajModel("pozycje", pozycje);
        dodajModel("listaWyplat", listaWyplat);
        dodajModel("nrListy", listaWyplat.getNr());
        dodajModel("sposobRealizacji", listaWyplat.getSposobRealizacji().getEtykieta());
        Slowo termin = listaWyplat.getTerminRealizacjiSlowo();
        if (termin != null) {
            dodajModel("terminRealizacji", termin.getTekst());
        }
        dodajModel("instytucja", listaWyplat.getInstytucja());
        dodajModel("daneUzytkownika", daneUzytkownikaMapper.pobierzDaneUzytkownika());
        dodajModel("numberUtils", new NumberUtils());
        // The creation date is preformatted as text, e.g. the fifth of March of some year becomes
        // "YYYY-03-05", so the template needs no date formatting of its own.
        dodajModel("dataListy", DateFormatUtils.format(listaWyplat.getDataUtworzenia(), "yyyy-MM-dd"));
        dodajModel("context", context.getServletContext().getContextPath());
        dodajModel("format", new Format());

        // The whole page is built as a String before streaming starts, so a template error
        // surfaces as an exception here rather than as a half-written response.
        return new StreamingResolution("text/html;charset=UTF-8", pobierzWydruk());
    }

    /**
     * Walks the positions once, reading POZYCJA_KWOTA as a BigDecimal. Each amount goes both into
     * the running sum and into Gotowka, whose toString becomes "banknoty". For example, amounts
     * 100.00 and 50.50 give sumaListy 150.50. An empty list gives a sum of BigDecimal.ZERO, and a
     * null amount throws in add.
     */
    private void ustawKwoteSlownieOrazSumeListy(List<Map<String, Object>> pozycje) {
        Gotowka gotowka = new Gotowka();
        BigDecimal razem = BigDecimal.ZERO;
        for (Map<String, Object> pozycja : pozycje) {
            BigDecimal kwotaPozycji = (BigDecimal) pozycja.get("POZYCJA_KWOTA");
            razem = razem.add(kwotaPozycji);
            gotowka.dodaj(kwotaPozycji);
        }
        dodajModel("banknoty", gotowka.toString());
        dodajModel("sumaListy", razem);
    }

    /**
     * When the template has no header/footer record, neither key is put. When the record exists, a
     * missing part becomes an empty string, so the template prints nothing for it.
     */
    private void ustawNaglowekIStopkeListy(NaglowekStopkaListy naglowekStopkaListy) {
        if (naglowekStopkaListy != null) {
            if (naglowekStopkaListy.getNaglowek() != null) {
                dodajModel("naglowek", naglowekStopkaListy.getNaglowek());
            } else {
                dodajModel("naglowek", "");
            }
            if (naglowekStopkaListy.getStopka() != null) {
                dodajModel("stopka", naglowekStopkaListy.getStopka());
            } else {
                dodajModel("stopka", "");
            }
        }
    }

    /**
     * Asks PocztaUtils, built for the list's creation date, for each position's fee, then derives
     * the discount from the total of all fees. For example, fees 5.00 and 3.50 give sumaOplat
     * 8.50, and kwotaUpustu is obliczUpust(8.50). If the constructor throws, the exception is
     * swallowed: every fee and the discount stay 0.00, but both keys are still set.
     */
    private void policzOplatePocztowaIUpust(ListaWyplat listaWyplat, List<Map<String, Object>> pozycje) {
        BigDecimal sumaOplat = new BigDecimal("0.00");
        BigDecimal kwotaUpustu = new BigDecimal("0.00");
        PocztaUtils pu = null;
        try {
            pu = new PocztaUtils(listaWyplat.getDataUtworzenia(), parametrMapper);
        } catch (Exception e) {
        }
        for (Map<String, Object> pozycja : pozycje) {
            BigDecimal kwota = (BigDecimal) pozycja.get("POZYCJA_KWOTA");
            BigDecimal oplata = new BigDecimal("0.00");
            if (pu != null) {
                oplata = pu.obliczOplate(kwota);
                sumaOplat = sumaOplat.add(oplata);
            }
            // The fee is stored even when it is zero, so every row has an "oplata" value.
            pozycja.put("oplata", oplata);
        }
        if (pu != null) {
            kwotaUpustu = pu.obliczUpust(sumaOplat);
        }
        dodajModel("kwotaUpustu", kwotaUpustu);
        dodajModel("sumaOplat", sumaOplat);
    }

    /**
     * A non-null documents date selects the document-based query; otherwise the benefit-based one
     * is used. Both take the id field, not an id read from the loaded list.
     */
    private List<Map<String, Object>> pobierzPozycjeDoWydrukuListy(ListaWyplat listaWyplat) {
        List<Map<String, Object>> pozycje;
        if (czyZDokumentow(listaWyplat)) {
            pozycje = pozycjaListyService.pozycjeDoWydrukuListyDokumenty(id);
        } else {
            pozycje = pozycjaListyService.pozycjeDoWydrukuListySwiadczenia(id);
        }
        return pozycje;
    }

    private boolean czyNaPrzekaz(ListaWyplat l) {
        return l.getSposobRealizacji() == SposobRealizacji.PRZEKAZ;
    }

    private boolean czyZDokumentow(ListaWyplat l) {
        return l.getDataDokumentow() != null;
    }


    private void dodajModel(String klucz, Object wartosc) {
        velocityContext.put(klucz, wartosc);
    }

    /**
     * The template is loaded from the classpath, relative to this class's package. The reader is
     * built without a charset, so it uses the platform default. If the resource is absent,
     * getResourceAsStream returns null and constructing the reader throws NullPointerException.
     * Try-with-resources closes both streams after evaluation.
     */
    private String pobierzWydruk() throws Exception {
        StringWriter sw = new StringWriter();
        try (InputStream inputStream = this.getClass().getResourceAsStream("wydrukListy.vm");
             InputStreamReader inputStreamReader = new InputStreamReader(inputStream)) {
            velocityEngine.evaluate(velocityContext, sw, "wydrukListy", inputStreamReader);
            return sw.toString();
        }
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
