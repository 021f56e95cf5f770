package pl.ixranix.common.temporal;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.Temporal;
import java.time.temporal.TemporalQueries;

/**
 * Stand-in for the maker's helper library (stubs/, not the original): periods counted as the
 * civil code counts them. A month runs to the same day of a later month, or to its last day where
 * it has no such day; days are calendar days, whatever the time of day.
 */
public enum ExtraChronoUnit {

  LEGAL_MONTHS {
    @Override
    public long between(Temporal od, Temporal doDnia) {
      LocalDate poczatek = data(od);
      LocalDate koniec = data(doDnia);
      if (koniec.isBefore(poczatek)) {
        return -between(doDnia, od);
      }
      long miesiace = ChronoUnit.MONTHS.between(poczatek, koniec);
      return poczatek.plusMonths(miesiace + 1).isAfter(koniec) ? miesiace : miesiace + 1;
    }
  },

  LEGAL_DAYS {
    @Override
    public long between(Temporal od, Temporal doDnia) {
      return ChronoUnit.DAYS.between(data(od), data(doDnia));
    }
  };

  public abstract long between(Temporal od, Temporal doDnia);

  private static LocalDate data(Temporal temporal) {
    return temporal.query(TemporalQueries.localDate());
  }
}
