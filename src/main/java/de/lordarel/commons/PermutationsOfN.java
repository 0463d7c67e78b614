package de.lordarel.commons;

import java.util.ArrayList;
import java.util.List;

public final class PermutationsOfN {

   private PermutationsOfN() {
   }

   /**
    * @return every subset of k of the items, each once, in the items' order,
    *         e.g. [A, B, C], 2: [A, B], [A, C], [B, C]
    */
   public static <T> List<List<T>> processSubsets(final List<T> items,
            final int k) {
      final List<List<T>> subsets = new ArrayList<>();
      addSubsets(items, k, 0, new ArrayList<>(), subsets);
      return subsets;
   }

   private static <T> void addSubsets(final List<T> items, final int k,
            final int from, final List<T> chosen, final List<List<T>> subsets) {
      if (chosen.size() == k) {
         subsets.add(new ArrayList<>(chosen));
         return;
      }
      for (int i = from; i <= items.size() - (k - chosen.size()); i++) {
         chosen.add(items.get(i));
         addSubsets(items, k, i + 1, chosen, subsets);
         chosen.remove(chosen.size() - 1);
      }
   }
}
