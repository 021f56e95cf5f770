package pl.ixranix.stypendia.model;

import lombok.Data;

/**
 * Numbered text block of a print template, put in place of #blok&lt;numer&gt;#.
 */
@Data
public class Blok {
    private Long id;
    private Long idSzablonu;
    private Integer numer;
    private String tresc;
}
