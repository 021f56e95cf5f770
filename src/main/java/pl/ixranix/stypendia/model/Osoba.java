/*
 * Holds a person's identity data for JSON and Lombok. From that data it derives an age on a given
 * day, several name strings, and a natural order by surname and then first name.
 */
package pl.ixranix.stypendia.model;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Calendar;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

import org.apache.click.util.ClickUtils;
import org.apache.commons.lang.StringUtils;

@Data
@NoArgsConstructor
@AllArgsConstructor
@RequiredArgsConstructor
@ToString(exclude = {"nrDokumentu", "ostatniWniosekUcznia", "pokrewienstwo"})
@EqualsAndHashCode(exclude = "ostatniWniosekUcznia")
public class Osoba implements Comparable<Osoba> {

    private Long id;
    @NonNull
    private String nazwisko;
    @NonNull
    private String imie;
    private String pesel;
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    private Date dataUrodzenia;
    private String nrDokumentu;
    @JsonIgnore
    private Wniosek ostatniWniosekUcznia;
    private Long pokrewienstwo;

    // Gives the age in whole years on the given day, or null when no birth date is set. The year
    // difference drops by one while that year's birthday is still ahead. For example, born on day
    // 15 of month 9 and checked on day 14 of month 9, fourteen years later, gives 14 - 1 = 13.
    public Integer getIleLat(Date sprawdzNaDzien) {
        if (dataUrodzenia != null) {
            Calendar dataUrodzeniaCal = Calendar.getInstance();
            dataUrodzeniaCal.setTime(dataUrodzenia);
            Calendar dzienSprawdzeniaCal = Calendar.getInstance();
            dzienSprawdzeniaCal.setTime(sprawdzNaDzien);
            int wiek = dzienSprawdzeniaCal.get(YEAR) - dataUrodzeniaCal.get(YEAR);
            if (dataUrodzeniaCal.get(MONTH) > dzienSprawdzeniaCal.get(MONTH)
                    || (dataUrodzeniaCal.get(MONTH) == dzienSprawdzeniaCal.get(MONTH) && dataUrodzeniaCal.get(DAY_OF_MONTH) > dzienSprawdzeniaCal.get(DAY_OF_MONTH))) {
                wiek--;
            }
            return wiek;
        } else {
            return null;
        }
    }

    // Joins the first name and surname with a semicolon, or uses whichever one is non-empty, then
    // URL-encodes the result.
    public String getNazwiskoImieDoTabeli() {
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotEmpty(imie) && StringUtils.isNotEmpty(nazwisko)) {
            sb.append(imie).append(";").append(nazwisko);
        } else if (StringUtils.isNotEmpty(imie)) {
            sb.append(imie);
        } else if (StringUtils.isNotEmpty(nazwisko)) {
            sb.append(nazwisko);
        }
        return ClickUtils.encodeURL(sb.toString());
    }
    public String getNazwiskoImie() {
        return nazwisko+" "+imie;
    }

    // Decodes the encoded table value, giving back the plain semicolon-joined text.
    public String getNazwiskoImieDoTabeliNotEncoded() {
        return getNazwiskoImieDoTabeli() != null ? ClickUtils.decodeURL(getNazwiskoImieDoTabeli()) : null;
    }

    @Override
    public int compareTo(Osoba inna) {
        // Orders by surname, and uses the first name only when the surnames are equal. Both
        // comparisons use case-sensitive String ordering.
        int porownanieNazwisk = getNazwisko().compareTo(inna.getNazwisko());
        return porownanieNazwisk != 0 ? porownanieNazwisk : getImie().compareTo(inna.getImie());
    }
}
