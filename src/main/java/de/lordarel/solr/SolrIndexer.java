/*
 * Keeps an index of samples in Solr through a SampleRepository. Writes pass each domain Sample
 * through IndexSampleMapper and save the resulting IndexSample beans in one batch. Reads either
 * return raw beans for a taxon name or run a SelectionCriterion query, which the mapper turns into
 * a FacetPage together with a survey count. Deletes go by sample id, by survey trunk id, or clear
 * the whole index. Solr and I/O failures are rethrown as RenbebexException, with INTERNAL_ERROR
 * for writes and deletes and DATA_ACCESS_ERROR for reads.
 */
package de.lordarel.solr;

import de.ixrolix.botanik.renbebex.error.RenbebexError;
import de.ixrolix.botanik.renbebex.error.RenbebexException;
import de.ixrolix.botanik.renbebex.types.FacetPage;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.SelectionCriterion;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.lordarel.index.SampleIndex;
import de.lordarel.index.type.SamplePreview;
import de.lordarel.solr.type.IndexSample;
import de.lordarel.solr.type.mapper.IndexSampleMapper;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.solr.client.solrj.SolrServerException;
import org.renbebex.solr.repositories.SampleRepository;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SolrIndexer implements SampleIndex {

   private static final Logger LOGGER = LoggerFactory.getLogger(SolrIndexer.class);
   @Autowired
   private SampleRepository sampleRepository;

   @Autowired
   private IndexSampleMapper mapper;

   /**
    * Maps every sample before anything is saved, then saves all beans in a single repository call.
    * Any exception, including one thrown while mapping, is logged together with the beans built so
    * far and rethrown as INTERNAL_ERROR.
    */
   @Override
   public void index(final Collection<Sample> samples) {
      // Declared outside the try so the catch block can put the partially filled set into the log
      // message.
      Set<IndexSample> indexSamples = null;
      try {
         // IndexSample defines no equals or hashCode, so this set removes only identical bean
         // instances, not beans with equal content.
         indexSamples = new HashSet<>();
         for (final Sample sample : samples) {
            indexSamples.add(mapper.map(sample));
         }
         sampleRepository.save(indexSamples);
         LOGGER.info("Indexed {} samples.", indexSamples.size());
      } catch (final Exception e) {
         final StringBuilder error = new StringBuilder(
                  "Failure adding sample to solr index.\n");
         error.append(indexSamples);
         LOGGER.error(error.toString(), e);
         throw new RenbebexException(RenbebexError.INTERNAL_ERROR,
                  "Failure adding sample to solr index.", e);
      }
   }

   /**
    * Wraps the single sample in a set so it takes the batch path and gets the same logging and
    * error handling.
    */
   @Override
   public void index(final Sample sample) {
      final Set<Sample> samples = new HashSet<>();
      samples.add(sample);
      index(samples);
   }

   public void setMapper(final IndexSampleMapper mapper) {
      this.mapper = mapper;
   }

   /**
    * Matches against the taxon field, which the mapper fills with every name from each
    * occurrence's taxon trunk. A sample can therefore be found by any name in that trunk, not only
    * by the occurrence's own taxon.
    */
   public List<IndexSample> search(final String taxon) {
      try {
         return sampleRepository.findByTaxa(taxon).getBeans(IndexSample.class);
      } catch (final SolrServerException e) {
         throw new RenbebexException(RenbebexError.DATA_ACCESS_ERROR,
                  "Failure reading from index", e);
      }
   }

   /**
    * Sends the criterion to the index twice: once for the result page and facets, once through
    * countSurveys. That single count is attached to every preview on the page.
    */
   public FacetPage<SamplePreview, SamplePreview.FacetField> search(final SelectionCriterion query) {
      try {
         return mapper.map(sampleRepository.query(query), countSurveys(query));
      } catch (final SolrServerException e) {
         throw new RenbebexException(RenbebexError.DATA_ACCESS_ERROR,
                  "Failure reading from index", e);
      }
   }

   public int countSurveys(final SelectionCriterion query) {
      try {
         return sampleRepository.querySurveyCount(query);
      } catch (final SolrServerException e) {
         throw new RenbebexException(RenbebexError.DATA_ACCESS_ERROR,
                  "Failure reading from index", e);
      }
   }

   @Override
   public void clear() {
      try {
         sampleRepository.deleteAll();
      } catch (SolrServerException | IOException e) {
         throw new RenbebexException(RenbebexError.INTERNAL_ERROR,
                  "Failure deleting from index.", e);
      }
   }

   public void delete(Sample sample) {
      try {
         sampleRepository.deleteBySampleId(sample.getId());
      } catch (SolrServerException | IOException e) {
         throw new RenbebexException(RenbebexError.INTERNAL_ERROR,
                  "Failure deleting from index.", e);
      }
   }

   /**
    * The mapper stores a survey's own id and the ids of all its ancestors in survey_trunk_id.
    * Deleting by this id therefore also removes samples of its sub-surveys.
    */
   @Override
   public void delete(Survey survey) {
      try {
         sampleRepository.deleteBySurveyTrunkIds(survey.getId());
      } catch (SolrServerException | IOException e) {
         throw new RenbebexException(RenbebexError.INTERNAL_ERROR,
                  "Failure deleting from index.", e);
      }

   }

}
