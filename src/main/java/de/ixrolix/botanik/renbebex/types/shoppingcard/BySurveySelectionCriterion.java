/*
 * Selects the samples of one survey and, when inclusiveChildSurveys is true, also the samples of
 * surveys below it. In the tests, MEADOWS without children finds samples 2 and 3, and GRASSLAND
 * with children reaches sample 2 of MEADOWS as well.
 */
package de.ixrolix.botanik.renbebex.types.shoppingcard;

import de.ixrolix.botanik.renbebex.types.SelectionCriterion;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;

public class BySurveySelectionCriterion implements SelectionCriterion {

   private final SurveyHeader surveyHeader;
   private final boolean inclusiveChildSurveys;

   public BySurveySelectionCriterion(final SurveyHeader surveyHeader,
            final boolean inclusiveChildSurveys) {
      this.surveyHeader = surveyHeader;
      this.inclusiveChildSurveys = inclusiveChildSurveys;
   }

   public SurveyHeader getSurveyHeader() {
      return surveyHeader;
   }

   public boolean isInclusiveChildSurveys() {
      return inclusiveChildSurveys;
   }
}
