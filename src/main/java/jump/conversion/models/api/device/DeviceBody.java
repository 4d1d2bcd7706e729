package jump.conversion.models.api.device;

import android.content.Context;

import jump.conversion.utilities.Utilities;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the experiments request: the device asking for its experiments.
 */
public class DeviceBody {

    @SerializedName("device")
    @Expose
    private DeviceInfo device;

    /**
     * Device info is read once, when the body is built, and Gson writes it under "device".
     */
    public DeviceBody(Context context) {
        this.device = Utilities.getDeviceInfo(context);
    }
}
