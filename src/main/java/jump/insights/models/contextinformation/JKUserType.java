/*
 * User types whose toString returns the same text as their Gson names; for example, REGISTERED
 * gives "registered user", and the default branch covers ANONYMOUS.
 */
package jump.insights.models.contextinformation;

import com.google.gson.annotations.SerializedName;

public enum JKUserType {
    @SerializedName("registered user")
    REGISTERED,
    @SerializedName("anonymous")
    ANONYMOUS,
    @SerializedName("mvpd")
    MVPD;

    @Override
    public String toString() {
        switch(this) {
            case REGISTERED:
                return "registered user";
            case MVPD:
                return "mvpd";
            default:
                return "anonymous";
        }
    }
}
