/*
 * Decision type codes as two-digit strings, compared as text, so the leading zero matters.
 */
package pl.ixranix.stypendia.utils;

public class TypDecyzji {
    public static final String PRZYZNAJACA = "01";
    public static final String ODMOWNA = "02";
    public static final String ZMIENIAJACA = "03";
    public static final String WSTRZYMUJACA = "04";
    public static final String UCHYLAJACA = "05";
}
