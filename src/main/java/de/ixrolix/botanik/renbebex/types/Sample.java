/*
 * One sample with its survey, date range, position and precision, the cover scale its cover values
 * use, and its taxon occurrences. SampleIndex stores and deletes whole Sample objects.
 */
package de.ixrolix.botanik.renbebex.types;

import java.util.List;

public class Sample {

   private final int id;
   /**
    * Typed as SurveyHeaderMin, so a Survey or a SurveyHeader can be passed as well.
    */
   private final SurveyHeaderMin survey;
   private final SampleDate date;
   private final Position position;
   /**
    * The tests use the values 10, 100 and 1000 to tell the three example samples apart.
    */
   private final int precision;
   /**
    * Its code is the prefix of the Coverage lookup key; the tests pass null here and expect cover
    * 0 in the index.
    */
   private final CoverScale coverScale;
   private final List<Occurrence> occurrences;

   public Sample(final int id, final SurveyHeaderMin survey,
            final SampleDate date, final Position position,
            final int precision, final CoverScale coverScale,
            final List<Occurrence> occurrences) {
      this.id = id;
      this.survey = survey;
      this.date = date;
      this.position = position;
      this.precision = precision;
      this.coverScale = coverScale;
      this.occurrences = occurrences;
   }

   public int getId() {
      return id;
   }

   public SurveyHeaderMin getSurvey() {
      return survey;
   }

   public SampleDate getDate() {
      return date;
   }

   public Position getPosition() {
      return position;
   }

   /** @return the geographic precision in meter */
   public int getPrecision() {
      return precision;
   }

   public CoverScale getCoverScale() {
      return coverScale;
   }

   public List<Occurrence> getOccurrences() {
      return occurrences;
   }
}
