/*
 * A page holding only a public list id, idListy, with a getter and a setter.
 */
package pl.ixranix.stypendia.page.listawyplat;

import pl.ixranix.stypendia.page.BorderPage;

public class GenerowaniePrzekazowPage extends BorderPage {

    private static final long serialVersionUID = 1L;

    public Long idListy;

    public Long getIdListy() {
        return idListy;
    }

    public void setIdListy(Long idListy) {
        this.idListy = idListy;
    }
}
