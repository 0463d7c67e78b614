/*
 * Pairs a list of taxa with minMatch. The tests expect minMatch 2 over three taxa to find samples
 * 1 and 2, and 0 to find only sample 1, the one sample holding all three.
 */
package de.ixrolix.botanik.renbebex.types.shoppingcard;

import de.ixrolix.botanik.renbebex.types.SelectionCriterion;
import de.ixrolix.botanik.renbebex.types.Taxon;

import java.util.List;

/** Samples holding at least minMatch of the taxa; 0 meaning all of them. */
public class ByTaxonSelectionCriterion implements SelectionCriterion {

   private final List<Taxon> taxa;
   private final int minMatch;

   public ByTaxonSelectionCriterion(final List<Taxon> taxa, final int minMatch) {
      this.taxa = taxa;
      this.minMatch = minMatch;
   }

   public List<Taxon> getTaxa() {
      return taxa;
   }

   public int getMinMatch() {
      return minMatch;
   }
}
