package pl.ixranix.stypendia.utils.stripes;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Locale;

import net.sourceforge.stripes.validation.SimpleError;
import net.sourceforge.stripes.validation.TypeConverter;
import net.sourceforge.stripes.validation.ValidationError;

/**
 * A bank account number (NRB): 26 digits whose check digits agree with the IBAN rule for Poland.
 * Spaces, dashes and a leading "PL" are dropped; the number is kept as its 26 digits. It lives
 * outside the Stripes extension packages, so it converts only the fields that name it.
 */
public class NrKontaConverter implements TypeConverter<String> {

	@Override
	public void setLocale(Locale locale) {
	}

	@Override
	public String convert(String input, Class<? extends String> targetType, Collection<ValidationError> errors) {
		String nrKonta = normalizuj(input);
		if (nrKonta == null) {
			errors.add(new SimpleError("Numer konta {1} jest niepoprawny", input));
		}
		return nrKonta;
	}

	/**
	 * The 26 digits of a correct account number, or null for any other input.
	 */
	public static String normalizuj(String input) {
		String nrKonta = input.replaceAll("[\\s-]", "").replaceFirst("^(?i)PL", "");
		if (!nrKonta.matches("\\d{26}")) {
			return null;
		}
		// The check digits move to the end behind "PL" as 2521; the whole must leave 1 mod 97.
		return new BigInteger(nrKonta.substring(2) + "2521" + nrKonta.substring(0, 2)).mod(BigInteger.valueOf(97)).intValue() == 1 ? nrKonta : null;
	}
}
