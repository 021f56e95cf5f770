/*
 * Builds, checks and saves a new decision for a student's application. On each request, onInit
 * reads the chosen application and shows an HTML summary comparing per-person income with the
 * criterion valid on the decision date. It then pre-fills dates, amount and forms of help
 * according to the chosen decision type code. The save listener, ZapiszDecyzjeAction, calls
 * sprawdzPrzedZapisem for duplicate, period and amount limits before writing anything. For codes
 * 01, 03 and 04 it writes the decision and its benefit records in one Spring transaction, then
 * redirects to EdycjaDecyzjiPage. A session list stored under LISTA_SWIADCZEN decides whether
 * onRender adds the schedule table.
 */
package pl.ixranix.stypendia.page.decyzja;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.click.ActionListener;
import org.apache.click.Control;
import org.apache.click.control.Label;
import org.apache.click.extras.control.FieldColumn;
import org.apache.click.extras.control.FormTable;
import org.apache.click.util.ClickUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

import pl.ixranix.stypendia.controls.DateField;
import pl.ixranix.stypendia.controls.KwotaField;
import pl.ixranix.stypendia.controls.TTFormTable;
import pl.ixranix.stypendia.model.Decyzja;
import pl.ixranix.stypendia.model.Faktura;
import pl.ixranix.stypendia.model.PrzedzialDochodowy;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.model.Swiadczenie;
import pl.ixranix.stypendia.model.SwiadczenieFormaPomocyExample;
import pl.ixranix.stypendia.model.SwiadczenieFormaPomocyKey;
import pl.ixranix.stypendia.model.Wniosek;
import pl.ixranix.stypendia.utils.AutonumerEnum;
import pl.ixranix.stypendia.utils.AutonumerUtil;
import pl.ixranix.stypendia.utils.ControlUtils;
import pl.ixranix.stypendia.utils.ParametrUtil;

public class DodawanieDecyzjiPage extends DecyzjaPage {

    private static final long serialVersionUID = 6574623872689364424L;
    /**
     * Session key for the list of extra benefits. onInit removes it and getListaSwiadczen creates
     * it on demand.
     */
    private static final String LISTA_SWIADCZEN = "LISTA_SWIADCZEN";

    /**
     * Invoice rows. ZapiszDecyzjeAction saves them against the decision only for codes 01 and 03,
     * and only when the decision's faktura flag is true. It is not initialised in this class.
     */
    public FormTable fakturyTable;

    /**
     * Schedule of extra Swiadczenie rows. sprawdzPrzedZapisem checks them for overlapping periods,
     * and the save links each of them to the main benefit through idSwiadczeniaZmienianego.
     */
    protected FormTable harmonogram;

    /**
     * Editors for the three schedule columns that onRender creates. Each is made required there.
     */
    protected KwotaField kwotaSwiadczenia = new KwotaField();
    protected DateField dataSwiadczeniaOd = new DateField();
    protected DateField dataSwiadczeniaDo = new DateField();

    public DodawanieDecyzjiPage() {

        // Created in the constructor so that the save listener can read its rows even when
        // onRender did not attach it to a fieldset.
        harmonogram = new TTFormTable("harmonogram", decyzjaForm, zapisz);

        // Changing the application submits the form without a save click, so onInit runs again
        // with the new application and also drops the session list.
        wniosek.setAttribute("onchange", "decyzjaForm.submit()");

        zapisz.setActionListener(new ZapiszDecyzjeAction());
    }

    @Override
    public void onInit() {
        super.onInit();

        // Binds request values to these controls ahead of normal form processing, so that
        // isClicked and getValue below already reflect this request.
        ClickUtils.bind(zapisz);
        ClickUtils.bind(idDecyzjiDecyzja);
        ClickUtils.bind(typDecyzji);
        ClickUtils.bind(powodPrzyznania);

        // The extra-benefit list survives only across save clicks. A plain GET or any other
        // submission, such as changing the application, discards it.
        if (getContext().isGet() || (decyzjaForm.isFormSubmission() && !zapisz.isClicked())) {
            getContext().getSession().removeAttribute(LISTA_SWIADCZEN);
        }

        Wniosek w = null;
        ParametrUtil pu = new ParametrUtil(parametrMapper);

        // Reference date for all parameter lookups in this method. It is the decision date, or the
        // current moment when that field is empty.
        java.util.Date dataOdniesienia = data.getDate() != null ? data.getDate() : new java.util.Date();

        if (wniosek.getValueObject() != null) {
            // The control's value must parse as a Long. Otherwise Long.valueOf throws
            // NumberFormatException.
            w = wniosekMapper.znajdzPoId(Long.valueOf(wniosek.getValue()));

            StringBuilder tekst = new StringBuilder();
            tekst.append("<hr/><span style='color: green'>");
            tekst.append("Liczba osób w rodzinie: <span style='color: black'>").append(w.getLiczbaOsobWrodzinie()).append("</span><br/>");
            tekst.append("Dochód rodziny: <span style='color: black'>").append(w.getDochodyWSumie()).append("</span><br/>");
            // Per-person income is the total divided by the family size, rounded to 2 places
            // HALF_UP: 2500 / 3 gives 833.33. A family size of zero makes divide throw
            // ArithmeticException.
            BigDecimal dochodNaOsobe = w.getDochodyWSumie().
                    divide(new BigDecimal(w.getLiczbaOsobWrodzinie()), 2, RoundingMode.HALF_UP);
            tekst.append("Dochód na osobę w rodzinie: <span style='color: black'>").append(dochodNaOsobe).append("</span><br/>");

            // A null result means no criterion parameter applies on the reference date.
            Double d = pu.getDochodNaOsobe(dataOdniesienia);

            if (d == null) {
                wniosek.setError("Uwaga nie zdefiniowano parametrów systemowych! Nie można wydać decyzji!");
                // The early return leaves the summary label unset and skips every type-specific
                // pre-fill below.
                return;
            } else {
                tekst.append("Kryterium dochodowe na dzień: <span style='color: black'>").append(format.date(dataOdniesienia, "yyyy-MM-dd")).append("</span> wynosi: <span style='color: black'>").append(d).append("</span><br/>");
                // The comparison is strict, so income exactly equal to the criterion counts as
                // meeting it.
                if (dochodNaOsobe.doubleValue() > d) {
                    tekst.append("<span style='font-weight: bold; color: red'>").
                            append("Uwaga przekroczono kryterium dochodowe należy wydać decyzję odmowną!<br/>").append("</span>");
                    // The type is pre-selected only when the user has not chosen one. The
                    // dictionary word used here is the one sprawdzPrzedZapisem calls odmownaId,
                    // and saving code 02 uses the DECYZJA_ODMOWNA number template.
                    if (StringUtils.isEmpty(typDecyzji.getValue())) {
                        Slowo s = slowoMapper.znajdzPoKodzieSlownikaISlowa("07", "02");
                        typDecyzji.setValue(s.getId().toString());
                    }
                } else {
                    tekst.append("<span style='font-weight: bold;'>").append("Kryterium dochodowe spełnione.") .append("</span><br/>") ;
                }
            }

            // Each extra circumstance id is resolved through slowoMapper into its word's text and
            // shown as a list item.
            if (w.getInnePrzeslanki() != null && w.getInnePrzeslanki().size() > 0) {
                tekst.append("W rodzinie występuje:<ul>");
                for (Long idPrzeslanki : w.getInnePrzeslanki()) {
                    tekst.append("<li>" + slowoMapper.selectByPrimaryKey(idPrzeslanki).getTekst() + "</li>");
                }
                tekst.append("</ul><br/>");
            }

            // Only a positive amount of other scholarships triggers this warning.
            // sprawdzPrzedZapisem later adds the same amount to the total checked against the
            // yearly limit.
            if (w.getKwotaStypendium() != null && w.getKwotaStypendium().doubleValue() > 0) {
                tekst.append("<span style='color: red;'>Uwaga uczeń otrzymał inne stypendia w kwocie: "
                        + w.getKwotaStypendium()).append("</span><br/>");
            }
            tekst.append("</span><hr/>");
            wniosekLabel.setLabel(tekst.toString());
        }

        // Its value is compared with the codes 01 to 04 below. This local String hides the
        // typDecyzji control for the rest of the method.
        String typDecyzji = getTypDecyzjiSlowo();

        // Code 01 is the one saved with the DECYZJA_PRZYZNAJACA number template. Pre-filling needs
        // a loaded application.
        if (typDecyzji != null && "01".equals(typDecyzji)) {

            if (w != null) {
                // Forms of help are pre-selected from those requested on the application only on a
                // first display, with no save click and nothing chosen. Later resubmits therefore
                // keep the user's choices.
                if (!zapisz.isClicked() && powodPrzyznania.getSelectedValues().size() == 0) {
                    List<String> selectedValues = new ArrayList<String>();
                    for (Long wnioskowaneSwiadczenie : w.getWnioskowaneSwiadczenia()) {
                        Slowo tmpSlowo = slowoMapper.selectByPrimaryKey(wnioskowaneSwiadczenie);
                        selectedValues.add(tmpSlowo.getId().toString());
                    }
                    powodPrzyznania.setSelectedValues(selectedValues);
                }

                // No decision id yet, so default period and amount are filled in. A decision that
                // already exists keeps its own values.
                if (!zapisz.isClicked() && idDecyzjiDecyzja.getValueObject() == null) { // wydawanie
                    // nowej!
                    Slowo kodSzkoly = slowoMapper.selectByPrimaryKey(w.getSzkola().getTypInstytucji());

                    StringBuilder decyzjaTekst = new StringBuilder();
                    decyzjaTekst.append("<hr/>");
                    // The calendar holds the application date, and its year fixes the default
                    // school-year period.
                    Calendar c = Calendar.getInstance();
                    c.setTime(w.getData());
                    Date dataPoczatkuSwiadczenia = null;
				// A school type whose code is in szkolyWyzsze defaults to starting on 1 October,
				// any other school type to 1 September of the application's year. A parse failure
				// is swallowed and leaves the start null.
				if (szkolyWyzsze.contains(kodSzkoly.getKod())) {
					try {
						dataPoczatkuSwiadczenia = DateUtils.parseDate(c.get(Calendar.YEAR) + "-10-01",
								new String[] { "yyyy-MM-dd" });
					} catch (Exception e) {
					}
				} else {
					try {
						dataPoczatkuSwiadczenia = DateUtils.parseDate(c.get(Calendar.YEAR) + "-09-01",
								new String[] { "yyyy-MM-dd" });
					} catch (Exception e) {
					}
				}

				try {
					// The end defaults to 30 June of the next year. The start moves forward to the
					// first of the application's month when the application is later. Example: an
					// application from year Y, before September, gives 1 September Y to 30 June
					// Y+1.
					dataDo.setDate(DateUtils.parseDate(String.valueOf(c.get(Calendar.YEAR) + 1) + "-06-30",
							new String[] { "yyyy-MM-dd" }));
					dataOd.setDate(dataPoczatkuSwiadczenia(w.getData(), dataPoczatkuSwiadczenia));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}

                    Date dataUrodzeniaUcznia = w.getUczen().getDataUrodzenia();
                    // The 24th birthday, compared below with the start and end of the period just
                    // set.
                    Date konczy24 = DateUtils.addYears(dataUrodzeniaUcznia, 24);
                    // A birthday before the start only adds a warning, and the dates stay
                    // unchanged.
                    if (konczy24.before(dataOd.getDate())) {
                        decyzjaTekst.append("<span style='color: red;'>Uwaga! Uczeń skończył 24 lata przed datą początku świadczenia.")
                                .append("Należy wydać decyzję odmowną!</span>");
                    } else if (konczy24.before(dataDo.getDate())) {
                        decyzjaTekst
                                .append("<span style='color: red'>Uwaga uczeń kończy 24 lata w okresie przyznania świadczenia!")
                                .append(" Ustawiamy datę końca świadczenia na miesiąc w którym uczeń kończy 24 lata.</span>");

                        c.setTime(konczy24);
                        // getActualMaximum gives the length of that month, so a birthday in
                        // February of a leap year yields the 29th. The time of day of the birthday
                        // date is kept.
                        int ostatniDzien = c.getActualMaximum(Calendar.DATE);
                        c.set(Calendar.DATE, ostatniDzien);
                        dataDo.setDate(c.getTime());
                    }
                    decyzjaTekst.append("<hr/>");

                    // The amount comes from the income bracket matching the per-person income
                    // stored on the application. Without a stored income or a matching bracket,
                    // the 80-percent amount valid on the reference date is used.
                    if (w != null && w.getDochodNaOsobeWRodzinie() != null) {
                        PrzedzialDochodowy pd = przedzialDochodowyMapper.znajdzPrzedzial(
                                w.getDochodNaOsobeWRodzinie().doubleValue());
                        if (pd != null) {
                            kwota.setValueObject(pd.getKwotaSwiadczenia().doubleValue());
                        } else {
                            kwota.setValueObject(pu.kwota80procent(dataOdniesienia));
                        }
                    } else {
                        kwota.setValueObject(pu.kwota80procent(dataOdniesienia));
                    }

                    // The two "<hr/>" markers alone make 10 characters, so this threshold passes
                    // only when an age warning was appended.
                    if (decyzjaTekst.length() > 20) {
                        decyzjaLabel.setLabel(decyzjaTekst.toString());
                    }
                }
            }
        } else if (typDecyzji == null || !"02".equals(typDecyzji)) { // dlugi proces znajdowania poprzedniej decyzji

            if (typDecyzji != null && "03".equals(typDecyzji)) { // decyzja zmieniajaca
                // Same first-display pre-selection as for code 01. Here the check for a loaded
                // application sits in the condition itself.
                if (!zapisz.isClicked() && powodPrzyznania.getSelectedValues().size() == 0 && w != null) {
                    List<String> selectedValues = new ArrayList<String>();
                    for (Long wnioskowaneSwiadczenie : w.getWnioskowaneSwiadczenia()) {
                        Slowo tmpSlowo = slowoMapper.selectByPrimaryKey(wnioskowaneSwiadczenie);
                        selectedValues.add(tmpSlowo.getId().toString());
                    }
                    powodPrzyznania.setSelectedValues(selectedValues);
                }

                Decyzja zmieniana = null;
                // The changed decision is loaded only when one is selected. Its benefit is read
                // below through getSwiadczenie.
                if (StringUtils.isNotEmpty(decyzjaZmieniana.getValue())) {
                    zmieniana = decyzjaMapper.znajdzPoIdFull(Long.valueOf(decyzjaZmieniana.getValue()));
                }

                if (w != null && zmieniana != null && !zapisz.isClicked() && idDecyzjiDecyzja.getValueObject() == null) {
                    // The form takes the changed decision's benefit values first. The amount is
                    // then set again from the current bracket or the 80-percent parameter, so it
                    // reflects current rules.
                    decyzjaForm.copyFrom(zmieniana.getSwiadczenie());

                    if (w.getDochodNaOsobeWRodzinie() != null) {
                        PrzedzialDochodowy pd = przedzialDochodowyMapper.znajdzPrzedzial(
                                w.getDochodNaOsobeWRodzinie().doubleValue());
                        if (pd != null) {
                            kwota.setValueObject(pd.getKwotaSwiadczenia().doubleValue());
                        } else {
                            kwota.setValueObject(pu.kwota80procent(dataOdniesienia));
                        }
                    } else {
                        kwota.setValueObject(pu.kwota80procent(dataOdniesienia));
                    }
                }

            } else if (typDecyzji != null && "04".equals(typDecyzji)) { // wstrzymanie
                if (StringUtils.isNotEmpty(decyzjaWstrzymywana.getValue())) {
                    // The suspended decision's benefit fills the form, and its stored forms of
                    // help become the selected values.
                    Swiadczenie wstrzymywane = swiadczenieMapper.znajdzSwiadczeniePoIdDecyzji(Long.valueOf(decyzjaWstrzymywana.getValue()));
                    decyzjaForm.copyFrom(wstrzymywane);

                    SwiadczenieFormaPomocyExample sfpe = new SwiadczenieFormaPomocyExample();
                    // The criteria select link rows whose benefit id equals the suspended
                    // benefit's id.
                    sfpe.or().andIdSwiadczeniaEqualTo(wstrzymywane.getId());
                    List<String> lista = new ArrayList<String>();
                    for (SwiadczenieFormaPomocyKey sfp : swiadczenieFormaPomocyMapper.selectByExample(sfpe)) {
                        lista.add(sfp.getIdFormyPomocy().toString());
                    }
                    powodPrzyznania.setSelectedValues(lista);

                    // The copied fields are shown read-only, and the return skips nothing further
                    // since this is the last step.
                    ControlUtils.disableFields(swiadczenieWstrzymane);
                    return;
                } else {
                    // With no decision chosen for suspension, its fieldset is not shown at all.
                    fsTab.remove(swiadczenieWstrzymane);
                }
            }
        }
    }

    @Override
    public void onRender() {
        super.onRender();
        // The schedule is added only for this exact class, not for subclasses, and only when the
        // session list holds entries.
        if (this.getClass().equals(DodawanieDecyzjiPage.class) && getListaSwiadczen() != null && getListaSwiadczen().size() > 0) {
            // The justification fieldset is removed and re-added so that it ends up after the
            // message and the schedule.
            fsTab.remove(uzasadnienie);

            fsTab.add(new Label(
                    "Komunikat",
                    "<span style='color: red; font-weight: bold;'>Wykryto zmianę wysokości świadczenia ze względu na zmianę wysokości parametrów. Dodatkowe świadczenie będzie można ewentualnie usunąć w edycji decyzji.</span>"));

            fsTab.add(harmonogramFS);
            fsTab.add(uzasadnienie);

            harmonogramFS.add(harmonogram);

            harmonogram.setWidth("700px");
            harmonogram.setClass("simple");
            harmonogram.setAttribute("align", "center");

            // Column names kwota, dataOd and dataDo map to the properties of each row object. The
            // KwotaField and DateField instances edit those values.
            FieldColumn kwotaColumn = new FieldColumn("kwota", "Kwota świadczenia", kwotaSwiadczenia);
            kwotaSwiadczenia.setRequired(true);
            harmonogram.addColumn(kwotaColumn);

            FieldColumn dataOdColumn = new FieldColumn("dataOd", "Data od", dataSwiadczeniaOd);
            dataSwiadczeniaOd.setRequired(true);
            harmonogram.addColumn(dataOdColumn);

            FieldColumn dataDoColumn = new FieldColumn("dataDo", "Data do", dataSwiadczeniaDo);
            dataSwiadczeniaDo.setRequired(true);
            harmonogram.addColumn(dataDoColumn);
        }

    }

	/**
	 * Returns the first day of the application's month when the default start is earlier than the
	 * application, and the default start unchanged otherwise. Example: start 1 September Y and
	 * application 15 November Y give 1 November Y.
	 */
	public java.util.Date dataPoczatkuSwiadczenia(java.util.Date dataWniosku, java.util.Date dataSwiadczenia)
			throws ParseException {
		if (dataSwiadczenia.before(dataWniosku)) {
			Calendar c = Calendar.getInstance();
			c.setTime(dataWniosku);
			// The month is not zero-padded, for example "Y-3-01". The yyyy-MM-dd pattern still
			// parses it because the month is followed by a dash.
			String nowaData = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + "01";
			return DateUtils.parseDate(nowaData, new String[] { "yyyy-MM-dd" });
		} else {
			return dataSwiadczenia;
		}

	}

    /**
     * Returns true when the decision may be saved. Otherwise it sets an error on a control or a
     * flash "error" attribute. Most failures return false at once, while some only set ok to false
     * and go on, so several errors can show together.
     */
    public boolean sprawdzPrzedZapisem() {// sprawdzenie czy nie wydajemy
        // duplikatu decyzji !
        String typDecyzji = getTypDecyzjiSlowo();

        // Uses the current decision, or a new one, filled from the form so that idWniosku and the
        // other ids are available. A null idWniosku makes longValue throw.
        Decyzja dec = getDecyzja();
        if (dec == null) {
            dec = new Decyzja();
        }
        decyzjaForm.copyTo(dec);

        Slowo odmownaId = slowoMapper.znajdzPoKodzieSlownikaISlowa("07", "02");
        Slowo przyznajacaId = slowoMapper.znajdzPoKodzieSlownikaISlowa("07", "01");

        List<Long> rodzajeDecyzji = new ArrayList<Long>();
        rodzajeDecyzji.add(odmownaId.getId());
        // Counts refusal decisions on the same application, excluding the decision being edited,
        // whose id comes from idDecyzjiDecyzja and is null for a new one.
        int liczbaDecyzji = decyzjaMapper.policzDecyzjePoWnioskuITypie(dec.getIdWniosku().longValue(),
                rodzajeDecyzji, (Long) idDecyzjiDecyzja.getValueObject());

        boolean ok = true;
        // A refusal is blocked by an existing refusal, which returns at once, or by an existing
        // granting decision.
        if ("02".equals(typDecyzji)) {
            if (liczbaDecyzji > 0) {
                ok = false;
                this.typDecyzji.setError("Nie można wydać decyzji odmownej ponieważ na podstawie tego wniosku wydano już decyzje odmowną");
                return false;
            } else {
                List<Long> tmpList = new ArrayList<Long>();
                tmpList.add(przyznajacaId.getId());
                int count = decyzjaMapper.policzDecyzjePoWnioskuITypie(dec.getIdWniosku(), tmpList,
                        (Long) idDecyzjiDecyzja.getValueObject());
                if (count > 0) {
                    ok = false;
                    this.typDecyzji.setError("Nie można wydać decyzji odmownej ponieważ na podstawie tego wniosku wydano już decyzję przyznającą");
                }
            }
        } else if ("01".equals(typDecyzji) || "03".equals(typDecyzji)) {
            // A grant or change is blocked by an existing refusal, but checking continues so that
            // further errors can also show.
            if (liczbaDecyzji > 0) {
                ok = false;
                this.typDecyzji
                        .setError("Nie można wydać decyzji przyznającej ponieważ na podstawie tego wniosku wydano już decyzje odmowną");
            }

            // Checks the schedule rows together with the main benefit from the form. When the form
            // lacks either date, the stored decision's benefit is used.
            if (harmonogram != null && harmonogram.getRowList().size() > 0) {
                List<Swiadczenie> tmpList = new ArrayList<Swiadczenie>();
                tmpList.addAll(harmonogram.getRowList());
                Swiadczenie noweTmp = new Swiadczenie();
                decyzjaForm.copyTo(noweTmp);
                if (noweTmp.getDataOd() == null || noweTmp.getDataDo() == null) {
                    noweTmp = getDecyzja().getSwiadczenie();
                }

                tmpList.add(noweTmp);

                // Any period for which miesiaceOdDo returns a negative count is rejected at once
                // with a flash error.
                for (Swiadczenie s : tmpList) {
                    int ileMiesiecy = pl.ixranix.stypendia.utils.DateUtils.miesiaceOdDo(
                            s.getDataOd(), s.getDataDo());

                    if (ileMiesiecy < 0) {
                        getContext().setFlashAttribute("error",
                                "Stypendium powinno być przyznane na okres conajmniej jednego miesiąca");
                        return false;
                    } else {
                        for (Swiadczenie s2 : tmpList) {
                            if (!s.equals(s2) && s2.getDataOd() != null && s2.getDataDo() != null
                                    && s.getDataOd() != null && s.getDataDo() != null) {
                                // Two periods clash when s2's start or end lies inside s, bounds
                                // included. Each pair is visited in both orders, so a period that
                                // encloses another is caught as well. Example: s from 1 January to
                                // 31 March and s2 from 1 March to 30 April clash because s2 starts
                                // inside s.
                                if ((s2.getDataOd().compareTo(s.getDataOd()) >= 0
                                        && s2.getDataOd().compareTo(s.getDataDo()) <= 0)
                                        || (s2.getDataDo().compareTo(s.getDataOd()) >= 0)
                                        && (s2.getDataDo().compareTo(s.getDataDo()) <= 0)) {
                                    getContext()
                                            .setFlashAttribute("error",
                                                    "Daty świadczeń nie mogą na siebie nachodzić!");
                                    return false;
                                }
                            }
                        }
                    }
                }
            }

            boolean stypendium = false;
            boolean zasilek = false;
            // Selected forms of help are classified by word code: 01 to 04 mark a scholarship, 05
            // and 06 an allowance. Both flags may end up true.
            for (String p : powodPrzyznania.getSelectedValues()) {
                Slowo tmpSlowo = slowoMapper.selectByPrimaryKey(Long.valueOf(p));
                if (tmpSlowo.getKod().matches("01|02|03|04")) {
                    stypendium = true;
                } else if (tmpSlowo.getKod().matches("05|06")) {
                    zasilek = true;
                }
            }

            Wniosek w = wniosekMapper.znajdzPoId(dec.getIdWniosku());

            ParametrUtil pu = new ParametrUtil(parametrMapper);
            // This criterion uses the decision date directly, without the current-date fallback
            // that onInit applies.
            Double d = pu.getDochodNaOsobe(data.getDate());
            if (d == null) {
                wniosek.setError("Uwaga nie zdefiniowano parametrów systemowych! Nie można wydać decyzji!");
                ok = false;
                return false;
            } else {
                BigDecimal dochodNaOsobe = w.getDochodyWSumie().
                        divide(new BigDecimal(w.getLiczbaOsobWrodzinie()), 2, RoundingMode.HALF_UP);
                // When an allowance form is selected, an income above the criterion is allowed.
                if (dochodNaOsobe.doubleValue() > d && !zasilek) {
                    wniosek.setError("Dochód na osobę w rodzinie: " + dochodNaOsobe
                            + " przewyższa kryterium dochodowe");
                    ok = false;
                    return false;
                }
            }

            // Months in the main period from the form dates. The count feeds both the
            // minimum-length check and the yearly total.
            int ileMiesiecy = pl.ixranix.stypendia.utils.DateUtils.miesiaceOdDo(dataOd.getDate(), dataDo.getDate());

            if (ileMiesiecy < 0) {
                ok = false;
                dataOd.setError("Stypednium powinno być przyznane na okres conajmniej jednego miesiąca");
            }

            Slowo kodSzkoly = slowoMapper.selectByPrimaryKey(w.getSzkola().getTypInstytucji());

            // The total is the monthly amount times the months, rounded to 2 places HALF_UP: 500 ×
            // 10 gives 5000.00.
            BigDecimal kwotaRocznie = new BigDecimal(kwota.getNumber().doubleValue() * ileMiesiecy);
            kwotaRocznie = kwotaRocznie.setScale(2, RoundingMode.HALF_UP);

            // The scholarship rules take precedence. The allowance limit applies only when no
            // scholarship form is selected.
            if (stypendium) {
                // An amount below the 80-percent minimum returns at once. An amount above the
                // 200-percent maximum only sets an error and continues.
                if (kwota.getNumber().doubleValue() < pu.kwota80procent(data.getDate())) {
                    kwota.setError("Miesięczna kwota stypendium nie może być niższa niż: "
                            + pu.kwota80procent(data.getDate()));
                    ok = false;
                    return false;
                } else if (kwota.getNumber().doubleValue() > pu.kwota200procent(data.getDate())) {
                    ok = false;
                    kwota.setError("Miesięczna kwota stypendium nie może być wyższa niż: "
                            + pu.kwota200procent(data.getDate()));
                }

                String msg = "Całkowita kwota świadczenia";
                // Other scholarships shown on the application count towards the total: 5000.00 +
                // 300 gives 5300.00, and the message says so.
                if (w.getKwotaStypendium() != null) {
                    kwotaRocznie = kwotaRocznie.add(w.getKwotaStypendium());
                    msg += "(po dodaniu stypenium wykazanego na wniosku: " + w.getKwotaStypendium() + ")";

                }

                // Higher schools allow at most 9 months and 18 times the article amount. Other
                // schools allow 10 months and 20 times.
                if (szkolyWyzsze.contains(kodSzkoly.getKod())) {
                    if (ileMiesiecy > 9) {
                        dataDo.setError("Stypendium nie może być przyznane na okres dłuższy niż 9-miesięcy");
                        ok = false;
                        return false;
                    } else if (kwotaRocznie.doubleValue() > pu.osiemnastokrotnoscKwotyArt6(data.getDate())) {
                        kwota.setError(msg + ": " + kwotaRocznie
                                + " przekracza osiemnastokrotność kwoty art. 6 ust. 2 pkt 2: "
                                + pu.osiemnastokrotnoscKwotyArt6(data.getDate()));
                        ok = false;
                        return false;
                    }
                } else {
                    if (ileMiesiecy > 10) {
                        dataDo.setError("Stypendium nie może być przyznane na okres dłuższy niż 10-miesięcy");
                        ok = false;
                        return false;
                    } else if (kwotaRocznie.doubleValue() > pu.dwudziestokrotnoscKwotyArt6(data.getDate())) {
                        kwota.setError(msg + ": " + kwotaRocznie
                                + " przekracza dwudziestokrotność kwoty art. 6 ust. 2 pkt 2: "
                                + pu.dwudziestokrotnoscKwotyArt6(data.getDate()));
                        ok = false;
                        return false;
                    }
                }
            } else if (zasilek) {
                // An allowance total is limited to five times the article amount valid on the
                // decision date.
                if (kwotaRocznie.doubleValue() > pu.pieciokrotnoscKwotyArt6(data.getDate())) {
                    kwota.setError("Kwota zasiłku: " + kwotaRocznie
                            + " nie może przekraczać jednorazowo kwoty stanowiącej "
                            + "pięciokrotność kwoty, o której mowa w art. 6 ust. 2 pkt. 2"
                            + pu.pieciokrotnoscKwotyArt6(data.getDate()));
                    ok = false;
                    return false;
                }
            }
        } else if ("04".equals(typDecyzji)) { // wstrzymanie
            // The suspension date must lie, bounds included, within the main benefit's period or
            // within any one of the schedule rows of the suspended decision.
            Swiadczenie wstrzymane = swiadczenieMapper.znajdzSwiadczeniePoIdDecyzji(dec.getIdDecyzjiWstrzymywanej());
            List<Swiadczenie> swHarmonogram = swiadczenieMapper.znajdzSwiadczeniaHarmonogram(dec.getIdDecyzjiWstrzymywanej());

            boolean miesciSieWPrzedziale = false;
            if (dataWstrzymania.getDate().compareTo(wstrzymane.getDataOd()) >= 0
                    && dataWstrzymania.getDate().compareTo(wstrzymane.getDataDo()) <= 0) {
                miesciSieWPrzedziale = true;
            }

            if (swHarmonogram != null && swHarmonogram.size() > 0) {
                for (Swiadczenie tmp : swHarmonogram) {
                    if (dataWstrzymania.getDate().compareTo(tmp.getDataOd()) >= 0
                            && dataWstrzymania.getDate().compareTo(tmp.getDataDo()) <= 0) {
                        miesciSieWPrzedziale = true;
                    }
                }
            }

            if (!miesciSieWPrzedziale) {
                dataWstrzymania.setError("Data wstrzymania wykracza poza datę przyznania świadczenia któregoś ze wstrzymywanych świadczeń!");
                return false;
            }
        }
        return ok;
    }

    /**
     * Save listener. It always returns true so that Click goes on processing the page. Only a full
     * save sets a redirect; any failed check leaves the page to re-render with its errors.
     */
    protected class ZapiszDecyzjeAction implements ActionListener {

        @Override
        public boolean onAction(Control source) {
            // Nothing is written when the form is invalid, and the form shows its field errors.
            if (decyzjaForm.isValid()) {

                Decyzja d = getDecyzja();
                if (d == null) {
                    d = new Decyzja();
                }

                // Fills the existing or new decision from the form before the type-specific save.
                decyzjaForm.copyTo(d, true);

                String typDecyzji = getTypDecyzjiSlowo();
                AutonumerUtil au = new AutonumerUtil(autonumerMapper);
                // A refusal writes only the decision row, with no transaction and no benefit rows.
                if ("02".equals(typDecyzji)) {
                    if (!sprawdzPrzedZapisem()) {
                        return true;
                    }
                    if (d.getId() != null) {
                        decyzjaMapper.updateByPrimaryKey(d);
                    } else {
                        // A number equal to "${auto}", ignoring case, is generated from the
                        // DECYZJA_ODMOWNA template with the common parameters plus the decision
                        // and its application. An empty result leaves nothing saved.
                        if (StringUtils.equalsIgnoreCase("${auto}", d.getNr())) {
                            Map<String, Object> params = au.getWspolneParametry();
                            params.put("decyzja", d);
                            if (d.getIdWniosku() != null) {
                                params.put("wniosek", wniosekMapper.znajdzPoId(d.getIdWniosku()));
                            }

                            String wygenerowanyNr = au.podpowiedzIZwieksz(AutonumerEnum.DECYZJA_ODMOWNA, params);
                            if (StringUtils.isEmpty(wygenerowanyNr)) {
                                nr.setError("Brak porawnie zdefinowanego autonumeru dla decyzji odmownej.<br/>Popraw autonumer albo wprowadź numer decyzji ręcznie.");
                                return true;
                            }
                            d.setNr(wygenerowanyNr);
                        }

                        decyzjaMapper.insert(d);
                    }
                } else if ("01".equals(typDecyzji) || "03".equals(typDecyzji)) {
                    if (!sprawdzPrzedZapisem() ) {
                    	return true;
                    }

                    // One transaction covers the decision, its benefit, the help-form links,
                    // invoices and schedule rows. Any exception rolls it back and is rethrown as
                    // RuntimeException.
                    DefaultTransactionDefinition def = new DefaultTransactionDefinition(
                            TransactionDefinition.PROPAGATION_REQUIRED);
                    def.setName("dodawanieDecyzjiTX");
                    TransactionStatus ts = transactionManager.getTransaction(def);

                    try {
                        Swiadczenie swiadczenie = null;

                        // For an existing decision, its benefit's help-form links are deleted here
                        // and re-inserted below from the current selection.
                        if (d.getId() != null) { // istniejaca zmiana parametrow
                            decyzjaMapper.updateByPrimaryKey(d);
                            swiadczenie = d.getSwiadczenie();
                            SwiadczenieFormaPomocyExample sfpe = new SwiadczenieFormaPomocyExample();
                            sfpe.or().andIdSwiadczeniaEqualTo(swiadczenie.getId());
                            swiadczenieFormaPomocyMapper.deleteByExample(sfpe);
                        } else { // nowa decyzja przyznawajaca
                            if (StringUtils.equalsIgnoreCase("${auto}", d.getNr())) {
                                Map<String, Object> params = au.getWspolneParametry();
                                params.put("decyzja", d);
                                if (d.getIdWniosku() != null) {
                                    params.put("wniosek", wniosekMapper.znajdzPoId(d.getIdWniosku()));
                                }

                                String wygenerowanyNr = null;
                                if ("01".equals(typDecyzji)) {
                                    wygenerowanyNr = au.podpowiedzIZwieksz(AutonumerEnum.DECYZJA_PRZYZNAJACA, params);
                                } else if ("03".equals(typDecyzji)) {
                                    wygenerowanyNr = au.podpowiedzIZwieksz(AutonumerEnum.DECYZJA_ZMIENIAJACA, params);
                                }

                                if (StringUtils.isEmpty(wygenerowanyNr)) {
                                    nr.setError("Brak poprawnie zdefinowanego autonumeru dla decyzji przyznającej.<br/>Popraw autonumer albo wprowadź numer decyzji ręcznie.");
                                    // The transaction is already open, so it is rolled back before
                                    // the early return.
                                    transactionManager.rollback(ts);
                                    return true;
                                }
                                d.setNr(wygenerowanyNr);
                            }

                            // The id read right after this insert comes from it, and the benefit,
                            // links and schedule rows use it as a key.
                            decyzjaMapper.insert(d);
                            swiadczenie = new Swiadczenie();
                        }

                        // Form values go into the benefit first, and idDecyzji is set afterwards
                        // so that it points to the saved decision.
                        decyzjaForm.copyTo(swiadczenie);
                        swiadczenie.setIdDecyzji(d.getId());
                        if (swiadczenie.getId() == null) {
                            swiadczenieMapper.insert(swiadczenie);
                        } else {
                            swiadczenieMapper.updateByPrimaryKey(swiadczenie);
                        }

                        // One link row is inserted for each selected form of help.
                        for (String idPowoduPrzyznania : powodPrzyznania.getSelectedValues()) {
                            SwiadczenieFormaPomocyKey sfp = new SwiadczenieFormaPomocyKey();
                            sfp.setIdFormyPomocy(Long.valueOf(idPowoduPrzyznania));
                            sfp.setIdSwiadczenia(swiadczenie.getId());
                            swiadczenieFormaPomocyMapper.insert(sfp);
                        }

                        // Invoices are written only when the decision's faktura flag is true. Each
                        // row is updated or inserted according to whether it has an id.
                        if (fakturyTable != null && fakturyTable.getRowList().size() > 0 && d.getFaktura() != null
                                && d.getFaktura()) {
                            for (Faktura f : (List<Faktura>) fakturyTable.getRowList()) {
                                f.setIdDecyzji(d.getId());
                                if (f.getId() != null) {
                                    fakturaMapper.updateByPrimaryKey(f);
                                } else {
                                    fakturaMapper.insert(f);
                                }
                            }
                        }

                        // Every schedule row points to the main benefit and the decision. Existing
                        // rows lose their old help-form links, and then all rows receive the
                        // currently selected forms.
                        if (harmonogram != null && harmonogram.getRowList().size() > 0) {
                            for (Swiadczenie s : (List<Swiadczenie>) harmonogram.getRowList()) {
                                s.setIdSwiadczeniaZmienianego(swiadczenie.getId());
                                s.setIdDecyzji(d.getId());
                                if (s.getId() != null) {
                                    swiadczenieMapper.updateByPrimaryKey(s);

                                    SwiadczenieFormaPomocyExample sfpe = new SwiadczenieFormaPomocyExample();
                                    sfpe.or().andIdSwiadczeniaEqualTo(s.getId());
                                    swiadczenieFormaPomocyMapper.deleteByExample(sfpe);
                                } else {
                                    swiadczenieMapper.insert(s);
                                }

                                for (String idPowoduPrzyznania : powodPrzyznania.getSelectedValues()) {
                                    SwiadczenieFormaPomocyKey sfp = new SwiadczenieFormaPomocyKey();
                                    sfp.setIdFormyPomocy(Long.valueOf(idPowoduPrzyznania));
                                    sfp.setIdSwiadczenia(s.getId());
                                    swiadczenieFormaPomocyMapper.insert(sfp);
                                }

                            }
                        }
                    } catch (Exception e) {
                        transactionManager.rollback(ts);
                        throw new RuntimeException(e);
                    }
                    // Commit is reached only without an exception, because each early return rolls
                    // back on its own.
                    transactionManager.commit(ts);
                } else if ("04".equals(typDecyzji)) {
                    if (!sprawdzPrzedZapisem()) {
                    	return true;
                    }
                    DefaultTransactionDefinition def = new DefaultTransactionDefinition(
                            TransactionDefinition.PROPAGATION_REQUIRED);
                    def.setName("dodawanieDecyzjiTX");
                    TransactionStatus ts = transactionManager.getTransaction(def);
                    try {
                        if (d.getId() == null) {
                            if (StringUtils.equalsIgnoreCase("${auto}", d.getNr())) {
                                Map<String, Object> params = au.getWspolneParametry();
                                params.put("decyzja", d);
                                if (d.getIdWniosku() != null) {
                                    params.put("wniosek", wniosekMapper.znajdzPoId(d.getIdWniosku()));
                                }

                                String wygenerowanyNr = au.podpowiedzIZwieksz(AutonumerEnum.DECYZJA_WSTRZYMUJACA,
                                        params);
                                if (StringUtils.isEmpty(wygenerowanyNr)) {
                                    nr.setError("Brak poprawnie zdefinowanego autonumeru dla decyzji wstrzymującej.<br/>Popraw autonumer albo wprowadź numer decyzji ręcznie.");
                                    transactionManager.rollback(ts);
                                    return true;
                                }
                                d.setNr(wygenerowanyNr);
                            }
                            decyzjaMapper.insert(d);
                        } else {
                            decyzjaMapper.updateByPrimaryKey(d);
                        }

                        // The main benefit of the suspended decision gets the suspension date only
                        // when that date falls within its period.
                        Swiadczenie wstrzymane = swiadczenieMapper.znajdzSwiadczeniePoIdDecyzji(d
                                .getIdDecyzjiWstrzymywanej());

                        if (dataWstrzymania.getDate().compareTo(wstrzymane.getDataOd()) >= 0
                                && dataWstrzymania.getDate().compareTo(wstrzymane.getDataDo()) <= 0) {
                            wstrzymane.setDataWstrzymania(dataWstrzymania.getDate());
                            swiadczenieMapper.updateByPrimaryKey(wstrzymane);
                        }

                        List<Swiadczenie> harmonogram = swiadczenieMapper.znajdzSwiadczeniaHarmonogram(d
                                .getIdDecyzjiWstrzymywanej());
                        // A schedule row starting on or after the suspension date gets its own
                        // start as the suspension date, so it is wholly suspended. A row
                        // containing the date gets the date itself, and a row starting exactly on
                        // it gets the same value either way.
                        if (harmonogram != null && harmonogram.size() > 0) {
                            for (Swiadczenie s : harmonogram) {
                                if (dataWstrzymania.getDate().compareTo(s.getDataOd()) <= 0) {
                                    s.setDataWstrzymania(s.getDataOd());
                                }

                                if (dataWstrzymania.getDate().compareTo(s.getDataOd()) >= 0
                                        && dataWstrzymania.getDate().compareTo(s.getDataDo()) <= 0) {
                                    s.setDataWstrzymania(dataWstrzymania.getDate());
                                }
                                swiadczenieMapper.updateByPrimaryKey(s);
                            }
                        }

                    } catch (Exception e) {
                        transactionManager.rollback(ts);
                        throw new RuntimeException(e);
                    }
                    transactionManager.commit(ts);
                }

                // The flash message survives the redirect to the edit page, which opens with the
                // student id and the saved decision's id.
                getContext().setFlashAttribute("msg", "Dane decyzji zostały zapisane!");

                String path = getContext().getPagePath(EdycjaDecyzjiPage.class);
                path += "?idUcznia=" + getIdUcznia() + "&idDecyzjiDecyzja=" + d.getId();
                setRedirect(path);
            }
            return true;
        }
    }

    /**
     * Creates an empty list in the session when none is stored. On every call it sets each entry's
     * idx to its position in the list.
     */
    private List<Swiadczenie> getListaSwiadczen() {
        List<Swiadczenie> swiadczenia = (List<Swiadczenie>) getContext().getSession().getAttribute(LISTA_SWIADCZEN);
        if (swiadczenia == null) {
            swiadczenia = new ArrayList<Swiadczenie>();
            getContext().getSession().setAttribute(LISTA_SWIADCZEN, swiadczenia);
        }

        for (Swiadczenie s : swiadczenia) {
            s.setIdx(swiadczenia.indexOf(s));
        }

        return swiadczenia;
    }

}
