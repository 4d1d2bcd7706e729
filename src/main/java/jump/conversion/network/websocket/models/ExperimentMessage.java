package jump.conversion.network.websocket.models;

import jump.libs.gson.annotations.Expose;
import jump.libs.gson.annotations.SerializedName;

public class ExperimentMessage extends Message {

    @Expose
    @SerializedName("variant")
    protected String variant;

    @Expose
    @SerializedName("experiment")
    protected String experiment;

    public ExperimentMessage(String variant, String experiment, String deviceTime) {
        this.variant = variant;
        this.experiment = experiment;
        this.deviceTime = deviceTime;
    }
}
