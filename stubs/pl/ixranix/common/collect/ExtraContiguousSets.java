package pl.ixranix.common.collect;

import com.google.common.collect.ContiguousSet;
import com.google.common.collect.DiscreteDomain;
import com.google.common.collect.Range;

import java.time.YearMonth;
import java.time.temporal.ChronoUnit;

/** Stand-in for the maker's helper library (stubs/, not the original): ranges of months as Guava sets. */
public class ExtraContiguousSets {

  private static final DiscreteDomain<YearMonth> MIESIACE = new DiscreteDomain<YearMonth>() {
    @Override
    public YearMonth next(YearMonth miesiac) {
      return miesiac.plusMonths(1);
    }

    @Override
    public YearMonth previous(YearMonth miesiac) {
      return miesiac.minusMonths(1);
    }

    @Override
    public long distance(YearMonth od, YearMonth doMiesiaca) {
      return ChronoUnit.MONTHS.between(od, doMiesiaca);
    }
  };

  /** The months from od to doMiesiaca, both included. */
  public static ContiguousSet<YearMonth> closed(YearMonth od, YearMonth doMiesiaca) {
    return ContiguousSet.create(Range.closed(od, doMiesiaca), MIESIACE);
  }
}
