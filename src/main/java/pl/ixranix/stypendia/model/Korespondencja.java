/*
 * A correspondence bean with Lombok accessors, tied by ids to a person, an application and a
 * decision, plus its print template.
 */
package pl.ixranix.stypendia.model;

import java.util.Date;

import lombok.Data;

@Data
public class Korespondencja {
    private Long id;
    private String nr;
    private Date data;
    private String tytul;
    private String tresc;
    private Long idOsoby;
    private Long idWniosku;
    private Long idDecyzji;
    private SzablonWydruku szablonWydruku;
}
