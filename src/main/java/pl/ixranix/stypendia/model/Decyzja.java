/*
 * Holds one decision record with its ids, its linked objects and its lists of benefits and
 * invoices, mostly through plain getters and setters. A few getters derive values: the total of
 * all benefits, a null-free invoice flag, a one-line label for selection lists and a Slowo
 * wrapping the payment-method label. Equality and hashing look only at typ, data and nr, and
 * printing looks only at id, data and nr. Two instances with the same typ, data and nr therefore
 * count as equal whatever their id.
 */
package pl.ixranix.stypendia.model;

import com.google.common.base.MoreObjects;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import pl.ixranix.stypendia.utils.SposobRealizacji;

public class Decyzja {

    /**
     * Fixed Long codes exposed as public constants; nothing in this class compares typ with them.
     */
    public static final long TYP_PRZYZNAJACA = 100055L;
    public static final long TYP_ODMOWNA = 100056L;
    public static final long TYP_WSTRZYMUJACA = 100057L;

    /**
     * Database id, left out of equals and hashCode.
     */
    private Long id;
    private Date data;
    private Long idSzablonu;
    private String nr;
    private Long idOdbiorcy;
    private Long idWniosku;
    /**
     * Must be set before getSposobWyplatySlowo is called, because that getter reads its label.
     */
    private SposobRealizacji sposobRealizacji;
    private Long terminRealizacji;
    private Long idDecyzjiWstrzymywanej;
    private Long typ;
    /**
     * Stored as a nullable Boolean, but the getter reports null as false.
     */
    private Boolean faktura;
    private Long idDecyzjiZmienianej;
    private String uzasadnienie;
    private Long idUpowaznionej;
    private Slowo typDecyzji;
    private Slowo terminRealizacjiSlowo;
    private Wniosek wniosek;
    private Decyzja decyzjaWstrzymywana;
    private Decyzja decyzjaZmieniania;
    private SzablonWydruku szablonWydruku;
    private Uzytkownik upowazniona;
    /**
     * Starts as an empty list, so the getter returns a list until a setter replaces it. The setter
     * accepts null, which getLacznaKwotaSwiadczen treats as empty.
     */
    private List<Swiadczenie> swiadczenia = new ArrayList<>();
    /**
     * Package-private, unlike the other fields, and also starts empty.
     */
    List<Faktura> faktury = new ArrayList<>();

    /**
     * Adds getLacznaKwotaSwiadczenia of every benefit to a running total that starts at zero; a
     * null or empty list gives 0. For benefits of 150.00 and 200.50 the result is 350.50, with the
     * scale taken from the larger operand.
     */
    public BigDecimal getLacznaKwotaSwiadczen() {
        BigDecimal kwotaLaczna = new BigDecimal("0");

        if (CollectionUtils.isNotEmpty(getSwiadczenia())) {
            for (Swiadczenie swiadczenie : getSwiadczenia()) {
                kwotaLaczna = kwotaLaczna.add(swiadczenie.getLacznaKwotaSwiadczenia());
            }
        }
        return kwotaLaczna;
    }

    /**
     * Turns a missing flag into false, so the result is never null.
     */
    public Boolean getFaktura() {
        return MoreObjects.firstNonNull(faktura, false);
    }

    /**
     * Builds a label of the form "Data: yyyy-MM-dd nr: <nr>" for selection lists, making a new
     * formatter on each call. The data field must be set, and a null nr is printed as the word
     * null.
     */
    public String getOpisDoSelect() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        StringBuilder sb = new StringBuilder();
        sb.append("Data: ").append(sdf.format(data)).append(" nr: ").append(nr);
        return sb.toString();
    }

    /**
     * Wraps the label of sposobRealizacji in a fresh Slowo with only its text set;
     * sposobRealizacji must be non-null.
     */
    public Slowo getSposobWyplatySlowo() {
        Slowo slowo = new Slowo();
        slowo.setTekst(sposobRealizacji.getEtykieta());
        return slowo;
    }

    public Long getId() {
        return id;
    }

    public Date getData() {
        return data;
    }

    public Long getIdSzablonu() {
        return idSzablonu;
    }

    public String getNr() {
        return nr;
    }

    public Long getIdOdbiorcy() {
        return idOdbiorcy;
    }

    public Long getIdWniosku() {
        return idWniosku;
    }

    public SposobRealizacji getSposobRealizacji() {
        return sposobRealizacji;
    }

    public Long getTerminRealizacji() {
        return terminRealizacji;
    }

    public Long getIdDecyzjiWstrzymywanej() {
        return idDecyzjiWstrzymywanej;
    }

    public Long getTyp() {
        return typ;
    }

    public Long getIdDecyzjiZmienianej() {
        return idDecyzjiZmienianej;
    }

    public String getUzasadnienie() {
        return uzasadnienie;
    }

    public Long getIdUpowaznionej() {
        return idUpowaznionej;
    }

    public Slowo getTypDecyzji() {
        return typDecyzji;
    }

    public Slowo getTerminRealizacjiSlowo() {
        return terminRealizacjiSlowo;
    }

    public Wniosek getWniosek() {
        return wniosek;
    }

    public Decyzja getDecyzjaWstrzymywana() {
        return decyzjaWstrzymywana;
    }

    public Decyzja getDecyzjaZmieniania() {
        return decyzjaZmieniania;
    }

    public SzablonWydruku getSzablonWydruku() {
        return szablonWydruku;
    }

    public Uzytkownik getUpowazniona() {
        return upowazniona;
    }

    public List<Swiadczenie> getSwiadczenia() {
        return swiadczenia;
    }

    public List<Faktura> getFaktury() {
        return faktury;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public void setIdSzablonu(Long idSzablonu) {
        this.idSzablonu = idSzablonu;
    }

    public void setNr(String nr) {
        this.nr = nr;
    }

    public void setIdOdbiorcy(Long idOdbiorcy) {
        this.idOdbiorcy = idOdbiorcy;
    }

    public void setIdWniosku(Long idWniosku) {
        this.idWniosku = idWniosku;
    }

    public void setSposobRealizacji(SposobRealizacji sposobRealizacji) {
        this.sposobRealizacji = sposobRealizacji;
    }

    public void setTerminRealizacji(Long terminRealizacji) {
        this.terminRealizacji = terminRealizacji;
    }

    public void setIdDecyzjiWstrzymywanej(Long idDecyzjiWstrzymywanej) {
        this.idDecyzjiWstrzymywanej = idDecyzjiWstrzymywanej;
    }

    public void setTyp(Long typ) {
        this.typ = typ;
    }

    public void setFaktura(Boolean faktura) {
        this.faktura = faktura;
    }

    public void setIdDecyzjiZmienianej(Long idDecyzjiZmienianej) {
        this.idDecyzjiZmienianej = idDecyzjiZmienianej;
    }

    public void setUzasadnienie(String uzasadnienie) {
        this.uzasadnienie = uzasadnienie;
    }

    public void setIdUpowaznionej(Long idUpowaznionej) {
        this.idUpowaznionej = idUpowaznionej;
    }

    public void setTypDecyzji(Slowo typDecyzji) {
        this.typDecyzji = typDecyzji;
    }

    public void setTerminRealizacjiSlowo(Slowo terminRealizacjiSlowo) {
        this.terminRealizacjiSlowo = terminRealizacjiSlowo;
    }

    public void setWniosek(Wniosek wniosek) {
        this.wniosek = wniosek;
    }

    public void setDecyzjaWstrzymywana(Decyzja decyzjaWstrzymywana) {
        this.decyzjaWstrzymywana = decyzjaWstrzymywana;
    }

    public void setDecyzjaZmieniania(Decyzja decyzjaZmieniania) {
        this.decyzjaZmieniania = decyzjaZmieniania;
    }

    public void setSzablonWydruku(SzablonWydruku szablonWydruku) {
        this.szablonWydruku = szablonWydruku;
    }

    public void setUpowazniona(Uzytkownik upowazniona) {
        this.upowazniona = upowazniona;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so the caller's later changes show
     * through getSwiadczenia and the total.
     */
    public void setSwiadczenia(List<Swiadczenie> swiadczenia) {
        this.swiadczenia = swiadczenia;
    }

    public void setFaktury(List<Faktura> faktury) {
        this.faktury = faktury;
    }

    /**
     * Prints only id, data and nr, so logging an instance never walks the linked decisions, the
     * application or the lists.
     */
    @Override
    public String toString() {
        return "Decyzja(id=" + getId() + ", data=" + getData() + ", nr=" + getNr() + ")";
    }

    /**
     * Two decisions are equal when typ, data and nr all match, with null matching null. The id and
     * every other field are ignored, so two rows with different ids but these same three values
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Decyzja)) {
            return false;
        }
        Decyzja other = (Decyzja) o;
        // Asks the other object whether it accepts this one. A subclass that narrows canEqual then
        // cannot compare equal to a plain Decyzja in one direction only.
        if (!other.canEqual(this)) {
            return false;
        }
        Object this$typ = getTyp();
        Object other$typ = other.getTyp();
        if (this$typ == null ? other$typ != null : !this$typ.equals(other$typ)) {
            return false;
        }
        Object this$data = getData();
        Object other$data = other.getData();
        if (this$data == null ? other$data != null : !this$data.equals(other$data)) {
            return false;
        }
        Object this$nr = getNr();
        Object other$nr = other.getNr();
        return !(this$nr == null ? other$nr != null : !this$nr.equals(other$nr));
    }

    /**
     * A subclass that overrides this to require its own type keeps equality symmetric with plain
     * Decyzja.
     */
    protected boolean canEqual(Object other) {
        return other instanceof Decyzja;
    }

    /**
     * Combines the same three fields as equals, multiplying by 59 and using 43 for null, so equal
     * objects get equal hashes. With all three null the result is ((1*59+43)*59+43)*59+43 =
     * 357642. Changing typ, data or nr, or mutating the Date, while an instance sits in a
     * hash-based set changes its hash.
     */
    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $typ = getTyp();
        result = result * PRIME + ($typ == null ? 43 : $typ.hashCode());
        Object $data = getData();
        result = result * PRIME + ($data == null ? 43 : $data.hashCode());
        Object $nr = getNr();
        return result * PRIME + ($nr == null ? 43 : $nr.hashCode());
    }
}
