/*
 * Converts samples in both directions between the domain model and the Solr index. map(Sample)
 * builds an IndexSample: it expands each occurrence's taxon into its trunk through TaxonModel,
 * reprojects the position WKT to EPSG 4326, and follows the survey's parent chain through
 * SurveyModel. map(QueryResponse, int) turns a Solr response into a FacetPage of SamplePreviews.
 * Its facets come from the availability and survey_trunk_id field facets and from the start_date
 * range facet.
 */
package de.lordarel.solr.type.mapper;

import de.ixrolix.botanik.renbebex.model.SurveyModel;
import de.ixrolix.botanik.renbebex.model.TaxonModel;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.FacetPage;
import de.ixrolix.botanik.renbebex.types.FacetPage.FacetEntry;
import de.ixrolix.botanik.renbebex.types.Layer;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.SurveyHeaderMin;
import de.ixrolix.botanik.renbebex.types.Taxon;
import de.lordarel.commons.datetime.DateTimeHelper;
import de.lordarel.index.type.SamplePreview;
import de.lordarel.index.type.SamplePreview.FacetField;
import de.lordarel.solr.type.IndexSample;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.solr.client.solrj.response.FacetField.Count;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.response.RangeFacet;
import org.jalvoNix.transform.CoordinateTransformer;
import org.jalvoNix.transform.CoordinateTransformerFactory;
import org.infinitenature.commons.pagination.impl.PageRequestImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class IndexSampleMapper {

   private static final Logger LOGGER = LoggerFactory
            .getLogger(IndexSampleMapper.class);

   /**
    * geom is always stored in this spatial reference system; the source system comes from each
    * sample's own position.
    */
   static final int SOLR_EPSG = 4326;

   @Autowired
   private TaxonModel taxonModel;

   @Autowired
   private SurveyModel surveyModel;

   private CoordinateTransformerFactory coordinateTransformerFactory = new CoordinateTransformerFactory();

   /**
    * Dereferences the sample's position, date and survey without null checks, so all three must be
    * present.
    */
   public IndexSample map(final Sample sample) {
      // Built per sample because the source EPSG can differ from one sample to the next.
      final CoordinateTransformer coordinateTransformer = coordinateTransformerFactory
               .getCoordinateTransformer(sample.getPosition().getWktEpsg(),
                        SOLR_EPSG);
      IndexSample indexSample = new IndexSample();
      // Counts occurrences with or without a layer, unlike the per-layer maps. Each occurrence's
      // names are deduplicated only within that occurrence; for example, two species of one genus
      // add the genus name twice.
      sample.getOccurrences().forEach(occurrence -> {
         List<Taxon> taxonTrunk = taxonModel
                  .findTaxonTrunk(occurrence.getTaxon().getTaxonMeaningId());
         Set<String> taxonTrunkNames = taxonTrunk.stream()
                  .map(Taxon::getPreferedName).collect(Collectors.toSet());

         indexSample.getTaxa().addAll(taxonTrunkNames);
      });
      indexSample.setStartDate(DateTimeHelper
               .convertLocalDateToDate(sample.getDate().getStartDate()));
      indexSample.setEndDate(DateTimeHelper
               .convertLocalDateToDate(sample.getDate().getEndDate()));
      indexSample.setSampleId(sample.getId());
      indexSample.setGeom(
               coordinateTransformer.convert(sample.getPosition().getWkt()));
      indexSample.setTaxaPerLayer(createTaxaPerLayer(sample));
      indexSample.setCoveragePerTaxaAndLayer(
               createCoveragePerTaxaAndLayer(sample));
      indexSample.setAvailability(sample.getSurvey().getAvailability());
      indexSample.setSurveyName(sample.getSurvey().getTitle());
      indexSample.setSurveyId(sample.getSurvey().getId());
      indexSample.setPrecision(sample.getPrecision());

     // Runs after the other fields are set and appends to the lists the constructor created empty.
     addSurveyTrunk(indexSample, sample.getSurvey());
      return indexSample;
   }

   /**
    * Appends this survey, then recurses while parentId is not 0. For example, survey 7 with parent
    * 3, whose parent is 0, yields ids [7, 3] and the two titles in the same order. Parents are
    * loaded with DataShareOption.NONE.
    */
   private void addSurveyTrunk(IndexSample indexSample, SurveyHeaderMin survey) {
      indexSample.getSurveyTrunkNames().add(survey.getTitle());
      indexSample.getSurveyTrunkIds().add(survey.getId());

      if (survey.getParentId() != 0) {
         SurveyHeaderMin parentSurvey = surveyModel
                  .loadSurveyHeader(survey.getParentId(), DataShareOption.NONE);
         addSurveyTrunk(indexSample, parentSurvey);
      }
   }

   public void setTaxonModel(final TaxonModel taxonModel) {
      this.taxonModel = taxonModel;
   }

   /**
    * Skips occurrences without a layer and groups the rest by Layer. Each group becomes one entry
    * keyed taxon_layer_ plus the layer name.
    */
   protected Map<String, List<String>> createTaxaPerLayer(
            final Sample sample) {
      final Map<String, List<String>> taxaPerLayer = new HashMap<>();
      final Map<Layer, List<Occurrence>> occurrencePerLayer = sample
               .getOccurrences().stream().filter(occurance -> occurance.getLayer() != null)
               .collect(
                        Collectors.groupingBy(Occurrence::getLayer));
      occurrencePerLayer.forEach((layer, occurrences) -> {
         // Deduplicates within a layer; for example, two species of one genus in layer A list the
         // genus once under taxon_layer_A.
         final Set<String> taxa = new HashSet<>();
         occurrences.forEach(occurrence -> {
            List<Taxon> taxonTrunk = taxonModel
                     .findTaxonTrunk(occurrence.getTaxon().getTaxonMeaningId());
            taxa.addAll(taxonTrunk.stream().map(Taxon::getPreferedName)
                     .collect(Collectors.toSet()));
         });
         taxaPerLayer.put("taxon_layer_" + layer.getName(),
                  new ArrayList<>(taxa));
      });
      return taxaPerLayer;
   }

   /**
    * For every trunk taxon of each layered occurrence, adds the occurrence's mean coverage under
    * the sample's cover scale code and caps the sum at 100. The code falls back to an empty string
    * when the sample has no cover scale. For example, two species of genus G in layer L with means
    * 60 and 50 give G min(100, 110) = 100, while each species key keeps its own mean.
    */
   protected Map<String, Float> createCoveragePerTaxaAndLayer(
            final Sample sample) {
      final Map<String, Float> coveragePerTaxaAndLayer = new HashMap<>();
      sample.getOccurrences().stream()
               .filter(occurrence -> occurrence.getLayer() != null)
               .forEach(occurrence -> {
                  taxonModel
                           .findTaxonTrunk(
                                    occurrence.getTaxon().getTaxonMeaningId())
                           .forEach(taxon -> {
                              final String key = "taxon_layer_coverage_"
                                       + taxon.getPreferedName() + "#"
                                       + occurrence.getLayer().getName();
                              Float coverage = coveragePerTaxaAndLayer
                                       .getOrDefault(key, 0f);
                              if (occurrence.getCoverage()
                                       .calculateMean(
                                                sample != null
                                                         && sample.getCoverScale() != null
                                                                  ? sample.getCoverScale()
                                                                           .getCode()
                                                                  : "") != null) {
                                 coverage = Math.min(100f,
                                          coverage + occurrence.getCoverage()
                                                   .calculateMean(sample != null
                                                            && sample.getCoverScale() != null
                                                                     ? sample.getCoverScale()
                                                                              .getCode()
                                                                     : "")
                                                   .floatValue());
                              }
                              // Written even when no mean was available, so every trunk taxon of a
                              // layered occurrence gets a key, holding 0 if nothing was ever
                              // added.
                              coveragePerTaxaAndLayer.put(key, coverage);
                           });
               });

      return coveragePerTaxaAndLayer;
   }

   /**
    * Builds one preview per result bean, and every preview carries the same surveyCount. The page
    * request is always page 1, size 10. The total comes from numFound, so it can be larger than
    * the number of previews.
    */
   public FacetPage<SamplePreview, FacetField> map(
            final QueryResponse solrResponse, final int surveyCount) {
      final List<SamplePreview> data = solrResponse
               .getBeans(IndexSample.class).stream()
               .map(indexSample -> new SamplePreview()
                        .withTaxonNames(indexSample.getTaxa())
                        .withSurveyName(indexSample.getSurveyName())
                        .withSurveyCount(surveyCount)
                        .withAvailability(indexSample.getAvailability())
                        .withStartDate(indexSample.getStartDate())
                        .withEndDate(indexSample.getEndDate()).withPrecision(indexSample.getPrecision()))
               .collect(Collectors.toList());

      final Map<FacetField, List<FacetEntry>> facetEntries = mapFacets(
               solrResponse);
      return new FacetPage<SamplePreview, FacetField>(
               data, new PageRequestImpl(1, 10),
               solrResponse.getResults().getNumFound(), facetEntries);
   }

   private Map<FacetField, List<FacetEntry>> mapFacets(
            final QueryResponse indexSamplePage) {
      // TreeMap keeps facets sorted by FacetField's natural ordering, whatever order Solr returned
      // them in.
      final Map<FacetField, List<FacetEntry>> facetEntries = new TreeMap<>();

      final List<FacetEntry> samplesPerDecate = mapSamplesPerDecade(
               indexSamplePage);
      facetEntries.put(FacetField.SAMPLES_PER_DECADE, samplesPerDecate);

      LOGGER.debug("Facet fields: {}", indexSamplePage.getFacetFields());
      // Facet names that mapToSamplePreviewFacetField does not know throw before anything is put.
      // They are logged and skipped, so no empty entry is left behind.
      for (final org.apache.solr.client.solrj.response.FacetField facetField : indexSamplePage
               .getFacetFields()) {
         try {
            final FacetField sampelPreviewFacetField = mapToSamplePreviewFacetField(
                     facetField);
            final List<FacetEntry> facetsEntry = new ArrayList<>();
            facetEntries.put(sampelPreviewFacetField, facetsEntry);
            final List<Count> values = facetField.getValues();
            for (final Count value : values) {
               final long count = value.getCount();
               facetsEntry.add(new FacetEntry(value.getName(), count));
            }
         } catch (final IllegalArgumentException e) {
            LOGGER.error("Failure mapping facet.", e);
         }
      }
      return facetEntries;

   }

   /**
    * Uses only the range facet named start_date, which is cast to a date range facet. Each bucket
    * is labelled with the first four characters of its value, so 1990-01-01T00:00:00Z becomes
    * 1990. The bucket width comes from the query's range gap, not from this code. With no such
    * facet the list is empty.
    */
   protected List<FacetEntry> mapSamplesPerDecade(
            final QueryResponse indexSamplePage) {
      final List<RangeFacet> facetRanges = indexSamplePage.getFacetRanges();

      final List<FacetEntry> samplesPerDecate = new ArrayList<>();

      for (final RangeFacet rangeFacet : facetRanges) {
         if ("start_date".equals(rangeFacet.getName())) {
            final RangeFacet.Date startDateRangeFacet = (RangeFacet.Date) rangeFacet;
            System.out.println(startDateRangeFacet.getName());
            startDateRangeFacet.getCounts().forEach(count -> {
               final FacetEntry samplesPerDecadeEntry = new FacetEntry(
                        count.getValue().substring(0, 4), count.getCount());
               samplesPerDecate.add(samplesPerDecadeEntry);

            });
         }
      }
      return samplesPerDecate;
   }

   /**
    * Only availability and survey_trunk_id are recognised; any other name throws
    * IllegalArgumentException, which mapFacets catches.
    */
   private FacetField mapToSamplePreviewFacetField(
            final org.apache.solr.client.solrj.response.FacetField facetField) {
      switch (facetField.getName()) {
      case "availability":
         return FacetField.AVAILABILITY;
      case "survey_trunk_id":
         return FacetField.SURVEY_TRUNK_ID;
      default:
         throw new IllegalArgumentException(
                  "Can't map solr facet field " + facetField.getName());
      }
   }

}
