/*
 * Holds the name lookups shared by the execution modes. Each lookup scans a list of experiments in
 * order and returns the first experiment that owns a variable or goal with the given name,
 * ignoring case. It returns null when none matches, including for an empty list.
 */
package jump.conversion.core.execution;

import java.util.List;

import jump.conversion.models.api.experiments.Experiment;
import jump.conversion.models.api.experiments.Goal;
import jump.conversion.models.api.experiments.Variable;

/**
 * Defines shared functionality for ExecutionInterface implementations.
 */
public abstract class ExecutionBase implements ExecutionInterface {

    /**
     * The inner break only leaves the variable loop. The check on exp then ends the outer loop, so
     * an earlier experiment wins over a later one that uses the same name.
     */
    protected Experiment getVariable(List<Experiment> experiments, String name) {
        Experiment exp = null;
        for (Experiment experiment : experiments) {
            List<Variable> variables;
            variables = experiment.getVariables();
            for (Variable variable : variables) {
                if (variable.getName().equalsIgnoreCase(name)) {
                    exp = experiment;
                    break;
                }
            }
            if (exp != null) {
                break;
            }
        }
        return exp;
    }

    /**
     * This is the same search as getVariable, but over each experiment's goals.
     */
    protected Experiment getGoal(List<Experiment> experiments, String name) {
        Experiment exp = null;
        for (Experiment experiment : experiments) {
            List<Goal> goals;
            goals = experiment.getGoals();
            for (Goal goal : goals) {
                if (goal.getName().equalsIgnoreCase(name)) {
                    exp = experiment;
                    break;
                }
            }
            if (exp != null) {
                break;
            }
        }
        return exp;
    }
}
