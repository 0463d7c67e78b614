/*
 * Base of the survey types: the id, title, parent id and availability of one survey, which is
 * enough to walk from a survey up to its parent.
 */
package de.ixrolix.botanik.renbebex.types;

public class SurveyHeaderMin {

   private final int id;
   private final String title;
   /**
    * In Example, MEADOWS points to GRASSLAND (1), so the indexed survey trunk for sample 2 reads
    * [2, 1], from the sample's own survey up to the top.
    */
   private final int parentId;
   private final SurveyHeader.Availability availability;

   /** @param parentId 0 for a survey without parent */
   public SurveyHeaderMin(final int id, final String title, final int parentId,
            final SurveyHeader.Availability availability) {
      this.id = id;
      this.title = title;
      this.parentId = parentId;
      this.availability = availability;
   }

   public int getId() {
      return id;
   }

   public String getTitle() {
      return title;
   }

   public int getParentId() {
      return parentId;
   }

   public SurveyHeader.Availability getAvailability() {
      return availability;
   }
}
