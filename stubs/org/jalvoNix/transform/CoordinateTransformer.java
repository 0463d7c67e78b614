// Replacement for the coordinate transformation library, which no registry serves:
// only what this module calls; proj4j does the projection, JTS reads and writes the WKT.
package org.jalvoNix.transform;

import com.vividsolutions.jts.geom.CoordinateFilter;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;
import com.vividsolutions.jts.io.WKTWriter;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

/** Reprojects WKT geometries; EPSG:4326 coordinates are in longitude latitude order. */
public class CoordinateTransformer {

   private static final CRSFactory CRS_FACTORY = new CRSFactory();

   private final int sourceEpsg;
   private final int targetEpsg;

   public CoordinateTransformer(final int sourceEpsg, final int targetEpsg) {
      this.sourceEpsg = sourceEpsg;
      this.targetEpsg = targetEpsg;
   }

   public String convert(final String wkt) {
      if (sourceEpsg == targetEpsg) {
         return wkt;
      }
      final CoordinateTransform transform = new CoordinateTransformFactory()
               .createTransform(CRS_FACTORY.createFromName("EPSG:" + sourceEpsg),
                        CRS_FACTORY.createFromName("EPSG:" + targetEpsg));
      final Geometry geometry;
      try {
         geometry = new WKTReader().read(wkt);
      } catch (final ParseException e) {
         throw new IllegalArgumentException("Invalid WKT " + wkt, e);
      }
      final ProjCoordinate target = new ProjCoordinate();
      geometry.apply((CoordinateFilter) coordinate -> {
         transform.transform(new ProjCoordinate(coordinate.x, coordinate.y), target);
         coordinate.x = target.x;
         coordinate.y = target.y;
      });
      geometry.geometryChanged();
      return new WKTWriter().write(geometry);
   }
}
