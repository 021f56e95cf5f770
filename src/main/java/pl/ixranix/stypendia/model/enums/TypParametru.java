/*
 * Amount parameter kinds, each with a fixed Polish description returned by getOpis; two describe
 * 80% and 200% of the first.
 */
package pl.ixranix.stypendia.model.enums;

public enum TypParametru {
	ART_6("Kwota art. 6 ust. 2 pkt 2"), ART_6_80_Procent("80% kwoty, o której mowa w art. 6 ust. 2 pkt 2"), ART_6_200_Procent("200% kwoty, o której mowa w art. 6 ust. 2 pkt 2");
	
	private String opis;

	TypParametru(String opis){
		this.opis = opis;
	}

	public String getOpis() {
		return opis;
	}
	
	
	
}
