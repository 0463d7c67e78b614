// Replacement for the coordinate transformation library, which no registry serves:
// only what this module calls.
package org.jalvoNix.transform;

public class CoordinateTransformerFactory {

   public CoordinateTransformer getCoordinateTransformer(final int sourceEpsg,
            final int targetEpsg) {
      return new CoordinateTransformer(sourceEpsg, targetEpsg);
   }
}
