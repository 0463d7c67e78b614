package de.ixrolix.botanik.renbebex.types;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/** The cover value recorded for an occurrence, in the sample's cover scale. */
public class Coverage {

   private static final Properties COVER_CLASSES = new Properties();

   static {
      try (InputStream in = Coverage.class
               .getResourceAsStream("/coverscales.properties")) {
         COVER_CLASSES.load(in);
      } catch (final IOException e) {
         throw new UncheckedIOException(e);
      }
   }

   private final String value;

   public Coverage(final String value) {
      this.value = value;
   }

   /**
    * @return the mean percentage cover of the value's class in the given cover
    *         scale, <code>null</code> if the scale or the value is unknown
    */
   public Double calculateMean(final String coverScaleCode) {
      final String coverClass = COVER_CLASSES
               .getProperty(coverScaleCode + "." + value);
      if (coverClass == null) {
         return null;
      }
      final String[] bounds = coverClass.split("-");
      return (Double.parseDouble(bounds[0]) + Double.parseDouble(bounds[1]))
               / 2;
   }
}
