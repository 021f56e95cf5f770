/*
 * Three ids; Lombok @Data equality compares all three, so matching ids give equal keys.
 */
package pl.ixranix.stypendia.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class FormaPomocyKey {
	private Long idFormyPomocy;
	private Long idWniosku;
	private Long idUcznia;
}
