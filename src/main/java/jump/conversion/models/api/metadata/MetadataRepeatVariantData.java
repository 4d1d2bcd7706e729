/*
 * Builds repeat data for one variant id as a list of values, each holding a variable id and its
 * device times; the constructor starts that list empty.
 */
package jump.conversion.models.api.metadata;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MetadataRepeatVariantData {
    @SerializedName("values")
    @Expose
    private List<MetadataRepeatVariantDataValue> values;
    @SerializedName("variant_id")
    @Expose
    private String variantId;

    public MetadataRepeatVariantData(String variantId) {
        this.variantId = variantId;
        this.values = new ArrayList<>();
    }

    public String getVariantId() {
        return variantId;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }

    public List<MetadataRepeatVariantDataValue> getValues() {
        return this.values;
    }

    public void setValues(List<MetadataRepeatVariantDataValue> values) {
        this.values = values;
    }

    public void addValue(MetadataRepeatVariantDataValue value){
        this.values.add(value);
    }

    /**
     * Appends to the most recently added value, so addValue must be called first; on an empty list
     * get(-1) throws IndexOutOfBoundsException. E.g. addValue(v1), addDeviceAt(t1), addValue(v2),
     * addDeviceAt(t2) puts t1 in v1 and t2 in v2.
     */
    public void addDeviceAt(String deviceAt){
        this.values.get(this.values.size()-1).addDeviceAt(deviceAt);
    }
}
