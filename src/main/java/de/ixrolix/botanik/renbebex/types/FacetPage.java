/*
 * Holds one page of search results, the number of all hits, and for each facet field the value
 * counts over all hits. FacetEntry pairs one facet value, as text, with its count.
 */
package de.ixrolix.botanik.renbebex.types;

import java.util.List;
import java.util.Map;

import org.infinitenature.commons.pagination.impl.PageRequestImpl;

/** A page of results with the facets of the whole result. */
public class FacetPage<T, F> {

   public static class FacetEntry {
      private final String value;
      private final long count;

      public FacetEntry(final String value, final long count) {
         this.value = value;
         this.count = count;
      }

      public String getValue() {
         return value;
      }

      public long getCount() {
         return count;
      }
   }

   private final List<T> content;
   private final PageRequestImpl pageRequest;
   /**
    * Counts every match, not only those in content; the tests compare it with the number of
    * indexed samples.
    */
   private final long total;
   /**
    * Keyed by facet field. In the tests' Bonn search, SURVEY_TRUNK_ID gives value 1 with count 2
    * and value 2 with count 1, because both samples have survey 1 in their trunk.
    */
   private final Map<F, List<FacetEntry>> facets;

   public FacetPage(final List<T> content, final PageRequestImpl pageRequest,
            final long total, final Map<F, List<FacetEntry>> facets) {
      this.content = content;
      this.pageRequest = pageRequest;
      this.total = total;
      this.facets = facets;
   }

   public List<T> getContent() {
      return content;
   }

   public long getTotal() {
      return total;
   }

   public Map<F, List<FacetEntry>> getFacets() {
      return facets;
   }
}
