/*
 * Two list-entry statuses, ZREALIZOWANA and NIEODEBRANA, as plain constants without data.
 */
package pl.ixranix.stypendia.model.enums;

public enum StatusPozycjiListy {
	ZREALIZOWANA, NIEODEBRANA;
}
