/*
 * Selects samples whose survey has one of the given availabilities. The tests expect an empty set
 * to make the search fail with IllegalArgumentException.
 */
package de.ixrolix.botanik.renbebex.types.shoppingcard;

import de.ixrolix.botanik.renbebex.types.SelectionCriterion;
import de.ixrolix.botanik.renbebex.types.SurveyHeader.Availability;

import java.util.Set;

public class BySurveyAvailabilityCriteria implements SelectionCriterion {

   private final Set<Availability> surveyAvailabilities;

   public BySurveyAvailabilityCriteria(
            final Set<Availability> surveyAvailabilities) {
      this.surveyAvailabilities = surveyAvailabilities;
   }

   public Set<Availability> getSurveyAvailabilities() {
      return surveyAvailabilities;
   }
}
