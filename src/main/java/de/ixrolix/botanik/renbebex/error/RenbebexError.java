/*
 * Names the kind of failure a RenbebexException carries to its caller.
 */
package de.ixrolix.botanik.renbebex.error;

public enum RenbebexError {
   DATA_ACCESS_ERROR, INTERNAL_ERROR
}
