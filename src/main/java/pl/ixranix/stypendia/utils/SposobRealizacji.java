/*
 * Ways a payment can be made, each carrying a Polish display label returned by getEtykieta.
 */
package pl.ixranix.stypendia.utils;

public enum SposobRealizacji {
    PRZELEW("Przelew"),
    GOTOWKA("Gotówka"),
    PRZEKAZ("Przekaz"),
    KARTA_PRZEDPLACONA("Karta przedpłacona");

    private String etykieta;
    
    SposobRealizacji(String etykieta) {
        this.etykieta = etykieta;
    }    

    public String getEtykieta() {
        return etykieta;
    }    
}
