/*
 * Institution kinds, each carrying a Polish display name read through getNazwa.
 */
package pl.ixranix.stypendia.model.enums;

public enum RodzajInstytucji {
	SZKOLA("Szkoła"),
	INSTYTUCJA("Instytucja");
	
	private String nazwa;
	
	RodzajInstytucji(String nazwa) {
		this.nazwa = nazwa;
	}

	public String getNazwa() {
		return nazwa;
	}
	
}
