package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;

/** Handed in by the program around this module. */
public interface SurveyModel {
   SurveyHeader loadSurveyHeader(int id, DataShareOption dataShareOption);
}
