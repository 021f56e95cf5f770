/*
 * Pairs an application id with a person id as a composite key.
 */
package pl.ixranix.stypendia.model;

import lombok.Data;
import lombok.ToString;

@ToString
@Data
public class SkladRodzinyKey {
    
    private Long idWniosku;
    private Long idOsoby;
    
}
