/*
 * Maps a non-empty request parameter to a SzablonListy fetched by primary key through the injected
 * mapper, and maps null or empty input to null.
 */
package pl.ixranix.stypendia.action.convertersformatters;

import java.util.Collection;
import java.util.Locale;

import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.TypeConverter;
import net.sourceforge.stripes.validation.ValidationError;

import org.apache.commons.lang3.StringUtils;

import pl.ixranix.stypendia.mappers.SzablonListyMapper;
import pl.ixranix.stypendia.model.SzablonListy;

public class SzablonListyConverter implements TypeConverter<SzablonListy> {

    @SpringBean
    private SzablonListyMapper szablonListyMapper;

    @Override
    public void setLocale(Locale locale) {
    }

    @Override
    public SzablonListy convert(String input, Class<? extends SzablonListy> targetType,
            Collection<ValidationError> errors) {

        // Non-empty input must parse as a long: "3" looks up key 3, whereas a non-numeric or
        // whitespace-only value throws NumberFormatException from Long.valueOf.
        if (StringUtils.isNotEmpty(input)) {
            return szablonListyMapper.selectByPrimaryKey(Long.valueOf(input));
        }

        return null;
    }

}
