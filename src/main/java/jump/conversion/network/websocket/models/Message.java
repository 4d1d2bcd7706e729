package jump.conversion.network.websocket.models;

import jump.libs.gson.annotations.Expose;
import jump.libs.gson.annotations.SerializedName;

public class Message {

    @Expose
    @SerializedName("deviceTime")
    protected String deviceTime;
}
