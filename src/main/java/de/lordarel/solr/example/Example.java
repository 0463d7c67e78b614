/*
 * Runnable example of the caller's side. It builds a Spring context with map-backed TaxonModel and
 * SurveyModel beans plus the module's configuration, indexes three fixed samples through
 * SolrIndexer, and prints a taxon search, a criteria search with facets, and a survey count. It
 * then prints the totals after deleting, re-indexing and clearing. SolrIndexerTest shares the
 * static taxa, surveys and samples and asserts on them, so editing them changes what the tests
 * expect. start must run before any indexer call, and main closes the context through
 * try-with-resources.
 */
package de.lordarel.solr.example;

import de.ixrolix.botanik.renbebex.model.SurveyModel;
import de.ixrolix.botanik.renbebex.model.TaxonModel;
import de.ixrolix.botanik.renbebex.types.CoverScale;
import de.ixrolix.botanik.renbebex.types.Coverage;
import de.ixrolix.botanik.renbebex.types.FacetPage;
import de.ixrolix.botanik.renbebex.types.Layer;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.Position;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.SampleDate;
import de.ixrolix.botanik.renbebex.types.SelectionCriterion;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.SurveyHeader.Availability;
import de.ixrolix.botanik.renbebex.types.Taxon;
import de.ixrolix.botanik.renbebex.types.shoppingcard.AndSelectionCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.BySurveyAvailabilityCriteria;
import de.ixrolix.botanik.renbebex.types.shoppingcard.BySurveySelectionCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.ByWKTCriterion;
import de.lordarel.index.type.SamplePreview;
import de.lordarel.solr.SolrIndexer;
import de.lordarel.solr.SolrIndexerConfiguration;

import java.time.LocalDate;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Does the caller's part: starts the module's configuration with small
 * in-memory models, indexes a few samples and runs each job.
 */
public class Example {

   /**
    * Meaning ids must stay unique, because TAXON_TRUNKS is keyed by them and Map.of throws
    * IllegalArgumentException on duplicate keys.
    */
   public static final Taxon POACEAE = new Taxon(1, "Poaceae");
   public static final Taxon POA = new Taxon(2, "Poa");
   public static final Taxon POA_ANNUA = new Taxon(3, "Poa annua");
   public static final Taxon POA_PRATENSIS = new Taxon(4, "Poa pratensis");
   public static final Taxon TRIFOLIUM = new Taxon(5, "Trifolium");
   public static final Taxon TRIFOLIUM_REPENS = new Taxon(6, "Trifolium repens");
   public static final Taxon QUERCUS = new Taxon(7, "Quercus");
   public static final Taxon QUERCUS_ROBUR = new Taxon(8, "Quercus robur");

   /**
    * One trunk for each species id, listing the species first and then its higher taxa. Genera and
    * families have no entry, so the TaxonModel built on this map returns null for them. The test
    * shows every taxon of a trunk being indexed, so sample 2 lists Poa and Poaceae.
    */
   private static final Map<Integer, List<Taxon>> TAXON_TRUNKS = Map.of(
            POA_ANNUA.getTaxonMeaningId(), List.of(POA_ANNUA, POA, POACEAE),
            POA_PRATENSIS.getTaxonMeaningId(), List.of(POA_PRATENSIS, POA, POACEAE),
            TRIFOLIUM_REPENS.getTaxonMeaningId(), List.of(TRIFOLIUM_REPENS, TRIFOLIUM),
            QUERCUS_ROBUR.getTaxonMeaningId(), List.of(QUERCUS_ROBUR, QUERCUS));

   /**
    * Parent id 0 marks GRASSLAND as a top survey. MEADOWS names GRASSLAND as its parent, and the
    * tests rely on this when deleting GRASSLAND also removes the samples of MEADOWS.
    */
   public static final Survey GRASSLAND = new Survey(1, "Grassland monitoring", 0,
            Availability.PUBLIC);
   public static final Survey MEADOWS = new Survey(2, "Meadow plots",
            GRASSLAND.getId(), Availability.RESTRICTED);

   /**
    * Read by the SurveyModel bean, which ignores the DataShareOption; an unknown id gives null.
    */
   private static final Map<Integer, Survey> SURVEYS = Map.of(GRASSLAND.getId(),
            GRASSLAND, MEADOWS.getId(), MEADOWS);

   /**
    * Every example sample uses this scale, and its code is the prefix that Coverage looks up in
    * coverscales.properties.
    */
   private static final CoverScale BRAUN_BLANQUET = new CoverScale("braun-blanquet");
   /**
    * Shared herb layer. Sample 2 also builds a new Layer("herb"), which Layer.equals treats as
    * equal, so all three herb occurrences of that sample fall in one layer.
    */
   private static final Layer HERB = new Layer("herb");

   /** Two samples near Bonn, one in EPSG:25832, and one in Berlin. */
   public static List<Sample> samples() {
      // Each call builds new Sample objects in an immutable list. The tests pick samples by index
      // 0 to 2 and identify them by precision 10, 100 and 1000.
      return List.of(
               sample(1, GRASSLAND, LocalDate.of(1995, 6, 10), "POINT (7.1 50.7)", 4326, 10,
                        new Occurrence(POA_ANNUA, HERB, new Coverage("2a")),
                        new Occurrence(TRIFOLIUM_REPENS, HERB, new Coverage("1")),
                        new Occurrence(QUERCUS_ROBUR, new Layer("tree"), new Coverage("3"))),
               sample(2, MEADOWS, LocalDate.of(2003, 7, 1), "POINT (365000 5620000)", 25832, 100,
                        new Occurrence(POA_PRATENSIS, HERB, new Coverage("+")),
                        new Occurrence(POA_ANNUA, new Layer("herb"), new Coverage("2m")),
                        new Occurrence(TRIFOLIUM_REPENS, HERB, new Coverage("2b"))),
               sample(3, MEADOWS, LocalDate.of(1987, 5, 20), "POINT (13.4 52.5)", 4326, 1000,
                        new Occurrence(QUERCUS_ROBUR, new Layer("tree"), new Coverage("4"))));
   }

   /**
    * Uses the same day as start and end and BRAUN_BLANQUET for every sample; List.of throws
    * NullPointerException if an occurrence is null.
    */
   private static Sample sample(final int id, final Survey survey, final LocalDate date,
            final String wkt, final int epsg, final int precision,
            final Occurrence... occurrences) {
      return new Sample(id, survey, new SampleDate(date, date), new Position(wkt, epsg),
               precision, BRAUN_BLANQUET, List.of(occurrences));
   }

   /** Starts the module's configuration as the program around it does. */
   public static AnnotationConfigApplicationContext start() {
      // The configuration expects TaxonModel and SurveyModel from this context, so both are
      // registered before refresh creates the beans.
      final AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
      // TaxonModel has a single abstract method, so a method reference to the map's get serves as
      // its implementation.
      context.registerBean(TaxonModel.class, () -> TAXON_TRUNKS::get);
      // Lambda for loadSurveyHeader that ignores the share option and looks the id up in SURVEYS.
      context.registerBean(SurveyModel.class, () -> (id, option) -> SURVEYS.get(id));
      context.register(SolrIndexerConfiguration.class);
      // Creates the beans, including the embedded Solr server over the configured core.
      context.refresh();
      return context;
   }

   public static void main(final String[] args) {
      // Closing the context calls the server's shutdown, which the configuration declares as its
      // destroyMethod.
      try (AnnotationConfigApplicationContext context = start()) {
         final SolrIndexer indexer = context.getBean(SolrIndexer.class);
         // Clearing first keeps documents from an earlier run out of the counts printed below.
         indexer.clear();
         indexer.index(samples());

         System.out.println("Search by taxon Poa:");
         // Text search by taxon name. The test expects samples 1 and 2, which hold Poa species;
         // the Poa genus reaches them through the indexed trunks.
         indexer.search("Poa").forEach(System.out::println);

         // Combines three conditions: survey GRASSLAND with its children, any availability, and a
         // polygon in EPSG:25832 around samples 1 and 2. The test expects 2 hits for the same
         // criteria.
         final SelectionCriterion aroundBonn = new AndSelectionCriterion(
                  new BySurveySelectionCriterion(GRASSLAND, true),
                  new BySurveyAvailabilityCriteria(EnumSet.allOf(Availability.class)),
                  new ByWKTCriterion("POLYGON ((350000 5600000, 380000 5600000, "
                           + "380000 5640000, 350000 5640000, 350000 5600000))", 25832));
         final FacetPage<SamplePreview, SamplePreview.FacetField> page = indexer
                  .search(aroundBonn);
         System.out.println("Search by criteria, grassland survey with children around Bonn: "
                  + page.getTotal() + " samples");
         page.getContent().forEach(preview -> System.out.println("  "
                  + preview.getSurveyName() + " " + preview.getAvailability() + " "
                  + preview.getStartDate() + " " + preview.getTaxonNames()));
         page.getFacets().forEach((field, entries) -> entries.forEach(entry -> System.out
                  .println("  facet " + field + " " + entry.getValue() + ": " + entry.getCount())));
         // Counts distinct surveys among the hits, not samples; here the two hits come from
         // GRASSLAND and MEADOWS, so the count is 2.
         System.out.println("Count surveys: " + indexer.countSurveys(aroundBonn));

         // A set of every Availability acts as a match-all criterion, while an empty set throws.
         final SelectionCriterion all = new BySurveyAvailabilityCriteria(
                  EnumSet.allOf(Availability.class));
         // A fresh copy from samples() is enough, as the test shows: deleting sample 1 this way
         // leaves only samples 2 and 3.
         indexer.delete(samples().get(0));
         System.out.println("Samples after deleting sample 1: " + indexer.search(all).getTotal());
         // Also removes the samples of MEADOWS, because MEADOWS is a child of GRASSLAND, so the
         // printed total is 0.
         indexer.delete(GRASSLAND);
         System.out.println("Samples after deleting the grassland survey and its child survey: "
                  + indexer.search(all).getTotal());
         // Re-indexing fills the index again, so the clear that follows has documents to remove;
         // the total printed afterwards is 0.
         indexer.index(samples());
         indexer.clear();
         System.out.println("Samples after re-indexing and clearing: "
                  + indexer.search(all).getTotal());
      }
   }
}
