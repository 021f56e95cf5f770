/*
 * Builds and processes a Click page with a tabbed form for entering a new aid application for a
 * student: general data and addresses, requested benefits, family members, income and other notes.
 * On each request onInit binds the save buttons and radio groups early, turns validation on only
 * for the two save buttons, builds every tab and loads the family list. After it, onRender hides
 * the fieldsets that the current radio choices exclude, rebuilds the income summary and checks the
 * student's age. Family rows are kept in the HTTP session under KLUCZ_RODZINA between the submits
 * that add or delete rows, and are dropped on a GET or after a save. Saving checks the chosen
 * benefits, then writes the student, the applicant, the addresses, the application and its
 * dependent rows in one transaction, and redirects.
 */
package pl.ixranix.stypendia.page.wniosek;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.click.ActionListener;
import org.apache.click.ActionResult;
import org.apache.click.Control;
import org.apache.click.control.AbstractLink;
import org.apache.click.control.ActionLink;
import org.apache.click.control.Button;
import org.apache.click.control.Column;
import org.apache.click.control.HiddenField;
import org.apache.click.control.Label;
import org.apache.click.control.Option;
import org.apache.click.control.Radio;
import org.apache.click.control.RadioGroup;
import org.apache.click.control.Submit;
import org.apache.click.control.TextArea;
import org.apache.click.control.TextField;
import org.apache.click.element.CssImport;
import org.apache.click.element.JsImport;
import org.apache.click.extras.control.AutoCompleteTextField;
import org.apache.click.extras.control.CheckList;
import org.apache.click.extras.control.FieldColumn;
import org.apache.click.extras.control.FormTable;
import org.apache.click.extras.control.IntegerField;
import org.apache.click.extras.control.LinkDecorator;
import org.apache.click.extras.control.NumberField;
import org.apache.click.extras.control.SubmitLink;
import org.apache.click.extras.control.TabbedForm;
import org.apache.click.util.ClickUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

import pl.ixranix.stypendia.controls.DateField;
import pl.ixranix.stypendia.controls.FieldSet;
import pl.ixranix.stypendia.controls.KodPocztowyField;
import pl.ixranix.stypendia.controls.KwotaField;
import pl.ixranix.stypendia.controls.NrKontaField;
import pl.ixranix.stypendia.controls.PeselField;
import pl.ixranix.stypendia.controls.SelectButton;
import pl.ixranix.stypendia.controls.providers.OptionLists;
import pl.ixranix.stypendia.mappers.AdresMapper;
import pl.ixranix.stypendia.mappers.AutonumerMapper;
import pl.ixranix.stypendia.mappers.DochodyMapper;
import pl.ixranix.stypendia.mappers.FormaPomocyMapper;
import pl.ixranix.stypendia.mappers.InnePrzeslankiMapper;
import pl.ixranix.stypendia.mappers.InstytucjaMapper;
import pl.ixranix.stypendia.mappers.OsobaMapper;
import pl.ixranix.stypendia.mappers.ParametrMapper;
import pl.ixranix.stypendia.mappers.SkladRodzinyMapper;
import pl.ixranix.stypendia.mappers.SlownikMapper;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.mappers.WniosekMapper;
import pl.ixranix.stypendia.model.Adres;
import pl.ixranix.stypendia.model.Dochody;
import pl.ixranix.stypendia.model.FormaPomocyKey;
import pl.ixranix.stypendia.model.InnePrzeslankiKey;
import pl.ixranix.stypendia.model.Osoba;
import pl.ixranix.stypendia.model.SkladRodziny;
import pl.ixranix.stypendia.model.Slownik;
import pl.ixranix.stypendia.model.SlownikExample;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.model.Wniosek;
import pl.ixranix.stypendia.page.BorderPage;
import pl.ixranix.stypendia.page.decyzja.DodawanieDecyzjiPage;
import pl.ixranix.stypendia.page.instytucje.InstytucjaPage;
import pl.ixranix.stypendia.utils.AutonumerEnum;
import pl.ixranix.stypendia.utils.AutonumerUtil;
import pl.ixranix.stypendia.utils.ParametrUtil;

/**
 * The mapper and transaction manager fields are filled through the setters at the end of the
 * class. They must be set before onInit, because the tab builders already query slowoMapper,
 * instytucjaMapper and parametrMapper.
 */
public class WniosekPage extends BorderPage {

	/**
	 * Session attribute name under which the List<Osoba> of family rows is kept. czlonkowieRodziny
	 * reads or creates it, onInit removes it on a GET, and usunRodzineZSesji removes it after a
	 * successful save.
	 */
	protected static final String KLUCZ_RODZINA = "KLUCZ_RODZINA";

	private static final Logger log = Logger.getLogger(WniosekPage.class);

	/**
	 * Display width in characters for most text inputs; the two large text areas on the last tab
	 * use it plus 20.
	 */
	private static final int TEKST_DLUGOSC = 40;

	public TabbedForm form = new TabbedForm("formularz");

	protected Submit zapisz = new Submit("zapisz", "Zapisz");

	protected Submit zapiszIWydajDecyzje = new Submit("zapiszIWydajDecyzje", "Zapisz i przejdź do wydawania decyzji");

	/**
	 * A single link instance rendered once per table row by the LinkDecorator; the row's key
	 * travels as the link value.
	 */
	public SubmitLink usunLink = new SubmitLink("usunLink", "Usuń");

	/**
	 * Holds the last segment of the page path, set in onInit on every request.
	 */
	protected HiddenField path = new HiddenField("path", String.class);

	protected FieldSet ogolne = new FieldSet("ogolne");
	
	protected FieldSet rodzina = new FieldSet("rodzina");

	protected FieldSet dochody = new FieldSet("dochody");
	
	protected FieldSet pozostale = new FieldSet("pozostale");
	
	/**
	 * Values "opiekun", "uczen" and "dyrektor". The onclick submit re-posts the form so that
	 * onRender can swap the applicant fieldsets.
	 */
	protected RadioGroup wnioskodawca = new RadioGroup("rodzajWnioskodawcy", "Rodzaj wnioskodawcy", true);
	
	/**
	 * Value "true" makes ustawAdres show the separate residence address fieldset; anything else
	 * hides it.
	 */
	protected RadioGroup wnioskodawcaAdresZamieszkania = new RadioGroup("wnioskodawcaAdresZamieszkania", "Inny adres zamieszkania?");
	
	protected FieldSet wnioskodawcaOsoba = new FieldSet("wnioskodawca", "Wnioskodawca - Rodzic/Opiekun prawny ucznia.");
	
	protected FieldSet adresZameldowania = new FieldSet("adresZameldowania", "Adres zameldowania.");
	
	protected FieldSet adresZamieszkania = new FieldSet("adresZamieszkania", "Adres zamieszkania.");
	
	protected FieldSet wnioskodawcaDyrektor = new FieldSet("wnioskodawcaDyrektor","Wnioskodawca - Dyrektor/Instytucja");
	
	protected FieldSet suma = new FieldSet("suma","Dochód na osobę");

	protected HiddenField idWnioskuHidden = new HiddenField("id", Long.class);

	protected DateField dataWniosku = new DateField("data", "Data wniosku", true);

	protected FieldSet nowyCzlonekRodziny = new FieldSet("czlonekRodziny", "Dodaj członka rodziny");

	protected Submit dodajOsobe = new Submit("dodajOsobe", "Dodaj nową osobę");

	/**
	 * Rows are Osoba objects taken from the session list, and each column is bound to an Osoba
	 * property.
	 */
	protected FormTable rodzinaTabela = new FormTable("rodzinka", form);

	/**
	 * Starts with the literal ${auto}; ZapiszAction compares it case-insensitively and then asks
	 * the numbering utility for a number instead.
	 */
	protected TextField nr = new TextField("nr", "Nr. wniosku", true);
	
	private TextField nrDokumentuTabelka = new TextField("nrDokumentu", "Nr. dokumentu");

	private SelectButton instytucja = new SelectButton("idSzkoly", "Szkoła do której uczęszcza uczeń", true);

	private Button dodajInstytucjeButton = new Button("dodajInstytucje", "+");

	protected CheckList wRodzinieWystepuje = new CheckList("wRodzinieWystepuje", "Sytuacja społeczna w rodzinie");
	
	protected FieldSet fsZrodla = new FieldSet("zrodlaDochodu");
	
	protected FieldSet fsOdliczenieOdDochodu = new FieldSet("Odliczenia dochodu");

	private FieldSet wnioskowaneSwiadczeniaFS = new FieldSet("wnioskowaneSwiadczeniaFS");

	protected CheckList wnioskowaneSwiadczenia = new CheckList("wnioskowaneSwiadczenia", "Wybierz świadczenia", true);

	private FieldSet fs = new FieldSet("uzupelnijDane", "Uzupełnij dane");

	private FieldSet inneStypendia = new FieldSet("inneStypendiaFS",
			"Uczeń otrzymuje inne stypendia o charakterze socjalnym ze środków publicznych");

	/**
	 * Only the value "true" keeps the details fieldset fs; an empty value or "false" removes it in
	 * ustawInneStypendia.
	 */
	protected RadioGroup radioOtrzymuje = new RadioGroup("otrzymujeInneStypendia", "Inne stypendia");

	protected Submit przeliczDochod = new Submit("przeliczDochod", "Przelicz dochód");
	
	protected DateField uczenDataUrodzenia = new DateField("uczen.dataUrodzenia", "Data urodzenia", true);
	
	/**
	 * Starts as an empty span and is replaced by the warning HTML built in sprawdzDateUrodzenia;
	 * an empty string clears it.
	 */
	protected Label uczenDataUrodzeniaLabel = new Label("uczenDataUrodzeniaLabel","<span id='komunikatDataUrodzenia'></span>");
	
	protected NrKontaField nrKonta = new NrKontaField("nrKonta", "Nr. konta na które przelewać świadczenie");
	
	protected HiddenField idUcznia = new HiddenField("uczen.id", Long.class);
	
	protected SelectButton nazwaBanku = new SelectButton("bank", "Wybierz bank", false);
	
	protected Button dodajBank = new Button("dodajBank", "+");
	
	protected TextField uczenNrDokumentu = new TextField("nrDokumentuUcznia", "Nr. dokumentu");
	
	protected TextField wnioskodawcaNrDokumentu = new TextField("nrDokumentuWnioskodawcy", "Nr. dokumentu");
	
	protected FieldSet uczen = new FieldSet("uczen", "Uczeń");

	/**
	 * Injected through the setters below; none of these is created by the page itself.
	 */
	protected InstytucjaMapper instytucjaMapper;

	protected SlowoMapper slowoMapper;

	protected DataSourceTransactionManager transactionManager;

	protected WniosekMapper wniosekMapper;

	protected InnePrzeslankiMapper innePrzeslankiMapper;

	protected OsobaMapper osobaMapper;

	protected FormaPomocyMapper formaPomocyMapper;

	protected AdresMapper adresMapper;

	protected DochodyMapper dochodyMapper;

	protected SkladRodzinyMapper skladRodzinyMapper;

	protected ParametrMapper parametrMapper;

	protected SlownikMapper slownikMapper;
	
	protected AutonumerMapper autonumerMapper;

	/**
	 * Only the first four tabs are added here. The "Pozostałe" tab is added in zakladkaPozostale
	 * during onInit, which makes it the fifth.
	 */
	public WniosekPage() {
		form.add(idWnioskuHidden);

		getHeadElements().add(new CssImport("/assets/css/wniosek.css"));
		getHeadElements().add(new JsImport("/assets/js/wniosek.js"));
		form.setTabWidth("700px");
		form.setErrorsPosition("top");
		form.setAttribute("align", "center");

		form.addTabSheet(ogolne);
		form.addTabSheet(wnioskowaneSwiadczeniaFS);
		form.addTabSheet(rodzina);
		form.addTabSheet(dochody);

		// Both save buttons get their own instance of the same listener class; inside it the
		// source control decides where to redirect.
		zapisz.setActionListener(new ZapiszAction());
		zapiszIWydajDecyzje.setActionListener(new ZapiszAction());
		form.add(zapisz);
		form.add(zapiszIWydajDecyzje);
		nr.setValue("${auto}");
		nr.setTitle("Jeżeli w numerze wniosku wpiszemy wartość ${auto}\n program przy zapisie wniosku podpowie nr. wniosku na podstawie autonumeracji.");
	}

	/**
	 * Both applicant variants and the residence address are added unconditionally, so their fields
	 * exist while the request is processed; onRender then removes whichever the radio values do
	 * not select.
	 */
	public void zakladkaDaneOgolne() {
		ogolne.setLabel("Dane ogólne");
		ogolne.setColumns(2);
		form.add(path);
		FieldSet danePodstawowe = new FieldSet("danePodstawowe", "Uzupełnij dane");
		danePodstawowe.setColumns(1);

		ogolne.add(danePodstawowe, 2);
		
		nr.setMaxLength(150);
		nr.setSize(40);
		danePodstawowe.add(nr);

		dataWniosku.setSize(13);
		danePodstawowe.add(dataWniosku);

		// Clicking a radio posts the form without a save button, so onInit switches validation off
		// for that round trip.
		wnioskodawca.setAttribute("onclick", "formularz.submit()");
		Radio opiekun = new Radio("opiekun", "Rodzic/Opiekun prawny ucznia");
		// Default choice; ustawWnioskodawce treats an empty value the same way as "opiekun".
		opiekun.setChecked(true);
		wnioskodawca.add(opiekun);
		wnioskodawca.add(new Radio("uczen", "Pełnoletni uczeń"));
		wnioskodawca.add(new Radio("dyrektor", "Dyrektor/Instytucja"));

		danePodstawowe.add(wnioskodawca);

		instytucja.setOptionList(OptionLists.instytucje(instytucjaMapper));

		// Opens the institution page as a popup; when the request later carries dodanoInstytucje,
		// onRender selects the new institution.
		dodajInstytucjeButton.setAttribute("url",
				getContext().getPagePath(InstytucjaPage.class) + "?popup=true");
		instytucja.setB(dodajInstytucjeButton);

		danePodstawowe.add(instytucja);

		TextField klasa = new TextField("klasa", "Klasa");
		klasa.setMaxLength(100);
		klasa.setSize(40);
		danePodstawowe.add(klasa);
		
		TextField telefon = new TextField("telefon", "Telefon kontaktowy");
		telefon.setMaxLength(60);
		telefon.setSize(40);
		danePodstawowe.add(telefon);
		
		danePodstawowe.add(nrKonta);
		nrKonta.setMaxLength(32);
		
		danePodstawowe.add(nazwaBanku);
		nazwaBanku.setB(dodajBank);
		// Bank names come from the dictionary with code "10"; ZapiszAction adds the chosen value
		// to that dictionary when a prefix search does not find it.
		nazwaBanku.setOptionList(OptionLists.slowa(slowoMapper, "10"));
		
		wnioskodawcaDyrektor.setColumns(1);
		TextField dyrektorImie = new TextField("imieDyrektora", "Imię", true);
		dyrektorImie.setSize(TEKST_DLUGOSC);
		dyrektorImie.setMaxLength(75);
		wnioskodawcaDyrektor.add(dyrektorImie);
		TextField dyrektorNazwisko = new TextField("nazwiskoDyrektora", "Nazwisko", true);
		dyrektorNazwisko.setSize(TEKST_DLUGOSC);
		dyrektorNazwisko.setMaxLength(75);
		wnioskodawcaDyrektor.add(dyrektorNazwisko);
		ogolne.add(wnioskodawcaDyrektor);
		
		TextArea nazwaInstytucji = new TextArea("instytucjaWnioskodawca", "Nazwa instytucji: ");
		nazwaInstytucji.setMaxLength(300);
		nazwaInstytucji.setCols(30);
		nazwaInstytucji.setRows(4);
		wnioskodawcaDyrektor.add(nazwaInstytucji);
		
		// Dotted names such as wnioskodawca.id map to nested properties of Wniosek when
		// form.copyTo runs on save.
		HiddenField idWnioskodawcy = new HiddenField("wnioskodawca.id", Long.class);
		wnioskodawcaOsoba.add(idWnioskodawcy);
		wnioskodawcaOsoba.setColumns(1);
		TextField wnioskodawcaOsobaImie = new TextField("wnioskodawca.imie", "Imię", true);
		wnioskodawcaOsobaImie.setSize(TEKST_DLUGOSC);
		wnioskodawcaOsobaImie.setMaxLength(75);
		wnioskodawcaOsoba.add(wnioskodawcaOsobaImie);
		TextField wnioskodawcaOsobaNazwisko = new TextField("wnioskodawca.nazwisko", "Nazwisko", true);
		wnioskodawcaOsobaNazwisko.setMaxLength(75);
		wnioskodawcaOsobaNazwisko.setSize(TEKST_DLUGOSC);
		wnioskodawcaOsoba.add(wnioskodawcaOsobaNazwisko);
		
		wnioskodawcaNrDokumentu.setSize(TEKST_DLUGOSC);
		wnioskodawcaNrDokumentu.setMaxLength(100);
		wnioskodawcaOsoba.add(wnioskodawcaNrDokumentu);
		
		PeselField wnioskodawcaOsobaPesel = new PeselField("wnioskodawca.pesel", "Pesel", true);
		wnioskodawcaOsoba.add(wnioskodawcaOsobaPesel);
		DateField wnioskodawcaOsobaDataUr = new DateField("wnioskodawca.dataUrodzenia", "Data urodzenia");
		wnioskodawcaOsobaDataUr.setSize(13);
		wnioskodawcaOsoba.add(wnioskodawcaOsobaDataUr);
		ogolne.add(wnioskodawcaOsoba);
		
		uczen.setColumns(1);
		uczen.add(idUcznia);
		TextField uczenImie = new TextField("uczen.imie", "Imię", true);
		uczenImie.setMaxLength(75);
		uczenImie.setSize(40);
		uczen.add(uczenImie);
		TextField uczenNazwisko = new TextField("uczen.nazwisko", "Nazwisko", true);
		uczenNazwisko.setMaxLength(75);
		uczenNazwisko.setSize(40);
		uczen.add(uczenNazwisko);
		
		uczenNrDokumentu.setSize(40);
		uczenNrDokumentu.setMaxLength(100);
		uczen.add(uczenNrDokumentu);
		
		PeselField uczenPesel = new PeselField("uczen.pesel", "Pesel", true);
		uczen.add(uczenPesel);
		uczen.add(uczenDataUrodzenia);
		uczenDataUrodzenia.setSize(13);
		uczen.add(uczenDataUrodzeniaLabel);
		ogolne.add(uczen);
		
		adresZameldowania.setColumns(1);
		// The address fields are prefixed "adresZameldowania." and map to the registered address
		// on the Wniosek.
		adresZameldowania.getControls().addAll(utworzPolaAdres("adresZameldowania"));
		Radio nie = new Radio("false", "Nie");
		nie.setChecked(true);
		// Submits the form on click so that ustawAdres can show or hide the residence address on
		// the next render.
		wnioskodawcaAdresZamieszkania.setAttribute("onclick", "formularz.submit()");
		wnioskodawcaAdresZamieszkania.add(nie);
		wnioskodawcaAdresZamieszkania.add(new Radio("true", "Tak"));
		adresZameldowania.add(wnioskodawcaAdresZamieszkania);
		ogolne.add(adresZameldowania);

		adresZamieszkania.setColumns(1);
		adresZamieszkania.getControls().addAll(utworzPolaAdres("adresZamieszkania"));
		ogolne.add(adresZamieszkania);
	}

	/**
	 * Benefit options come from the dictionary with code "05", and each checked option value is
	 * later parsed as a Long id.
	 */
	public void zakladkaWnioskowaneSwiadczenia() {
		wnioskowaneSwiadczeniaFS.setLabel("Wnioskowane świadczenia");
		wnioskowaneSwiadczeniaFS.setLegend("Wnioskowane świadczenia");
		FieldSet wybierzSwiadczenia = new FieldSet("wybierzSwiadczenia", "Wybierz wnioskowane świadczenia");
		wybierzSwiadczenia.add(wnioskowaneSwiadczenia);

		wnioskowaneSwiadczeniaFS.add(wybierzSwiadczenia);
		List<Option> swiadczenia = OptionLists.slowa(slowoMapper, "05");
		/* usuń z listy wnioskowanych świadczeń pustą opcję --- proszę wybierz --- */
		swiadczenia.remove(0);
		wnioskowaneSwiadczenia.setOptionList(swiadczenia);
	}

	/**
	 * The table shows the session family list and has one delete link per row. The link value is
	 * the row's nazwiskoImieDoTabeli property, which UsunCzlonka compares with the not-encoded
	 * variant after URL decoding.
	 */
	public void zakladkaRodzina() {

		rodzinaTabela.setClass("simple");
		rodzinaTabela.setWidth("100%");
		rodzinaTabela.setAttribute("align", "center");
		FieldSet czlonkowieLista = new FieldSet("czlonkowieLista", "Lista członków rodziny");
		czlonkowieLista.add(dodajOsobe);
		czlonkowieLista.add(rodzinaTabela);

		TextField imieTabelka = new TextField();
		imieTabelka.setRequired(true);
		rodzinaTabela.addColumn(new FieldColumn("imie", "Imię", imieTabelka));
		TextField nazwiskoTabelka = new TextField();
		nazwiskoTabelka.setRequired(true);
		rodzinaTabela.addColumn(new FieldColumn("nazwisko", "Nazwisko", nazwiskoTabelka));

		DateField dataUrodzeniaTabelka = new DateField();
		dataUrodzeniaTabelka.setFormatPattern("yyyy-MM-dd");
		rodzinaTabela.addColumn(new FieldColumn("dataUrodzenia", "Data urodzenia", dataUrodzeniaTabelka));
		
		nrDokumentuTabelka.setMaxLength(100);
		rodzinaTabela.addColumn(new FieldColumn("nrDokumentu", "Nr. dokumentu", nrDokumentuTabelka));

		rodzina.add(czlonkowieLista);

		FieldSet fsProblemy = new FieldSet("problemyWrodzinie", "Problemy w rodzinie");
		// Family situation options come from the dictionary with code "03", with the first entry
		// dropped as for the benefit list.
		List<Option> przeslanki = OptionLists.slowa(slowoMapper, "03");
		przeslanki.remove(0);
		wRodzinieWystepuje.setOptionList(przeslanki);
		fsProblemy.add(wRodzinieWystepuje);
		rodzina.add(fsProblemy);

		Column operacje = new Column("Operacje");
		operacje.setTextAlign("center");
		usunLink.setForm(form);
		usunLink.setActionListener(new UsunCzlonka());
		usunLink.setImageSrc("/assets/images/table-delete.png");
		AbstractLink linki[] = { usunLink };

		// Rows that share the same name key get the same link value, so a delete removes every one
		// of them.
		operacje.setDecorator(new LinkDecorator(rodzinaTabela, linki, "nazwiskoImieDoTabeli"));
		rodzinaTabela.addColumn(operacje);
	}

	/**
	 * The income tab holds the recalculation button, the other-scholarship radio with its details
	 * fieldset, and two groups of amount fields built from the dictionary with code "04": income
	 * sources and deductions.
	 */
	public void zakladkaDochody() {
		przeliczDochod.setActionListener(new PrzeliczDochodAction());
		suma.add(przeliczDochod);
		suma.setColumns(1);
		dochody.add(suma);
		dochody.setLabel("Dochody");
		dochody.add(inneStypendia);
		Radio nieRadio = new Radio("false", "Nie");
		nieRadio.setChecked(true);
		radioOtrzymuje.add(nieRadio);
		radioOtrzymuje.add(new Radio("true", "Tak"));
		inneStypendia.add(radioOtrzymuje);
		
		TextArea nazwaInstytucji = new TextArea("nazwaInstytucji", "Nazwa instytucji która przyznała stypendium");
		nazwaInstytucji.setMaxLength(200);
		nazwaInstytucji.setCols(TEKST_DLUGOSC);
		nazwaInstytucji.setRows(7);
		fs.add(nazwaInstytucji);
		
		KwotaField kwota = new KwotaField("kwotaStypendium", "Wysokość otrzymanego stypendium");
		kwota.setMaxValue(1000000);
		fs.add(kwota);
		
		DateField okresOd = new DateField("stypendiumOd", "Okres od");
		fs.add(okresOd);
		
		DateField okresDo = new DateField("stypendiumDo", "Okres do");
		fs.add(okresDo);
		
		inneStypendia.add(fs);
		
		dochody.add(inneStypendia);
		
		// false yields the income-source fields and true the deduction fields, so each dictionary
		// entry lands in exactly one of the two fieldsets.
		fsZrodla.getControls().addAll(utworzPolaDochody(false));
		fsZrodla.setLegend("Źródła dochodu netto w rodzinie z miesiąca poprzedzającego złożenie wniosku");
		fsZrodla.setColumns(2);
		fsOdliczenieOdDochodu.getControls().addAll(utworzPolaDochody(true));		
		fsOdliczenieOdDochodu.setLegend("Odliczenia od dochodu");
		fsOdliczenieOdDochodu.setColumns(2);
		dochody.add(fsZrodla);
		dochody.add(fsOdliczenieOdDochodu);
	}
	
	/**
	 * Added as a tab here rather than in the constructor, so it comes after the four tabs added
	 * there.
	 */
	public void zakladkaPozostale() {
		pozostale.setLabel("Pozostałe");
		form.addTabSheet(pozostale);
		
		TextArea opiniaDyrektora = new TextArea("opiniaDyrektora", "Opinia dyrektora");
		opiniaDyrektora.setMaxLength(255);
		opiniaDyrektora.setRows(10);
		opiniaDyrektora.setCols(TEKST_DLUGOSC + 20);
		pozostale.add(opiniaDyrektora);
		
		TextArea uwagi = new TextArea("uwagi", "Uwagi");
		uwagi.setMaxLength(255);	
		uwagi.setRows(10);
		uwagi.setCols(TEKST_DLUGOSC + 20);
		pozostale.add(uwagi);
	}

	/**
	 * Order matters: controls are bound before isClicked and radio values are read, validation is
	 * decided before any field is processed, and the tabs must exist before the family rows are
	 * attached to the table.
	 */
	@Override
	public void onInit() {

		// ClickUtils.bind reads the request value into each control ahead of normal form
		// processing, so isClicked and getValue already work in this method and in the tab
		// builders.
		ClickUtils.bind(zapisz);
		ClickUtils.bind(zapiszIWydajDecyzje);
		ClickUtils.bind(wnioskodawca);
		ClickUtils.bind(wnioskodawcaAdresZamieszkania);
		ClickUtils.bind(radioOtrzymuje);

		// Example: a path of "/wniosek/wniosek.htm" gives "wniosek.htm".
		String p = getPath().substring(getPath().lastIndexOf("/") + 1);
		path.setValue(p);

		// Radio clicks, adding a person, delete links and the income recalculation all post the
		// form; only the two save buttons turn validation on.
		if (form.isFormSubmission() == true && zapisz.isClicked() == false && zapiszIWydajDecyzje.isClicked() == false) {
			// To avoid form maintaining request values for validation when
			// submitting from tab
			form.setValidate(false);
		} else {
			form.setValidate(true);
		}
		zakladkaDaneOgolne();
		zakladkaWnioskowaneSwiadczenia();
		zakladkaRodzina();
		zakladkaDochody();
		zakladkaPozostale();
		// The button was already placed in the family tab; its listener is attached after the tabs
		// are built.
		dodajOsobe.setActionListener(new NowyCzlonekAction());

		/* Przy żądaniu GET usuwamy z sesji zapamiętaną rodzinę */
		if (getContext().isGet() == true) {
			// A plain page open therefore starts with no family rows; the call below then creates
			// and stores a new empty list.
			getContext().getSession().removeAttribute(KLUCZ_RODZINA);
		}
		// The table holds the same list object that is stored in the session, so listeners that
		// change the list are changing the session copy.
		rodzinaTabela.setRowList(czlonkowieRodziny());
	}

	/**
	 * Runs after the action listeners, so the fieldset visibility and the income summary reflect
	 * values changed by those listeners.
	 */
	@Override
	public void onRender() {
		if (getRequest().getAttribute("zakladka") != null) {
			try {
				// A request attribute that is not an Integer fails the cast and is ignored,
				// leaving the displayed tab unchanged.
				form.setDisplayTab((Integer) getRequest().getAttribute("zakladka"));
			} catch (Exception e) {
			}
		}
		ustawWnioskodawce();
		ustawAdres();
		ustawInneStypendia();
		// When the button was clicked, its listener has already added the summary fields in this
		// request, and a second call would add another set.
		if (przeliczDochod.isClicked() == false) {
			przeliczDochod();
		}
		
		sprawdzDateUrodzenia();
		// A value that is not a number fails Long.valueOf and is ignored, but the flash message is
		// still set.
		if (StringUtils.isNotEmpty(getContext().getRequestParameter("dodanoInstytucje"))) {

			getContext().setFlashAttribute("msg", "Nowa instytucja została zapisana w bazie danych");
			try {
				instytucja.setValueObject(Long.valueOf(getContext().getRequestParameter("dodanoInstytucje")));
			} catch (Exception e) {
			}
		}
		if (StringUtils.isNotEmpty(getContext().getRequestParameter("dodanoBank"))) {
			try {
				nazwaBanku.setValueObject(Long.valueOf(getContext().getRequestParameter("dodanoBank")));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns fresh address controls whose names start with the given prefix, so the same builder
	 * serves both addresses. Town and street suggestions come from dictionaries "11" and "12",
	 * searched with the trimmed, upper-cased input plus "%"; for example " war" becomes "WAR%".
	 */
	private List<Control> utworzPolaAdres(String przedrostekNazwy) {

		List<Control> kontrolki = new ArrayList<Control>();

		HiddenField id = new HiddenField(przedrostekNazwy + ".id", Long.class);
		kontrolki.add(id);

		AutoCompleteTextField miejscowosc = new AutoCompleteTextField(przedrostekNazwy + ".miejscowosc", "Miejscowość",
				true) {

			public List<?> getAutoCompleteList(String criteria) {

				if (StringUtils.isNotEmpty(criteria)) {
					return slowoMapper.znajdzPoTekscieDlaSlownika("11", criteria.trim().toUpperCase() + "%");
				}
				// Empty input yields no suggestion list.
				return null;
			}
		};
		miejscowosc.setParent(this);
		miejscowosc.setMaxLength(60);
		miejscowosc.setSize(TEKST_DLUGOSC);
		kontrolki.add(miejscowosc);

		AutoCompleteTextField ulica = new AutoCompleteTextField(przedrostekNazwy + ".ulica", "Ulica") {

			public List<?> getAutoCompleteList(String criteria) {

				if (StringUtils.isNotEmpty(criteria)) {
					return slowoMapper.znajdzPoTekscieDlaSlownika("12", criteria.trim().toUpperCase() + "%");
				}
				return null;
			}
		};
		ulica.setParent(this);
		ulica.setMaxLength(100);
		ulica.setSize(TEKST_DLUGOSC);
		kontrolki.add(ulica);

		// Required, at most 5 characters.
		TextField nrDom = new TextField(przedrostekNazwy + ".nrDomu", "Nr. domu", true);
		nrDom.setMaxLength(5);
		nrDom.setSize(TEKST_DLUGOSC);
		kontrolki.add(nrDom);

		TextField nrLokalu = new TextField(przedrostekNazwy + ".nrLokalu", "Nr. lokalu");
		nrLokalu.setMaxLength(5);
		nrLokalu.setSize(TEKST_DLUGOSC);
		kontrolki.add(nrLokalu);

		KodPocztowyField kodPocztowy = new KodPocztowyField(przedrostekNazwy + ".kodPocztowy", "Kod pocztowy");
		kontrolki.add(kodPocztowy);

		TextField poczta = new TextField(przedrostekNazwy + ".poczta", "Poczta");
		poczta.setMaxLength(100);
		poczta.setSize(TEKST_DLUGOSC);
		kontrolki.add(poczta);

		return kontrolki;
	}

	/**
	 * Keeps the dictionary "04" entries whose code is in Wniosek.koszty when building deductions,
	 * and the others when building income sources. Collections.binarySearch gives correct
	 * membership only if Wniosek.koszty is sorted ascending. Each field is named after the entry's
	 * id, which the save loop parses back as the income kind.
	 */
	private List<Control> utworzPolaDochody(boolean odliczenia) {
		List<Slowo> slowa = slowoMapper.znajdzPoKodzieSlownika("04");
		List<Control> kontrolki = new ArrayList<Control>();
		for (Slowo s : slowa) {

			// Skips an entry in deduction mode when its code is absent from koszty, or in income
			// mode when it is present.
			if ((odliczenia
					&& Collections.binarySearch(Wniosek.koszty, s.getKod()) < 0)
					|| (!odliczenia && Collections.binarySearch(
							Wniosek.koszty, s.getKod()) >= 0)) {
				continue;
			}
			KwotaField f = new KwotaField(s.getId().toString(), s.getTekst());
			f.setMaxValue(1000000);
			kontrolki.add(f);
		}

		return kontrolki;
	}

	/**
	 * "opiekun" or an empty value shows the parent fieldset, "uczen" shows neither, and "dyrektor"
	 * shows the director fieldset. Any other value leaves both in place as onInit added them.
	 */
	private void ustawWnioskodawce() {
		String wnioskodawca = this.wnioskodawca.getValue();

		if (StringUtils.equals("opiekun", wnioskodawca)
				|| StringUtils.isEmpty(wnioskodawca)) {
			if (!ogolne.contains(this.wnioskodawcaOsoba)) {
				ogolne.add(this.wnioskodawcaOsoba);
			}
			ogolne.remove(this.wnioskodawcaDyrektor);
		} else if (StringUtils.equals("uczen", wnioskodawca)) {
			ogolne.remove(this.wnioskodawcaOsoba);
			ogolne.remove(this.wnioskodawcaDyrektor);		
		} else if (StringUtils.equals("dyrektor", wnioskodawca)) {
			ogolne.remove(this.wnioskodawcaOsoba);
			if (!ogolne.contains(this.wnioskodawcaDyrektor)) {
				ogolne.add(this.wnioskodawcaDyrektor);
			}			
		}

	}

	/**
	 * Adds the residence address back only if it is missing, so repeated renders never add it
	 * twice.
	 */
	private void ustawAdres() {
		if (StringUtils.equals("true", wnioskodawcaAdresZamieszkania
				.getValue())) {
			if (!ogolne.contains(adresZamieszkania)) {
				ogolne.add(adresZamieszkania);
			}
		} else {
			ogolne.remove(adresZamieszkania);
		}
	}

	/**
	 * Any value other than empty or "false" keeps the details. Tab numbers count from 1 in the
	 * order the tabs were added, so 4 is the income tab.
	 */
	private void ustawInneStypendia() {
		if (StringUtils.isEmpty(radioOtrzymuje.getValue())
				|| "false".equals(radioOtrzymuje.getValue())) {
			inneStypendia.remove(fs);
		}

		if (StringUtils
				.isNotEmpty(getRequestParameter("inneStypendiaClick"))) {
			form.setDisplayTab(4);
		}
	}
	
	/**
	 * Page action that returns only the warning HTML. It binds the two dates from the request and
	 * takes the applicant type from the "wnioskodawca" parameter, which differs from the radio
	 * group's own name "rodzajWnioskodawcy". If either date is missing, the label keeps its
	 * initial empty span.
	 */
	public ActionResult onSprawdzDateUrodzenia() {
		ClickUtils.bind(dataWniosku);
		ClickUtils.bind(uczenDataUrodzenia);
		wnioskodawca.setValue(getContext().getRequestParameter(
				"wnioskodawca"));
		sprawdzDateUrodzenia();
		return new ActionResult(uczenDataUrodzeniaLabel.getLabel(), 
				"text/html;charset=UTF-8");
	}
	
	/**
	 * Sets the warning label only when both dates are present; otherwise the label keeps its
	 * previous content. The first warning fires from 24 full years up, the second for a student
	 * under 18 marked as applying alone.
	 */
	private void sprawdzDateUrodzenia() {
		if (dataWniosku.getValueObject() != null && uczenDataUrodzenia.getDate() != null) {
				Osoba o = new Osoba();
				o.setDataUrodzenia(uczenDataUrodzenia.getDate());			
				// Age in full years on the application date, which is why the application date
				// must be present.
				Integer ileLat = o.getIleLat(dataWniosku.getDate());
				StringBuilder sb = new StringBuilder();
				// An age of 24 or more and an age under 18 exclude each other, so the label holds
				// at most one warning or an empty string; for example, an age of 17 with "uczen"
				// gives only the second message.
				if (ileLat != null && ileLat >= 24) {
					sb.append("<span style='color: red; font-weight: bold;'>Uwaga! Na dzień wniosku uczeń ma ukończone 24 lata.<br/> Należy wydać decyzję odmowną!</span><br/>");
				}
				
				if (ileLat != null && "uczen".equals(wnioskodawca.getValue()) && ileLat < 18) {
					sb.append("<span style='color: red; font-weight: bold;'>Uwaga uczeń jest niepełnoletni!<br/> A zaznaczono że złożył wniosek sam na siebie!</span><br/>");
				}
				uczenDataUrodzeniaLabel.setLabel(sb.toString());		
		}
	}
	/**
	 * Shared by both save buttons; the source control chooses between the decision page and the
	 * edit page after the commit.
	 */
	private class ZapiszAction implements ActionListener {

		public boolean onAction(Control source) {
			// Errors set there mark the form invalid, so the check below also covers the benefit
			// and bank rules.
			sprawdzWniosekPrzedZapisem();

			if (form.isValid() == true) {
				
				// Runs before the transaction is opened.
				sprawdzSlowo("10", nazwaBanku.getValue());
				
				// PROPAGATION_REQUIRED joins an existing transaction or starts a new one; every
				// insert below goes through the status ts.
				DefaultTransactionDefinition def = new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRED);
				def.setName("dodawanieWnioskuTX");
				TransactionStatus ts = transactionManager.getTransaction(def);
				Wniosek wniosek = new Wniosek();
				try {
					// Fills the Wniosek, including its nested student, applicant and both
					// addresses, from the dotted field names.
					form.copyTo(wniosek);
					wniosek.setOtrzymujeInneStypendia(Boolean.valueOf(radioOtrzymuje.getValue()));
					Osoba uczen = wniosek.getUczen();
					// The student is always inserted as a new person, and the id read back
					// afterwards becomes the application's student reference.
					osobaMapper.insert(uczen);
					wniosek.setIdUcznia(uczen.getId());
					
					Osoba wnioskodawca = wniosek.getWnioskodawca();
					// The applicant person is stored only when a surname was entered; otherwise
					// the application keeps no applicant person id.
					if (wnioskodawca != null && StringUtils.isNotEmpty(wnioskodawca.getNazwisko())) {
						osobaMapper.insert(wnioskodawca);
						wniosek.setIdWnioskodawcyOsoba(wnioskodawca.getId());
					}			
					Adres adresZamieszkania = wniosek.getAdresZamieszkania();
					// An address is stored only with both a town and a house number; its town and
					// street are first added to dictionaries "11" and "12" if the prefix search
					// misses.
					if (adresZamieszkania != null && 
							StringUtils.isNotEmpty(adresZamieszkania.getMiejscowosc()) && 
							StringUtils.isNotEmpty(adresZamieszkania.getNrDomu())) {
						sprawdzSlowo("11", adresZamieszkania.getMiejscowosc());
						sprawdzSlowo("12", adresZamieszkania.getUlica());
						adresMapper.insert(adresZamieszkania);
						wniosek.setIdAdresuZamieszkania(adresZamieszkania.getId());
					}
					Adres adresZameldowania = wniosek.getAdresZameldowania();
					if (adresZameldowania != null && 
							StringUtils.isNotEmpty(adresZameldowania.getMiejscowosc()) && 
							StringUtils.isNotEmpty(adresZameldowania.getNrDomu())) {
						sprawdzSlowo("11", adresZameldowania.getMiejscowosc());
						sprawdzSlowo("12", adresZameldowania.getUlica());
						adresMapper.insert(adresZameldowania);
						wniosek.setIdAdresuZameldowania(adresZameldowania.getId());
					}			
					AutonumerUtil au = new AutonumerUtil(autonumerMapper);
					// Example: "${AUTO}" also matches. An update (idAktualizowanego set) uses the
					// update numbering and passes the earlier application under "aktualizowany".
					if (wniosek.getNr().equalsIgnoreCase("${auto}")) {
						Map<String,Object> ap = au.getWspolneParametry();
						String nrWygenerowany = null;
						ap.put("wniosek", wniosek);
						if (wniosek.getIdAktualizowanego() != null) {
							Wniosek tmpAktualizowany = wniosekMapper.znajdzPoId(wniosek.getIdAktualizowanego());
							ap.put("aktualizowany",tmpAktualizowany);
							nrWygenerowany = au.podpowiedzIZwieksz(AutonumerEnum.WNIOSEK_AKTUALIZACJA, ap);
						} else {
							nrWygenerowany = au.podpowiedzIZwieksz(AutonumerEnum.WNIOSEK, ap); 
						}
						// An empty generated number rolls back the inserts made so far and
						// re-renders the page with the error on the number field.
						if (StringUtils.isEmpty(nrWygenerowany)) {
							nr.setError("Brak poprawnie zdefinowanego autonumeru dla wniosku.<br/>"
										+ " Popraw autonumer albo wprowadź numer wniosku ręcznie.");
							transactionManager.rollback(ts);
							return true;
						} else {
							wniosek.setNr(nrWygenerowany);
						}
					}	
					// Inserted after numbering so that the rows below can use the new application
					// id.
					wniosekMapper.insert(wniosek);
					// zapisujemy formy pomocy
					for (String s : wnioskowaneSwiadczenia.getSelectedValues()) {
						FormaPomocyKey formaPomocy = new FormaPomocyKey();
						formaPomocy.setIdWniosku(wniosek.getId());
						formaPomocy.setIdFormyPomocy(Long.valueOf(s));
						formaPomocyMapper.insert(formaPomocy);
					}

					// Each table row is inserted as a new person, and its document number is also
					// stored on the family membership row.
					for (Osoba tmp : rodzinaTabela.getRowList()) {
						osobaMapper.insert(tmp);
						SkladRodziny sklad = new SkladRodziny();
						sklad.setIdOsoby(tmp.getId());
						sklad.setNrDokumentu(tmp.getNrDokumentu());
						sklad.setIdWniosku(wniosek.getId());
						skladRodzinyMapper.insert(sklad);
					}

					/* zapisywanie źródeł dochodu netto */
					for (Control c : fsZrodla.getControls()) {

						// Only amount fields with a value are saved; the field name is the
						// dictionary id, which becomes the income kind.
						if (c instanceof NumberField) {
							NumberField tmp = (NumberField) c;
							Number n = tmp.getNumber();
							if (n != null) {
								Dochody d = new Dochody();
								d.setIdWniosku(wniosek.getId());
								d.setRodzajDochodu(Long.valueOf(c.getName()));
								d.setKwota(new BigDecimal(n.doubleValue()));
								dochodyMapper.insert(d);
							}
						}
					}
					
					/* zapisywanie odliczeń od dochodu */
					for (Control c : fsOdliczenieOdDochodu.getControls()) {

						// Deductions go to the same table as the income sources and differ only by
						// their income kind.
						if (c instanceof NumberField) {
							NumberField tmp = (NumberField) c;
							Number n = tmp.getNumber();
							if (n != null) {
								Dochody d = new Dochody();
								d.setIdWniosku(wniosek.getId());
								d.setRodzajDochodu(Long.valueOf(c.getName()));
								d.setKwota(new BigDecimal(n.doubleValue()));
								dochodyMapper.insert(d);
							}
						}
					}

					/* W rodzinie występuje */
					for (String s : wRodzinieWystepuje.getSelectedValues()) {
						InnePrzeslankiKey innePrzeslanki = new InnePrzeslankiKey();
						innePrzeslanki.setIdWniosku(wniosek.getId());
						innePrzeslanki.setIdPrzeslanki(Long.valueOf(s));
						innePrzeslankiMapper.insert(innePrzeslanki);
					}

				} catch (Exception e) {
					// Any failure rolls back and rethrows, so the commit below runs only after
					// every insert succeeded.
					log.error(e);
					transactionManager.rollback(ts);
					throw new RuntimeException(e);
				}
				// The family list is cleared from the session only after a commit, so a failed
				// save keeps the rows entered so far.
				transactionManager.commit(ts);
				usunRodzineZSesji();
				if (source.equals(zapiszIWydajDecyzje)) {
					String path = getContext().getPagePath(DodawanieDecyzjiPage.class);
					path += "?idUcznia=" + wniosek.getIdUcznia() + "&idWniosku=" + wniosek.getId();
					getContext().setFlashAttribute("msg", "Dane wniosku zostały pomyślnie zapisane.");
					setRedirect(path);
					return true;
				}
				String path = getContext().getPagePath(WniosekEdycjaPage.class);
				// clear=1 is the parameter that czlonkowieRodziny checks before reusing the
				// session list.
				path += "?clear=1&idWniosku=" + wniosek.getId();
				getContext().setFlashAttribute("msg", "Dane wniosku zostały pomyślnie zapisane.");
				setRedirect(path);
				return true;
			} else {
				// Returning true lets Click continue rendering the page with the field errors.
				return true;
			}

		}
	};

	/**
	 * Appends an empty person to the session list; its list index is its position, so a list of
	 * two rows gives the new row index 2.
	 */
	private class NowyCzlonekAction implements ActionListener {

		public boolean onAction(Control source) {
			Osoba tmp = new Osoba();
			List<Osoba> czlonkowie = czlonkowieRodziny();
			czlonkowie.add(tmp);
			tmp.setListIndex(czlonkowie.indexOf(tmp));
			rodzinaTabela.setRowList(czlonkowie);
			form.setDisplayTab(3);
			return true;
		}

	};

	/**
	 * Removes every session row whose name key equals the decoded link value. For a row that has a
	 * person id while the form already has an application id, it also deletes the family
	 * membership row and tries to delete the person, ignoring any failure of that delete.
	 */
	private class UsunCzlonka implements ActionListener {

		public boolean onAction(Control source) {

			String index = ((ActionLink) source).getValue();
			// To handle special characters encoding
			index = ClickUtils.decodeURL(index);

			ListIterator<Osoba> li = czlonkowieRodziny()
					.listIterator();
			while (li.hasNext()) {

				Osoba o = li.next();
				if (StringUtils.equals(o.getNazwiskoImieDoTabeliNotEncoded(),index)) {
					li.remove();
					// osobę usuwamy z bazy tylko, gdy jest zapisana i wniosek ma już identyfikator
					if (o.getId() != null && idWnioskuHidden.getValueObject() != null) {
						skladRodzinyMapper.skasujOsobeZWniosku(o.getId(), (Long)idWnioskuHidden.getValueObject());
						try {
							osobaMapper.deleteByPrimaryKey(o.getId());
						} catch(Exception e) {
							
						}
					}
				}
			}
			// Without this the table would redisplay posted cells by row position, and those no
			// longer line up after a removal.
			rodzinaTabela.setRowList(czlonkowieRodziny());
			// Remove submitted values
			rodzinaTabela.setRenderSubmittedValues(false);
			form.setDisplayTab(3);
			return true;
		}
	};

	/**
	 * Recomputes the summary during the action and shows the income tab; onRender then skips its
	 * own recalculation for this request.
	 */
	private class PrzeliczDochodAction implements ActionListener {

		public boolean onAction(Control source) {
			przeliczDochod();
			form.setDisplayTab(4);
			return true;
		}

	};

	// sprawdza czy w wybranych formach pomocy nie ma stypendium i
	// zasiłku jednocześnie, obu rodzajów zasiłku jednocześnie
	// oraz czy przy wybranym banku podano numer konta
	protected void sprawdzWniosekPrzedZapisem() {
		// Runs only when the form is valid so far. The first broken rule sets its error and
		// returns, so at most one of the three messages appears.
		if (form.isValid() == true) {
			boolean stypendium = false;
			boolean zasilekA = false;
			boolean zasilekB = false;

			for (Object key : wnioskowaneSwiadczenia.getSelectedValues()) {
				String selected = (String)key;

				Slowo s = slowoMapper.selectByPrimaryKey(Long
						.valueOf(selected));
				String val = s.getKod();
				// String.matches needs the whole code to match: "01" to "04" count as a
				// scholarship, "05" and "06" as the two allowance kinds; for example, codes 02 and
				// 05 together give the first error.
				if (val.matches("01|02|03|04")) {
					stypendium = true;
				} else if ("05".equals(val)) {
					zasilekA = true;
				} else if ("06".equals(val)) {
					zasilekB = true;
				}
			}

			if (stypendium == true && (zasilekA == true || zasilekB == true)) {
				wnioskowaneSwiadczenia
						.setError("Nie można wnioskować jednocześnie o stypendium i zasiłek na jednym wniosku!");
				return;
			} 
			if (zasilekA && zasilekB) {
				wnioskowaneSwiadczenia
				.setError("Na jednym wniosku można ubiegać się tylko o jeden rodzaj zasiłku jednocześnie!");
				return;
			}
			
			// A bank chosen without an account number blocks the save; an account number without a
			// bank is accepted.
			if (StringUtils.isNotEmpty(nazwaBanku.getValue()) &&
					StringUtils.isEmpty(nrKonta.getValue())) {
				nrKonta
				.setError("Uzupełnij numer konta lub usuń nazwę banku!");
				return;	
			}
		}
	}

	/**
	 * Family size is 1 for the student, plus 1 when the applicant is "opiekun", plus one per table
	 * row; an empty radio value adds no applicant here. Example: "opiekun" with two rows gives 4,
	 * and incomes of 4000 less deductions of 200 give 3800, so 3800 / 4 = 950.00 per person.
	 */
	public void przeliczDochod() {
		int iloscOsob = 1;

		if (StringUtils.equals("opiekun", wnioskodawca.getValue())) {
			iloscOsob++;
		}
		iloscOsob += rodzinaTabela.getRowList().size();

		BigDecimal suma = new BigDecimal(0);
		suma.setScale(2, RoundingMode.HALF_UP);
		for (Control c : fsZrodla.getControls()) {
			if (c instanceof NumberField) {
				NumberField tmp = (NumberField) c;
				Number n = tmp.getNumber();
				if (n != null) {
					suma = suma.add(new BigDecimal(n.doubleValue()));
				}
			}
		}
		
		BigDecimal sumaKosztow = new BigDecimal(0);
		for (Control c : fsOdliczenieOdDochodu.getControls()) {		
			if (c instanceof NumberField) {
				NumberField tmp = (NumberField) c;
				Number n = tmp.getNumber();
				if (n != null) {
					sumaKosztow = sumaKosztow.add(new BigDecimal(n.doubleValue()));
				}
			}
		}	
		
		BigDecimal roznica = suma.subtract(sumaKosztow);
		roznica.setScale(2, RoundingMode.HALF_UP);
		
		// Rounded to 2 places HALF_UP; for example, 1000 over 3 persons gives 333.33.
		BigDecimal dochodNaOsobe = roznica.divide(new BigDecimal(iloscOsob), 2, RoundingMode.HALF_UP);

		// New read-only fields are created on each call and added to the summary fieldset, which
		// is why this method runs once per request.
		IntegerField iloscOsobField  = new IntegerField("ileOsob","Liczba osób w rodzinie");
		iloscOsobField.setTextAlign("right");
		iloscOsobField.addStyleClass("poleDochody");
		iloscOsobField.setValueObject(iloscOsob);
		iloscOsobField.setReadonly(true);
		this.suma.add(iloscOsobField);
		
		KwotaField sumaDochodowField  = new KwotaField("sumaDochodow","Dochody w sumie");		
		sumaDochodowField.addStyleClass("poleDochody");		
		sumaDochodowField.setReadonly(true);
		sumaDochodowField.setValueObject(suma.doubleValue());
		this.suma.add(sumaDochodowField);
		
		KwotaField sumaKosztowField  = new KwotaField("sumaKosztow","Suma kosztów");		
		sumaKosztowField.addStyleClass("poleDochody");
		sumaKosztowField.setReadonly(true);
		sumaKosztowField.setValueObject(sumaKosztow.doubleValue());
		this.suma.add(sumaKosztowField);
		
		KwotaField dochodPoOdjeciuKosztowField  = new KwotaField("dochodPoOdjeciu","Dochód po odjęciu kosztów");		
		dochodPoOdjeciuKosztowField.addStyleClass("poleDochody");
		dochodPoOdjeciuKosztowField.setReadonly(true);
		dochodPoOdjeciuKosztowField.setValueObject(roznica.doubleValue());
		this.suma.add(dochodPoOdjeciuKosztowField);
		
		
		KwotaField dochodNaOsobeField  = new KwotaField("dochodNaOsobe","Dochód na osobę w rodzinie");		
		dochodNaOsobeField.addStyleClass("poleDochody");
		dochodNaOsobeField.setReadonly(true);
		dochodNaOsobeField.setValueObject(dochodNaOsobe.doubleValue());
		this.suma.add(dochodNaOsobeField);		
		
		KwotaField kryteriumDochodowe   = new KwotaField("kryteriumDochodwe","<span style='color: red;'>Kryterium dochodowe</span>");
		kryteriumDochodowe.addStyleClass("poleDochody");
		kryteriumDochodowe.setReadonly(true);
		
		ParametrUtil pu = new ParametrUtil(parametrMapper);
		// The income limit is looked up for the application date, or for today when that date is
		// empty.
		Date dzien = (dataWniosku.getDate() == null ? new Date() : dataWniosku.getDate());
		Double kryterium = pu.getDochodNaOsobe(dzien);
		kryteriumDochodowe.setValueObject(kryterium);
		this.suma.add(kryteriumDochodowe);
		
		String label = "<span style='color: red; font-weight: bold;'>";
		if (kryterium == null) {
			label += ("Uwaga! Brak zdefiniowanego kryterium dochodowego na dzień " + format.date(dzien, "yyyy-MM-dd"));
		} else if (dochodNaOsobe.doubleValue() > kryterium) {
			label += ("Uwaga! Dochód na osobę w rodzinie przekracza kryterium dochodowe. Należy wydać decyzję odmowną!");
		} else {
			// Reassigned rather than appended, so the red opening span is replaced by a green one.
			label = "<span style='color: green; font-weight: bold;'>Dochód na osobę w rodzinie nie przekracza kryterium dochodowego.";
		}
		label += "</span>";
		Label l = new Label("komunikat", label);
		
		this.suma.add(l);
		
	}

	@SuppressWarnings("unchecked")
	protected List<Osoba> czlonkowieRodziny() {

		// Reuses the stored list unless none exists or the request carries a non-empty "clear"
		// parameter. While "clear" is present, every call stores and returns a new empty list, so
		// two calls in one request return different lists.
		if (getSession().getAttribute(KLUCZ_RODZINA) != null && !StringUtils.isNotEmpty(getRequest().getParameter("clear"))) {
			List<Osoba> tmp = (List<Osoba>) getSession().getAttribute(KLUCZ_RODZINA);
			return tmp;
		} else {
			List<Osoba> osoby = new ArrayList<Osoba>();
			getSession().setAttribute(KLUCZ_RODZINA, osoby);
			return osoby;
		}
	}

	protected void usunRodzineZSesji() {
		// getSession() on the request creates a session if there is none yet.
		getContext().getRequest().getSession().removeAttribute(KLUCZ_RODZINA);
	}

	/**
	 * Looks the word up with its trimmed, upper-cased text plus "%", so an existing entry that
	 * merely starts with it also counts as found. When nothing is found, the word is inserted as
	 * typed into the first dictionary whose code equals slownik; such a dictionary must exist,
	 * because get(0) fails on an empty result.
	 */
	protected void sprawdzSlowo(String slownik, String slowo) {
		// sprawdzamy czy taki wpis istnieje w bazie
		if (StringUtils.isNotEmpty(slowo)) {
			List<String> s = slowoMapper.znajdzPoTekscieDlaSlownika(slownik, slowo.trim().toUpperCase() + "%");
			if (s == null || s.size() == 0) {
				// dopisujemy do słownika nowe słowo
				Slowo tmp = new Slowo();
				tmp.setTekst(slowo);
				SlownikExample ex = new SlownikExample();
				ex.or().andKodEqualTo(slownik);
				Slownik sl = slownikMapper.selectByExample(ex).get(0);
				tmp.setIdSlownika(sl.getId());
				slowoMapper.insert(tmp);
			}
		}
	}

	/**
	 * Injection setters; each only stores the reference for later use in the tab builders and
	 * listeners.
	 */
	public void setInstytucjaMapper(InstytucjaMapper instytucjaMapper) {
		this.instytucjaMapper = instytucjaMapper;
	}

	public void setSlowoMapper(SlowoMapper slowoMapper) {
		this.slowoMapper = slowoMapper;
	}

	public void setTransactionManager(DataSourceTransactionManager transactionManager) {
		this.transactionManager = transactionManager;
	}

	public void setWniosekMapper(WniosekMapper wniosekMapper) {
		this.wniosekMapper = wniosekMapper;
	}

	public void setInnePrzeslankiMapper(
			InnePrzeslankiMapper innePrzeslankiMapper) {
		this.innePrzeslankiMapper = innePrzeslankiMapper;
	}

	public void setOsobaMapper(OsobaMapper osobaMapper) {
		this.osobaMapper = osobaMapper;
	}

	public void setFormaPomocyMapper(FormaPomocyMapper formaPomocyMapper) {
		this.formaPomocyMapper = formaPomocyMapper;
	}

	public void setAdresMapper(AdresMapper adresMapper) {
		this.adresMapper = adresMapper;
	}

	public void setDochodyMapper(DochodyMapper dochodyMapper) {
		this.dochodyMapper = dochodyMapper;
	}

	public void setSkladRodzinyMapper(SkladRodzinyMapper skladRodzinyMapper) {
		this.skladRodzinyMapper = skladRodzinyMapper;
	}

	public void setParametrMapper(ParametrMapper parametrMapper) {
		this.parametrMapper = parametrMapper;
	}

	public void setSlownikMapper(SlownikMapper slownikMapper) {
		this.slownikMapper = slownikMapper;
	}

	public void setAutonumerMapper(AutonumerMapper autonumerMapper) {
		this.autonumerMapper = autonumerMapper;
	}

}
