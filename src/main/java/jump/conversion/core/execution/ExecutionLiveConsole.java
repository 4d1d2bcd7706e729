package jump.conversion.core.execution;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jump.conversion.core.JumpConversionPrivate;
import jump.conversion.models.api.experiments.Experiment;
import jump.conversion.models.api.experiments.ExperimentResponse;
import jump.conversion.models.api.experiments.Goal;
import jump.conversion.models.core.CoreGoal;
import jump.conversion.models.core.CoreVariable;
import jump.conversion.network.websocket.LiveConsoleSocket;
import jump.conversion.network.websocket.WebSocketManager;
import jump.utilities.Logger;

/**
 * Defines the behavior for the SDK during live console mode.
 */
public class ExecutionLiveConsole extends ExecutionBase {

    /**
     * Tells live console the goal was visited.
     *
     * @param context unused
     * @param goal    goal to track
     * @param uid     unused
     * @param value   unused
     */
    @Override
    public void trackGoal(Context context, CoreGoal goal, String uid, Double value) {
        // Only the goal name is sent to the live console; context, uid and value are ignored.
        WebSocketManager.getInstance().sendMessage(LiveConsoleSocket.getVisitGoalJSON(goal.getGoal().getName()), LiveConsoleSocket.Action.VISIT_GOAL);
    }

    /**
     * Tells live console the variant was visted.
     *
     * @param context  unused
     * @param variable variable to assign
     */
    @Override
    public void assignVariant(Context context, CoreVariable variable) {
        WebSocketManager.getInstance().sendMessage(LiveConsoleSocket.getVisitVariableJSON(variable.getVariable().getName(), variable.getVariable().getValue()), LiveConsoleSocket.Action.VISIT_VARIABLE);
    }

    /**
     * @param experimentResponse unused
     * @return an empty experiment response.
     */
    @Override
    public ExperimentResponse setCurrentExperimentResponse(ExperimentResponse experimentResponse) {
        return new ExperimentResponse();
    }

    /**
     * Reports and logs the received variant, then returns the same experiment unchanged. The
     * experiment and its variant must be non-null, or the name lookups throw NullPointerException.
     */
    @Override
    public Experiment setLiveExperimentResponse(Experiment experiment) {
        WebSocketManager.getInstance().sendMessage(LiveConsoleSocket.getExperimentReceivedJSON(experiment.getVariant().getName(), experiment.getName()), LiveConsoleSocket.Action.EXPERIMENT_RECEIVED);
        Logger.log(Logger.Section.LIVECONSOLE, "Variant " + experiment.getVariant().getName() + " for experiment " + experiment.getName() + " received." , Logger.LogType.PUBLIC);
        return experiment;
    }

    /**
     * Gets dynamic variable from the live experiment.
     *
     * @param name variable name to fetch
     * @return variable to supply to the application.
     */
    @Override
    public CoreVariable getDynamicVariable(String name) {
        CoreVariable variable = new CoreVariable();
        // Wraps the single live experiment in a list so the shared ExecutionBase search can be
        // reused.
        List<Experiment> experiments = new ArrayList<>();
        experiments.add(JumpConversionPrivate.getInstance().getLiveExperimentResponse());
        Experiment experiment = getVariable(experiments, name);
        // A matching experiment with no assigned variant yields null rather than a partly filled
        // variable.
        if (experiment!=null && experiment.getVariant()!=null){
            variable.setExperiment(experiment);
            variable.setVariant(experiment.getVariant());
            variable.extractValue(name);
            return variable;
        }else{
            return null;
        }
    }

    /**
     * Gets goal from the live experiment.
     *
     * @param name goal name to fetch
     * @param value value set on quantity goals
     * @return goal to supply to the application.
     */
    @Override
    public CoreGoal getGoal(String name, Double value) {
        CoreGoal goal = new CoreGoal();
        List<Experiment> experiments = new ArrayList<>();
        experiments.add(JumpConversionPrivate.getInstance().getLiveExperimentResponse());
        Experiment experiment = getGoal(experiments, name);
        if (experiment!=null) {
            // The loop does not break, so if several goals match case-insensitively, the last one
            // wins.
            for (Goal x : experiment.getGoals()) {
                if (x.getName().equalsIgnoreCase(name)) goal.setGoal(x);
            }
        }
        // Null when no experiment declares the goal.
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
}
