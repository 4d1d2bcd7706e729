/*
 * Wraps a single user profile id, fixed at construction and read through getProfileId.
 */
package jump.insights.models.contextinformation;

public class JKContextUserProfileInfo {
    private String profileId;

    public JKContextUserProfileInfo(String profileId) {
        this.profileId = profileId;
    }

    public String getProfileId() {
        return profileId;
    }
}
