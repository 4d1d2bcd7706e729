/*
 * Contract that each execution mode implements. Lookups turn a name into a core variable or goal,
 * while tracking and assignment record their use. The two setters return the response or
 * experiment chosen by the mode.
 */
package jump.conversion.core.execution;

import android.content.Context;

import jump.conversion.models.api.experiments.Experiment;
import jump.conversion.models.api.experiments.ExperimentResponse;
import jump.conversion.models.core.CoreGoal;
import jump.conversion.models.core.CoreVariable;

/**
 * Defines required logic to support different phases of the SDK lifecycle.
 */
public interface ExecutionInterface {

    CoreVariable getDynamicVariable(String name);

    /**
     * In the shown implementations, value is only stored on goals of quantity type.
     */
    CoreGoal getGoal(String name, Double value);

    void trackGoal(Context context, CoreGoal goal, String name, Double value);

    void assignVariant(Context context, CoreVariable variable);

    ExperimentResponse setCurrentExperimentResponse(ExperimentResponse experimentResponse);

    Experiment setLiveExperimentResponse(Experiment experiment);
}
