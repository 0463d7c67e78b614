package de.ixrolix.botanik.renbebex.types;

/** The base of all selection criteria. */
public interface SelectionCriterion {
}
