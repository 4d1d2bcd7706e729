/*
 * Gson model naming a channel and carrying its data as a LinkedTreeMap, Gson's own map type, so
 * the data is written as a nested JSON object rather than as text.
 */
package jump.conversion.network.websocket.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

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
