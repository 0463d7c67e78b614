/*
 * Selects samples by their precision in meters; in the tests, the value 10 picks out sample 1,
 * whose precision is 10.
 */
package de.ixrolix.botanik.renbebex.types.shoppingcard;

import de.ixrolix.botanik.renbebex.types.SelectionCriterion;

public class ByGeographicPrecisionCriterion implements SelectionCriterion {

   private final int precisionInMeter;

   public ByGeographicPrecisionCriterion(final int precisionInMeter) {
      this.precisionInMeter = precisionInMeter;
   }

   public int getPrecisionInMeter() {
      return precisionInMeter;
   }
}
