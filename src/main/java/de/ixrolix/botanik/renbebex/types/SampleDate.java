/*
 * A sample's date as a start day and an end day; for a single day, as in Example, both hold the
 * same value.
 */
package de.ixrolix.botanik.renbebex.types;

import java.time.LocalDate;

public class SampleDate {

   private final LocalDate startDate;
   private final LocalDate endDate;

   public SampleDate(final LocalDate startDate, final LocalDate endDate) {
      this.startDate = startDate;
      this.endDate = endDate;
   }

   public LocalDate getStartDate() {
      return startDate;
   }

   public LocalDate getEndDate() {
      return endDate;
   }
}
