/*
 * Two constants, ADMINISTRACYJNY and UZYTKOWNIKA, with no fields or behaviour of their own.
 */
package pl.ixranix.stypendia.model.enums;

public enum RodzajSlownika {
	ADMINISTRACYJNY, 
	UZYTKOWNIKA
}
