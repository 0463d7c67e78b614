/*
 * Survey header that also defines the Availability enum; all of its fields live in
 * SurveyHeaderMin, which it extends without change.
 */
package de.ixrolix.botanik.renbebex.types;

public class SurveyHeader extends SurveyHeaderMin {

   public enum Availability {
      PUBLIC, RESTRICTED
   }

   public SurveyHeader(final int id, final String title, final int parentId,
            final Availability availability) {
      super(id, title, parentId, availability);
   }
}
