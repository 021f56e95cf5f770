package pl.ixranix.stypendia.mappers;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper that passes a caller-supplied String as the zapytanie parameter and returns each
 * result row as a Map from column name to value.
 */
public interface ZapytanieMapper {

    List<Map<String, Object>> uruchomZapytanie(@Param("zapytanie") String zapytanie);
}
