/*
 * Links idPowodu, idWniosku and idUcznia and can carry the loaded Slowo in powod; Lombok adds a
 * no-argument constructor and equals, hashCode and toString over all four fields.
 */
package pl.ixranix.stypendia.model;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@NoArgsConstructor
public class WlasnyPowodPrzyznania {

	/**
	 * Sets only the three ids; powod stays null until setPowod, and since powod takes part in
	 * equality, an object built here differs from one with powod loaded.
	 */
	public WlasnyPowodPrzyznania(Long idPowodu, Long idWniosku, Long idUcznia) {
		this.idPowodu = idPowodu;
		this.idWniosku = idWniosku;
		this.idUcznia = idUcznia;
	}

	public Long getIdPowodu() {
		return idPowodu;
	}

	public Long getIdWniosku() {
		return idWniosku;
	}

	public Long getIdUcznia() {
		return idUcznia;
	}

	public Slowo getPowod() {
		return powod;
	}

	public void setIdPowodu(Long idPowodu) {
		this.idPowodu = idPowodu;
	}

	public void setIdWniosku(Long idWniosku) {
		this.idWniosku = idWniosku;
	}

	public void setIdUcznia(Long idUcznia) {
		this.idUcznia = idUcznia;
	}

	public void setPowod(Slowo powod) {
		this.powod = powod;
	}

	private Long idPowodu;
	private Long idWniosku;
	private Long idUcznia;
	private Slowo powod;
}
