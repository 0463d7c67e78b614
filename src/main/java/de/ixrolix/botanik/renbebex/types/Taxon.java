/*
 * A taxon, given by its meaning id and preferred name; TaxonModel.findTaxonTrunk takes that id and
 * returns the taxon together with its higher taxa.
 */
package de.ixrolix.botanik.renbebex.types;

public class Taxon {

   private final int taxonMeaningId;
   private final String preferedName;

   public Taxon(final int taxonMeaningId, final String preferedName) {
      this.taxonMeaningId = taxonMeaningId;
      this.preferedName = preferedName;
   }

   public int getTaxonMeaningId() {
      return taxonMeaningId;
   }

   public String getPreferedName() {
      return preferedName;
   }
}
