/*
 * Reuses the application edit page to start an application for a different student. It hides the
 * selective-save button, sets the number to the "${auto}" placeholder string, and clears the
 * student's identity fields after the parent has filled the form.
 */
package pl.ixranix.stypendia.page.wniosek;

public class WniosekDlaNowegoUczniaPage extends WniosekEdycjaPage{

	private static final long serialVersionUID = 1L;
	
	@Override
	public void onInit() {
		super.onInit();
		form.remove(zapiszWybiorczo);
	}
	
	@Override
	public void onGet() {
		super.onGet();
		nr.setValue("${auto}");
		// Removing id and uczen.id after super.onGet keeps the copied keys out of the rendered
		// form.
		form.removeField("id");

		uczen.getField("uczen.imie").setValue("");
		uczen.getField("uczen.pesel").setValue("");
		uczen.getField("uczen.nazwisko").setValue("");
		uczen.removeField("uczen.id");
		uczen.getField("nrDokumentuUcznia").setValue("");
		uczen.getField("uczen.dataUrodzenia").setValue("");
		
		
	}

}
