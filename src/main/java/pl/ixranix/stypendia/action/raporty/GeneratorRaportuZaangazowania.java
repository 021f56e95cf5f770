/*
 * Builds an engagement report of benefit amounts for a date range, listing either realized payouts
 * or planned benefits together with what has already been paid on them. generuj chooses the path
 * from the report kind in the parameters. Realized rows come from a single mapper query. Planned
 * rows are fetched month by month, merged per benefit id, and then each row gets its paid amount
 * for the whole range. The result object computes its totals from its lists on every call, and
 * generuj sets only the list for the chosen kind.
 */
package pl.ixranix.stypendia.action.raporty;

import com.google.common.collect.ContiguousSet;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.ixranix.common.collect.ExtraContiguousSets;
import pl.ixranix.stypendia.mappers.raporty.RaportZaangazowaniaMapper;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.utils.SposobRealizacji;

@Component
public class GeneratorRaportuZaangazowania {

    private RaportZaangazowaniaMapper raportZaangazowaniaMapper;

    /**
     * Filter object handed whole to the mapper queries. rodzajRaportu picks the branch in generuj,
     * and for planned reports dataOd and dataDo are widened to whole months.
     */
    public static class ParametryGenerowania {
        private RodzajRaportu rodzajRaportu;
        private LocalDate dataOd;
        private LocalDate dataDo;
        private List<Slowo> rodzajeSwiadczen;
        private List<SposobRealizacji> sposobyRealizacji;
        private List<Slowo> terminyRealizacji;
        private List<Slowo> rejony;

        public RodzajRaportu getRodzajRaportu() {
            return rodzajRaportu;
        }

        public LocalDate getDataOd() {
            return dataOd;
        }

        public LocalDate getDataDo() {
            return dataDo;
        }

        public List<Slowo> getRodzajeSwiadczen() {
            return rodzajeSwiadczen;
        }

        public List<SposobRealizacji> getSposobyRealizacji() {
            return sposobyRealizacji;
        }

        public List<Slowo> getTerminyRealizacji() {
            return terminyRealizacji;
        }

        public List<Slowo> getRejony() {
            return rejony;
        }

        public void setRodzajRaportu(RodzajRaportu rodzajRaportu) {
            this.rodzajRaportu = rodzajRaportu;
        }

        public void setDataOd(LocalDate dataOd) {
            this.dataOd = dataOd;
        }

        public void setDataDo(LocalDate dataDo) {
            this.dataDo = dataDo;
        }

        public void setRodzajeSwiadczen(List<Slowo> rodzajeSwiadczen) {
            this.rodzajeSwiadczen = rodzajeSwiadczen;
        }

        public void setSposobyRealizacji(List<SposobRealizacji> sposobyRealizacji) {
            this.sposobyRealizacji = sposobyRealizacji;
        }

        public void setTerminyRealizacji(List<Slowo> terminyRealizacji) {
            this.terminyRealizacji = terminyRealizacji;
        }

        public void setRejony(List<Slowo> rejony) {
            this.rejony = rejony;
        }

        public enum RodzajRaportu {
            ZAPLANOWANE,
            ZREALIZOWANE
        }
    }

    /**
     * One realized payout row. Lombok generates its accessors, equals, hashCode and toString.
     */
    @Data
    public static class ZrealizowanaPozycja {
        private BigDecimal kwotaWyplaty;
        private Integer uczenId;
        private String uczenNazwisko;
        private String uczenImie;
        private String uczenPesel;
        private LocalDate uczenDataUrodzenia;
        private LocalDate listaDataUtworzenia;
        private String listaNr;
        private Integer decyzjaId;
        private String decyzjaNr;
        private LocalDate decyzjaData;
        private Integer wniosekId;
        private String wniosekNr;
        private LocalDate wniosekData;
        private Integer swiadczenieId;
        private LocalDate swiadczenieDataOd;
        private LocalDate swiadczenieDataDo;
        private BigDecimal swiadczenieKwota;

        /**
         * Joins surname and first name with one space; a null part appears as the text "null".
         */
        public String getNazwiskoImie() {
            return uczenNazwisko + " " + uczenImie;
        }
    }

    /**
     * One planned benefit row. swiadczenieKwota may become the sum of several monthly rows, and
     * kwotaWyplacona is filled in afterwards by ustawWyplaconaKwote.
     */
    @Data
    public static class ZaplanowanaPozycja {
        private Integer uczenId;
        private String uczenNazwisko;
        private String uczenImie;
        private String uczenPesel;
        private LocalDate uczenDataUrodzenia;
        private Integer wniosekId;
        private String wniosekNr;
        private LocalDate wniosekData;
        private Integer decyzjaId;
        private String decyzjaNr;
        private LocalDate decyzjaData;
        private Integer swiadczenieId;
        private LocalDate swiadczenieDataOd;
        private LocalDate swiadczenieDataDo;
        private BigDecimal swiadczenieKwota;
        private BigDecimal kwotaWyplacona;

        /**
         * Planned amount minus paid amount, so 600 planned and 200 paid gives 400. Both values
         * must be non-null, so call this only after the paid amount has been set.
         */
        public BigDecimal getPozostaloDoWyplaty() {
            return swiadczenieKwota.subtract(kwotaWyplacona);
        }

        public String getNazwiskoImie() {
            return uczenNazwisko + " " + uczenImie;
        }
    }

    /**
     * Result holder whose lists are assigned directly by generuj rather than through setters.
     */
    public static class WynikGenerowaniaRaportu {
        private List<ZrealizowanaPozycja> zrealizowane;
        private List<ZaplanowanaPozycja> zaplanowane;

        /**
         * Adds up all payouts; for an empty list, orElse returns zero.
         */
        public BigDecimal getKwotaZrealizowana() {
            return zrealizowane.stream().map(ZrealizowanaPozycja::getKwotaWyplaty).reduce(BigDecimal::add).orElse(BigDecimal.ZERO);
        }

        /**
         * Adds up the planned amounts of all rows, which are already merged per benefit; returns
         * zero when there are none.
         */
        public BigDecimal getKwotaZaplanowana() {
            return zaplanowane.stream().map(ZaplanowanaPozycja::getSwiadczenieKwota).reduce(BigDecimal::add).orElse(BigDecimal.ZERO);
        }

        public BigDecimal getKwotaWyplacona() {
            return zaplanowane.stream().map(ZaplanowanaPozycja::getKwotaWyplacona).reduce(BigDecimal::add).orElse(BigDecimal.ZERO);
        }

        /**
         * Subtracts the totals instead of summing each row's remainder, which gives the same
         * value.
         */
        public BigDecimal getPozostaloDoWyplaty() {
            return getKwotaZaplanowana().subtract(getKwotaWyplacona());
        }

        public List<ZrealizowanaPozycja> getZrealizowane() {
            return zrealizowane;
        }

        public List<ZaplanowanaPozycja> getZaplanowane() {
            return zaplanowane;
        }
    }

    @Autowired
    public GeneratorRaportuZaangazowania(RaportZaangazowaniaMapper raportZaangazowaniaMapper) {
        this.raportZaangazowaniaMapper = raportZaangazowaniaMapper;
    }

    public WynikGenerowaniaRaportu generuj(ParametryGenerowania parametry) {
        WynikGenerowaniaRaportu wynik = new WynikGenerowaniaRaportu();
        // A null report kind makes this switch throw a NullPointerException before any query runs.
        switch (parametry.getRodzajRaportu()) {
            case ZREALIZOWANE: {
                wynik.zrealizowane = raportZaangazowaniaMapper.zrealizowane(parametry);
                break;
            }
            case ZAPLANOWANE: {
                // Both dates are cut down to their months, so a start in mid-month still covers
                // that month from its first day.
                YearMonth miesiacOd = YearMonth.from(parametry.getDataOd());
                YearMonth miesiacDo = YearMonth.from(parametry.getDataDo());
                List<ZaplanowanaPozycja> planowane = pobierzPlanowanePozycje(parametry, miesiacOd, miesiacDo);
                ustawWyplaconaKwote(miesiacOd, miesiacDo, planowane);
                wynik.zaplanowane = planowane;
                break;
            }
            default: throw new UnsupportedOperationException();
        }
        return wynik;
    }

    private List<ZaplanowanaPozycja> pobierzPlanowanePozycje(ParametryGenerowania parametry, YearMonth miesiacOd, YearMonth miesiacDo) {
        // Every month from miesiacOd to miesiacDo, including both ends, is visited in ascending
        // order.
        ContiguousSet<YearMonth> miesiace = ExtraContiguousSets.closed(miesiacOd, miesiacDo);
        Map<Integer, ZaplanowanaPozycja> pozycjePoIdSwiadczenia = new LinkedHashMap<>();
        // Amounts of the same benefit planned in several months are summed into one item
        for (YearMonth miesiac: miesiace) {
            // Runs one query per month, from its first day to its last day.
            List<ZaplanowanaPozycja> zaplanowane = raportZaangazowaniaMapper.zaplanowane(parametry, miesiac.atDay(1), miesiac.atEndOfMonth());
            for (ZaplanowanaPozycja zaplanowana: zaplanowane) {
                // Rows are keyed by benefit id. The first row seen becomes the item, and later
                // rows only add their swiadczenieKwota, so their other fields are dropped. For
                // example, 300 in one month and 300 in the next give one item of 600.
                // LinkedHashMap keeps the order in which benefits first appeared.
                ZaplanowanaPozycja zaplanowanaPozycja = pozycjePoIdSwiadczenia.get(zaplanowana.getSwiadczenieId());
                if (zaplanowanaPozycja == null) {
                    pozycjePoIdSwiadczenia.put(zaplanowana.getSwiadczenieId(), zaplanowana);
                } else {
                    zaplanowanaPozycja.swiadczenieKwota = zaplanowanaPozycja.swiadczenieKwota.add(zaplanowana.swiadczenieKwota);
                }
            }
        }
        // Copies the merged items into a new list that generuj hands to the result.
        return new ArrayList<>(pozycjePoIdSwiadczenia.values());
    }

    /**
     * Runs one query per item for the span from the first day of the first month to the last day
     * of the last month, the same span used for planning.
     */
    private void ustawWyplaconaKwote(YearMonth miesiacOd, YearMonth miesiacDo, List<ZaplanowanaPozycja> planowane) {
        for (ZaplanowanaPozycja zaplanowana: planowane) {
            zaplanowana.kwotaWyplacona = raportZaangazowaniaMapper.znajdzWyplaconaKwoteSwiadczenia(zaplanowana.swiadczenieId, miesiacOd.atDay(1), miesiacDo.atEndOfMonth());
        }
    }
}
