/*
 * Unchecked exception that carries a RenbebexError next to its message and cause, so callers can
 * branch on getError() without catching checked types.
 */
package de.ixrolix.botanik.renbebex.error;

public class RenbebexException extends RuntimeException {

   private final RenbebexError error;

   public RenbebexException(final RenbebexError error, final String message,
            final Throwable cause) {
      super(message, cause);
      this.error = error;
   }

   public RenbebexError getError() {
      return error;
   }
}
