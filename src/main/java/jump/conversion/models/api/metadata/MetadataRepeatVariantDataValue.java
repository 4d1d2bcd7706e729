/*
 * Holds one variable id with its device times, written as variable_id and devices_at. The time
 * list starts empty and addDeviceAt appends to it in call order, which
 * MetadataRepeatVariantData.addDeviceAt relies on.
 */
package jump.conversion.models.api.metadata;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MetadataRepeatVariantDataValue {
    @SerializedName("devices_at")
    @Expose
    private List<String> deviceAt = new ArrayList<>();
    @SerializedName("variable_id")
    @Expose
    private String variableId;

    public String getVariableId() {
        return variableId;
    }

    public void setVariableId(String variableId) {
        this.variableId = variableId;
    }

    public List<String> getDeviceAt() {
        return deviceAt;
    }

    public void setDeviceAt(List<String> devicesAt) {
        this.deviceAt = devicesAt;
    }

    public void addDeviceAt(String deviceAt) {
        this.deviceAt.add(deviceAt);
    }
}
