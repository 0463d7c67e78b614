package de.lordarel.index;

import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.Survey;

import java.util.Collection;

/** The index of samples the program around this module calls. */
public interface SampleIndex {

   void index(Collection<Sample> samples);

   void index(Sample sample);

   void clear();

   void delete(Survey survey);
}
