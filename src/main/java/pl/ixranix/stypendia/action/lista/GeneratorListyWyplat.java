/*
 * Builds a payment list and its items in one database transaction, taking them either from
 * benefits or from invoice documents, depending on the list kind requested. generuj opens the
 * transaction and picks a path. Both paths first insert the list header through utworzListe,
 * because items copy its id. They then query the mappers month by month, from the list month back
 * by the wyrownanie count. The benefit path copies each returned amount into an item; the document
 * path pays unpaid invoice remainders under a per-benefit cap built from the monthly rate, the
 * granted months and amounts already paid. Any exception rolls the whole list back.
 */
package pl.ixranix.stypendia.action.lista;

import com.google.common.base.MoreObjects;
import com.google.common.collect.Ordering;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.TemporalAdjusters;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.stereotype.Component;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

import pl.ixranix.common.collect.ExtraContiguousSets;
import pl.ixranix.common.temporal.ExtraChronoUnit;
import pl.ixranix.stypendia.mappers.ListaWyplatMapper;
import pl.ixranix.stypendia.mappers.PozycjaListyMapper;
import pl.ixranix.stypendia.model.ListaWyplat;
import pl.ixranix.stypendia.model.PozycjaListy;
import pl.ixranix.stypendia.utils.AutonumerEnum;
import pl.ixranix.stypendia.utils.AutonumerUtil;
import pl.ixranix.stypendia.utils.DateUtils;
import pl.ixranix.stypendia.utils.SposobRealizacji;
import pl.ixranix.stypendia.utils.StatusListyWyplat;

@Component
public class GeneratorListyWyplat {

    @Autowired
    private AutonumerUtil autonumerUtil;
    @Autowired
    private ListaWyplatMapper listaWyplatMapper;
    /**
     * Used only by generuj, which opens, commits or rolls back the transaction by hand so that the
     * header and every item are written or discarded together.
     */
    @Autowired
    private DataSourceTransactionManager transactionManager;
    @Autowired
    private PozycjaListyMapper pozycjaListyMapper;

    /**
     * Unchecked, so it passes through the catch in generuj unchanged after the rollback, and the
     * caller still gets the Polish message explaining why no list was made.
     */
    public static class BladGenerowaniaListy extends RuntimeException {

        public BladGenerowaniaListy(String message) {
            super(message);
        }
    }

    /**
     * One row from znajdzDokumentyDoListy: an invoice joined to the benefit it is paid from. The
     * benefit's monthly rate and dates let the document path work out how much of that benefit may
     * still be paid.
     */
    public static class DokumentNaListe {

        private Long idFaktury;
        private Long idOdbiorcy;

        private Long idDecyzji;
        private Long idSwiadczenia;

        private BigDecimal kwotaFaktury;

        private BigDecimal kwotaSwiadczenia;
        private LocalDate dataOdSwiadczenia;
        private LocalDate dataDoSwiadczenia;
        private LocalDate dataWstrzymaniaSwiadczenia;

        private LocalDate dataFaktury;

        /**
         * Counts the granted months from the start date to the effective end given by getDataDo.
         * The end is moved one day on so that the end date itself falls inside the counted span.
         */
        long liczbaMiesiecyNaKtorePrzyznanoSwiadczenie() {
            LocalDate dataDo = getDataDo();
            return ExtraChronoUnit.LEGAL_MONTHS.between(dataOdSwiadczenia, dataDo.plusDays(1));
        }

        /**
         * With a suspension date, the end becomes the last day of the month before the suspension;
         * a suspension on the 10th of a month therefore ends the benefit on the last day of the
         * previous month. Without one, dataDoSwiadczenia is moved to the last day of its own
         * month. dataDoSwiadczenia must be set when there is no suspension, or the call fails.
         */
        private LocalDate getDataDo() {
            return (dataWstrzymaniaSwiadczenia != null ? dataWstrzymaniaSwiadczenia.minusMonths(1) : dataDoSwiadczenia).with(TemporalAdjusters.lastDayOfMonth());
        }

        /**
         * Monthly rate times granted months, for example 200 × 6 = 1200. It is left unscaled here;
         * pozostalaKwotaDoWyplatySwiadczenia rounds the result.
         */
        BigDecimal calaKwotaSwiadczenia() {
            return kwotaSwiadczenia.multiply(new BigDecimal(liczbaMiesiecyNaKtorePrzyznanoSwiadczenie()));
        }

        /**
         * Takes the overlap of the requested span with the benefit's own span (the later start and
         * the earlier end), counts its months the same way as
         * liczbaMiesiecyNaKtorePrzyznanoSwiadczenie and multiplies by the monthly rate. With a
         * rate of 200 and three months of overlap, the result is 600.00.
         */
        BigDecimal kwotaDoWyplatySwiadczeniaWOkresie(LocalDate poczatek, LocalDate koniec) {
            LocalDate okresOd = Ordering.natural().max(poczatek, dataOdSwiadczenia);
            LocalDate okresDo = Ordering.natural().min(koniec, getDataDo());
            long liczbaMiesiecyWOkresie = ExtraChronoUnit.LEGAL_MONTHS.between(okresOd, okresDo.plusDays(1));
            return kwotaSwiadczenia.multiply(new BigDecimal(liczbaMiesiecyWOkresie)).setScale(2, RoundingMode.HALF_UP);
        }

        /**
         * Whole benefit amount minus what the caller says has been paid, rounded half up to 2
         * places. For example, 1200 − 450 gives 750.00. The result goes negative if more than the
         * full amount was paid, and the document path then treats the benefit as exhausted.
         */
        BigDecimal pozostalaKwotaDoWyplatySwiadczenia(BigDecimal kwotaWyplacona) {
            return calaKwotaSwiadczenia().subtract(kwotaWyplacona).setScale(2, RoundingMode.HALF_UP);
        }

        public Long getIdFaktury() {
            return idFaktury;
        }

        public Long getIdOdbiorcy() {
            return idOdbiorcy;
        }

        public Long getIdDecyzji() {
            return idDecyzji;
        }

        public Long getIdSwiadczenia() {
            return idSwiadczenia;
        }

        public BigDecimal getKwotaFaktury() {
            return kwotaFaktury;
        }

        public BigDecimal getKwotaSwiadczenia() {
            return kwotaSwiadczenia;
        }

        public LocalDate getDataOdSwiadczenia() {
            return dataOdSwiadczenia;
        }

        public LocalDate getDataDoSwiadczenia() {
            return dataDoSwiadczenia;
        }

        public LocalDate getDataWstrzymaniaSwiadczenia() {
            return dataWstrzymaniaSwiadczenia;
        }

        public LocalDate getDataFaktury() {
            return dataFaktury;
        }

        public void setIdFaktury(Long idFaktury) {
            this.idFaktury = idFaktury;
        }

        public void setIdOdbiorcy(Long idOdbiorcy) {
            this.idOdbiorcy = idOdbiorcy;
        }

        public void setIdDecyzji(Long idDecyzji) {
            this.idDecyzji = idDecyzji;
        }

        public void setIdSwiadczenia(Long idSwiadczenia) {
            this.idSwiadczenia = idSwiadczenia;
        }

        public void setKwotaFaktury(BigDecimal kwotaFaktury) {
            this.kwotaFaktury = kwotaFaktury;
        }

        public void setKwotaSwiadczenia(BigDecimal kwotaSwiadczenia) {
            this.kwotaSwiadczenia = kwotaSwiadczenia;
        }

        public void setDataOdSwiadczenia(LocalDate dataOdSwiadczenia) {
            this.dataOdSwiadczenia = dataOdSwiadczenia;
        }

        public void setDataDoSwiadczenia(LocalDate dataDoSwiadczenia) {
            this.dataDoSwiadczenia = dataDoSwiadczenia;
        }

        public void setDataWstrzymaniaSwiadczenia(LocalDate dataWstrzymaniaSwiadczenia) {
            this.dataWstrzymaniaSwiadczenia = dataWstrzymaniaSwiadczenia;
        }

        public void setDataFaktury(LocalDate dataFaktury) {
            this.dataFaktury = dataFaktury;
        }
    }

    /**
     * One row from znajdzSwiadczeniaDoListy. Its amount is copied into the list item unchanged,
     * with no capping.
     */
    public static class SwiadczenieNaListe {

        private Long idSwiadczenia;
        private Long idOdbiorcy;
        private BigDecimal kwota;

        public Long getIdSwiadczenia() {
            return idSwiadczenia;
        }

        public Long getIdOdbiorcy() {
            return idOdbiorcy;
        }

        public BigDecimal getKwota() {
            return kwota;
        }

        public void setIdSwiadczenia(Long idSwiadczenia) {
            this.idSwiadczenia = idSwiadczenia;
        }

        public void setIdOdbiorcy(Long idOdbiorcy) {
            this.idOdbiorcy = idOdbiorcy;
        }

        public void setKwota(BigDecimal kwota) {
            this.kwota = kwota;
        }
    }

    /**
     * Input for one generation run. Besides the getters, generuj, generujZDokumentow and
     * utworzListe read its private fields directly, and the whole object is passed to the mapper
     * queries as search criteria.
     */
    public static class ParametryGenerowaniaListy {

        private LocalDate dataUtworzeniaListy;
        private LocalDate dataOdDokumentow;
        private LocalDate dataDoDokumentow;
        private Integer rodzajListy;
        /**
         * "${auto}" is the marker that makes utworzListe generate the number instead of using this
         * text.
         */
        private String numerListy = "${auto}";
        private SposobRealizacji sposobRealizacji;
        private Long bank;
        private Long terminRealizacji;
        private Long instytucja;
        private Set<Long> swiadczenia;
        private Integer zaRok;
        private Miesiac zaMiesiac;
        private Integer wyrownanie;
        private String nazwiskoOd;
        private String nazwiskoDo;
        private String pesel;
        private Long idInnejInstytucji;
        private Long idSzablonuListy;
        private Integer rejon;
        /**
         * When true, generujZDokumentow lowers each benefit's per-span cap by the amount the
         * mapper reports as paid for that benefit within the span.
         */
        private boolean dodatkoweOgraniczenieKwoty;
        private String nrKonta;


        /**
         * rodzajListy is unboxed, so it must be set, or a NullPointerException is thrown. Only the
         * value 2 selects the document path; every other value takes the benefit path.
         */
        public boolean isZDokumentow() {
            return rodzajListy == 2;
        }

        /**
         * Both zaRok and zaMiesiac must be set. YearMonth.of rejects a month value outside 1 to
         * 12.
         */
        public YearMonth getListaZaMiesiac() {
            return YearMonth.of(zaRok, zaMiesiac.getWartosc());
        }

        /**
         * Runs from getMiesiacOdKtoregoGenerowac up to the list month. For example, month 3 with
         * wyrownanie 2 gives months 1, 2 and 3, and a null wyrownanie gives only the list month.
         * Both generation paths loop over these months in this order.
         */
        public Set<YearMonth> getListaZaMiesiace() {
            return ExtraContiguousSets.closed(getMiesiacOdKtoregoGenerowac(), getListaZaMiesiac());
        }

        /**
         * Goes back wyrownanie months from the list month, with null treated as 0. This is also
         * the lower bound that generujZDokumentow uses for its whole-span queries.
         */
        private YearMonth getMiesiacOdKtoregoGenerowac() {
            return getListaZaMiesiac().minusMonths(MoreObjects.firstNonNull(wyrownanie, 0));
        }

        public LocalDate getDataUtworzeniaListy() {
            return dataUtworzeniaListy;
        }

        public LocalDate getDataOdDokumentow() {
            return dataOdDokumentow;
        }

        public LocalDate getDataDoDokumentow() {
            return dataDoDokumentow;
        }

        public Integer getRodzajListy() {
            return rodzajListy;
        }

        public String getNumerListy() {
            return numerListy;
        }

        public SposobRealizacji getSposobRealizacji() {
            return sposobRealizacji;
        }

        public Long getBank() {
            return bank;
        }

        public Long getTerminRealizacji() {
            return terminRealizacji;
        }

        public Long getInstytucja() {
            return instytucja;
        }

        public Set<Long> getSwiadczenia() {
            return swiadczenia;
        }

        public Integer getZaRok() {
            return zaRok;
        }

        public Miesiac getZaMiesiac() {
            return zaMiesiac;
        }

        public Integer getWyrownanie() {
            return wyrownanie;
        }

        public String getNazwiskoOd() {
            return nazwiskoOd;
        }

        public String getNazwiskoDo() {
            return nazwiskoDo;
        }

        public String getPesel() {
            return pesel;
        }

        public Long getIdInnejInstytucji() {
            return idInnejInstytucji;
        }

        public Long getIdSzablonuListy() {
            return idSzablonuListy;
        }

        public Integer getRejon() {
            return rejon;
        }

        public boolean isDodatkoweOgraniczenieKwoty() {
            return dodatkoweOgraniczenieKwoty;
        }

        public String getNrKonta() {
            return nrKonta;
        }

        public void setDataUtworzeniaListy(LocalDate dataUtworzeniaListy) {
            this.dataUtworzeniaListy = dataUtworzeniaListy;
        }

        public void setDataOdDokumentow(LocalDate dataOdDokumentow) {
            this.dataOdDokumentow = dataOdDokumentow;
        }

        public void setDataDoDokumentow(LocalDate dataDoDokumentow) {
            this.dataDoDokumentow = dataDoDokumentow;
        }

        public void setRodzajListy(Integer rodzajListy) {
            this.rodzajListy = rodzajListy;
        }

        public void setNumerListy(String numerListy) {
            this.numerListy = numerListy;
        }

        public void setSposobRealizacji(SposobRealizacji sposobRealizacji) {
            this.sposobRealizacji = sposobRealizacji;
        }

        public void setBank(Long bank) {
            this.bank = bank;
        }

        public void setTerminRealizacji(Long terminRealizacji) {
            this.terminRealizacji = terminRealizacji;
        }

        public void setInstytucja(Long instytucja) {
            this.instytucja = instytucja;
        }

        public void setSwiadczenia(Set<Long> swiadczenia) {
            this.swiadczenia = swiadczenia;
        }

        public void setZaRok(Integer zaRok) {
            this.zaRok = zaRok;
        }

        public void setZaMiesiac(Miesiac zaMiesiac) {
            this.zaMiesiac = zaMiesiac;
        }

        public void setWyrownanie(Integer wyrownanie) {
            this.wyrownanie = wyrownanie;
        }

        public void setNazwiskoOd(String nazwiskoOd) {
            this.nazwiskoOd = nazwiskoOd;
        }

        public void setNazwiskoDo(String nazwiskoDo) {
            this.nazwiskoDo = nazwiskoDo;
        }

        public void setPesel(String pesel) {
            this.pesel = pesel;
        }

        public void setIdInnejInstytucji(Long idInnejInstytucji) {
            this.idInnejInstytucji = idInnejInstytucji;
        }

        public void setIdSzablonuListy(Long idSzablonuListy) {
            this.idSzablonuListy = idSzablonuListy;
        }

        public void setRejon(Integer rejon) {
            this.rejon = rejon;
        }

        public void setDodatkoweOgraniczenieKwoty(boolean dodatkoweOgraniczenieKwoty) {
            this.dodatkoweOgraniczenieKwoty = dodatkoweOgraniczenieKwoty;
        }

        public void setNrKonta(String nrKonta) {
            this.nrKonta = nrKonta;
        }
    }

    /**
     * PROPAGATION_REQUIRED joins a transaction the caller already has or starts a new one. Commit
     * happens only after the chosen path has inserted the header and all items.
     */
    public ListaWyplat generuj(ParametryGenerowaniaListy parametryGenerowaniaListy) {
        DefaultTransactionDefinition def = new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRED);
        TransactionStatus ts = transactionManager.getTransaction(def);
        try {
            ListaWyplat lista = parametryGenerowaniaListy.isZDokumentow() ? generujZDokumentow(parametryGenerowaniaListy) : generujZeSwiadczen(parametryGenerowaniaListy);
            transactionManager.commit(ts);
            return lista;
        } catch (Exception e) {
            // Rolling back here also removes the header that utworzListe inserted before the path
            // found out it had nothing to add.
            transactionManager.rollback(ts);
            throw e;
        }
    }

    /**
     * The header is inserted before any items so that they can take its id. The flag records
     * whether any month returned a benefit row.
     */
    private ListaWyplat generujZeSwiadczen(ParametryGenerowaniaListy parametryGenerowaniaListy) {
        boolean utworzonoPozycje = false;
        ListaWyplat listaWyplat = utworzListe(parametryGenerowaniaListy);
        for (YearMonth aktualnyMiesiac : parametryGenerowaniaListy.getListaZaMiesiace()) {
            // Each month is queried over its own first to last day, so one benefit can produce one
            // item per month of the span.
            for (SwiadczenieNaListe swiadczenieNaListe : listaWyplatMapper.znajdzSwiadczeniaDoListy(parametryGenerowaniaListy, aktualnyMiesiac.atDay(1), aktualnyMiesiac.atEndOfMonth())) {
                pozycjaListyMapper.insert(utworzPozycjeListy(listaWyplat, aktualnyMiesiac, swiadczenieNaListe));
                utworzonoPozycje = true;
            }
        }
        // If no month produced a row, this throws, and generuj rolls back the empty header.
        if (!utworzonoPozycje) {
            throw new BladGenerowaniaListy("Nie utworzono listy wypłat. Brak świadczeń spełniających podane kryteria.");
        }
        return listaWyplat;
    }

    /**
     * Builds the item for the benefit path with the amount taken straight from the query and
     * status "01".
     */
    private PozycjaListy utworzPozycjeListy(ListaWyplat listaWyplat, YearMonth zaMiesiac, SwiadczenieNaListe swiadczenieNaListe) {
        PozycjaListy pozycjaListy = new PozycjaListy();
        pozycjaListy.setIdListyWyplat(listaWyplat.getId());
        pozycjaListy.setZaRok(zaMiesiac.getYear());
        pozycjaListy.setZaMiesiac(zaMiesiac.getMonthValue());
        pozycjaListy.setIdSwiadczenia(swiadczenieNaListe.getIdSwiadczenia());
        pozycjaListy.setKwota(swiadczenieNaListe.getKwota());
        pozycjaListy.setIdOdbiorcy(swiadczenieNaListe.getIdOdbiorcy());
        pozycjaListy.setStatus("01");
        return pozycjaListy;
    }

    /**
     * The cap calculations below use the whole span, from the first day of the earliest month to
     * the last day of the list month, even though documents are gathered month by month.
     */
    private ListaWyplat generujZDokumentow(ParametryGenerowaniaListy parametryGenerowaniaListy) {
        YearMonth miesiacZaKtoryGenerowacListe = parametryGenerowaniaListy.getListaZaMiesiac();
        LocalDate dzienDoKtoregoGenerowacListe = miesiacZaKtoryGenerowacListe.atEndOfMonth();
        YearMonth miesiacOdKtoregoGenerowac = parametryGenerowaniaListy.getMiesiacOdKtoregoGenerowac();
        LocalDate dzienOdKtoregoGenerowacListe = miesiacOdKtoregoGenerowac.atDay(1);

        // A first query over the whole span fails early, before any header is inserted. The loop
        // below queries again for each month.
        List<DokumentNaListe> pozycje = listaWyplatMapper.znajdzDokumentyDoListy(parametryGenerowaniaListy, dzienOdKtoregoGenerowacListe, dzienDoKtoregoGenerowacListe);
        if (pozycje.isEmpty()) {
            throw new BladGenerowaniaListy("Nie znaleziono dokumentów spełniających wybrane kryteria. Lista wypłat nie została wygenerowana. Proszę poprawić kryteria i spróbować ponownie.");
        }

        ListaWyplat listaWyplat = utworzListe(parametryGenerowaniaListy);

        // Both maps are keyed by benefit id and last for this run only. wyplaconoDlaSwiadczenia
        // sums the amounts already placed on this list. maxKwotaMozliwaDoWyplatyDlaSwiadczenia
        // keeps the cap worked out when the benefit was first seen, so later documents and months
        // reuse it and do not query again.
        Map<Long, BigDecimal> wyplaconoDlaSwiadczenia = new HashMap<>();
        Map<Long, BigDecimal> maxKwotaMozliwaDoWyplatyDlaSwiadczenia = new HashMap<>();

        for (YearMonth aktualnyMiesiac : parametryGenerowaniaListy.getListaZaMiesiace()) {
            pozycje = listaWyplatMapper.znajdzDokumentyDoListy(parametryGenerowaniaListy, aktualnyMiesiac.atDay(1), aktualnyMiesiac.atEndOfMonth());
            for (DokumentNaListe dokument : pozycje) {
                Long idSwiadczenia = dokument.getIdSwiadczenia();
                BigDecimal kwotaFaktury = dokument.getKwotaFaktury();
                // Read from the mapper as of the span's end date. It is not changed by items
                // created earlier in this loop.
                BigDecimal wyplaconaKwotaFakturyDoDnia = listaWyplatMapper.pobierzWyplaconaKwoteDlaFaktury(dokument.getIdFaktury(), dzienDoKtoregoGenerowacListe);
                BigDecimal kwotaDoWyplatySwiadczeniaWOkresie = dokument.kwotaDoWyplatySwiadczeniaWOkresie(dzienOdKtoregoGenerowacListe, dzienDoKtoregoGenerowacListe);
                BigDecimal pozostalaKwotaDoWyplatySwiadczenia = dokument.pozostalaKwotaDoWyplatySwiadczenia(listaWyplatMapper.pobierzWyplaconaKwoteSwiadczeniaZData(idSwiadczenia, dzienDoKtoregoGenerowacListe));
                BigDecimal maxKwota = maxKwotaMozliwaDoWyplatyDlaSwiadczenia.get(idSwiadczenia);
                // The cap is the smaller of two amounts: what is left of the whole benefit, and
                // what is due over the span, minus the optional extra limit. For example, a
                // remainder of 750 and 600 due in the span give a cap of 600.00. After the extra
                // limit of 100, the cap is 500.00.
                if (maxKwota == null) {
                    if (parametryGenerowaniaListy.dodatkoweOgraniczenieKwoty) {
                        BigDecimal dodatkoweOgraniczenie = listaWyplatMapper.pobierzWyplaconaKwoteSwiadczeniaZDataOdDo(idSwiadczenia, dzienOdKtoregoGenerowacListe, dzienDoKtoregoGenerowacListe);
                        // A null from the mapper means nothing is deducted.
                        if (dodatkoweOgraniczenie != null) {
                            kwotaDoWyplatySwiadczeniaWOkresie = kwotaDoWyplatySwiadczeniaWOkresie.subtract(dodatkoweOgraniczenie).setScale(2, RoundingMode.HALF_UP);
                        }
                    }
                    maxKwota = pozostalaKwotaDoWyplatySwiadczenia.min(kwotaDoWyplatySwiadczeniaWOkresie).setScale(2, RoundingMode.HALF_UP);
                    maxKwotaMozliwaDoWyplatyDlaSwiadczenia.put(idSwiadczenia, maxKwota);
                }

                // The three checks below skip, in order: a benefit with no cap left, a benefit
                // whose cap is already reached on this list, and an invoice already paid in full.
                if (maxKwota.signum() <= 0) {
                    continue;
                }

                BigDecimal dotychczasWyplacono = wyplaconoDlaSwiadczenia.computeIfAbsent(idSwiadczenia, (k) -> BigDecimal.ZERO);
                if (dotychczasWyplacono.compareTo(maxKwota) >= 0) {
                    continue;
                }

                if (wyplaconaKwotaFakturyDoDnia.compareTo(kwotaFaktury) >= 0) {
                    continue;
                }

                // The invoice remainder is built before the item. The item gets its amount only in
                // the branch below.
                BigDecimal pozostaloDoWyplatyZFaktury = kwotaFaktury.subtract(wyplaconaKwotaFakturyDoDnia);
                PozycjaListy pozycjaListy = utworzPozycjeListy(listaWyplat, aktualnyMiesiac, dokument);

                // The item receives the smaller of what the cap still allows and what the invoice
                // still owes. Take a cap of 500 with 300 already on the list, so 200 is allowed.
                // An invoice of 400 with 50 paid owes 350, so the item is 200 and the total
                // reaches 500. If the invoice owed 150, the item would be 150 and the total 450.
                // When both amounts are equal, the else branch gives the same amount.
                BigDecimal maxKwotaMozliwaDoWyplatyZUwzglednieniemDotychczasWyplaconej = maxKwota.subtract(dotychczasWyplacono).setScale(2, RoundingMode.HALF_UP);
                if (maxKwotaMozliwaDoWyplatyZUwzglednieniemDotychczasWyplaconej.compareTo(pozostaloDoWyplatyZFaktury) > 0) {
                    pozycjaListy.setKwota(pozostaloDoWyplatyZFaktury);
                    dotychczasWyplacono = dotychczasWyplacono.add(pozostaloDoWyplatyZFaktury).setScale(2, RoundingMode.HALF_UP);
                } else {
                    pozycjaListy.setKwota(maxKwotaMozliwaDoWyplatyZUwzglednieniemDotychczasWyplaconej);
                    dotychczasWyplacono = dotychczasWyplacono.add(maxKwotaMozliwaDoWyplatyZUwzglednieniemDotychczasWyplaconej).setScale(2, RoundingMode.HALF_UP);
                }
                // The running total is stored only after the insert, so the next document for the
                // same benefit sees this item in its allowance.
                pozycjaListyMapper.insert(pozycjaListy);
                wyplaconoDlaSwiadczenia.put(idSwiadczenia, dotychczasWyplacono);
            }
        }
        // The early check only proves that documents exist. If every one is skipped above, the
        // header is still committed, with no items.
        return listaWyplat;
    }

    /**
     * Fills only the ids and the month of the item; the caller sets kwota after comparing the cap
     * with the invoice remainder.
     */
    private PozycjaListy utworzPozycjeListy(ListaWyplat listaWyplat, YearMonth aktualnyMiesiac, DokumentNaListe dokument) {
        PozycjaListy pozycjaListy = new PozycjaListy();
        pozycjaListy.setIdListyWyplat(listaWyplat.getId());
        pozycjaListy.setIdFaktury(dokument.getIdFaktury());
        pozycjaListy.setIdSwiadczenia(dokument.getIdSwiadczenia());
        pozycjaListy.setIdOdbiorcy(dokument.getIdOdbiorcy());
        pozycjaListy.setZaRok(aktualnyMiesiac.getYear());
        pozycjaListy.setZaMiesiac(aktualnyMiesiac.getMonthValue());
        return pozycjaListy;
    }

    /**
     * The institution id comes from idInnejInstytucji, and the documents date comes from
     * dataDoDokumentow. Items read lista.getId() only after the insert at the end of this method.
     */
    private ListaWyplat utworzListe(ParametryGenerowaniaListy parametryGenerowaniaListy) {
        ListaWyplat lista = new ListaWyplat();
        String numerListy = parametryGenerowaniaListy.numerListy;
        lista.setIdInstytucji(parametryGenerowaniaListy.idInnejInstytucji);
        lista.setSposobRealizacji(parametryGenerowaniaListy.sposobRealizacji);
        lista.setTerminRealizacji(parametryGenerowaniaListy.terminRealizacji);
        lista.setDataUtworzenia(DateUtils.fromJavaLocalDate(parametryGenerowaniaListy.dataUtworzeniaListy));
        lista.setDataDokumentow(DateUtils.fromJavaLocalDate(parametryGenerowaniaListy.dataDoDokumentow));
        lista.setStatus(StatusListyWyplat.STWORZONA);
        lista.setIdSzablonu(parametryGenerowaniaListy.idSzablonuListy);
        lista.setRok(parametryGenerowaniaListy.zaRok);
        lista.setMiesiac(parametryGenerowaniaListy.zaMiesiac);
        lista.setNrKonta(parametryGenerowaniaListy.getNrKonta());
        if ("${auto}".equals(numerListy)) {
            // Runs after the other fields of lista are set, so the pattern can use them, and
            // before the insert. The number is stored as the list's nr.
            lista.setNr(wygenerujAutonumer(lista));
        } else {
            lista.setNr(numerListy);
        }
        // Both paths call this before inserting any item, so the header row exists inside the same
        // transaction as its items.
        listaWyplatMapper.insert(lista);
        return lista;
    }

    /**
     * Passes the shared autonumber parameters plus the unsaved list under the key "lista" to
     * podpowiedzIZwieksz. The list is already filled in, so the numbering pattern can use its
     * fields.
     */
    private String wygenerujAutonumer(ListaWyplat lista) {
        Map<String, Object> ap = autonumerUtil.getWspolneParametry();
        ap.put("lista", lista);
        String nrWygenerowany = autonumerUtil.podpowiedzIZwieksz(AutonumerEnum.LISTA_WYPLAT, ap);
        // isEmpty covers both null and "". The RuntimeException then reaches generuj, which rolls
        // back.
        if (StringUtils.isEmpty(nrWygenerowany)) {
            throw new RuntimeException("Brak poprawnie zdefinowanego autonumeru dla listy wyplat. Popraw autonumer albo wprowadź numer listy ręcznie.");
        }
        return nrWygenerowany;
    }

}
