package de.ixrolix.botanik.renbebex.types.shoppingcard;

import de.ixrolix.botanik.renbebex.types.SelectionCriterion;

import java.time.LocalDate;

/** Samples after and / or before the given days; either may be null. */
public class BySampleDateCriterion implements SelectionCriterion {

   private final LocalDate after;
   private final LocalDate before;

   public BySampleDateCriterion(final LocalDate after, final LocalDate before) {
      this.after = after;
      this.before = before;
   }

   public LocalDate getAfter() {
      return after;
   }

   public LocalDate getBefore() {
      return before;
   }
}
