/*
 * Turns a tree of selection criteria into one Solr query string by visiting each node. Leaf visits
 * emit field clauses for survey, taxon, availability, date range, geometry and precision. The And
 * and Or visits call visit() on every sub-criterion and merge the results through and() or or().
 * Both helpers collect clauses in a Set, so duplicate clauses are dropped, and a lone clause is
 * returned without parentheses. Geometries given in another EPSG code are converted to the Solr
 * EPSG before the spatial clause is built.
 */
package de.lordarel.solr.type.mapper;

import de.ixrolix.botanik.renbebex.types.SelectionCriterion;
import de.ixrolix.botanik.renbebex.types.Taxon;
import de.ixrolix.botanik.renbebex.types.shoppingcard.AbstractSelectionCriteraVisitor;
import de.ixrolix.botanik.renbebex.types.shoppingcard.AndSelectionCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.ByGeographicPrecisionCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.BySampleDateCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.BySurveyAvailabilityCriteria;
import de.ixrolix.botanik.renbebex.types.shoppingcard.BySurveySelectionCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.ByTaxonSelectionCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.ByWKTCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.OrSelectionCriterion;
import de.lordarel.commons.PermutationsOfN;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.jalvoNix.transform.CoordinateTransformer;
import org.jalvoNix.transform.CoordinateTransformerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mapps a selection criteria to a Solr query string
 *
 */
public class SolrSelectionMapper extends AbstractSelectionCriteraVisitor<String> {
    private static final Logger LOGGER = LoggerFactory.getLogger(SolrSelectionMapper.class);

    /**
     * Each mapper owns its own factory, which is used only when a WKT criterion needs coordinate
     * conversion.
     */
    private CoordinateTransformerFactory coordinateTransformerFactory = new CoordinateTransformerFactory();

    @Override
    protected String visitSurveySelect(final BySurveySelectionCriterion criterion) {
        // With child surveys included the match is on the trunk id field; otherwise only the exact
        // survey id matches.
        String field =  criterion.isInclusiveChildSurveys() ? "survey_trunk_id" : "survey_id";
        return field + ":" + criterion.getSurveyHeader().getId();
    }

    @Override
    protected String visitTaxonSelect(final ByTaxonSelectionCriterion criterion) {
        // A minMatch of 0 means every taxon must match; for example, 3 taxa with minMatch 0 gives
        // minMatch 3.
        int minMatch = (criterion.getMinMatch() == 0) ? criterion.getTaxa().size() : criterion.getMinMatch();

        LOGGER.debug("visting {}", criterion);

        // Each list returned for minMatch becomes one AND group of taxon names, and the groups are
        // then ORed together.
        List<List<Taxon>> taxaPermutations = PermutationsOfN.processSubsets(new ArrayList<>(criterion.getTaxa()), minMatch);
        LOGGER.debug("permutation size =  {}", taxaPermutations.size());
        LOGGER.debug("permutations = {}", taxaPermutations);
        // A Set keeps identical groups from appearing twice in the OR.
        final Set<String> orCriteria = new HashSet<>();
        for (List<Taxon> permutation: taxaPermutations) {
            final List<String> taxaNames = permutation.stream().map(Taxon::getPreferedName).map(SolrSelectionMapper::quote).collect(Collectors.toList());
            // Several names need parentheses to stay under the taxon field, e.g. taxon:("A" AND
            // "B"); a single name gives taxon:"A".
            if (taxaNames.size() > 1) {
                orCriteria.add("taxon:(" + StringUtils.join(taxaNames, " AND ") + ")");
            } else {
                orCriteria.add("taxon:" + StringUtils.join(taxaNames, " AND "));
            }
        }
        // or() needs at least one clause; if no subsets come back, iterator().next() throws
        // NoSuchElementException.
        return or(orCriteria);
    }

    @Override
    protected String visitSurveyAvailabilitSelect(final BySurveyAvailabilityCriteria criterion) {
        // Validate.notEmpty throws IllegalArgumentException for a null or empty collection, so the
        // branches below always have an element.
        Validate.notEmpty(criterion.getSurveyAvailabilities(), "A survey availability is needed.");
        if (criterion.getSurveyAvailabilities().size() > 1) {
            // Each availability is quoted and the values are ORed, e.g. two values X and Y give
            // availability:("X" OR "Y").
            return "availability:(" + StringUtils.join(criterion.getSurveyAvailabilities().stream()
                    .map(availability -> "\"" + availability.toString() + "\"").collect(Collectors.toList()), " OR ") + ")";
        } else {
            return "availability:\"" + criterion.getSurveyAvailabilities().iterator().next() + "\"";
        }
    }

    @Override
    protected String visitSampleDateSelect(final BySampleDateCriterion criterion) {

        final Set<String> criterias = new HashSet<String>();

        if (criterion.getAfter() != null) {
            // The after date becomes an open-ended lower bound at 00:00:00Z of that day.
            String after = "start_date:[" + criterion.getAfter().atStartOfDay().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME) + "Z TO *]";
            criterias.add(after);
        }
        if (criterion.getBefore() != null) {
            // The upper bound is midnight of the following day, so samples ending at any time on
            // the before day are still covered.
            String before = "end_date:[* TO " + criterion.getBefore().plusDays(1).atStartOfDay().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME) + "Z]";
            criterias.add(before);
        }
        if (criterias.isEmpty()) {
            return "*:*"; // no date limit
        }

        // With both bounds present the two range clauses are ANDed; with one, it is returned
        // unchanged.
        return and(criterias);
    }

    @Override
    protected String visitWKTSelect(final ByWKTCriterion criterion) {
        final String wktString;

        if (criterion.getEpsg() == IndexSampleMapper.SOLR_EPSG) {
            // Nothing to translate
            wktString = criterion.getWkt();
        } else {
            // The WKT is converted from the criterion's EPSG into the EPSG used by the Solr index.
            final CoordinateTransformer transformer = coordinateTransformerFactory.getCoordinateTransformer(criterion.getEpsg(), IndexSampleMapper.SOLR_EPSG);
            wktString = transformer.convert(criterion.getWkt());
        }
        // The whole IsWithin(...) predicate is passed through quote(), so it reaches Solr as one
        // quoted value.
        return "geom:" + quote("IsWithin(" + wktString + ")");
    }

    /**
     * Backslashes are escaped before quotes so the backslashes added for quotes are not doubled;
     * for example a"b becomes "a\"b".
     */
    private static String quote(final String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    @Override
    protected String visitGeographicPrecisionSelect(final ByGeographicPrecisionCriterion criterion) {
        // Only an upper bound is set, so any precision up to the given number of meters matches.
        return "precision :[* TO " + criterion.getPrecisionInMeter() + "]";
    }

    @Override
    protected String visitOr(final OrSelectionCriterion criterion) {
        // Because this is a HashSet, duplicate sub-clauses collapse and the join order follows
        // hash order, not the order of the sub-criteria.
        final Set<String> criterias = new HashSet<String>();
        for (SelectionCriterion subCriterion: criterion.getSubCriteria()) {
            criterias.add(visit(subCriterion));
        }
        if (!criterias.isEmpty()) {
            return or(criterias);
        } else {
            // With no sub-criteria the result is an empty string.
            return "";
        }
    }

    @Override
    protected String visitAnd(final AndSelectionCriterion criterion) {
        final Set<String> criterias = new HashSet<String>();
        for (SelectionCriterion subCriterion: criterion.getSubCriteria()) {
            criterias.add(visit(subCriterion));
        }
        if (!criterias.isEmpty()) {
            return and(criterias);
        } else {
            return "";
        }
    }

    /**
     * Used by the date and And visits: one clause is returned bare, more are joined with AND and
     * wrapped in parentheses, and an empty set makes next() throw.
     */
    private String and(final Set<String> criterias) {
        LOGGER.debug("Doing AND for {}", criterias);
        if (criterias.size() > 1) {
            return "(" + StringUtils.join(criterias, " AND ") + ")";
        } else { return criterias.iterator().next(); }
    }

    /**
     * Mirrors and() with OR; used by the taxon and Or visits.
     */
    private String or(final Set<String> criterias) {
        LOGGER.debug("Doing OR for {}", criterias);
        if (criterias.size() > 1) {
            return "(" + StringUtils.join(criterias, " OR ") + ")";
        } else { return criterias.iterator().next(); }
    }

}
