/*
 * Holds variant data in two lists: uniques of MetadataVariantData and repeats of
 * MetadataRepeatVariantData, where each repeat groups variable ids and their device times under
 * one variant id. Both lists start empty, and the setters replace them without copying.
 */
package jump.conversion.models.api.metadata;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MetadataVariant {
    @SerializedName("uniques")
    @Expose
    private List<MetadataVariantData> uniques = new ArrayList<>();
    @SerializedName("repeats")
    @Expose
    private List<MetadataRepeatVariantData> repeats = new ArrayList<>();

    public List<MetadataVariantData> getUniques() {
        return uniques;
    }

    public void setUniques(List<MetadataVariantData> uniques) {
        this.uniques = uniques;
    }

    public List<MetadataRepeatVariantData> getRepeats() {
        return repeats;
    }

    public void setRepeats(List<MetadataRepeatVariantData> repeats) {
        this.repeats = repeats;
    }
}
