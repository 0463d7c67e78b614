/*
 * Defines the sample store backed by Solr. It finds samples by a raw taxon fragment or by a
 * selection criterion, counts the matching surveys, saves indexed samples and deletes them by id,
 * by survey trunk or all at once.
 */
package org.renbebex.solr.repositories;

import de.ixrolix.botanik.renbebex.types.SelectionCriterion;
import de.lordarel.solr.type.IndexSample;

import java.io.IOException;
import java.util.Set;

import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.response.QueryResponse;

public interface SampleRepository {
    /**
     * The taxa string is placed right after "taxon:" in the query, so it must already be valid
     * Solr syntax.
     */
    QueryResponse findByTaxa(String taxa) throws SolrServerException;

    void deleteBySampleId(int sampleId)  throws SolrServerException, IOException;
    void deleteBySurveyTrunkIds(int surveyTrunkId) throws SolrServerException, IOException;

    QueryResponse query(SelectionCriterion query) throws SolrServerException;
    void save(Set<IndexSample> indexSamples) throws SolrServerException, IOException;
    void deleteAll() throws SolrServerException, IOException;

    /**
     * Returns the number of distinct surveys that match the criterion, not the number of samples.
     */
    int querySurveyCount(SelectionCriterion query) throws SolrServerException;
}
