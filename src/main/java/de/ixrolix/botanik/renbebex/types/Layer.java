package de.ixrolix.botanik.renbebex.types;

/** A vegetation layer; two layers of one name are equal. */
public class Layer {

   private final String name;

   public Layer(final String name) {
      this.name = name;
   }

   public String getName() {
      return name;
   }

   @Override
   public boolean equals(final Object other) {
      return other instanceof Layer && name.equals(((Layer) other).name);
   }

   @Override
   public int hashCode() {
      return name.hashCode();
   }
}
