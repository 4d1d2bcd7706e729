/*
 * Header data attached to an event: an app key sent under the JSON name "JUMP-APP-KEY", a creation
 * time, device and user info, an event-type code, SDK info and optional application metadata.
 * Every constructor stamps dateTime with the current time and turns the event specification into a
 * type code through JKEventType. The two constructors that take device info before user info
 * create a default JKInfo. The two that take the specification second store whatever jdk they are
 * given. Only the five- and six-argument constructors set applicationMetadata, and the others
 * leave it null.
 */
package jump.insights.models.api;

import jump.insights.models.contextinformation.JKApplicationMetadata;
import jump.insights.models.contextinformation.JKDeviceInfo;
import jump.insights.models.contextinformation.JKUserInfo;
import jump.insights.models.track.events.JKEventSpecification;
import jump.insights.models.track.events.JKEventType;
import jump.insights.utilities.Utilities;
import com.google.gson.annotations.SerializedName;

public class InsightsMetadata {
    @SerializedName("JUMP-APP-KEY")
    public String jumpAppKey;
    public long dateTime;
    public JKDeviceInfo deviceInfo;
    public JKUserInfo userInfo;
    public Integer eventType;
    public JKInfo jdk;
    public JKApplicationMetadata applicationMetadata;

    public InsightsMetadata(String jumpAppKey, JKDeviceInfo deviceInfo, JKUserInfo userInfo, JKEventSpecification eventSpecification) {
        // The time is taken at construction, not when the event happens or is sent, so a rebuilt
        // copy gets a newer time.
        this.dateTime = Utilities.getCurrentTime();

        this.jumpAppKey = jumpAppKey;
        this.deviceInfo = deviceInfo;
        this.userInfo = userInfo;
        // Only the numeric code of the event type is kept, not the specification itself.
        this.eventType = JKEventType.fromEvent(eventSpecification).getCode();
        this.jdk = new JKInfo(); // when JKInfo() is used it adds "android" (which is the default).
    }

    public InsightsMetadata(String jumpAppKey, JKEventSpecification eventSpecification, JKUserInfo userInfo, JKDeviceInfo deviceInfo, JKInfo jdk) {
        this.dateTime = Utilities.getCurrentTime();

        this.jumpAppKey = jumpAppKey;
        this.eventType = JKEventType.fromEvent(eventSpecification).getCode();
        this.userInfo = userInfo;
        this.deviceInfo = deviceInfo;
        // jdk is stored exactly as passed, with no default filled in, so a null argument leaves it
        // null.
        this.jdk = jdk;
    }

    public InsightsMetadata(String jumpAppKey, JKDeviceInfo deviceInfo, JKUserInfo userInfo, JKEventSpecification eventSpecification, JKApplicationMetadata applicationMetadata) {
        this.dateTime = Utilities.getCurrentTime();

        this.jumpAppKey = jumpAppKey;
        this.deviceInfo = deviceInfo;
        this.userInfo = userInfo;
        this.eventType = JKEventType.fromEvent(eventSpecification).getCode();
        this.jdk = new JKInfo(); // when JKInfo() is used it adds "android" (which is the default).
        // This is the only field that differs from the four-argument form.
        this.applicationMetadata = applicationMetadata;
    }

    public InsightsMetadata(String jumpAppKey, JKEventSpecification eventSpecification, JKUserInfo userInfo, JKDeviceInfo deviceInfo, JKInfo jdk, JKApplicationMetadata applicationMetadata) {
        this.dateTime = Utilities.getCurrentTime();

        this.jumpAppKey = jumpAppKey;
        this.eventType = JKEventType.fromEvent(eventSpecification).getCode();
        this.userInfo = userInfo;
        this.deviceInfo = deviceInfo;
        this.jdk = jdk;
        this.applicationMetadata = applicationMetadata;
    }
}
