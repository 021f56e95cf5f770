/*
 * Prepares payment-list rows for printing. Each public method loads the rows of one list as column
 * maps and fills every map in place with extra entries. These are an Adres bean, the amount in
 * words, the related decisions and pupils (plus invoices in the documents variant), and the postal
 * fee and discount. The three mappers are set through setters and must be set before these methods
 * run. Fee parameters are looked up from the list's creation date.
 */
package pl.ixranix.stypendia.utils;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtilsBean;

import pl.ixranix.stypendia.mappers.ListaWyplatMapper;
import pl.ixranix.stypendia.mappers.ParametrMapper;
import pl.ixranix.stypendia.mappers.PozycjaListyMapper;
import pl.ixranix.stypendia.model.Adres;
import pl.ixranix.stypendia.model.ListaWyplat;

public class PozycjaListyService {
    private PozycjaListyMapper pozycjaListyMapper;
    private ListaWyplatMapper listaWyplatMapper;
    private ParametrMapper parametrMapper;

    public List<Map<String, Object>> pozycjeDoWydrukuListyDokumenty(Long idListy) {

        List<Map<String, Object>> pozycje = pozycjaListyMapper.pozycjeDoWydrukuListyDokumenty(idListy);
        ListaWyplat listaWyplat = listaWyplatMapper.selectByPrimaryKey(idListy);
        // The maps returned by the mapper are changed in place. The added keys sit next to the
        // uppercase column keys.
        for(Map<String,Object> tmp: pozycje) {
            Adres a = getAdres(tmp);
            // The cast expects POZYCJA_KWOTA to be a BigDecimal. Any other type throws
            // ClassCastException.
            tmp.put("kwotaSlownie", NumberUtils.kwotaSlownie((BigDecimal)tmp.get("POZYCJA_KWOTA")));
            tmp.put("adres", a);
            String nazwisko = (String)tmp.get("WNIOSKODAWCA_NAZWISKO");
            String imie = (String)tmp.get("WNIOSKODAWCA_IMIE");
            // Related records are fetched by the list id plus the applicant's surname and first
            // name, not by an applicant id.
            tmp.put("decyzje", pozycjaListyMapper.pobierzDecyzjeDoWydrukuListyDokumenty(idListy, nazwisko, imie));
            tmp.put("faktury", pozycjaListyMapper.pobierzFakturyDoWydrukuListy(idListy, nazwisko, imie));
            tmp.put("uczniowie", pozycjaListyMapper.pobierzUczniowDoWydrukuListyDokumenty(idListy, nazwisko, imie));
            policzOplate(tmp, listaWyplat);
        }
        return pozycje;
    }

    private Adres getAdres(Map<String, Object> tmp) {
        Adres a = new Adres();
        try {
            // BeanUtils copies only the map entries whose keys match Adres property names. If
            // copying fails, a partly filled Adres is still returned and printing goes on.
            BeanUtilsBean.getInstance().populate(a, tmp);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace(); // TODO obsługa błędów
        }
        return a;
    }


    /**
     * Uses different queries for decisions and pupils than the documents variant, and adds no
     * invoices.
     */
    public List<Map<String, Object>> pozycjeDoWydrukuListySwiadczenia(Long idListy) {
        List<Map<String, Object>> pozycje = pozycjaListyMapper.pozycjeDoWydrukuListySwiadczenia(idListy);
        ListaWyplat listaWyplat = listaWyplatMapper.selectByPrimaryKey(idListy);
        for(Map<String,Object> tmp: pozycje) {
            Adres a = getAdres(tmp);
            tmp.put("adres", a);
            tmp.put("kwotaSlownie", NumberUtils.kwotaSlownie((BigDecimal)tmp.get("POZYCJA_KWOTA")));
            String nazwisko = (String)tmp.get("WNIOSKODAWCA_NAZWISKO");
            String imie = (String)tmp.get("WNIOSKODAWCA_IMIE");
            tmp.put("decyzje", pozycjaListyMapper.pobierzDecyzjeDoWydrukuListy(idListy, nazwisko, imie));
            tmp.put("uczniowie", pozycjaListyMapper.pobierzUczniowDoWydrukuListy(idListy, nazwisko, imie));
            policzOplate(tmp, listaWyplat);
        }
        return pozycje;
    }

    private void policzOplate(Map<String, Object> pozycja, ListaWyplat listaWyplat) {
        PocztaUtils pu = null;
        try {
            // A PocztaUtils is built anew for each row. Any failure, including a null listaWyplat,
            // is swallowed and leaves pu null.
            pu = new PocztaUtils(listaWyplat.getDataUtworzenia(), parametrMapper);
        } catch (Exception e) {
            //brak wprowadzonych parametrów albo zla konfiguracja
        }
        // Without pu the row gets no kwotaOplaty or kwotaUpustu keys at all, rather than zero
        // values.
        if(pu != null) {
            // This call is outside the try, so a null POZYCJA_KWOTA or a null algorithm number
            // throws out of the print method.
            BigDecimal oplata = pu.obliczOplate((BigDecimal)pozycja.get("POZYCJA_KWOTA"));
            BigDecimal kwotaUpustu = pu.obliczUpust(oplata);
            pozycja.put("kwotaOplaty", oplata);
            pozycja.put("kwotaUpustu", kwotaUpustu);
        }
    }

    public void setPozycjaListyMapper(PozycjaListyMapper pozycjaListyMapper) {
        this.pozycjaListyMapper = pozycjaListyMapper;
    }

    public PozycjaListyMapper getPozycjaListyMapper() {
        return pozycjaListyMapper;
    }

    public void setListaWyplatMapper(ListaWyplatMapper listaWyplatMapper) {
        this.listaWyplatMapper = listaWyplatMapper;
    }

    public ListaWyplatMapper getListaWyplatMapper() {
        return listaWyplatMapper;
    }

    public void setParametrMapper(ParametrMapper parametrMapper) {
        this.parametrMapper = parametrMapper;
    }

    public ParametrMapper getParametrMapper() {
        return parametrMapper;
    }
}
