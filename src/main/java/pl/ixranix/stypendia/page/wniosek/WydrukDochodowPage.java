/*
 * Click page that prints an income statement. On render it loads the application named by the
 * bound id, or uses an empty one if there is none. It then hands that application, the current
 * date, the format and the user data to the wydrukDochodow template.
 */
package pl.ixranix.stypendia.page.wniosek;

import java.util.Date;

import org.apache.click.util.Bindable;

import pl.ixranix.stypendia.mappers.DaneUzytkownikaMapper;
import pl.ixranix.stypendia.mappers.WniosekMapper;
import pl.ixranix.stypendia.model.Wniosek;
import pl.ixranix.stypendia.page.BorderPage;

public class WydrukDochodowPage extends BorderPage{

    private static final long serialVersionUID = 1L;
    
    /**
     * Click binds this public field from the request parameter of the same name; it stays null
     * when the parameter is absent.
     */
    @Bindable
    public Long wniosek;
    
	@Override
	public void onRender() {
		// Starting from an empty Wniosek keeps the template's wniosekW entry non-null when no id
		// was given.
		Wniosek w = new Wniosek();
		if (wniosek != null) {
			w = wniosekMapper.znajdzPoId(wniosek);
		}
	    addModel("format", getFormat());
		addModel("wniosekW", w);
		addModel("biezacaData", new Date());
		addModel("daneUzytkownika", daneUzytkownikaMapper.pobierzDaneUzytkownika());
	}
	
	@Override
	public String getTemplate() {
		return "/wniosek/wydrukDochodow.htm";
	}
	
	/***************************************************************
	 *                    GETTERY I SETTERY
	 ***************************************************************/
	public Long getWniosek() {
		return wniosek;
	}

	public void setWniosek(Long wniosek) {
		this.wniosek = wniosek;
	}
	
	private WniosekMapper wniosekMapper;

    public WniosekMapper getWniosekMapper() {
        return wniosekMapper;
    }

    public void setWniosekMapper(WniosekMapper wniosekMapper) {
        this.wniosekMapper = wniosekMapper;
    }

	protected DaneUzytkownikaMapper daneUzytkownikaMapper;
	
    public DaneUzytkownikaMapper getDaneUzytkownikaMapper() {
		return daneUzytkownikaMapper;
	}
    
    public void setDaneUzytkownikaMapper(DaneUzytkownikaMapper daneUzytkownikaMapper) {
		this.daneUzytkownikaMapper = daneUzytkownikaMapper;
	}
	
}
