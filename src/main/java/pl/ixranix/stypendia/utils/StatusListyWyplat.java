/*
 * Numeric ids of payment-list statuses, held as long constants.
 */
package pl.ixranix.stypendia.utils;

public class StatusListyWyplat {
    public static final long STWORZONA = 100061;
    public static final long ZATWIERDZONA = 100062;
}
