/*
 * Two-constant enum whose names match java.math.RoundingMode constants.
 */
package pl.ixranix.stypendia.model;

public enum SposobZaokraglania {
	HALF_UP,
	DOWN;
}
