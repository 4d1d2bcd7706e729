/*
 * Wraps the device data returned by Utilities.getDeviceInfoForEvent under the JSON key device, so
 * an event payload carries it as a nested object; the setter lets a caller put another
 * JKDeviceInfo in its place.
 */
package jump.conversion.models.api.device;

import android.content.Context;

import jump.conversion.utilities.Utilities;
import jump.insights.models.contextinformation.JKDeviceInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventTracking {

    @SerializedName("device")
    @Expose
    private JKDeviceInfo deviceInfo;

    public EventTracking(Context context) {
        this.deviceInfo = Utilities.getDeviceInfoForEvent(context);
    }

    public JKDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(JKDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

}
