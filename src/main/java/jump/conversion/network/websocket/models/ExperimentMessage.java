/*
 * Message subtype that Gson writes with "variant" and "experiment" keys next to the inherited
 * "deviceTime".
 */
package jump.conversion.network.websocket.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExperimentMessage extends Message {

    @Expose
    @SerializedName("variant")
    protected String variant;

    @Expose
    @SerializedName("experiment")
    protected String experiment;

    /**
     * Also fills the inherited deviceTime, because Message declares no constructor that sets it.
     */
    public ExperimentMessage(String variant, String experiment, String deviceTime) {
        this.variant = variant;
        this.experiment = experiment;
        this.deviceTime = deviceTime;
    }
}
