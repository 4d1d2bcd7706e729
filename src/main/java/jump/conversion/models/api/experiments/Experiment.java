/*
 * Gson model of one experiment: its id, name, finished flag, the variant assigned, and the
 * variables and goals that come with it.
 */
package jump.conversion.models.api.experiments;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Experiment {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("finished")
    @Expose
    private boolean finished;

    @SerializedName("variant")
    @Expose
    private Variant variant;

    /**
     * Both lists start empty, so the getters return an empty list when the JSON has no such key;
     * an explicit null in the JSON still replaces them.
     */
    @SerializedName("variables")
    @Expose
    private List<Variable> variables = new ArrayList<>();

    @SerializedName("goals")
    @Expose
    private List<Goal> goals = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getFinished() {
        return finished;
    }

    public Variant getVariant() {
        return variant;
    }

    public List<Variable> getVariables() {
        return variables;
    }

    public List<Goal> getGoals() {
        return goals;
    }
}
