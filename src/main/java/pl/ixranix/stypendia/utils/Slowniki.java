/*
 * Dictionary codes held as two-digit strings and passed to dictionary lookups, as SwiadczenieUtil
 * does with SWIADCZENIE. They are compared as text, so the leading zero is part of the code and
 * "01" does not equal "1".
 */
package pl.ixranix.stypendia.utils;

public class Slowniki {
    public static final String INSTYTUCJE = "01";
    public static final String POKREWIENSTWO = "02";
    public static final String PRZESLANKI = "03";
    public static final String DOCHODY = "04";
    public static final String SWIADCZENIE = "05";
    public static final String RODZAJ_SZABLONU_WYDRUKU = "06";
    public static final String TYP_DECYZJI = "07";
    public static final String TERMIN_REALIZACJI = "08";
    public static final String SPOSOB_REALIZACJI = "09";
    public static final String NAZWY_BANKOW = "10";
    public static final String MIEJSCOWOSCI = "11";
    public static final String ULICE = "12";
    public static final String REJONY = "15";
    
    
    public static final String WLASNE_POWODY_PRZYZNANIA = "16";
    
}
