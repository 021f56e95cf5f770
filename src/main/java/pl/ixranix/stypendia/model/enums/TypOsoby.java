/*
 * Four person types, CZLONEK_RODZINY, WNIOSKODAWCA, UCZEN and ODBIORCA, as plain constants.
 */
package pl.ixranix.stypendia.model.enums;

public enum TypOsoby {
	CZLONEK_RODZINY, WNIOSKODAWCA, UCZEN, ODBIORCA;
}
