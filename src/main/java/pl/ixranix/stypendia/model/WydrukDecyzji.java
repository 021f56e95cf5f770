/*
 * Pairs an idDecyzji with a tresc and can wrap that tresc into a complete HTML page.
 */
package pl.ixranix.stypendia.model;

import lombok.Data;

@Data
public class WydrukDecyzji {
    private Long idDecyzji;
    private String tresc;

    /**
     * Puts tresc, unescaped, inside a body after an empty head, so a null tresc becomes the text
     * null inside the body.
     */
    public String getTrescZNaglowkiem() {
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head></head><body>").append(tresc).append("</body></html>");
        return sb.toString();
    }

    public Long getIdDecyzji() {
        return idDecyzji;
    }

    public String getTresc() {
        return tresc;
    }

    public void setIdDecyzji(Long idDecyzji) {
        this.idDecyzji = idDecyzji;
    }

    public void setTresc(String tresc) {
        this.tresc = tresc;
    }
}
