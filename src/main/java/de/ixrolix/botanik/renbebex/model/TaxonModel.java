package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.Taxon;

import java.util.List;

/** Handed in by the program around this module. */
public interface TaxonModel {
   /** @return the taxon and its higher taxa */
   List<Taxon> findTaxonTrunk(int taxonMeaningId);
}
