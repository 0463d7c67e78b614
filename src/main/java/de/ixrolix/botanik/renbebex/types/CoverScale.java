/*
 * Wraps the scale code that Coverage.calculateMean uses as the prefix of its property key.
 */
package de.ixrolix.botanik.renbebex.types;

public class CoverScale {

   private final String code;

   public CoverScale(final String code) {
      this.code = code;
   }

   public String getCode() {
      return code;
   }
}
