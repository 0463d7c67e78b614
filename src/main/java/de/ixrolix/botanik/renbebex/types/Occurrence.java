/*
 * Records one taxon found in a sample, with the layer it grew in and its cover value in the
 * sample's cover scale.
 */
package de.ixrolix.botanik.renbebex.types;

public class Occurrence {

   private final Taxon taxon;
   private final Layer layer;
   private final Coverage coverage;

   public Occurrence(final Taxon taxon, final Layer layer,
            final Coverage coverage) {
      this.taxon = taxon;
      this.layer = layer;
      this.coverage = coverage;
   }

   public Taxon getTaxon() {
      return taxon;
   }

   public Layer getLayer() {
      return layer;
   }

   public Coverage getCoverage() {
      return coverage;
   }
}
