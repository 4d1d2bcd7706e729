package jump.conversion.core.execution;

import android.content.Context;

import jump.conversion.models.api.experiments.Experiment;
import jump.conversion.models.api.experiments.ExperimentResponse;
import jump.conversion.models.core.CoreGoal;
import jump.conversion.models.core.CoreVariable;

/**
 *  Defines the behavior for the SDK when no execution mode is active.
 */
public class ExecutionNone implements ExecutionInterface {

    /**
     * @param experimentResponse unused
     * @return an empty experiment response.
     */
    @Override
    public ExperimentResponse setCurrentExperimentResponse(ExperimentResponse experimentResponse) {
        // Returns a new empty object rather than null, so callers always get a non-null result in
        // this mode.
        return new ExperimentResponse();
    }

    @Override
    public Experiment setLiveExperimentResponse(Experiment experiment) {
        // A new empty experiment is returned; the argument is ignored.
        return new Experiment();
    }

    /**
     * Does nothing
     * @param context unused
     * @param variable unused
     */
    @Override
    public void assignVariant(Context context, CoreVariable variable) {

    }

    /**
     * Does nothing
     * @param context unused
     * @param goal unused
     */
    @Override
    public void trackGoal(Context context, CoreGoal goal, String uid, Double value) {

    }

    /**
     * Does nothing
     * @return null
     */
    @Override
    public CoreVariable getDynamicVariable(String name) {
        // Null tells callers that no variable is available while no mode is active.
        return null;
    }

    /**
     * Does nothing
     * @return null
     */
    @Override
    public CoreGoal getGoal(String name, Double value) {
        // Null tells callers that no goal is available while no mode is active.
        return null;
    }
}
