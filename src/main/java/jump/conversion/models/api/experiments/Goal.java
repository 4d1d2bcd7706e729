/*
 * Gson model of one goal of an experiment: id, name and a numeric goal type.
 */
package jump.conversion.models.api.experiments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Goal {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Boxed, so a missing goal_type stays null instead of reading as 0.
     */
    @SerializedName("goal_type")
    @Expose
    private Integer goalType;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getGoalType() {
        return goalType;
    }
}
