/*
 * Sex values whose toString text matches their Gson names, so string output and JSON agree: MALE
 * gives "male", and any value other than MALE or FEMALE gives "undefined".
 */
package jump.insights.models.contextinformation;

import com.google.gson.annotations.SerializedName;

public enum JKUserSex {
    @SerializedName("male")
    MALE,
    @SerializedName("female")
    FEMALE,
    @SerializedName("undefined")
    UNDEFINED;

    @Override
    public String toString() {
        if (this == MALE) {
            return "male";
        } else if (this == FEMALE) {
            return "female";
        } else {
            return "undefined";
        }
    }
}
