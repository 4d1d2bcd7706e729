/*
 * Holds one entry of a metadata reply: the device time it refers to and a list of error texts,
 * which starts empty and stays empty when the JSON has no errors key.
 */
package jump.conversion.models.api.metadata;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MetadataResponseData {
    @SerializedName("device_at")
    @Expose
    private String deviceAt;
    @SerializedName("errors")
    @Expose
    private List<String> errors = new ArrayList<>();

    public String getDeviceAt() {
        return deviceAt;
    }

    public void setDeviceAt(String deviceAt) {
        this.deviceAt = deviceAt;
    }

    public List<String> getErrors() {
        return errors;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }
}
