package jump.conversion.network.websocket.models;

import jump.libs.gson.annotations.Expose;
import jump.libs.gson.annotations.SerializedName;
import jump.libs.gson.internal.LinkedTreeMap;

public class Identifier {

    @Expose
    @SerializedName("channel")
    private String channel;

    @Expose
    @SerializedName("data")
    private LinkedTreeMap data;

    public Identifier() {

    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setData(LinkedTreeMap data) {
        this.data = data;
    }
}
