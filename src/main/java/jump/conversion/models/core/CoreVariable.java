/*
 * Pairs an experiment with a chosen variant, finds one of the experiment's variables by name, and
 * builds request parameters that identify the pairing. extractValue only works once both
 * experiment and variant are set; until then getVariable keeps its earlier value, which is null on
 * a new object.
 */
package jump.conversion.models.core;

import java.util.HashMap;

import jump.conversion.models.api.experiments.Experiment;
import jump.conversion.models.api.experiments.Variable;
import jump.conversion.models.api.experiments.Variant;

public class CoreVariable {
    Experiment experiment;
    Variant variant;
    Variable variable;

    public Experiment getExperiment() {
        return experiment;
    }

    public void setExperiment(Experiment experiment) {
        this.experiment = experiment;
    }

    public Variant getVariant() {
        return variant;
    }

    public void setVariant(Variant variant) {
        this.variant = variant;
    }

    public Variable getVariable() {
        return variable;
    }

    /**
     * The match ignores case and the first variable with that name wins. If nothing matches, or
     * experiment or variant is null, the field is left as it was rather than cleared.
     */
    public void extractValue(String key) {
        if (experiment != null && variant != null) {
            for (Variable variable : experiment.getVariables()) {
                if (variable.getName().equalsIgnoreCase(key)) {
                    this.variable = variable;
                    break;
                }
            }
        }
    }

    /**
     * Each id is added only when its object is set, so the map can hold zero, one or two entries.
     */
    public HashMap<String, String> getAssignParameters() {
        HashMap<String, String> parameters = new HashMap<>();

        if (experiment != null)
            parameters.put("experiment_id", experiment.getId());

        if (variant != null)
            parameters.put("variant_id", variant.getId());

        return parameters;
    }
}
