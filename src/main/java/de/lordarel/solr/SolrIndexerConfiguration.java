package de.lordarel.solr;

import de.lordarel.solr.type.mapper.IndexSampleMapper;

import java.io.IOException;

import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.embedded.EmbeddedSolrServer;
import org.apache.solr.core.CoreContainer;
import org.renbebex.solr.repositories.SampleRepository;
import org.renbebex.solr.repositories.SampleRepositoryImpl;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;

/**
 * The module's Spring configuration. The caller's context hands in the
 * TaxonModel and the SurveyModel.
 */
@Configuration
public class SolrIndexerConfiguration {

   /**
    * Solr in-process, over the core in the folder the setting solr.home names,
    * else the one on the class path; its index data lie where the setting
    * solr.data.dir says (solrconfig.xml).
    */
   @Bean(destroyMethod = "shutdown")
   public SolrServer solrServer(@Value("${solr.home:}") final String solrHome)
            throws IOException {
      final CoreContainer coreContainer = new CoreContainer(solrHome.isEmpty()
               ? new ClassPathResource("solr").getFile().getPath() : solrHome);
      coreContainer.load();
      return new EmbeddedSolrServer(coreContainer, "samples");
   }

   @Bean
   public SampleRepository sampleRepository() {
      return new SampleRepositoryImpl();
   }

   @Bean
   public IndexSampleMapper indexSampleMapper() {
      return new IndexSampleMapper();
   }

   @Bean
   public SolrIndexer solrIndexer() {
      return new SolrIndexer();
   }
}
