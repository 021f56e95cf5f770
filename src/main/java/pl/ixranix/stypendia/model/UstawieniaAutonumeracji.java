/*
 * Holds two boolean settings, nrDecyzjiTakiJakNumerWniosku and
 * numeracjaDecyzjiWedlugRodzajuSwiadczenia, with Lombok deriving equals, hashCode and toString
 * from both.
 */
package pl.ixranix.stypendia.model;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class UstawieniaAutonumeracji {

	public boolean isNrDecyzjiTakiJakNumerWniosku() {
		return nrDecyzjiTakiJakNumerWniosku;
	}

	public boolean isNumeracjaDecyzjiWedlugRodzajuSwiadczenia() {
		return numeracjaDecyzjiWedlugRodzajuSwiadczenia;
	}

	public void setNrDecyzjiTakiJakNumerWniosku(boolean nrDecyzjiTakiJakNumerWniosku) {
		this.nrDecyzjiTakiJakNumerWniosku = nrDecyzjiTakiJakNumerWniosku;
	}

	public void setNumeracjaDecyzjiWedlugRodzajuSwiadczenia(boolean numeracjaDecyzjiWedlugRodzajuSwiadczenia) {
		this.numeracjaDecyzjiWedlugRodzajuSwiadczenia = numeracjaDecyzjiWedlugRodzajuSwiadczenia;
	}

	/**
	 * Primitive booleans, so a new instance reads both settings as false and getters never return
	 * null.
	 */
	private boolean nrDecyzjiTakiJakNumerWniosku;
	private boolean numeracjaDecyzjiWedlugRodzajuSwiadczenia;

}
