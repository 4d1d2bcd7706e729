/*
 * Holds one goal result, tied to a variant id and a goal id along with the device time at which it
 * was recorded.
 */
package jump.conversion.models.api.metadata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MetadataGoalData implements Comparable{

    @SerializedName("variant_id")
    @Expose
    private String variantId;
    @SerializedName("goal_id")
    @Expose
    private String goalId;
    @SerializedName("result")
    @Expose
    private Double result;
    @SerializedName("device_at")
    @Expose
    private String deviceAt;

    public String getGoalId() {
        return goalId;
    }

    public void setGoalId(String goalId) {
        this.goalId = goalId;
    }

    public Double getResult() {
        return result;
    }

    public void setResult(Double result) {
        this.result = result;
    }

    public String getDeviceAt() {
        return deviceAt;
    }

    public void setDeviceAt(String deviceAt) {
        this.deviceAt = deviceAt;
    }

    public String getVariantId() {
        return variantId;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }

    /**
     * Orders by variantId followed by goalId as one string, ignoring case. A null id becomes
     * "null" in the joined string, and because the parts are joined with no separator, ("a","10")
     * and ("a1","0") compare as equal. Any argument other than a MetadataGoalData throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        String me = this.getVariantId() + this.getGoalId();
        String him = ((MetadataGoalData)o).getVariantId()+((MetadataGoalData)o).getGoalId();
        return me.compareToIgnoreCase(him);
    }
}
