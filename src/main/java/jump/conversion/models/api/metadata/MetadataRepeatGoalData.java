/*
 * Collects several result-and-time values for one variant and goal: the constructor starts the
 * value list empty, and addValue appends to it in call order.
 */
package jump.conversion.models.api.metadata;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MetadataRepeatGoalData {
    @SerializedName("values")
    @Expose
    private List<MetadataRepeatGoalValue> values;
    @SerializedName("variant_id")
    @Expose
    private String variantId;
    @SerializedName("goal_id")
    @Expose
    private String goalId;

    public MetadataRepeatGoalData(String variantId, String goalId) {
        this.goalId = goalId;
        this.variantId = variantId;
        this.values = new ArrayList<>();
    }

    public String getGoalId() {
        return goalId;
    }

    public void setGoalId(String goalId) {
        this.goalId = goalId;
    }

    public String getVariantId() {
        return variantId;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }

    /**
     * Returns the values list itself under the getDeviceAt name, so changes made to it show up in
     * the serialized values key.
     */
    public List<MetadataRepeatGoalValue> getDeviceAt() {
        return this.values;
    }

    public void setDeviceAt(List<MetadataRepeatGoalValue> values) {
        this.values = values;
    }

    /**
     * Throws NullPointerException if setDeviceAt has replaced the list with null.
     */
    public void addValue(MetadataRepeatGoalValue value){
        this.values.add(value);
    }
}
