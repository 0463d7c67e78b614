/*
 * Option passed to SurveyModel.loadSurveyHeader; NONE is its only constant.
 */
package de.ixrolix.botanik.renbebex.types;

public enum DataShareOption {
   NONE
}
