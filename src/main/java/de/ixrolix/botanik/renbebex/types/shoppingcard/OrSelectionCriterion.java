/*
 * Groups sub-criteria for a visitor's visitOr. Arrays.asList wraps the varargs array in a
 * fixed-size list, so add or remove on getSubCriteria throws.
 */
package de.ixrolix.botanik.renbebex.types.shoppingcard;

import de.ixrolix.botanik.renbebex.types.SelectionCriterion;

import java.util.Arrays;
import java.util.List;

public class OrSelectionCriterion implements SelectionCriterion {

   private final List<SelectionCriterion> subCriteria;

   public OrSelectionCriterion(final SelectionCriterion... subCriteria) {
      this.subCriteria = Arrays.asList(subCriteria);
   }

   public List<SelectionCriterion> getSubCriteria() {
      return subCriteria;
   }
}
