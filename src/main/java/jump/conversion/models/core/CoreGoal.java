/*
 * Holds one goal record tied to an experiment and a variant, plus a Double value that may be null;
 * the fields are set and read through plain accessors with no checks, so any of them may be null.
 */
package jump.conversion.models.core;

import jump.conversion.models.api.experiments.Experiment;
import jump.conversion.models.api.experiments.Goal;
import jump.conversion.models.api.experiments.Variant;

public class CoreGoal {
    private Experiment experiment;
    private Variant variant;
    private Goal goal;
    private Double value;


    public Experiment getExperiment() {
        return experiment;
    }

    public void setExperiment(Experiment experiment) {
        this.experiment = experiment;
    }

    public Goal getGoal() {
        return goal;
    }

    public void setGoal(Goal goal) {
        this.goal = goal;
    }

    public Variant getVariant() {
        return variant;
    }

    public Double getValue() {
        return value;
    }

    public void setVariant(Variant variant) {
        this.variant = variant;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    /**
     * Each constant carries a fixed integer code, 0 for EVENT and 1 for QUANTITY. The constructor
     * sets it, so the code does not depend on declaration order, and getTypeValue returns it
     * boxed.
     */
    public enum GoalType {
        EVENT(0),
        QUANTITY(1);

        private Integer value;

        GoalType(int value) {
            this.value = value;
        }

        public Integer getTypeValue() {
            return value;
        }

    }
}
