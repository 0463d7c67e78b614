/*
 * Base for code that turns a tree of selection criteria into a result of type T. visit picks the
 * abstract method that matches the criterion's concrete class. visitAnd and visitOr receive the
 * combining node and can call visit on each of its sub-criteria to recurse. A subclass must
 * implement all eight methods.
 */
package de.ixrolix.botanik.renbebex.types.shoppingcard;

import de.ixrolix.botanik.renbebex.types.SelectionCriterion;

/** Hands each kind of selection criterion to its own visit method. */
public abstract class AbstractSelectionCriteraVisitor<T> {

   /**
    * Tests the classes in a fixed order with instanceof, so a subclass of a listed criterion type
    * is sent to that type's method.
    */
   public T visit(final SelectionCriterion criterion) {
      if (criterion instanceof AndSelectionCriterion) {
         return visitAnd((AndSelectionCriterion) criterion);
      } else if (criterion instanceof OrSelectionCriterion) {
         return visitOr((OrSelectionCriterion) criterion);
      } else if (criterion instanceof BySurveySelectionCriterion) {
         return visitSurveySelect((BySurveySelectionCriterion) criterion);
      } else if (criterion instanceof ByTaxonSelectionCriterion) {
         return visitTaxonSelect((ByTaxonSelectionCriterion) criterion);
      } else if (criterion instanceof BySurveyAvailabilityCriteria) {
         return visitSurveyAvailabilitSelect(
                  (BySurveyAvailabilityCriteria) criterion);
      } else if (criterion instanceof BySampleDateCriterion) {
         return visitSampleDateSelect((BySampleDateCriterion) criterion);
      } else if (criterion instanceof ByWKTCriterion) {
         return visitWKTSelect((ByWKTCriterion) criterion);
      } else if (criterion instanceof ByGeographicPrecisionCriterion) {
         return visitGeographicPrecisionSelect(
                  (ByGeographicPrecisionCriterion) criterion);
      }
      // Also reached for null, because instanceof is false for null. Any new SelectionCriterion
      // class needs its own branch above and an abstract method below, or every visit of it ends
      // here.
      throw new IllegalArgumentException(
               "Unknown selection criterion " + criterion);
   }

   protected abstract T visitSurveySelect(BySurveySelectionCriterion criterion);

   protected abstract T visitTaxonSelect(ByTaxonSelectionCriterion criterion);

   protected abstract T visitSurveyAvailabilitSelect(
            BySurveyAvailabilityCriteria criterion);

   protected abstract T visitSampleDateSelect(BySampleDateCriterion criterion);

   protected abstract T visitWKTSelect(ByWKTCriterion criterion);

   protected abstract T visitGeographicPrecisionSelect(
            ByGeographicPrecisionCriterion criterion);

   /**
    * Gets the Or node itself and not its results; the subclass decides how the results of the
    * sub-criteria are joined.
    */
   protected abstract T visitOr(OrSelectionCriterion criterion);

   protected abstract T visitAnd(AndSelectionCriterion criterion);
}
