/*
 * Runs the module against embedded Solr with its index data in a temporary folder, and checks
 * mapping, search, facets, survey counts, deletion and the reporting of failures. All tests share
 * one context and one indexer. Before each test the index is cleared and refilled with Example's
 * three samples, so a test can delete data without affecting the next one.
 * solrFailuresReachTheCaller builds a child context whose own solrServer always throws, to check
 * which RenbebexError each failed call reports.
 */
package de.lordarel.solr;

import static de.lordarel.solr.example.Example.GRASSLAND;
import static de.lordarel.solr.example.Example.MEADOWS;
import static de.lordarel.solr.example.Example.POA_ANNUA;
import static de.lordarel.solr.example.Example.POA_PRATENSIS;
import static de.lordarel.solr.example.Example.QUERCUS_ROBUR;
import static de.lordarel.solr.example.Example.TRIFOLIUM_REPENS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ixrolix.botanik.renbebex.error.RenbebexError;
import de.ixrolix.botanik.renbebex.error.RenbebexException;
import de.ixrolix.botanik.renbebex.types.CoverScale;
import de.ixrolix.botanik.renbebex.types.Coverage;
import de.ixrolix.botanik.renbebex.types.FacetPage;
import de.ixrolix.botanik.renbebex.types.FacetPage.FacetEntry;
import de.ixrolix.botanik.renbebex.types.Layer;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.SelectionCriterion;
import de.ixrolix.botanik.renbebex.types.SurveyHeader.Availability;
import de.ixrolix.botanik.renbebex.types.shoppingcard.AndSelectionCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.ByGeographicPrecisionCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.BySampleDateCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.BySurveyAvailabilityCriteria;
import de.ixrolix.botanik.renbebex.types.shoppingcard.BySurveySelectionCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.ByTaxonSelectionCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.ByWKTCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.OrSelectionCriterion;
import de.lordarel.index.type.SamplePreview;
import de.lordarel.index.type.SamplePreview.FacetField;
import de.lordarel.solr.example.Example;
import de.lordarel.solr.type.IndexSample;
import de.lordarel.solr.type.mapper.IndexSampleMapper;

import java.nio.file.Path;
import java.time.LocalDate;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.solr.client.solrj.SolrRequest;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.common.util.NamedList;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class SolrIndexerTest {

   /**
    * Holds every availability, so as a criterion it matches every indexed sample.
    */
   private static final SelectionCriterion ALL = new BySurveyAvailabilityCriteria(
            EnumSet.allOf(Availability.class));

   @TempDir
   static Path dataDir;

   private static AnnotationConfigApplicationContext context;
   private static SolrIndexer indexer;

   @BeforeAll
   static void start() {
      // Must be set before the context starts, because the core loads solrconfig.xml, which reads
      // solr.data.dir, when the server bean is created.
      System.setProperty("solr.data.dir", dataDir.toString());
      context = Example.start();
      indexer = context.getBean(SolrIndexer.class);
   }

   @AfterAll
   static void stop() {
      // Closing the context also shuts the embedded Solr server down.
      context.close();
   }

   @BeforeEach
   void indexExampleSamples() {
      // Clear and refill make every test start from the same three samples, whatever order the
      // tests run in.
      indexer.clear();
      indexer.index(Example.samples());
   }

   /** The samples as the precisions they were given, 10, 100 and 1000. */
   private static Set<Integer> found(final SelectionCriterion criterion) {
      return indexer.search(criterion).getContent().stream()
               .map(SamplePreview::getPrecision).collect(Collectors.toSet());
   }

   @Test
   void searchByTaxonFindsTheMappedSamples() {
      // toMap throws on a duplicate sample id, so this also checks that each sample appears only
      // once.
      final Map<Integer, IndexSample> found = indexer.search("Poa").stream()
               .collect(Collectors.toMap(IndexSample::getSampleId, sample -> sample));
      assertEquals(Set.of(1, 2), found.keySet());
      final IndexSample meadowSample = found.get(2);
      // Sample 2 holds Poa pratensis, Poa annua and Trifolium repens, and adding their trunks
      // gives these six names.
      assertEquals(Set.of("Poa", "Poaceae", "Poa annua", "Poa pratensis", "Trifolium",
               "Trifolium repens"), Set.copyOf(meadowSample.getTaxa()));
      assertEquals(Set.of("Poa", "Poaceae", "Poa annua", "Poa pratensis", "Trifolium",
               "Trifolium repens"), Set.copyOf(meadowSample.getTaxaPerLayer().get("taxon_layer_herb")));
      // + (0.5) and 2m (3) of two Poa species in one layer, 2b (20) of Trifolium
      assertEquals(3.5f, meadowSample.getCoveragePerTaxaAndLayer().get("taxon_layer_coverage_Poa#herb"));
      // Keys have the form taxon_layer_coverage_<name>#<layer> and sum the cover of all
      // occurrences under that name and layer, so Poa gets 0.5 + 3 = 3.5.
      assertEquals(20f, meadowSample.getCoveragePerTaxaAndLayer().get("taxon_layer_coverage_Trifolium#herb"));
      // The survey trunk runs from the sample's own survey up to the top: MEADOWS (2), then its
      // parent GRASSLAND (1).
      assertEquals(List.of(2, 1), meadowSample.getSurveyTrunkIds());
      assertEquals(List.of("Meadow plots", "Grassland monitoring"), meadowSample.getSurveyTrunkNames());
      // Taken from the sample's own survey MEADOWS, not from its public parent.
      assertEquals(Availability.RESTRICTED, meadowSample.getAvailability());
      // EPSG:25832 turned into longitude latitude
      assertTrue(meadowSample.getGeom().matches("POINT \\(7\\.08\\d* 50\\.71\\d*\\)"));
   }

   @Test
   void coverIsLeftAsItIsWhereScaleOrValueIsUnknown() {
      final IndexSampleMapper mapper = context.getBean(IndexSampleMapper.class);
      // Sample 3 has one occurrence, Quercus robur in the tree layer with cover 4.
      final Sample sample = Example.samples().get(2);
      final List<Occurrence> unknownValue = List
               .of(new Occurrence(QUERCUS_ROBUR, new Layer("tree"), new Coverage("7")));
      // The first case has no cover scale and the second has the value 7, which the scale does not
      // know. The test expects cover 0 for both rather than an exception.
      for (final Sample unknown : List.of(
               new Sample(3, GRASSLAND, sample.getDate(), sample.getPosition(), 1, null,
                        sample.getOccurrences()),
               new Sample(3, GRASSLAND, sample.getDate(), sample.getPosition(), 1,
                        new CoverScale("braun-blanquet"), unknownValue))) {
         assertEquals(0f, mapper.map(unknown).getCoveragePerTaxaAndLayer()
                  .get("taxon_layer_coverage_Quercus robur#tree"));
      }
   }

   @Test
   void searchByCriteriaGivesPreviewsFacetsAndSurveyCount() {
      final FacetPage<SamplePreview, FacetField> page = indexer.search(new AndSelectionCriterion(
               new BySurveySelectionCriterion(GRASSLAND, true), ALL,
               new ByWKTCriterion("POLYGON ((350000 5600000, 380000 5600000, 380000 5640000, "
                        + "350000 5640000, 350000 5600000))", 25832)));
      // Samples 1 and 2 lie inside the polygon, while sample 3 near Berlin lies outside it.
      assertEquals(2, page.getTotal());
      assertEquals(Set.of("Grassland monitoring", "Meadow plots"), page.getContent().stream()
               .map(SamplePreview::getSurveyName).collect(Collectors.toSet()));
      assertEquals(2, page.getContent().get(0).getSurveyCount());
      assertEquals(Map.of("PUBLIC", 1L, "RESTRICTED", 1L), counts(page, FacetField.AVAILABILITY));
      // Both hits have survey 1 in their trunk, and only sample 2 has survey 2.
      assertEquals(Map.of("1", 2L, "2", 1L), counts(page, FacetField.SURVEY_TRUNK_ID));
      final Map<String, Long> perDecade = counts(page, FacetField.SAMPLES_PER_DECADE);
      // Decades are keyed by their first year, so sample 1 counts under 1990 and sample 2 under
      // 2000.
      assertEquals(1L, perDecade.get("1990"));
      assertEquals(1L, perDecade.get("2000"));
      // The 1980 bucket must be present with count 0, because sample 3 is not a hit; a missing key
      // would make get return null and fail the assertion.
      assertEquals(0L, perDecade.get("1980"));
   }

   private static Map<String, Long> counts(final FacetPage<SamplePreview, FacetField> page,
            final FacetField field) {
      // toMap throws if a facet value appears twice in one field.
      return page.getFacets().get(field).stream()
               .collect(Collectors.toMap(FacetEntry::getValue, FacetEntry::getCount));
   }

   @Test
   void criteriaSelectTheirSamples() {
      // at least two: sample 2 holds the first two, sample 1 the last two
      assertEquals(Set.of(10, 100), found(new ByTaxonSelectionCriterion(
               List.of(POA_PRATENSIS, TRIFOLIUM_REPENS, QUERCUS_ROBUR), 2)));
      // minMatch 0 requires all three taxa, and only sample 1 holds them all.
      assertEquals(Set.of(10), found(new ByTaxonSelectionCriterion(
               List.of(POA_ANNUA, TRIFOLIUM_REPENS, QUERCUS_ROBUR), 0)));
      // Without child surveys, only the samples of MEADOWS itself are found, which are samples 2
      // and 3.
      assertEquals(Set.of(100, 1000), found(new BySurveySelectionCriterion(MEADOWS, false)));
      // Sample 1 is dated on the before day itself, so the test expects before to include that
      // day.
      assertEquals(Set.of(10), found(new BySampleDateCriterion(LocalDate.of(1990, 1, 1),
               LocalDate.of(1995, 6, 10))));
      // The date bound alone picks sample 3, and the precision alone picks sample 1.
      assertEquals(Set.of(10, 1000), found(new OrSelectionCriterion(
               new BySampleDateCriterion(null, LocalDate.of(1989, 12, 31)),
               new ByGeographicPrecisionCriterion(10))));
      assertEquals(Set.of(10), found(new BySurveyAvailabilityCriteria(
               EnumSet.of(Availability.PUBLIC))));
      // A polygon in longitude and latitude that contains only sample 3.
      assertEquals(Set.of(1000), found(new ByWKTCriterion(
               "POLYGON ((13 52, 14 52, 14 53, 13 53, 13 52))", 4326)));
      // The exact message is asserted, so changing its text breaks this test.
      assertEquals("A survey availability is needed.",
               assertThrows(IllegalArgumentException.class, () -> indexer
                        .search(new BySurveyAvailabilityCriteria(Set.of()))).getMessage());
   }

   @Test
   void countSurveysCountsSurveysNotSamples() {
      // Three samples from two surveys count as 2.
      assertEquals(2, indexer.countSurveys(ALL));
      // Sample 2 and sample 3 share the one survey MEADOWS.
      assertEquals(1, indexer.countSurveys(new BySurveySelectionCriterion(MEADOWS, false)));
   }

   @Test
   void deleteSampleThenIndexItAgain() {
      final Sample first = Example.samples().get(0);
      // A fresh copy is deleted, so deletion does not depend on the object that was indexed.
      indexer.delete(first);
      assertEquals(Set.of(100, 1000), found(ALL));
      // Indexing the same sample again brings it back.
      indexer.index(first);
      assertEquals(Set.of(10, 100, 1000), found(ALL));
   }

   @Test
   void deleteSurveyDeletesItsChildSurveysSamples() {
      // MEADOWS has no child surveys, so only its samples 2 and 3 are removed.
      indexer.delete(MEADOWS);
      assertEquals(Set.of(10), found(ALL));
      // Refills first, because the delete above left only sample 1.
      indexer.index(Example.samples());
      // Deleting the parent must also remove the samples of its child survey MEADOWS.
      indexer.delete(GRASSLAND);
      assertEquals(0, indexer.search(ALL).getTotal());
   }

   @Test
   void clearEmptiesTheIndex() {
      indexer.clear();
      // A second clear on the refilled index must leave no sample for the match-all criterion.
      assertEquals(0, indexer.search(ALL).getTotal());
   }

   @Test
   void solrFailuresReachTheCaller() {
      try (AnnotationConfigApplicationContext failing = new AnnotationConfigApplicationContext()) {
         // The parent supplies TaxonModel and SurveyModel. The stub below is registered as
         // solrServer before the configuration, and the test relies on it taking the place of the
         // embedded server for this context's SolrIndexer.
         failing.setParent(context);
         // Only request has a body, and it always throws; SolrJ's query, add and delete helpers
         // send their requests through request, so each of them fails here.
         failing.registerBean("solrServer", SolrServer.class, () -> new SolrServer() {
            @Override
            public NamedList<Object> request(final SolrRequest request) throws SolrServerException {
               throw new SolrServerException("Solr is down");
            }

            @Override
            public void shutdown() {
            }
         });
         failing.register(SolrIndexerConfiguration.class);
         failing.refresh();
         final SolrIndexer failingIndexer = failing.getBean(SolrIndexer.class);
         // A failed search arrives as DATA_ACCESS_ERROR, both for criteria search and for text
         // search.
         assertEquals(RenbebexError.DATA_ACCESS_ERROR, assertThrows(RenbebexException.class,
                  () -> failingIndexer.search(ALL)).getError());
         assertEquals(RenbebexError.DATA_ACCESS_ERROR, assertThrows(RenbebexException.class,
                  () -> failingIndexer.search("Poa")).getError());
         // A failed survey delete arrives as INTERNAL_ERROR instead, so callers must not assume
         // one kind for every Solr failure.
         assertEquals(RenbebexError.INTERNAL_ERROR, assertThrows(RenbebexException.class,
                  () -> failingIndexer.delete(GRASSLAND)).getError());
      }
   }
}
