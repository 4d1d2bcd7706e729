/*
 * Gson model linking a variant id to a variable id, with a device-side time kept as a string,
 * ordered by the two ids.
 */
package jump.conversion.models.api.metadata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MetadataVariantData implements Comparable {

    @SerializedName("variant_id")
    @Expose
    private String variantId;

    @SerializedName("variable_id")
    @Expose
    private String variableId;

    @SerializedName("device_at")
    @Expose
    private String deviceAt;

    public String getVariantId() {
        return variantId;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }

    public String getVariableId() {
        return variableId;
    }

    public void setVariableId(String variableId) {
        this.variableId = variableId;
    }

    public String getDeviceAt() {
        return deviceAt;
    }

    public void setDeviceAt(String deviceAt) {
        this.deviceAt = deviceAt;
    }

    @Override
    public int compareTo(Object o) {
        // Orders by variantId followed by variableId as one string, ignoring case: "V1"+"a" and
        // "v1"+"A" compare equal. A null id joins as the text null, and an argument of any other
        // class throws ClassCastException.
        String me = this.getVariantId() + this.getVariableId();
        String him = ((MetadataVariantData) o).getVariantId() + ((MetadataVariantData) o).getVariableId();
        return me.compareToIgnoreCase(him);
    }
}
