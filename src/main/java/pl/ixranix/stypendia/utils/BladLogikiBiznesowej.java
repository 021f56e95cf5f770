package pl.ixranix.stypendia.utils;

import java.util.Arrays;
import java.util.List;

import lombok.NonNull;

/**
 * Wyjątek sygnalizujący problem z logiką biznesową aplikacji.
 */
public class BladLogikiBiznesowej extends RuntimeException {

    private List<String> komunikatyBledow;

    /**
     * Konstruktor przyjmujący komunikaty błędów.
     * @param komunikaty komunikaty błędów
     */
    public BladLogikiBiznesowej(@NonNull String... komunikaty) {
        super();
        // Arrays.asList gives a fixed-size list backed by the argument array. Lombok's @NonNull
        // rejects a null array.
        this.komunikatyBledow = Arrays.asList(komunikaty);
    }

    public List<String> getKomunikatyBledow() {
        return komunikatyBledow;
    }
}
