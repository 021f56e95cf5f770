/*
 * Holds one application's data as a mutable bean: identifiers, dates, bank and director details,
 * linked people, addresses, and lists of family members, incomes, costs and decisions. Besides
 * plain getters and setters, a few derived getters read these fields. They pick a default address
 * and a default applicant by fallback, total incomes minus costs, split that total per person, and
 * build a short label from number and date. The per-person figure calls the total, and the total
 * walks the dochody and koszty lists, so both lists must be set before either is called. Equality
 * and hashing look only at id, nr, data and rodzajWnioskodawcy.
 */
package pl.ixranix.stypendia.model;

import com.google.common.base.Strings;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Wniosek {

	/**
	 * Shared static list filled once when the class loads; after the sort it holds "15" then "26".
	 * The sort uses string order, so a value such as "100" added later and sorted again would land
	 * before "15". The list is public and modifiable, so a change by any caller is seen by every
	 * other user.
	 */
	public static final List<String> KOSZTY_STALA = new ArrayList();

	static {
		KOSZTY_STALA.add("26");
		KOSZTY_STALA.add("15");
		Collections.sort(KOSZTY_STALA);
	}
	
	private Long id;
	private String nr;
	private Date data;
	private String rodzajWnioskodawcy;

	/**
	 * These address ids sit beside the Adres objects below; getAdresDomyslny tests
	 * idAdresuZamieszkania, not the adresZamieszkania object, to decide which address to return.
	 */
	private Long idAdresuZameldowania;
	private Long idAdresuZamieszkania;
	private Long idAdresuOdbiorcy;
	private Long idOdbiorcy;

	private String nrKonta;
	private String nrKartyPrzedplaconej;
	private String opiniaDyrektora;
	private String uwagi;
	private String nazwiskoDyrektora;
	private Boolean otrzymujeInneStypendia;
	private String imieDyrektora;
	private String telefon;
	private BigDecimal kwotaStypendium;
	private Date stypendiumOd;
	private Date stypendiumDo;

	private Long idAktualizowanego;
	private String nazwaInstytucji;
	private Long bank;
	private Long rejon;
	/**
	 * Optional override of the head count in getDochodNaOsobeWRodzinie; when null, the number of
	 * rodzina entries is used instead.
	 */
	private Integer liczbaOsob;

	private Osoba wnioskodawca;
	private Osoba odbiorca;
	private List<Osoba> uczniowie;
	/**
	 * Holds Osoba entries kept apart from rodzina; getLiczbaOsobWrodzinie counts rodzina, not this
	 * list.
	 */
	private List<Osoba> skladRodziny;

	private Adres adresZameldowania;
	private Adres adresZamieszkania;
	private Adres adresOdbiorcy;

	private List<SkladRodziny> rodzina;
	private List<InnePrzeslanki> innePrzeslanki;
	private String innePrzeslankiUwagi;

	private List<Dochody> dochody;
	/**
	 * Costs use the same Dochody type as incomes, but getDochodyWSumie subtracts their kwota
	 * values instead of adding them.
	 */
	private List<Dochody> koszty;

	private List<Decyzja> decyzje;

	private Wniosek aktualizowany;

	/**
	 * Returns the residence address when its id is set, otherwise the registration address.
	 * Because the test is on the id, a set id with an unset Adres object returns null rather than
	 * falling back.
	 */
	public Adres getAdresDomyslny() {
		if (idAdresuZamieszkania != null) {
			return getAdresZamieszkania();
		}
		return getAdresZameldowania();
	}

	/**
	 * Falls back to the first entry of uczniowie when no applicant is set; that path throws
	 * IndexOutOfBoundsException on an empty list and NullPointerException when the list is null.
	 */
	public Osoba getWnioskodawcaDomyslny() {
		if (getWnioskodawca() != null) {
			return getWnioskodawca();
		}
		return getUczniowie().get(0);
	}

	/**
	 * Throws NullPointerException when rodzina was never set.
	 */
	public int getLiczbaOsobWrodzinie() {
		return getRodzina().size();
	}

	/**
	 * Starts from zero, adds every income kwota and subtracts every cost kwota: incomes of 1000
	 * and 500 with one cost of 200 give 1300. Empty lists give zero. A null list or a null kwota
	 * makes the loop or the BigDecimal arithmetic throw NullPointerException.
	 */
	public BigDecimal getDochodyWSumie() {
		BigDecimal suma = BigDecimal.ZERO;
		for (Dochody d : getDochody()) {
			suma = suma.add(d.getKwota());
		}
		for (Dochody d : getKoszty()) {
			suma = suma.subtract(d.getKwota());
		}
		return suma;
	}

	/**
	 * Divides the net total by liczbaOsob if set, else by the number of rodzina entries, keeping
	 * two decimal places with half-up rounding: 1300 over 3 people gives 433.33. A liczbaOsob of 0
	 * does not fall back to rodzina. Any count of zero or less returns a zero of scale 0, which
	 * matches a scale-2 zero under compareTo but not under equals.
	 */
	public BigDecimal getDochodNaOsobeWRodzinie() {
		BigDecimal dochodyWSumie = getDochodyWSumie();
		int liczbaOsobDoDochodu = liczbaOsob != null ? liczbaOsob : getLiczbaOsobWrodzinie();
		if (dochodyWSumie != null && liczbaOsobDoDochodu > 0) {
			return dochodyWSumie.divide(new BigDecimal(liczbaOsobDoDochodu), 2, RoundingMode.HALF_UP);
		}
		return new BigDecimal(0);
	}

	/**
	 * Builds the label from nr, then a space and the date in year-month-day form, skipping
	 * whichever part is missing. A record with only a date gets a leading space, and one with
	 * neither gives an empty string. A new SimpleDateFormat is made on each call because that
	 * class keeps mutable state while formatting and must not be shared across threads.
	 */
	public String getOpisDoSelect() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		StringBuilder sb = new StringBuilder();
		if (!Strings.isNullOrEmpty(nr)) {
			sb.append(nr);
		}
		if (data != null) {
			sb.append(" ").append(sdf.format(data));
		}
		return sb.toString();
	}

	public Long getId() {
		return this.id;
	}

	public String getNr() {
		return this.nr;
	}

	public Date getData() {
		return this.data;
	}

	public String getRodzajWnioskodawcy() {
		return this.rodzajWnioskodawcy;
	}

	public Long getIdAdresuZameldowania() {
		return this.idAdresuZameldowania;
	}

	public Long getIdAdresuZamieszkania() {
		return this.idAdresuZamieszkania;
	}

	public Long getIdAdresuOdbiorcy() {
		return this.idAdresuOdbiorcy;
	}

	public Long getIdOdbiorcy() {
		return this.idOdbiorcy;
	}

	public String getNrKonta() {
		return this.nrKonta;
	}

	public String getNrKartyPrzedplaconej() {
		return this.nrKartyPrzedplaconej;
	}

	public String getOpiniaDyrektora() {
		return this.opiniaDyrektora;
	}

	public String getUwagi() {
		return this.uwagi;
	}

	public String getNazwiskoDyrektora() {
		return this.nazwiskoDyrektora;
	}

	public Boolean getOtrzymujeInneStypendia() {
		return this.otrzymujeInneStypendia;
	}

	public String getImieDyrektora() {
		return this.imieDyrektora;
	}

	public String getTelefon() {
		return this.telefon;
	}

	public BigDecimal getKwotaStypendium() {
		return this.kwotaStypendium;
	}

	public Date getStypendiumOd() {
		return this.stypendiumOd;
	}

	public Date getStypendiumDo() {
		return this.stypendiumDo;
	}

	public Long getIdAktualizowanego() {
		return this.idAktualizowanego;
	}

	public String getNazwaInstytucji() {
		return this.nazwaInstytucji;
	}

	public Long getBank() {
		return this.bank;
	}

	public Long getRejon() {
		return this.rejon;
	}

	public Integer getLiczbaOsob() {
		return this.liczbaOsob;
	}

	public Osoba getWnioskodawca() {
		return this.wnioskodawca;
	}

	public Osoba getOdbiorca() {
		return this.odbiorca;
	}

	public List<Osoba> getUczniowie() {
		return this.uczniowie;
	}

	public List<Osoba> getSkladRodziny() {
		return this.skladRodziny;
	}

	public Adres getAdresZameldowania() {
		return this.adresZameldowania;
	}

	public Adres getAdresZamieszkania() {
		return this.adresZamieszkania;
	}

	public Adres getAdresOdbiorcy() {
		return this.adresOdbiorcy;
	}

	public List<SkladRodziny> getRodzina() {
		return this.rodzina;
	}

	public List<InnePrzeslanki> getInnePrzeslanki() {
		return this.innePrzeslanki;
	}

	public String getInnePrzeslankiUwagi() {
		return this.innePrzeslankiUwagi;
	}

	public List<Dochody> getDochody() {
		return this.dochody;
	}

	public List<Dochody> getKoszty() {
		return this.koszty;
	}

	public List<Decyzja> getDecyzje() {
		return this.decyzje;
	}

	public Wniosek getAktualizowany() {
		return this.aktualizowany;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setNr(String nr) {
		this.nr = nr;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public void setRodzajWnioskodawcy(String rodzajWnioskodawcy) {
		this.rodzajWnioskodawcy = rodzajWnioskodawcy;
	}

	public void setIdAdresuZameldowania(Long idAdresuZameldowania) {
		this.idAdresuZameldowania = idAdresuZameldowania;
	}

	public void setIdAdresuZamieszkania(Long idAdresuZamieszkania) {
		this.idAdresuZamieszkania = idAdresuZamieszkania;
	}

	public void setIdAdresuOdbiorcy(Long idAdresuOdbiorcy) {
		this.idAdresuOdbiorcy = idAdresuOdbiorcy;
	}

	public void setIdOdbiorcy(Long idOdbiorcy) {
		this.idOdbiorcy = idOdbiorcy;
	}

	public void setNrKonta(String nrKonta) {
		this.nrKonta = nrKonta;
	}

	public void setNrKartyPrzedplaconej(String nrKartyPrzedplaconej) {
		this.nrKartyPrzedplaconej = nrKartyPrzedplaconej;
	}

	public void setOpiniaDyrektora(String opiniaDyrektora) {
		this.opiniaDyrektora = opiniaDyrektora;
	}

	public void setUwagi(String uwagi) {
		this.uwagi = uwagi;
	}

	public void setNazwiskoDyrektora(String nazwiskoDyrektora) {
		this.nazwiskoDyrektora = nazwiskoDyrektora;
	}

	public void setOtrzymujeInneStypendia(Boolean otrzymujeInneStypendia) {
		this.otrzymujeInneStypendia = otrzymujeInneStypendia;
	}

	public void setImieDyrektora(String imieDyrektora) {
		this.imieDyrektora = imieDyrektora;
	}

	public void setTelefon(String telefon) {
		this.telefon = telefon;
	}

	public void setKwotaStypendium(BigDecimal kwotaStypendium) {
		this.kwotaStypendium = kwotaStypendium;
	}

	public void setStypendiumOd(Date stypendiumOd) {
		this.stypendiumOd = stypendiumOd;
	}

	public void setStypendiumDo(Date stypendiumDo) {
		this.stypendiumDo = stypendiumDo;
	}

	public void setIdAktualizowanego(Long idAktualizowanego) {
		this.idAktualizowanego = idAktualizowanego;
	}

	public void setNazwaInstytucji(String nazwaInstytucji) {
		this.nazwaInstytucji = nazwaInstytucji;
	}

	public void setBank(Long bank) {
		this.bank = bank;
	}

	public void setRejon(Long rejon) {
		this.rejon = rejon;
	}

	public void setLiczbaOsob(Integer liczbaOsob) {
		this.liczbaOsob = liczbaOsob;
	}

	public void setWnioskodawca(Osoba wnioskodawca) {
		this.wnioskodawca = wnioskodawca;
	}

	public void setOdbiorca(Osoba odbiorca) {
		this.odbiorca = odbiorca;
	}

	public void setUczniowie(List<Osoba> uczniowie) {
		this.uczniowie = uczniowie;
	}

	public void setSkladRodziny(List<Osoba> skladRodziny) {
		this.skladRodziny = skladRodziny;
	}

	public void setAdresZameldowania(Adres adresZameldowania) {
		this.adresZameldowania = adresZameldowania;
	}

	public void setAdresZamieszkania(Adres adresZamieszkania) {
		this.adresZamieszkania = adresZamieszkania;
	}

	public void setAdresOdbiorcy(Adres adresOdbiorcy) {
		this.adresOdbiorcy = adresOdbiorcy;
	}

	public void setRodzina(List<SkladRodziny> rodzina) {
		this.rodzina = rodzina;
	}

	public void setInnePrzeslanki(List<InnePrzeslanki> innePrzeslanki) {
		this.innePrzeslanki = innePrzeslanki;
	}

	public void setInnePrzeslankiUwagi(String innePrzeslankiUwagi) {
		this.innePrzeslankiUwagi = innePrzeslankiUwagi;
	}

	/**
	 * The setter keeps the given list object itself, so later changes to it by the caller show up
	 * in getDochodyWSumie and the per-person figure.
	 */
	public void setDochody(List<Dochody> dochody) {
		this.dochody = dochody;
	}

	public void setKoszty(List<Dochody> koszty) {
		this.koszty = koszty;
	}

	public void setDecyzje(List<Decyzja> decyzje) {
		this.decyzje = decyzje;
	}

	public void setAktualizowany(Wniosek aktualizowany) {
		this.aktualizowany = aktualizowany;
	}

	/**
	 * Prints only id, nr, data, rodzajWnioskodawcy, the two address ids and nrKonta; no nested
	 * people, addresses, lists or the linked aktualizowany record appear.
	 */
	@Override
    public String toString() {
        return "Wniosek(id=" + getId() + ", nr=" + getNr() + ", data=" + getData() + ", rodzajWnioskodawcy=" + getRodzajWnioskodawcy() + ", idAdresuZameldowania=" + getIdAdresuZameldowania() + ", idAdresuZamieszkania=" + getIdAdresuZamieszkania() + ", nrKonta=" + getNrKonta() + ")";
    }

	/**
	 * Two records are equal when id, nr, data and rodzajWnioskodawcy all match, with null matching
	 * null; every other field, including the lists and amounts, is ignored. The canEqual call lets
	 * a subclass that overrides it refuse equality in both directions.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof Wniosek)) return false;
		final Wniosek other = (Wniosek) o;
		if (!other.canEqual(this)) return false;
		final Object this$id = this.getId();
		final Object other$id = other.getId();
		if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
		final Object this$nr = this.getNr();
		final Object other$nr = other.getNr();
		if (this$nr == null ? other$nr != null : !this$nr.equals(other$nr)) return false;
		final Object this$data = this.getData();
		final Object other$data = other.getData();
		if (this$data == null ? other$data != null : !this$data.equals(other$data)) return false;
		final Object this$rodzajWnioskodawcy = this.getRodzajWnioskodawcy();
		final Object other$rodzajWnioskodawcy = other.getRodzajWnioskodawcy();
		if (this$rodzajWnioskodawcy == null ? other$rodzajWnioskodawcy != null : !this$rodzajWnioskodawcy.equals(other$rodzajWnioskodawcy)) return false;
		return true;
	}

	/**
	 * A subclass that adds fields to equals should override this to accept only its own type,
	 * which keeps equals symmetric.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof Wniosek;
	}

	/**
	 * Mixes the same four fields as equals, using multiplier 59 and 43 for a null field. With all
	 * four null, each step computes result*59+43 from a start of 1, giving 102, 6061, 357642 and
	 * finally 21100921. These fields are mutable, so changing one while the object sits in a
	 * hash-based collection leaves it filed under the old hash.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final Object $id = this.getId();
		result = result * PRIME + ($id == null ? 43 : $id.hashCode());
		final Object $nr = this.getNr();
		result = result * PRIME + ($nr == null ? 43 : $nr.hashCode());
		final Object $data = this.getData();
		result = result * PRIME + ($data == null ? 43 : $data.hashCode());
		final Object $rodzajWnioskodawcy = this.getRodzajWnioskodawcy();
		result = result * PRIME + ($rodzajWnioskodawcy == null ? 43 : $rodzajWnioskodawcy.hashCode());
		return result;
	}
}
