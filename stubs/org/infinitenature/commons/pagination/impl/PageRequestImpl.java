// Replacement for the pagination library's page request, which no registry serves:
// only what this module calls.
package org.infinitenature.commons.pagination.impl;

public class PageRequestImpl {

   private final int offset;
   private final int count;

   public PageRequestImpl(final int offset, final int count) {
      this.offset = offset;
      this.count = count;
   }
}
