/*
 * Groups metadata into variant data and goal data, which MetadataVariant and MetadataGoal each
 * split into unique and repeat entries; both fields stay null until they are set.
 */
package jump.conversion.models.api.metadata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Metadata {
    @SerializedName("variants")
    @Expose
    private MetadataVariant variants;
    @SerializedName("goals")
    @Expose
    private MetadataGoal goals;

    public MetadataVariant getVariants() {
        return variants;
    }

    public void setVariants(MetadataVariant variants) {
        this.variants = variants;
    }

    public MetadataGoal getGoals() {
        return goals;
    }

    public void setGoals(MetadataGoal goals) {
        this.goals = goals;
    }
}
