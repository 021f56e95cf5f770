/*
 * Plain Lombok @Data holder describing one export format through its five fields.
 */
package pl.ixranix.stypendia.model;

import lombok.Data;

@Data
public class FormatEksportu {
	private Long id;
	private String typ;
	private String szablon;
	private String domyslneKodowanie;
	private String rozszerzeniePliku;
}
