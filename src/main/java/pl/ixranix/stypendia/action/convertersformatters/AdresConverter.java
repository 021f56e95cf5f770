/*
 * Turns a request parameter holding an address id into the Adres that the Spring-injected mapper
 * loads by primary key, and records a validation error when this fails.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Collection;
import java.util.Locale;

import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.util.HtmlUtil;
import net.sourceforge.stripes.validation.SimpleError;
import net.sourceforge.stripes.validation.TypeConverter;
import net.sourceforge.stripes.validation.ValidationError;

import org.apache.log4j.Logger;

import pl.ixranix.stypendia.mappers.AdresMapper;
import pl.ixranix.stypendia.model.Adres;

public class AdresConverter implements TypeConverter<Adres> {

	private static final Logger log = Logger.getLogger(AdresConverter.class);

	@SpringBean
	private AdresMapper adresMapper;

	@Override
	public void setLocale(Locale locale) {
	}

	@Override
	public Adres convert(String input, Class<? extends Adres> targetType,
			Collection<ValidationError> errors) {
		// Any exception lands in the catch: a null, empty or non-numeric id from Long.valueOf, or
		// a failure in the mapper. The message is logged at info level, HTML-encoded and passed as
		// the extra SimpleError argument that the "{2}" pattern displays, and null is returned.
		try {
			Long id = Long.valueOf(input);
			return adresMapper.selectByPrimaryKey(id);
		} catch (Exception e) {
			String msg = "Nie udało się wczytać adresu z bazy danych ponieważ id: "+input+"jest nieprawidłowe.";
			log.info(msg);
			errors.add(new SimpleError("{2}", HtmlUtil.encode(msg)));
			return null;
		}
	}

}
