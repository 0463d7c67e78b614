/*
 * Search result row for one sample, filled through chained with… setters that each return this.
 * FacetField names the facets by which a FacetPage of previews is counted.
 */
package de.lordarel.index.type;

import de.ixrolix.botanik.renbebex.types.SurveyHeader.Availability;

import java.util.Date;
import java.util.List;

public class SamplePreview {

   /**
    * Keys of FacetPage.getFacets(). The tests read SAMPLES_PER_DECADE with the first year of each
    * decade as key, AVAILABILITY with enum names, and SURVEY_TRUNK_ID with survey ids as text.
    */
   public enum FacetField {
      SAMPLES_PER_DECADE, AVAILABILITY, SURVEY_TRUNK_ID
   }

   private List<String> taxonNames;
   private String surveyName;
   /**
    * The tests expect 2 on the first preview of a search whose hits come from two surveys.
    */
   private int surveyCount;
   private Availability availability;
   /**
    * Uses java.util.Date, so a LocalDate must be converted, and the result depends on the time
    * zone used, as DateTimeHelper's two methods show.
    */
   private Date startDate;
   private Date endDate;
   /**
    * In meters, as on Sample; the tests use it to tell which samples a search found.
    */
   private int precision;

   /**
    * The setters change this object and return it, so a preview is mutable, and fields stay null
    * or 0 until they are set.
    */
   public SamplePreview withTaxonNames(final List<String> taxonNames) {
      this.taxonNames = taxonNames;
      return this;
   }

   public SamplePreview withSurveyName(final String surveyName) {
      this.surveyName = surveyName;
      return this;
   }

   public SamplePreview withSurveyCount(final int surveyCount) {
      this.surveyCount = surveyCount;
      return this;
   }

   public SamplePreview withAvailability(final Availability availability) {
      this.availability = availability;
      return this;
   }

   public SamplePreview withStartDate(final Date startDate) {
      this.startDate = startDate;
      return this;
   }

   public SamplePreview withEndDate(final Date endDate) {
      this.endDate = endDate;
      return this;
   }

   public SamplePreview withPrecision(final int precision) {
      this.precision = precision;
      return this;
   }

   public List<String> getTaxonNames() {
      return taxonNames;
   }

   public String getSurveyName() {
      return surveyName;
   }

   public int getSurveyCount() {
      return surveyCount;
   }

   public Availability getAvailability() {
      return availability;
   }

   public Date getStartDate() {
      return startDate;
   }

   public Date getEndDate() {
      return endDate;
   }

   public int getPrecision() {
      return precision;
   }
}
