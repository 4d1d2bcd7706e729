/*
 * Holds one entry of a repeat goal: a numeric result and the device time at which it was recorded.
 * Both are set in the constructor and written under result and device_at.
 */
package jump.conversion.models.api.metadata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MetadataRepeatGoalValue {
    @SerializedName("result")
    @Expose
    private Double result;
    @SerializedName("device_at")
    @Expose
    private String deviceAt;

    public MetadataRepeatGoalValue(Double result, String deviceAt) {
        this.result = result;
        this.deviceAt = deviceAt;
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
}
