/*
 * Builds the model for printing one payout list, chosen by the "id" request parameter and rendered
 * through /wydrukListy.htm. onRender loads the list and fetches its positions. For one realization
 * method it also adds a fee to each position, plus a fee total and a discount. It then adds the
 * header, footer, Gotowka text, template text, positions, list, user data and creation date. All
 * collaborators arrive through setters and must be set before rendering.
 */
package pl.ixranix.stypendia.page.listawyplat;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import pl.ixranix.stypendia.mappers.DaneUzytkownikaMapper;
import pl.ixranix.stypendia.mappers.ListaWyplatMapper;
import pl.ixranix.stypendia.mappers.NaglowekStopkaListyMapper;
import pl.ixranix.stypendia.mappers.ParametrMapper;
import pl.ixranix.stypendia.mappers.SzablonListyMapper;
import pl.ixranix.stypendia.model.ListaWyplat;
import pl.ixranix.stypendia.model.NaglowekStopkaListy;
import pl.ixranix.stypendia.model.SzablonListy;
import pl.ixranix.stypendia.page.BorderPage;
import pl.ixranix.stypendia.utils.Gotowka;
import pl.ixranix.stypendia.utils.NumberUtils;
import pl.ixranix.stypendia.utils.PocztaUtils;
import pl.ixranix.stypendia.utils.PozycjaListyService;

public class WydrukListyPage extends BorderPage {

    private ListaWyplatMapper listaWyplatMapper;
    private DaneUzytkownikaMapper daneUzytkownikaMapper;
    private SzablonListyMapper szablonListyMapper;
    private NaglowekStopkaListyMapper naglowekStopkaListyMapper;
    private PozycjaListyService pozycjaListyService;
    private ParametrMapper parametrMapper;

    @Override
    public void onRender() {
        // A missing or non-numeric id makes Long.valueOf throw NumberFormatException before any
        // lookup.
        Long id = Long.valueOf(getRequestParameter("id"));
        ListaWyplat l = listaWyplatMapper.selectByPrimaryKey(id);
        List<Map<String, Object>> pozycje = null;
        // A set document date selects pozycjeDoWydrukuListyDokumenty, a null one
        // pozycjeDoWydrukuListySwiadczenia; later steps put an "oplata" key into the returned
        // maps.
        if (l.getDataDokumentow() != null) {
            pozycje = pozycjaListyService.pozycjeDoWydrukuListyDokumenty(id);
        } else {
            pozycje = pozycjaListyService.pozycjeDoWydrukuListySwiadczenia(id);
        }

        // Outside the fee branch this template id is used unchanged.
        long idSzablonuListy = l.getIdSzablonu();
        // wypłata pocztą: naliczenie opłat za pozycje i upustu
        if (l.getSposobRealizacji() == 100060) {
            idSzablonuListy = l.getIdSzablonu();
            // Both totals start at 0.00, so the template still receives values when PocztaUtils
            // cannot be created.
            BigDecimal sumaOplat = new BigDecimal("0.00");
            BigDecimal kwotaUpustu = new BigDecimal("0.00");
            PocztaUtils pu = null;
            try{
                pu = new PocztaUtils(l.getDataUtworzenia(), parametrMapper);
            } catch (Exception e){}
            // bez PocztaUtils opłaty i upust pozostają zerowe

            for (Map<String, Object> pozycja : pozycje) {
                    // Each position must hold POZYCJA_KWOTA as a BigDecimal, or the cast fails.
                    BigDecimal kwota = (BigDecimal) pozycja.get("POZYCJA_KWOTA");
                    BigDecimal oplata = new BigDecimal("0.00");
                    if (pu != null){
                        // Fees of 1.50 and 2.00 give a sumaOplat of 3.50, which then goes to
                        // obliczUpust.
                        oplata = pu.obliczOplate(kwota);
                        sumaOplat = sumaOplat.add(oplata);
                    }
                    // Every position gets an "oplata" entry, 0.00 when there is no PocztaUtils, so
                    // the template can read it the same way for every row.
                    pozycja.put("oplata", oplata);

            }
            if (pu != null){
                    kwotaUpustu = pu.obliczUpust(sumaOplat);
            }
            addModel("kwotaUpustu", kwotaUpustu);
            addModel("sumaOplat", sumaOplat);
        }

        // A template id of -1 stops rendering with a RuntimeException.
        if (idSzablonuListy == -1) {
            throw new RuntimeException("nie udało się znaleźć szablonu listy");
        }
        // The id is narrowed to int for the header and footer lookup.
        NaglowekStopkaListy naglowekStopkaListy = naglowekStopkaListyMapper.znajdzPoIdListy((int)idSzablonuListy);

        // With no record, neither naglowek nor stopka enters the model; with a record, a null part
        // becomes an empty string.
        if (naglowekStopkaListy != null) {
            if (naglowekStopkaListy.getNaglowek() != null) {
                addModel("naglowek", naglowekStopkaListy.getNaglowek());
            } else {
                addModel("naglowek", "");
            }
            if (naglowekStopkaListy.getStopka() != null) {
                addModel("stopka", naglowekStopkaListy.getStopka());
            } else {
                addModel("stopka", "");
            }
        }
        Gotowka gotowka = new Gotowka();
        // Gotowka receives every position amount, whichever realization method applies.
        for (Map<String, Object> pozycja : pozycje) {
            BigDecimal kwotaPozycji = (BigDecimal) pozycja.get("POZYCJA_KWOTA");
            gotowka.dodaj(kwotaPozycji);
        }
        addModel("banknoty", gotowka.toString());
        SzablonListy szablon = szablonListyMapper.selectByPrimaryKey(idSzablonuListy);
        addModel("szablon", szablon.getTresc());
        addModel("pozycje", pozycje);
        addModel("listaWyplat", l);
        addModel("daneUzytkownika", daneUzytkownikaMapper.pobierzDaneUzytkownika());
        addModel("numberUtils", new NumberUtils());
        // The list's creation date is formatted as yyyy-MM-dd.
        addModel("dataListy", format.date(l.getDataUtworzenia(), "yyyy-MM-dd"));
    }

    @Override
    public String getTemplate() {
        return "/wydrukListy.htm";
    }

    /**
     * Only parametrMapper and pozycjaListyService have getters; the other mappers are set-only.
     */
    public ParametrMapper getParametrMapper() {
        return parametrMapper;
    }

    public void setParametrMapper(ParametrMapper parametrMapper) {
        this.parametrMapper = parametrMapper;
    }


    public void setListaWyplatMapper(ListaWyplatMapper listaWyplatMapper) {
        this.listaWyplatMapper = listaWyplatMapper;
    }

    public void setDaneUzytkownikaMapper(DaneUzytkownikaMapper daneUzytkownikaMapper) {
        this.daneUzytkownikaMapper = daneUzytkownikaMapper;
    }

    public void setSzablonListyMapper(SzablonListyMapper szablonListyMapper) {
        this.szablonListyMapper = szablonListyMapper;
    }

    public void setNaglowekStopkaListyMapper(NaglowekStopkaListyMapper naglowekStopkaListyMapper) {
        this.naglowekStopkaListyMapper = naglowekStopkaListyMapper;
    }

    public PozycjaListyService getPozycjaListyService() {
        return pozycjaListyService;
    }

    public void setPozycjaListyService(PozycjaListyService pozycjaListyService) {
        this.pozycjaListyService = pozycjaListyService;
    }
}
