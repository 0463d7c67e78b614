/*
 * Full survey type; it passes every field up to SurveyHeader and adds none of its own.
 */
package de.ixrolix.botanik.renbebex.types;

public class Survey extends SurveyHeader {

   public Survey(final int id, final String title, final int parentId,
            final Availability availability) {
      super(id, title, parentId, availability);
   }
}
