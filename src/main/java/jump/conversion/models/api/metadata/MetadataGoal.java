/*
 * Holds goal results in two lists: uniques carries single-result MetadataGoalData entries, and
 * repeats carries MetadataRepeatGoalData entries that each hold a list of values for one variant
 * and goal. Both lists start empty.
 */
package jump.conversion.models.api.metadata;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MetadataGoal {
    @SerializedName("uniques")
    @Expose
    private List<MetadataGoalData> uniques = new ArrayList<>();
    @SerializedName("repeats")
    @Expose
    private List<MetadataRepeatGoalData> repeats = new ArrayList<>();

    public List<MetadataGoalData> getUniques() {
        return uniques;
    }

    public void setUniques(List<MetadataGoalData> uniques) {
        this.uniques = uniques;
    }

    public List<MetadataRepeatGoalData> getRepeats() {
        return repeats;
    }

    public void setRepeats(List<MetadataRepeatGoalData> repeats) {
        this.repeats = repeats;
    }
}
