/*
 * Shows one payout list, chosen by the id request parameter, as a form of its fields above a table
 * of its items, and lets the user save the list, set the status of ticked items, delete items, or
 * go back. onInit binds id, loads the list into l, fills the fieldset, then wires three submit
 * listeners, the table's data provider and its columns. The listeners and the provider all use
 * that l. Whether the list has a documents date decides which fields appear, which query fills the
 * table and whether a document or a year/month column is shown. Ticked rows are found by reading
 * request parameters zaznaczone_<row index> against getRowList in the same order.
 */
package pl.ixranix.stypendia.page.listawyplat;

import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

import org.apache.click.ActionListener;
import org.apache.click.Context;
import org.apache.click.Control;
import org.apache.click.control.AbstractLink;
import org.apache.click.control.ActionLink;
import org.apache.click.control.Checkbox;
import org.apache.click.control.Column;
import org.apache.click.control.Decorator;
import org.apache.click.control.FieldSet;
import org.apache.click.control.Form;
import org.apache.click.control.HiddenField;
import org.apache.click.control.Option;
import org.apache.click.control.Select;
import org.apache.click.control.Submit;
import org.apache.click.control.TextField;
import org.apache.click.dataprovider.DataProvider;
import org.apache.click.extras.control.FieldColumn;
import org.apache.click.extras.control.FormTable;
import org.apache.click.extras.control.LinkDecorator;
import org.apache.click.extras.control.NumberField;
import org.apache.click.util.ClickUtils;
import org.apache.commons.lang.StringUtils;

import pl.ixranix.stypendia.controls.DateField;
import pl.ixranix.stypendia.controls.SpacerButton;
import pl.ixranix.stypendia.mappers.ListaWyplatMapper;
import pl.ixranix.stypendia.mappers.PozycjaListyMapper;
import pl.ixranix.stypendia.model.ListaWyplat;
import pl.ixranix.stypendia.model.PozycjaListy;
import pl.ixranix.stypendia.page.BorderPage;
import pl.ixranix.stypendia.utils.Constants;
import pl.ixranix.stypendia.utils.StatusListyWyplat;

/**
 * Strona prezentująca podgląd listy wypłat wraz z jej pozycjami.
 * 
 */
public class PodgladListyPage extends BorderPage {

	public Form form = new Form("formularz");

	/**
	 * Built in the constructor rather than here because it needs the form instance.
	 */
	private FormTable pozycjeListy;

	/**
	 * Carries the list id through every postback, so each request can reload the same list.
	 */
	public HiddenField id = new HiddenField("id", Long.class);

	private DateField dataUtworzenia = new DateField("dataUtworzenia", "Data utworzenia", true);

	private TextField nr = new TextField("nr", "Numer listy", true);

	private FieldSet fs = new FieldSet("fs", "Dane listy wypłat");

	/**
	 * The dotted name lets form.copyFrom fill this field from a nested property of the loaded
	 * list.
	 */
	private TextField status = new TextField("statusSlowo.tekst", "Status");

	private TextField sposobRealizacji = new TextField("sposobRealizacjiSlowo.tekst", "Sposób realizacji");

	private TextField terminRealizacji = new TextField("terminRealizacjiSlowo.tekst", "Termin realizacji");

	private DateField dataDokumentow = new DateField("dataDokumentow", "Data do dokumentów", true);

	public ActionLink usunPozycjeLink = new ActionLink("usunPozycjeLink", "Usuń pozycję");

	public NumberField kwotaListy = new NumberField("kwotaListy", "Kwota na liście");

	/**
	 * The codes 01 and 02 match the ones the save listener writes and the status column decorator
	 * reads.
	 */
	private Select statusy = new Select("statusy", "Zmień status zaznaczonym pozycjom na");

	private ListaWyplatMapper listaWyplatMapper;

	private PozycjaListyMapper pozycjaListyMapper;

	public PodgladListyPage() {
		pozycjeListy = new FormTable("pozycjeListy", form);
		pozycjeListy.setWidth("100%");

		statusy.add(new Option("01", "Zrealizowana"));
		statusy.add(new Option("02", "Nieodebrana"));
	}

	@Override
	public void onInit() {
		// Bound by hand because onInit runs before the form processes the request, so the id would
		// not be set yet.
		ClickUtils.bind(id);

		// Without an id no list can be loaded, so the page fails at once.
		if (StringUtils.isEmpty(id.getValue())) {
			throw new RuntimeException("ID listy == null");
		}

		ListaWyplat l = listaWyplatMapper.znajdzPoId((Long)id.getValueObject());

		fs.setColumns(2);

		fs.add(id);

		fs.add(dataUtworzenia);
		fs.add(nr);
		nr.setSize(40);

		// The documents date field is added only when the list has one, so copyFrom and copyTo
		// never touch it otherwise.
		if (l.getDataDokumentow() != null) {
			fs.add(dataDokumentow);
			dataDokumentow.setDisabled(true);
		}

		status.setDisabled(true);
		fs.add(status);

		sposobRealizacji.setDisabled(true);
		fs.add(sposobRealizacji);

		if (l.getTerminRealizacji() != null) {
			terminRealizacji.setDisabled(true);
			fs.add(terminRealizacji);
		}

		// The total is rounded to two places, half up, before display; for example 123.455 becomes
		// "123.46".
		kwotaListy.setValue(listaWyplatMapper.pobierzKwoteNaLiscie((Long)id.getValueObject()).setScale(2, RoundingMode.HALF_UP).toString());
		fs.add(kwotaListy);
		fs.add(statusy);

		form.add(fs);
		// Runs after every field is added, so each field present gets its value from the loaded
		// list.
		form.copyFrom(l);

		Submit powrotDoListy = new Submit("powrotDoListy", "Powrót do listy list wypłat");
		powrotDoListy.setActionListener(new ActionListener() {
			public boolean onAction(Control source) {
				// The list is reloaded at click time, so the return link filters by the list's
				// current status.
				ListaWyplat l = listaWyplatMapper.selectByPrimaryKey((Long)id.getValueObject());

				setRedirect(getContext().getPagePath(ListaListPage.class) + "?status=" + l.getStatus());
				// Returning false stops processing of the remaining controls, because the page is
				// about to redirect.
				return false;
			}
		});

		Submit zapisz = new Submit("zapisz", "Zapisz");
		zapisz.setActionListener(new ActionListener() {
			public boolean onAction(Control source) {
				// Data is only saved when the required date and number fields are valid; otherwise
				// the page renders again with its errors.
				if (form.isValid()) {
					ListaWyplat l = listaWyplatMapper.selectByPrimaryKey((Long)id.getValueObject());
					// The form is copied onto a fresh copy from the database, so list properties
					// with no field here keep their stored values.
					form.copyTo(l);

					listaWyplatMapper.updateByPrimaryKey(l);

					getContext().setFlashAttribute("msg", "Lista wypłat została zapisana");

					// Row index i must match the index in the checkbox parameter name, so the loop
					// runs over the same row list the table rendered.
					List<Map<String, Object>> pozycje = pozycjeListy.getRowList();

					for (int i = 0; i < pozycje.size(); i++) {
						Map<String, Object> pozycja = pozycje.get(i);
						Long idPozycji = (Long)pozycja.get("POZYCJA_ID");

						String zaznaczone = getContext().getRequestParameter("zaznaczone_" + i);

						// A ticked HTML checkbox sends "on" by default; an unticked one sends
						// nothing and its row is skipped.
						if ("on".equals(zaznaczone)) {
							if (statusy.getValue() != null) {
								PozycjaListy pl = pozycjaListyMapper.selectByPrimaryKey(idPozycji);

								// Choosing 02 is applied to every ticked item. Another code is
								// skipped only for an item already at 02 on a list with a
								// documents date; for example, with a documents date, an item at
								// 02 and 01 chosen, nothing changes.
								if ("02".equals(statusy.getValue())) {
									if (l.getDataDokumentow() != null) {
										pozycjaListyMapper.zmienStatusPozycjiListy(statusy.getValue(), idPozycji);
									} else {
										pozycjaListyMapper.zmienStatusPozycjiListy(statusy.getValue(), idPozycji);
									}
								} else if (!"02".equals(pl.getStatus()) || l.getDataDokumentow() == null) {
									// nieodebranej pozycji listy z dokumentami nie zmieniamy statusu
									pozycjaListyMapper.zmienStatusPozycjiListy(statusy.getValue(), idPozycji);
								}
							}
						}
					}

					// Redirecting after the save means a page refresh does not post the form
					// again.
					setRedirect(getContext().getPagePath(PodgladListyPage.class) + "?id=" + id.getValue());
				}

				return false;
			}
		});

		Submit usunZaznaczonePozycje = new Submit("usunZaznaczonePozycje", "Usuń zaznaczone pozycje");
		usunZaznaczonePozycje.setActionListener(new ActionListener() {
			public boolean onAction(Control source) {
				// The status check below uses the list as loaded in onInit, not a fresh copy.
				List<Map<String, Object>> pozycje = pozycjeListy.getRowList();

				for (int i = 0; i < pozycje.size(); i++) {
					String zaznaczone = getContext().getRequestParameter("zaznaczone_" + i);

					// Pozycje usuwamy tylko z listy stworzonej, jak przez link
					if ("on".equals(zaznaczone) && l.getStatus() == StatusListyWyplat.STWORZONA) {
						// The row map holds the item's key under POZYCJA_ID, the same column the
						// delete link uses.
						Map<String, Object> pozycja = pozycje.get(i);
						Long idPozycji = (Long)pozycja.get("POZYCJA_ID");

						pozycjaListyMapper.deleteByPrimaryKey(idPozycji);
					}
				}

				// Redirects back even if no row was ticked or the list was not in the created
				// state.
				setRedirect(getContext().getPagePath(PodgladListyPage.class) + "?id=" + id.getValue());
				return false;
			}
		});

		// The order of these adds sets the order of the buttons, with spacers between them.
		fs.add(zapisz);
		fs.add(new SpacerButton());
		fs.add(powrotDoListy);
		fs.add(new SpacerButton());
		fs.add(usunZaznaczonePozycje);

		form.add(pozycjeListy);

		pozycjeListy.setClass(Constants.TABLE_CLASS);
		pozycjeListy.setCaption("Pozycje listy");

		// Called when the table needs its rows. The documents query or the benefits query is
		// chosen by the same documents-date test used for the columns.
		pozycjeListy.setDataProvider(new DataProvider<Map<String, Object>>() {
			public Iterable<Map<String, Object>> getData() {
				if (l.getDataDokumentow() != null) {
					return pozycjaListyMapper.znajdzPozycjeDoPodgladuListyDokumenty(l.getId());
				}

				return pozycjaListyMapper.znajdzPozycjeDoPodgladuListySwiadczenia(l.getId());
			}
		});

		Column wnioskodawca = new Column("wnioskodawca", "Wnioskodawca/Uczeń");
		// If the row has an applicant id, the applicant's name and PESEL are shown. If not, the
		// institution name is shown when present, or else the pupil's data. The pupil's section
		// always follows.
		wnioskodawca.setDecorator(new Decorator() {
			public String render(Object object, Context context) {
				Map<String, Object> tmp = (Map<String, Object>)object;

				StringBuilder sb = new StringBuilder();

				sb.append("<span style='color: green; font-weight: bold;'>Dane wnioskodawcy:</span><br/>");

				if (tmp.get("WNIOSKODAWCA_ID") != null) {
					sb.append("<span style='color: red'>Nazwisko i imię: </span>").append(html(tmp.get("WNIOSKODAWCA_NAZWISKO"))).append(" ").append(html(tmp.get("WNIOSKODAWCA_IMIE"))).append("<br/><span style='color: red;'>PESEL:</span> ").append(html(tmp.get("WNIOSKODAWCA_PESEL")));
				} else {
					if (StringUtils.isNotEmpty((String)tmp.get("WNIOSEK_NAZWA_INSTYTUCJI"))) {
						sb.append(html(tmp.get("WNIOSEK_NAZWA_INSTYTUCJI")));
					} else {
						sb.append("<span style='color: red;'>Nazwisko i imię: </span>").append(html(tmp.get("UCZEN_NAZWISKO"))).append(" ").append(html(tmp.get("UCZEN_IMIE"))).append("<br/>").append("<span style='color: red;'>PESEL:</span> ").append(html(tmp.get("UCZEN_PESEL")));
					}
				}

				sb.append("<br/><span style='color: green; font-weight: bold;'>Dane ucznia:</span><br/>");
				sb.append("<span style='color: red;'>Nazwisko i imię: </span>").append(html(tmp.get("UCZEN_NAZWISKO"))).append(" ").append(html(tmp.get("UCZEN_IMIE"))).append("<br/>").append("<span style='color: red;'>PESEL: </span>").append(html(tmp.get("UCZEN_PESEL")));

				return sb.toString();
			}
		});
		pozycjeListy.addColumn(wnioskodawca);

		// Reads only the application and decision fields from the row map, whatever the column
		// name.
		Column wniosek = new Column("WNIOSEK_INFO", "Wniosek/Decyzja");
		wniosek.setDecorator(new Decorator() {
			public String render(Object object, Context context) {
				Map<String, Object> tmp = (Map<String, Object>)object;

				StringBuilder sb = new StringBuilder();

				sb.append("<span style='color: green; font-weight: bold;'>Dane wniosku:</span><br/>");
				sb.append("<span style='color: red;'>Nr.</span> ").append(html(tmp.get("WNIOSEK_NR"))).append("<br/>");
				sb.append("<span style='color: red;'>Data</span> ").append(html(tmp.get("WNIOSEK_DATA")));

				sb.append("<br/><span style='color: green; font-weight: bold;'>Dane decyzji:</span><br/>");
				sb.append("<span style='color: red;'>Nr.</span> ").append(html(tmp.get("DECYZJA_NR")));
				sb.append("<br/><span style='color: red;'>Data:</span> ").append(html(tmp.get("DECYZJA_DATA")));

				return sb.toString();
			}
		});
		pozycjeListy.addColumn(wniosek);

		// Document-based lists get a document number and date column; the others get the
		// year/month the item is for.
		if (l.getDataDokumentow() != null) {
			Column faktura = new Column("FAKTURA", "Dokument");
			pozycjeListy.addColumn(faktura);

			faktura.setDecorator(new Decorator() {
				public String render(Object object, Context context) {
					Map<String, Object> tmp = (Map<String, Object>)object;

					StringBuilder sb = new StringBuilder();

					sb.append("<span style='color: red;'>Nr.:</span> ").append(html(tmp.get("FAKTURA_NR"))).append("<br/>").append("<span style='color: red;'>Data:</span> ").append(html(tmp.get("FAKTURA_DATA")));

					return sb.toString();
				}
			});

		} else {
			Column zaRokMiesiac = new Column("zaRokMiesiac", "Za rok/miesiąc");
			pozycjeListy.addColumn(zaRokMiesiac);

			zaRokMiesiac.setDecorator(new Decorator() {
				public String render(Object object, Context context) {
					Map<String, Object> tmp = (Map<String, Object>)object;

					StringBuilder sb = new StringBuilder();

					// Missing values become empty strings, so a row with neither value shows just
					// "/".
					sb.append(html(tmp.get("POZYCJA_ZA_ROK"))).append("/").append(html(tmp.get("POZYCJA_ZA_MIESIAC")));

					return sb.toString();
				}
			});
		}

		// No decorator, so the raw POZYCJA_KWOTA value is shown.
		Column kwota = new Column("POZYCJA_KWOTA", "Kwota do wypłaty");
		kwota.setAttribute("style", "vertical-align: middle; text-align: center;");
		pozycjeListy.addColumn(kwota);

		Column statusColumn = new Column("status", "Status");
		statusColumn.setAttribute("style", "vertical-align: middle; text-align: center;");
		pozycjeListy.addColumn(statusColumn);
		statusColumn.setDecorator(new Decorator() {
			public String render(Object object, Context context) {
				Map<String, Object> tmp = (Map<String, Object>)object;

				StringBuilder sb = new StringBuilder();
				String st = (String)tmp.get("STATUS");

				// A missing status counts as 01. Any code other than 01, 02 or null leaves the
				// cell empty.
				if (null == st || "01".equals(st)) {
					sb.append("<span style='color: green;'>Zrealizowana</span>");
				} else if ("02".equals(st)) {
					sb.append("<span style='color: red;'>Nieodebrana</span>");
				}

				return sb.toString();
			}
		});

		// Usuwanie pozycji listy przez link
		if (l.getStatus() == StatusListyWyplat.STWORZONA) {
			// The link column exists only while the list is in the created state, which matches
			// the rule used by the bulk delete.
			Column operacje = new Column("operacje", "Operacje");
			operacje.setAttribute("style", "vertical-align: middle; text-align: center;");
			usunPozycjeLink.setImageSrc(Constants.DELETE_IMG);
			usunPozycjeLink.setTitle("Usuń pozycję");
			// The page id rides along on each link, so onInit can load the list when the link
			// request comes in.
			usunPozycjeLink.setParameter("id", l.getId());
			usunPozycjeLink.setAttribute("onclick", "return confirm('Czy usunąć pozycję listy?');");
			usunPozycjeLink.setActionListener(new ActionListener() {
				public boolean onAction(Control source) {
					// The link value is the row's POZYCJA_ID, set by LinkDecorator. This local id
					// hides the page's id field.
					Long id = usunPozycjeLink.getValueLong();
					pozycjaListyMapper.deleteByPrimaryKey(id);

					getContext().setFlashAttribute("msg", "Pozycja listy została skasowana.");

					setRedirect(getContext().getPagePath(PodgladListyPage.class) + "?id=" + l.getId());
					return false;
				}
			});

			AbstractLink[] linki = { usunPozycjeLink };
			// LinkDecorator renders the link once per row, taking its value from the row's
			// POZYCJA_ID.
			operacje.setDecorator(new LinkDecorator(pozycjeListy, linki, "POZYCJA_ID"));
			pozycjeListy.addColumn(operacje);
		}

		// FormTable names each row's checkbox zaznaczone_<row index>, which is the name the submit
		// listeners read back.
		FieldColumn zaznacz = new FieldColumn("zaznaczone", "Zaznacz", new Checkbox());
		zaznacz.setAttribute("style", "vertical-align: middle; text-align: center;");
		pozycjeListy.addColumn(zaznacz);
	}

	/**
	 * Turns null into an empty string and escapes HTML special characters, so row values appear as
	 * text inside the decorators' markup.
	 */
	private static String html(Object wartosc) {
		return ClickUtils.escapeHtml(wartosc == null ? "" : String.valueOf(wartosc));
	}

	/**
	 * Must be set before onInit runs, since onInit and every listener call it without a null
	 * check.
	 */
	public void setListaWyplatMapper(ListaWyplatMapper listaWyplatMapper) {
		this.listaWyplatMapper = listaWyplatMapper;
	}

	/**
	 * Must be set before any listener, the data provider or the row delete link runs.
	 */
	public void setPozycjaListyMapper(PozycjaListyMapper pozycjaListyMapper) {
		this.pozycjaListyMapper = pozycjaListyMapper;
	}
}
