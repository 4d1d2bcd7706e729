package jump.conversion.core.execution;

import android.content.Context;

import jump.conversion.bdd.DatabaseManager;
import jump.conversion.core.JumpConversionPrivate;
import jump.conversion.models.api.experiments.Experiment;
import jump.conversion.models.api.experiments.ExperimentResponse;
import jump.conversion.models.api.experiments.Goal;
import jump.conversion.models.core.CoreGoal;
import jump.conversion.models.core.CoreVariable;

/**
 * Defines the behavior for the SDK during Production release mode.
 */
public class ExecutionRelease extends ExecutionBase {

    /**
     * Will inserts goal into the Persistence Manager.
     *
     * @param context current applicaiton context
     * @param goal goal to track
     */
    @Override
    public void trackGoal(Context context, CoreGoal goal, String uid, Double value) {
        // Only the goal object is stored; uid and value are ignored here.
        DatabaseManager.getInstance(context).insertGoal(goal);
    }

    /**
     * Will insert variable into the Persistence Manager.
     *
     * @param context current applicaiton context
     * @param variable variable to assign
     */
    @Override
    public void assignVariant(Context context, CoreVariable variable) {
        DatabaseManager.getInstance(context).insertVariant(variable);
    }

    /**
     * Release mode does not use live experiments; a new empty experiment is returned.
     */
    @Override
    public Experiment setLiveExperimentResponse(Experiment experiment) {
        return new Experiment();
    }

    /**
     * Fetches dynamic variabile from experiments the user is enrolled in and has received from the server.
     *
     * @param name variable name to fetch
     * @return variable to supply to the application.
     */
    @Override
    public CoreVariable getDynamicVariable(String name) {
        CoreVariable variable = new CoreVariable();
        Experiment experiment = null;
        // Running experiments are searched first, and finished ones only when no running
        // experiment declares the variable. A running assignment therefore takes precedence.
        if(JumpConversionPrivate.getInstance().getCurrentExperimentResponse()!=null) experiment = getVariable(JumpConversionPrivate.getInstance().getCurrentExperimentResponse().getRunning(), name);
        if (experiment==null && JumpConversionPrivate.getInstance().getCurrentExperimentResponse()!=null) experiment = getVariable(JumpConversionPrivate.getInstance().getCurrentExperimentResponse().getFinished(), name);
        if (experiment!=null && experiment.getVariant()!=null){
            variable.setExperiment(experiment);
            variable.setVariant(experiment.getVariant());
            // Both lookups are skipped when there is no current response, which leaves the result
            // null.
            variable.extractValue(name);
            return variable;
        }else{
            return null;
        }
    }

    /**
     * Fetches goal from experiments the user is enrolled in and has received from the server.
     *
     * @param name goal name to fetch
     * @param value value to extract from goal
     * @return goal to supply to the application.
     */
    @Override
    public CoreGoal getGoal(String name, Double value) {
        CoreGoal goal = new CoreGoal();
        Experiment experiment = null;
        // Goals are looked up only in running experiments, unlike variables, which also fall back
        // to finished ones.
        if (JumpConversionPrivate.getInstance().getCurrentExperimentResponse()!=null) experiment = getGoal(JumpConversionPrivate.getInstance().getCurrentExperimentResponse().getRunning(), name);
        if (experiment!=null) {
            for (Goal x : experiment.getGoals()) {
                // There is no break, so the last case-insensitive match wins.
                if (x.getName().equalsIgnoreCase(name)) goal.setGoal(x);
            }
        }
        if (goal.getGoal()==null) return null;
        if (experiment!=null && experiment.getVariant()!=null){
            goal.setExperiment(experiment);
            goal.setVariant(experiment.getVariant());
            // The value is kept only for quantity goals; other goal types drop it.
            if (goal.getGoal().getGoalType().equals(CoreGoal.GoalType.QUANTITY.getTypeValue())) goal.setValue(value);
            return goal;
        }else{
            return null;
        }
    }

    /**
     *
     * @param experimentResponse experiment response received from server
     * @return the experiment response received from server
     */
    @Override
    public ExperimentResponse setCurrentExperimentResponse(ExperimentResponse experimentResponse) {
        // Passes the server response through unchanged so that the caller keeps it as current.
        return experimentResponse;
    }
}
