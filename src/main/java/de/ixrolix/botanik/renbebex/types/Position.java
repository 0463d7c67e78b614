/*
 * A sample's location as WKT text plus the EPSG code of the system its coordinates use, for
 * example 25832.
 */
package de.ixrolix.botanik.renbebex.types;

public class Position {

   private final String wkt;
   private final int wktEpsg;

   public Position(final String wkt, final int wktEpsg) {
      this.wkt = wkt;
      this.wktEpsg = wktEpsg;
   }

   public String getWkt() {
      return wkt;
   }

   public int getWktEpsg() {
      return wktEpsg;
   }
}
