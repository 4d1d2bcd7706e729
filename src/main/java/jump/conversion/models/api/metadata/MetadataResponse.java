/*
 * Holds a reply to metadata, with four lists keyed by variant or goal and by unique or repeat.
 * Each entry is a MetadataResponseData that gives a device time and any errors for it. All four
 * lists start empty, so when Gson uses the default constructor, a key left out of the JSON still
 * yields an empty list rather than null. An explicit JSON null or a setter call can still leave a
 * list null.
 */
package jump.conversion.models.api.metadata;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MetadataResponse {

    @SerializedName("variants_uniques")
    @Expose
    private List<MetadataResponseData> variantsUniques = new ArrayList<>();
    @SerializedName("variants_repeats")
    @Expose
    private List<MetadataResponseData> variantsRepeats = new ArrayList<>();
    @SerializedName("goals_uniques")
    @Expose
    private List<MetadataResponseData> goalsUniques = new ArrayList<>();
    @SerializedName("goals_repeats")
    @Expose
    private List<MetadataResponseData> goalsRepeats = new ArrayList<>();

    public List<MetadataResponseData> getVariantsUniques() {
        return variantsUniques;
    }

    public void setVariantsUniques(List<MetadataResponseData> variantsUniques) {
        this.variantsUniques = variantsUniques;
    }

    public List<MetadataResponseData> getVariantsRepeats() {
        return variantsRepeats;
    }

    public void setVariantsRepeats(List<MetadataResponseData> variantsRepeats) {
        this.variantsRepeats = variantsRepeats;
    }

    public List<MetadataResponseData> getGoalsUniques() {
        return goalsUniques;
    }

    public void setGoalsUniques(List<MetadataResponseData> goalsUniques) {
        this.goalsUniques = goalsUniques;
    }

    public List<MetadataResponseData> getGoalsRepeats() {
        return goalsRepeats;
    }

    public void setGoalsRepeats(List<MetadataResponseData> goalsRepeats) {
        this.goalsRepeats = goalsRepeats;
    }
}
