/*
 * Implements the repository on an injected SolrServer. Each criterion goes through
 * SolrSelectionMapper into a filter query placed on a match-all main query, with facets on
 * availability, survey trunk and ten-year start_date ranges between fixed bounds. Every write
 * method commits right after its add or delete, so changes become visible at once. The solr field
 * is filled only by Spring field injection, so an instance built with plain new has a null server
 * until it is injected.
 */
package org.renbebex.solr.repositories;

import de.ixrolix.botanik.renbebex.types.SelectionCriterion;
import de.lordarel.commons.datetime.DateTimeHelper;
import de.lordarel.solr.type.IndexSample;
import de.lordarel.solr.type.mapper.SolrSelectionMapper;

import java.io.IOException;
import java.time.LocalDate;
import java.util.Date;
import java.util.Set;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SampleRepositoryImpl implements SampleRepository {
    private static final Logger LOGGER = LoggerFactory.getLogger(SampleRepositoryImpl.class);

    /**
     * Bounds for the start_date range facet, set once in the constructor as UTC start-of-day
     * dates.
     */
    private final Date firstDate;
    private final Date lastDate;

    private SolrSelectionMapper solrSelectionMapper = new SolrSelectionMapper();


    @Autowired
    private SolrServer solr;

    public SampleRepositoryImpl() {
        firstDate = DateTimeHelper.convertLocalDateToDateUTC(LocalDate.of(1900,1,1));
        lastDate = DateTimeHelper.convertLocalDateToDateUTC(LocalDate.of(2010,12,31));
    }

    @Override
    public QueryResponse query(final SelectionCriterion query) throws SolrServerException {

        // The criterion becomes the filter query while q matches everything, so only the filter
        // restricts the result.
        String fq = solrSelectionMapper.visit(query);

        SolrQuery solrQuery = new SolrQuery();
        solrQuery.add("q", "*:*"); // Query everything ...
        solrQuery.addFilterQuery(fq);

        solrQuery.addFacetField("availability", "survey_trunk_id");
        // Buckets are ten years wide, rounded to the year, and run from firstDate to lastDate.
        solrQuery.addDateRangeFacet("start_date", firstDate, lastDate, "+10YEAR/YEAR"); // TODO calculate start and end date and incrementation

        LOGGER.info("Solr query {}", solrQuery);

        return solr.query(solrQuery);
}

    @Override
    public int querySurveyCount(final SelectionCriterion query) throws SolrServerException {

        String fq = solrSelectionMapper.visit(query);

        SolrQuery solrQuery = new SolrQuery();
        solrQuery.add("q", "*:*"); // Query everything ...
        // Results are grouped by survey_id, and rows is set very high so that the group list holds
        // every survey and its size can serve as the count.
        solrQuery.add("group", "true");
        solrQuery.add("group.field", "survey_id");
        solrQuery.add("rows", "10000000");

        solrQuery.addFilterQuery(fq);

        solrQuery.addFacetField("availability", "survey_trunk_id");
        solrQuery.addDateRangeFacet("start_date", firstDate, lastDate, "+10YEAR/YEAR"); // TODO calculate start and end date and incrementation

        LOGGER.info("Solr query {}", solrQuery);

        QueryResponse queryResponse = solr.query(solrQuery);
        // Takes the first, and only, grouping command (survey_id) and counts its groups, which are
        // capped by the rows value.
        return queryResponse.getGroupResponse().getValues().get(0).getValues().size();
    }


    @Override
    public void deleteBySampleId(final int sampleId)  throws SolrServerException, IOException {
        // The sample id, as a string, is used as the Solr document id.
        solr.deleteById(String.valueOf(sampleId));
        solr.commit();
    }

    @Override
    public void deleteBySurveyTrunkIds(final int surveyTrunkId) throws SolrServerException, IOException {
        // Deletes every document that has this survey trunk id.
        String fq = "survey_trunk_id:" + surveyTrunkId;
        solr.deleteByQuery(fq);
        solr.commit();
    }

    @Override
    public QueryResponse findByTaxa(final String taxa) throws SolrServerException {
        SolrQuery solrQuery = new SolrQuery();
        solrQuery.add("q", "*:*"); // Query everything ...
        // The taxa string goes in unquoted, and at most 10 documents are returned.
        solrQuery.addFilterQuery("taxon:" + taxa);
        solrQuery.setRows(10);
        return solr.query(solrQuery);
    }

    @Override
    public void save(final Set<IndexSample> indexSamples) throws SolrServerException, IOException {
        // The samples are added as SolrJ beans and then committed as one batch.
        solr.addBeans(indexSamples);
        solr.commit();
    }

    @Override
    public void deleteAll() throws SolrServerException, IOException {
        // The match-all query removes every document in the index.
        solr.deleteByQuery("*:*");
        solr.commit();
    }
}
