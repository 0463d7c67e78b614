/*
 * Solr document bean for one indexed sample; SolrJ binds the @Field-annotated members to index
 * fields when saving and in getBeans. The two wildcard fields gather dynamic fields into maps
 * keyed by the full field name. Availability is read from the index as a string through an
 * annotated setter and converted to the enum. Every collection starts empty so the mapper can add
 * to it through the getters.
 */
package de.lordarel.solr.type;

import de.ixrolix.botanik.renbebex.types.SurveyHeader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.solr.client.solrj.beans.Field;

public class IndexSample {

   private SurveyHeader.Availability availability;

   @Field(value = "survey_name")
   private String surveyName;

   @Field(value = "survey_id")
   private int surveyId;

   /**
    * The sample id goes to the index field named id; the mapper copies it from Sample.getId.
    */
   @Field(value = "id")
   private int sampleId;

   @Field(value = "start_date")
   private Date startDate;

   @Field(value = "end_date")
   private Date endDate;

   /**
    * Multi-valued; holds the preferred name of every taxon in each occurrence's trunk, so one name
    * can appear more than once.
    */
   @Field(value = "taxon")
   private List<String> taxa;

   @Field(value = "geom")
   private String geom;

   /**
    * Keys are complete dynamic field names of the form taxon_layer_<layer name>, each mapped to
    * the distinct trunk taxon names seen in that layer.
    */
   @Field(value = "taxon_layer_*")
   private Map<String, List<String>> taxaPerLayer;

   /**
    * Keys have the form taxon_layer_coverage_<taxon name>#<layer name>. Each value is the summed
    * mean coverage of that taxon in that layer, capped at 100.
    */
   @Field(value = "taxon_layer_coverage_*")
   private Map<String, Float> coveragePerTaxaAndLayer;

   /**
    * Ordered from the sample's own survey up through its parents, in the same order as
    * surveyTrunkIds.
    */
   @Field(value = "survey_trunk_name")
   private List<String> surveyTrunkNames;

   @Field(value = "survey_trunk_id")
   private List<Integer> surveyTrunkIds;

   @Field(value = "precision")
   private int precision;

   /**
    * Collections start empty so callers can add through the getters without null checks. The
    * setters can still replace them, even with null, which toString tolerates.
    */
   public IndexSample() {
      super();
      this.taxa = new ArrayList<>();
      this.taxaPerLayer = new HashMap<>();
      this.coveragePerTaxaAndLayer = new HashMap<>();
      this.surveyTrunkNames = new ArrayList<>();
      this.surveyTrunkIds = new ArrayList<>();
   }

   public Date getEndDate() {
      return endDate;
   }

   public String getGeom() {
      return geom;
   }

   public int getSampleId() {
      return sampleId;
   }

   public Date getStartDate() {
      return startDate;
   }

   public String getSurveyName() {
      return surveyName;
   }

   /**
    * Returns the live list, not a copy, so the mapper's addAll changes this bean directly.
    */
   public List<String> getTaxa() {
      return taxa;
   }

   public Map<String, List<String>> getTaxaPerLayer() {
      return taxaPerLayer;
   }

   public Map<String, Float> getCoveragePerTaxaAndLayer() {
      return coveragePerTaxaAndLayer;
   }

   public void setEndDate(final Date endDate) {
      this.endDate = endDate;
   }

   public void setGeom(final String geom) {
      this.geom = geom;
   }

   public void setSampleId(final int sampleId) {
      this.sampleId = sampleId;
   }

   public void setStartDate(final Date startDate) {
      this.startDate = startDate;
   }

   public void setSurveyName(final String surveyName) {
      this.surveyName = surveyName;
   }

   public void setTaxa(final List<String> taxa) {
      this.taxa = taxa;
   }

   public void setTaxaPerLayer(final Map<String, List<String>> taxaPerLayer) {
      this.taxaPerLayer = taxaPerLayer;
   }

   public void setCoveragePerTaxaAndLayer(
            final Map<String, Float> taxaPerLayerCoverage) {
      coveragePerTaxaAndLayer = taxaPerLayerCoverage;
   }

   public SurveyHeader.Availability getAvailability() {
      return availability;
   }

   /**
    * Used when SolrJ reads the stored string. Enum valueOf throws IllegalArgumentException for an
    * unknown name and NullPointerException for null.
    */
   @Field(value = "availability")
   public void setAvailability(String availability) {

      this.availability = SurveyHeader.Availability.valueOf(availability);
   }

   /**
    * Plain enum setter used by the mapper; it keeps the two setAvailability overloads apart by
    * parameter type.
    */
   public void setAvailability(SurveyHeader.Availability availability) {
      this.availability = availability;
   }

   public int getSurveyId() {
      return surveyId;
   }

   public void setSurveyId(int surveyId) {
      this.surveyId = surveyId;
   }

   public List<String> getSurveyTrunkNames() {
      return surveyTrunkNames;
   }

   public void setSurveyTrunkNames(List<String> surveyTrunkNames) {
      this.surveyTrunkNames = surveyTrunkNames;
   }

   public List<Integer> getSurveyTrunkIds() {
      return surveyTrunkIds;
   }

   public void setSurveyTrunkIds(List<Integer> surveyTrunkIds) {
      this.surveyTrunkIds = surveyTrunkIds;
   }

   public int getPrecision() {
      return precision;
   }

   public void setPrecision(int precision) {
      this.precision = precision;
   }

   /**
    * Writes name=value pairs in brackets and skips every null reference field. surveyId and
    * sampleId are primitives, so they are always printed. The indexer's error log shows beans this
    * way when it prints the set.
    */
   @Override
   public String toString() {
      StringBuilder builder2 = new StringBuilder();
      builder2.append("IndexSample [");
      if (availability != null) {
         builder2.append("availability=");
         builder2.append(availability);
         builder2.append(", ");
      }
      if (surveyName != null) {
         builder2.append("surveyName=");
         builder2.append(surveyName);
         builder2.append(", ");
      }
      builder2.append("surveyId=");
      builder2.append(surveyId);
      builder2.append(", sampleId=");
      builder2.append(sampleId);
      builder2.append(", ");
      if (startDate != null) {
         builder2.append("startDate=");
         builder2.append(startDate);
         builder2.append(", ");
      }
      if (endDate != null) {
         builder2.append("endDate=");
         builder2.append(endDate);
         builder2.append(", ");
      }
      if (taxa != null) {
         builder2.append("taxa=");
         builder2.append(taxa);
         builder2.append(", ");
      }
      if (geom != null) {
         builder2.append("geom=");
         builder2.append(geom);
         builder2.append(", ");
      }
      if (taxaPerLayer != null) {
         builder2.append("taxaPerLayer=");
         builder2.append(taxaPerLayer);
         builder2.append(", ");
      }
      if (coveragePerTaxaAndLayer != null) {
         builder2.append("coveragePerTaxaAndLayer=");
         builder2.append(coveragePerTaxaAndLayer);
         builder2.append(", ");
      }
      if (surveyTrunkNames != null) {
         builder2.append("surveyTrunkNames=");
         builder2.append(surveyTrunkNames);
         builder2.append(", ");
      }
      // Last field in the list, so no separator follows it.
      if (surveyTrunkIds != null) {
         builder2.append("surveyTrunkIds=");
         builder2.append(surveyTrunkIds);
      }
      builder2.append("]");
      return builder2.toString();
   }

}
