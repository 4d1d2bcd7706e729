/*
 * Gson model pairing an action name with a Payload under the JSON keys "action" and "payload";
 * both fields are filled through the setters after construction.
 */
package jump.conversion.network.websocket.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @Expose
    @SerializedName("action")
    private String action;

    @Expose
    @SerializedName("payload")
    private Payload payload;

    public Data() {
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

}
