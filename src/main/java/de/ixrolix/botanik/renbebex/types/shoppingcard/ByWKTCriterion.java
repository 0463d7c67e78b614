package de.ixrolix.botanik.renbebex.types.shoppingcard;

import de.ixrolix.botanik.renbebex.types.SelectionCriterion;

/** Samples within an area, given as WKT in the EPSG code's reference system. */
public class ByWKTCriterion implements SelectionCriterion {

   private final String wkt;
   private final int epsg;

   public ByWKTCriterion(final String wkt, final int epsg) {
      this.wkt = wkt;
      this.epsg = epsg;
   }

   public String getWkt() {
      return wkt;
   }

   public int getEpsg() {
      return epsg;
   }
}
