/*
 * Builds the payment periods for one student on an application and suggests an amount for each
 * period. The start comes from the application month, moved to 1 September for July and August.
 * The end depends on the kind of help requested and is cut back to the month of the student's 24th
 * birthday. Parameter changes inside that span split it into consecutive periods. Each period's
 * amount starts from an income bracket or a parameter multiple, then other premises add a
 * percentage and a cap applies; settings and requested forms are re-read from the mappers for each
 * period.
 */
package pl.ixranix.stypendia.service.impl;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Range;
import com.google.common.collect.RangeSet;
import com.google.common.collect.TreeRangeSet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.TreeSet;

import org.apache.commons.lang.time.DateUtils;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.ixranix.stypendia.mappers.FormaPomocyMapper;
import pl.ixranix.stypendia.mappers.InnePrzeslankiUstawieniaMapper;
import pl.ixranix.stypendia.mappers.InstytucjaMapper;
import pl.ixranix.stypendia.mappers.ParametrMapper;
import pl.ixranix.stypendia.mappers.PrzedzialDochodowyMapper;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.model.Decyzja;
import pl.ixranix.stypendia.model.InnePrzeslanki;
import pl.ixranix.stypendia.model.InnePrzeslankiUstawienia;
import pl.ixranix.stypendia.model.Osoba;
import pl.ixranix.stypendia.model.Parametr;
import pl.ixranix.stypendia.model.PrzedzialDochodowy;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.model.Swiadczenie;
import pl.ixranix.stypendia.model.Wniosek;
import pl.ixranix.stypendia.model.enums.RodzajUstawienia;
import pl.ixranix.stypendia.service.TworcaNowegoSwiadczenia;
import pl.ixranix.stypendia.service.WnioskowaneFormyPomocyService;
import pl.ixranix.stypendia.utils.ParametrUtil;
import pl.ixranix.stypendia.utils.SwiadczenieUtil;

@Service
public class TworcaNowegoSwiadczeniaImpl implements TworcaNowegoSwiadczenia {

    @Autowired
    protected InstytucjaMapper instytucjaMapper;

    @Autowired
    protected SlowoMapper slowoMapper;

    @Autowired
    protected ParametrMapper parametrMapper;

    @Autowired
    InnePrzeslankiUstawieniaMapper innePrzeslankiUstawieniaMapper;

    @Autowired
    protected PrzedzialDochodowyMapper przedzialDochodowyMapper;

    @Autowired
    protected SwiadczenieUtil swiadczenieUtil;
    
    @Autowired
    protected WnioskowaneFormyPomocyService wnioskowaneFormyPomocyService;
    
    @Autowired
    protected FormaPomocyMapper formaPomocyMapper;
    
    @Autowired
    protected ParametrUtil parametrUtil;

    /**
     * Tworzy świadczenia dla ucznia w okresie od daty początku do daty końca świadczenia,
     * podzielone na okresy według dat zmian parametrów, z podpowiedzianą kwotą.
     * Zwraca pustą listę, jeżeli uczeń kończy 24 lata przed datą początku świadczenia.
     */
    @Override
    public List<Swiadczenie> utworzSwiadczenia(Wniosek wniosek, Osoba uczen, Decyzja decyzja) {

        //domyslna data rozpoczecia
        Date dataPoczatkuSwiadczenia = pobierzDatePoczatkuSwiadczenia(wniosek);

        //domyslna data zakończenia 
        Date dataKoncaSwiadczenia = pobierzDateKoncaSwiadczenia(wniosek, uczen);

        // Stays empty when the student is already 24 on the start date, so no periods are built.
        List<Swiadczenie> swiadczenia = new ArrayList<>();

        //jesli uczen konczy 24 latka PRZED rozpoczeciem swiadczenia
        if (czyUczenKonczy24LataPrzedDataPoczatkuSwiadczenia(uczen, dataPoczatkuSwiadczenia)) return swiadczenia;


        // Each element carries only its date range; the student and the amount are filled in here.
        for(Swiadczenie sw : utworzListeSwiadczenUstawiajacTylkoDaty(dataPoczatkuSwiadczenia, dataKoncaSwiadczenia)) {
        
            // The student id must be set before the amount is suggested, because the amount lookup
            // finds the requested forms by the id stored on the period.
            sw.setIdUcznia(uczen.getId());

            sw.setKwota(podpowiedzKwoteSwiadczenia(sw, wniosek, decyzja));

            swiadczenia.add(sw);
        }

        return swiadczenia;
    }

    /*
     * na podstawie przedziałów z parametrów (dochod na osobe oraz art6) buduje listę okresów na których zmienia się kwota
     * grupuje te okresy i zwraca listę pogrupowanych okresów w postaci Swiadczenie (tylko 2 pola dataOd oraz dataDo wypelnione)
     */
    private List<Swiadczenie> utworzListeSwiadczenUstawiajacTylkoDaty(Date dataPoczatkuSwiadczenia, Date dataKoncaSwiadczenia) {

        // Loads both parameter codes valid within the span; each parameter's start date is a
        // candidate split point.
        List<Parametr> parametry = parametrMapper.znajdzParametryPoKodachDlaPrzedzialuDat(ImmutableSet.of(ParametrUtil.KWOTA_ART_6, ParametrUtil.DOCHOD_NA_OSOBE), dataPoczatkuSwiadczenia, dataKoncaSwiadczenia);

        LocalDate dataPoczatkuSwiadczeniaLocalDate = LocalDate.fromDateFields(dataPoczatkuSwiadczenia);

        LocalDate dataKoncaSwiadczeniaLocalDate = LocalDate.fromDateFields(dataKoncaSwiadczenia);

        // A closed range, so a parameter starting exactly on the first or last day still counts.
        Range<LocalDate> zakresPrzyznaniaSwiadczenia = Range.closed(dataPoczatkuSwiadczeniaLocalDate, dataKoncaSwiadczeniaLocalDate);

        // Sorted, duplicate-free boundaries; two parameters starting in the same month, or in the
        // start month, collapse into one boundary.
        NavigableSet<LocalDate> daty = new TreeSet<>();

        //dodaj date poczatku jako granice zakresu
        daty.add(dataPoczatkuSwiadczeniaLocalDate);
        //dodaj date konca jako granice zakresu
        daty.add(dataKoncaSwiadczeniaLocalDate);

        for(Parametr param : parametry) {

            //jesli data od parametru znajduje sie w zakresie 
            if(zakresPrzyznaniaSwiadczenia.contains(LocalDate.fromDateFields(param.getDataOd())))
                //wstaw date poczatku parametru jako jedno z kolejnych granic
                daty.add(LocalDate.fromDateFields(param.getDataOd()).withDayOfMonth(1));
        }

        List<Swiadczenie> swiadczenia = new ArrayList<>();
        // Collects the ranges so they can be read back in ascending order.
        RangeSet<LocalDate> set = TreeRangeSet.create();

        // Pairs each boundary with the next one. Example: start 1 Sep 2015, end 30 Jun 2016 and a
        // parameter from 15 Jan 2016 give boundaries 1 Sep, 1 Jan and 30 Jun, and so the ranges 1
        // Sep to 31 Dec and 1 Jan to 30 Jun.
        for(LocalDate data : daty) {    

            LocalDate nastepnaData = daty.higher(data);

            // The last boundary has no successor and ends the loop; with a single boundary no
            // range is built and the list comes back empty.
            if(nastepnaData == null) break;

            // Inner periods stop the day before the next boundary so they do not overlap; only the
            // period reaching the end date includes that date.
            if( ! nastepnaData.equals(dataKoncaSwiadczeniaLocalDate))
                set.add(Range.closed(data, nastepnaData.minusDays(1)));
            else    
                set.add(Range.closed(data, (nastepnaData)));
        }

        // Ranges are iterated in ascending order, so periods come out sorted by start date.
        for(com.google.common.collect.Range<LocalDate> range : set.asRanges()) {

            // Only the two dates are set; student and amount are filled in by the caller.
            Swiadczenie swiadczenie = new Swiadczenie();

            swiadczenie.setDataOd(range.lowerEndpoint().toDate());

            swiadczenie.setDataDo(range.upperEndpoint().toDate());

            swiadczenia.add(swiadczenie);

        }
        return swiadczenia;
    }

    /**
     * End date: the allowance or scholarship rule gives a default, which the 24th birthday can
     * only shorten, never extend.
     */
    private Date pobierzDateKoncaSwiadczenia(Wniosek wniosek, Osoba uczen) {

        LocalDate dataWniosku = LocalDate.fromDateFields(wniosek.getData());

        LocalDate dzienWKtorymOsobaKonczy24Lata = LocalDate.fromDateFields(pobierzDzienKiedyUczenKoncy24Lata(uczen));

        LocalDate dataKoncaSwiadczenia;

        // Chooses the rule from the help forms recorded for this student on this application, a
        // separate check from the one used for amounts.
        if(czyWnioskowanoOZasilekSzkolnyDlaUcznia(wniosek, uczen)) dataKoncaSwiadczenia = pobierzDateKoncaSwiadczeniaDlaZasilku(dataWniosku);
        else dataKoncaSwiadczenia = pobierzDateKoncaSwiadczeniaDlaStypendium(dataWniosku);


        // Example: born 10 Mar 1992 with a scholarship application in Oct 2015 gives 30 Jun 2016;
        // the 24th birthday on 10 Mar 2016 is earlier, so the end becomes 31 Mar 2016.
        if(dzienWKtorymOsobaKonczy24Lata.isBefore(dataKoncaSwiadczenia))
            dataKoncaSwiadczenia = ostatniDzienMiesiaca(dzienWKtorymOsobaKonczy24Lata);

        return dataKoncaSwiadczenia.toDate();
    }

    private LocalDate pobierzDateKoncaSwiadczeniaDlaStypendium(LocalDate dataWniosku) {

        LocalDate dataKoncaSwiadczenia;

            // Example: an application on 15 Oct 2015 moves to June 2016, while 15 Mar 2016 or 20
            // Jun 2016 stay in June 2016; either way the end is 30 Jun 2016.
            dataKoncaSwiadczenia = dataWniosku.withMonthOfYear(6);

            if(dataWniosku.getMonthOfYear() > 6) dataKoncaSwiadczenia = dataKoncaSwiadczenia.plusYears(1);

        return ostatniDzienMiesiaca(dataKoncaSwiadczenia);
    }

    private LocalDate pobierzDateKoncaSwiadczeniaDlaZasilku(LocalDate dataWniosku) {

        LocalDate dataKoncaSwiadczenia;

        // Example: an application on 10 Jul ends on 30 Sep of that year, one on 10 Nov ends on 30
        // Nov, so outside the holidays the allowance covers only the application month.
        if(czyDataWOkresieWakacyjnym(dataWniosku)){

            LocalDate wrzesien = dataWniosku.withMonthOfYear(9);


            dataKoncaSwiadczenia = ostatniDzienMiesiaca(wrzesien);

        } else {

            dataKoncaSwiadczenia = ostatniDzienMiesiaca(dataWniosku);
        }
        return dataKoncaSwiadczenia;

    }

    private LocalDate ostatniDzienMiesiaca(LocalDate data) {

        // Uses the month's real length, e.g. 29 for February in a leap year.
        return data.withDayOfMonth(data.dayOfMonth().getMaximumValue());
    }

    private boolean czyWnioskowanoOZasilekSzkolnyDlaUcznia(Wniosek wniosek, Osoba uczen) {

        return swiadczenieUtil.czyWnioskowanyZasilek(formaPomocyMapper.znajdzDlaWnioskuUcznia(wniosek.getId(), uczen.getId()));
    }

    private boolean czyUczenKonczy24LataPrzedDataPoczatkuSwiadczenia(Osoba uczen, Date dataPoczatkuSwiadczenia) {
        Date konczy24 = pobierzDzienKiedyUczenKoncy24Lata(uczen);
        // Strict comparison: a student turning 24 exactly on the start date still gets periods.
        return konczy24.before(dataPoczatkuSwiadczenia);
    }

    private Date pobierzDzienKiedyUczenKoncy24Lata(Osoba uczen) {
        // The 24th birthday is the birth date plus 24 calendar years.
        return DateUtils.addYears(uczen.getDataUrodzenia(), 24);
    }

    private Date pobierzDatePoczatkuSwiadczenia(Wniosek wniosek) {

        LocalDate dataWniosku = LocalDate.fromDateFields(wniosek.getData());

        // July and August applications start on 1 September of the same year, others on the first
        // of their own month, so the start is always a month's first day.
        if(czyDataWOkresieWakacyjnym(dataWniosku)){

            dataWniosku = dataWniosku.withMonthOfYear(9).withDayOfMonth(1);

        } else {

            dataWniosku = dataWniosku.withDayOfMonth(1);
        }
        return dataWniosku.toDate();
    }

    private boolean czyDataWOkresieWakacyjnym(LocalDate dataWniosku) {

        return dataWniosku.getMonthOfYear() == 7 || dataWniosku.getMonthOfYear() == 8;
    }

    @Override
    public BigDecimal podpowiedzKwoteSwiadczenia(Swiadczenie swiadczenie, Wniosek wniosek, Decyzja decyzja) {

        // The preliminary amount is computed first and the other premises are added on top of it.
        BigDecimal kwotaSwiadczenia = uwzglednijInnePrzeslkanki(swiadczenie, wniosek, podpowiedzWstepnaKwoteSwiadczenia(wniosek, swiadczenie));

        // A null result becomes zero instead of being returned.
        return MoreObjects.firstNonNull(kwotaSwiadczenia, BigDecimal.ZERO);
    }

    /* 
     * ustalanie kwoty wstępnej ucznia (bez uwzględnienia innych przesłanek):
     * zasiłek: 5-krotna wartość art6
     * stypendium: kwota wynikająca z przedziału dochodowego
     */  
    private BigDecimal podpowiedzWstepnaKwoteSwiadczenia(Wniosek wniosek, Swiadczenie swiadczenie) {

        // An allowance request wins: if any requested form of this student is an allowance, the
        // amount is five times art. 6 at the period start, even when a scholarship is also
        // requested.
        if(czyWnioksowanoOZasilek(pobierzWnioskowaneFormyPomocyDlaUcznia(swiadczenie, wniosek))) 
            return parametrUtil.pieciokrotnoscKwotyArt6(swiadczenie.getDataOd());

        return podpowiedzKwoteWstepnaDlaStypendium(wniosek, swiadczenie);
    }

    /**
     * jeżeli przedział znajduje się w tabeli określonej w art 6 (ust2) dla dlchodu na osobe
     * KWOTA WYNIKAJACA Z PRZEDZIALU.
     * W innym wypadku
     * 80% kwoty okreslonej w art 6. 
     */
    private BigDecimal podpowiedzKwoteWstepnaDlaStypendium(Wniosek wniosek, Swiadczenie swiadczenie) {

        BigDecimal kwotaSwiadczenia;

        PrzedzialDochodowy pd = pobierzPrzedzialDochodowyDlaSwiadczenia(wniosek, swiadczenie);

        // With no matching bracket, or with a parameter missing, the fallback is the 80 percent
        // amount at the period start.
        if (pd != null) kwotaSwiadczenia = pd.getKwotaSwiadczenia();
        else kwotaSwiadczenia = parametrUtil.kwota80procent(swiadczenie.getDataOd());

        return kwotaSwiadczenia;
    }

    private PrzedzialDochodowy pobierzPrzedzialDochodowyDlaSwiadczenia(Wniosek wniosek, Swiadczenie swiadczenie) {

        // Both parameters are taken as valid on the period start, so periods split by a parameter
        // change can fall into different bracket tables.
        Parametr art6 = parametrMapper.znajdzParametr(ParametrUtil.KWOTA_ART_6, swiadczenie.getDataOd());
        Parametr dochodNaOsobe = parametrMapper.znajdzParametr(ParametrUtil.DOCHOD_NA_OSOBE, swiadczenie.getDataOd());

        // Without either parameter no bracket can be looked up, which sends the caller to the 80
        // percent fallback.
        if(art6 == null || dochodNaOsobe == null) return null;

        // The per-person family income is passed as a double.
        return przedzialDochodowyMapper.znajdzPrzedzial(wniosek.getDochodNaOsobeWRodzinie().doubleValue(), art6.getId(), dochodNaOsobe.getId());
    }

    /*
        Uwzględnia dodatkowo inne przesłanki zaznaczone we wniosku:
        dolicza do kwoty procent od kwoty bazowej wynikający z ustawień przesłanek.
        Maksymalna kwota zasiłku to 5-krotność kwoty z art. 6, a stypendium - kwota200procent.
    */
    private BigDecimal uwzglednijInnePrzeslkanki(Swiadczenie swiadczenie, Wniosek wniosek, BigDecimal kwotaSwiadczenia) {

        // Applies only when some setting exists and the application lists at least one premise;
        // otherwise the preliminary amount passes through unchanged.
        if(czyLiczycZUwzglednieniemInnychPrzeslanek(wniosek.getInnePrzeslanki())){

            //TODO: opisac zmienne
            BigDecimal odJakiejKwoty = pobierzKwoteOdKtorejLiczycProcent(kwotaSwiadczenia, swiadczenie.getDataOd());

            BigDecimal jakiProcent = pobierzProcent(wniosek.getInnePrzeslanki());

            // Example: base 500 and premises worth 10 percent give 500 times 0.1, i.e. 50, so a
            // preliminary 500 becomes 550 before capping.
            BigDecimal procentObliczony = policzProcent(odJakiejKwoty, jakiProcent);

            kwotaSwiadczenia = policzKwoteSwiadczenia(kwotaSwiadczenia, procentObliczony);

            // Both caps are read for the period start date.
            BigDecimal maxKwotaStypendium = parametrUtil.kwota200procent(swiadczenie.getDataOd());

            BigDecimal maxKwotaZasilku = parametrUtil.pieciokrotnoscKwotyArt6(swiadczenie.getDataOd());


            // The allowance is capped at five times art. 6, anything else at the 200 percent
            // amount; a result below its cap is kept.
            if(czyWnioksowanoOZasilek(pobierzWnioskowaneFormyPomocyDlaUcznia(swiadczenie, wniosek))) {
                if(kwotaSwiadczenia.compareTo(maxKwotaZasilku) > 0) kwotaSwiadczenia = maxKwotaZasilku;
            }
            else if(kwotaSwiadczenia.compareTo(maxKwotaStypendium) > 0)
                //TODO: zastanowic sie nad dokladnoscia / zaokraglaniem
                kwotaSwiadczenia = maxKwotaStypendium;
        }

        return kwotaSwiadczenia;
    }

    private BigDecimal policzKwoteSwiadczenia(BigDecimal kwotaSwiadczenia, BigDecimal procentObliczony) {
        return kwotaSwiadczenia.add(procentObliczony);
    }

    private BigDecimal policzProcent(BigDecimal odJakiejKwoty, BigDecimal jakiProcent) {
        return odJakiejKwoty.multiply(jakiProcent);
    }

    private boolean czyLiczycZUwzglednieniemInnychPrzeslanek(List<InnePrzeslanki> innePrzeslanki) {

        InnePrzeslankiUstawienia jedenProcentNiezaleznieOdLiczbyPrzeslanek = pobierzUstawienia(RodzajUstawienia.JEDEN_PROCENT_NIEZALEZNIE_OD_LICZBY_PRZESLANEK);

        InnePrzeslankiUstawienia sumaProcentowOdKazdejPrzeslanki = pobierzUstawienia(RodzajUstawienia.SUMA_PROCENTOW_OD_KAZDEJ_PRZESLANKI);

        InnePrzeslankiUstawienia odKwotyWynikajacejZPrzedzialu = pobierzUstawienia(RodzajUstawienia.OD_KWOTY_WYNIKAJACEJ_Z_PRZEDZIALU);

        InnePrzeslankiUstawienia odOkreslonejKwoty = pobierzUstawienia(RodzajUstawienia.OD_OKRESLONEJ_KWOTY);

        InnePrzeslankiUstawienia odKwotyParametru = pobierzUstawienia(RodzajUstawienia.OD_KWOTY_PARAMETRU);

        // True only when at least one of the five settings exists and the premise list is non-null
        // and non-empty.
        return (jedenProcentNiezaleznieOdLiczbyPrzeslanek != null
                || sumaProcentowOdKazdejPrzeslanki != null
                || odKwotyWynikajacejZPrzedzialu != null
                || odKwotyParametru != null
                || odOkreslonejKwoty != null)

                && innePrzeslanki != null && innePrzeslanki.size() > 0;
    }

    /**
     * Base priority: the bracket setting uses the preliminary amount passed in (bracket amount, or
     * five times art. 6 for an allowance). The fixed-amount setting uses its getProcent value as
     * the amount. The parameter setting reads the parameter at the reference date. The result is
     * zero when none of the three exists.
     */
    private BigDecimal pobierzKwoteOdKtorejLiczycProcent(BigDecimal kwotaSwiadczenia, Date dataOdniesienia) {

        BigDecimal odJakiejKwoty = BigDecimal.ZERO;

        InnePrzeslankiUstawienia odKwotyWynikajacejZPrzedzialu = pobierzUstawienia(RodzajUstawienia.OD_KWOTY_WYNIKAJACEJ_Z_PRZEDZIALU);

        InnePrzeslankiUstawienia odOkreslonejKwoty = pobierzUstawienia(RodzajUstawienia.OD_OKRESLONEJ_KWOTY);

        InnePrzeslankiUstawienia odKwotyParametru = pobierzUstawienia(RodzajUstawienia.OD_KWOTY_PARAMETRU);

        if (odKwotyWynikajacejZPrzedzialu != null) odJakiejKwoty = kwotaSwiadczenia;
        else if(odOkreslonejKwoty != null) odJakiejKwoty = odOkreslonejKwoty.getProcent();
        else if(odKwotyParametru != null) odJakiejKwoty = parametrUtil.pobierzKwoteParametru(odKwotyParametru.getTypParametru(), dataOdniesienia);

        return odJakiejKwoty;
    }

    private InnePrzeslankiUstawienia pobierzUstawienia(RodzajUstawienia rodzajUstawienia) {
        // Each call queries the mapper, so the same kind is looked up again in several methods for
        // every period.
        return innePrzeslankiUstawieniaMapper.znajdzPoRodzaju(rodzajUstawienia);
    }

    private BigDecimal pobierzProcent(List<InnePrzeslanki> innePrzeslanki) {

        InnePrzeslankiUstawienia jedenProcentNiezaleznieOdLiczbyPrzeslanek = pobierzUstawienia(RodzajUstawienia.JEDEN_PROCENT_NIEZALEZNIE_OD_LICZBY_PRZESLANEK);

        InnePrzeslankiUstawienia sumaProcentowOdKazdejPrzeslanki = pobierzUstawienia(RodzajUstawienia.SUMA_PROCENTOW_OD_KAZDEJ_PRZESLANKI);

        BigDecimal jakiProcent = BigDecimal.ZERO;

        // A flat percent wins over the per-premise sum when both settings exist; with neither the
        // percent is zero.
        if (jedenProcentNiezaleznieOdLiczbyPrzeslanek != null) jakiProcent = jedenProcentNiezaleznieOdLiczbyPrzeslanek.getProcent();
        else if(sumaProcentowOdKazdejPrzeslanki != null) jakiProcent = pobierzSumeProcentowDlaPoszczegolnychPrzeslanek(innePrzeslanki);

        // Turns a whole-number percent into a fraction, e.g. 10 becomes 0.1; division by 100
        // always terminates, so no rounding mode is needed.
        return jakiProcent.divide(new BigDecimal("100.00"));
    }

    private List<Slowo> pobierzWnioskowaneFormyPomocyDlaUcznia(Swiadczenie swiadczenie, Wniosek wniosek) {

        // Builds the map for every student on the application and keeps only this period's
        // student.
        Map<Long, List<Slowo>> wnioskowaneFormyPomocy = wnioskowaneFormyPomocyService.pobierzWnioskowaneFormyPomocyDlaUcznia(wniosek.getId());
        return wnioskowaneFormyPomocy.get(swiadczenie.getIdUcznia());
    }

    private BigDecimal pobierzSumeProcentowDlaPoszczegolnychPrzeslanek(List<InnePrzeslanki> innePrzeslanki) {

        BigDecimal sumaProcentow = BigDecimal.ZERO;

        //TODO: zobaczyc czy mozna to zamienic tak by nie robic zapytania dla kazdej przeslanki
        for(InnePrzeslanki ip : innePrzeslanki){

            // One lookup per listed premise; a premise with no setting or no percent adds nothing,
            // and a premise listed twice is counted twice.
            InnePrzeslankiUstawienia ustawienieDlaPrzeslanki = innePrzeslankiUstawieniaMapper.znajdzUstawienieDlaPrzeslanki(ip.getIdPrzeslanki());
            if(ustawienieDlaPrzeslanki != null && ustawienieDlaPrzeslanki.getProcent() != null)
                sumaProcentow = sumaProcentow.add(ustawienieDlaPrzeslanki.getProcent());
        }
        return sumaProcentow;
    }

    private boolean czyWnioksowanoOZasilek(List<Slowo> wnioskowaneFormyPomocyDlaUcznia) {

        boolean zasilek= false;

        // True if any requested form is an allowance; the loop does not stop at the first match,
        // and an empty list gives false.
        for(Slowo sl : wnioskowaneFormyPomocyDlaUcznia) 
            if(swiadczenieUtil.czyZasilek(sl)) zasilek = true;

        return zasilek;
    }
}
