/*
 * Template ids for payment-list printouts: a plain variant and a _DOKUMENTY variant for each of
 * transfer, cash and postal order.
 */
package pl.ixranix.stypendia.utils;

public class SzablonyListy {
    public static final long PRZELEW = 100001;
    public static final long PRZELEW_DOKUMENTY = 100004;
    public static final long GOTOWKA = 100002;
    public static final long GOTOWKA_DOKUMENTY = 100005;
    public static final long PRZEKAZ = 100003;
    public static final long PRZEKAZ_DOKUMENTY = 100006;
}
