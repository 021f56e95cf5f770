/*
 * Enumerates the twelve months, pairing each calendar month number with its Polish display name.
 */
package pl.ixranix.stypendia.action.lista;

public enum Miesiac {

	STYCZEN(1, "Styczeń"), LUTY(2, "Luty"), MARZEC(3, "Marzec"), KWIECIEN(4, "Kwiecień"), MAJ(5, "Maj"), CZERWIEC(6, "Czerwiec"), LIPIEC(7, "Lipiec"), SIERPIEN(8, "Sierpień"), WRZESIEN(9, "Wrzesień"), PAZDZIERNIK(10, "Październik"), LISTOPAD(11, "Listopad"), GRUDZIEN(12, "Grudzień");
	/**
	 * The number is 1-based and differs from ordinal(): MARZEC has ordinal 2 but wartosc 3.
	 */
	private final int wartosc;
	private final String nazwa;

	Miesiac(int wartosc, String nazwa) {
		this.wartosc = wartosc;
		this.nazwa = nazwa;
	}

	public int getWartosc() {
		return wartosc;
	}

	public String getNazwa() {
		return nazwa;
	}
	
}
