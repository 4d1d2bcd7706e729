package jump.conversion.network.websocket.models;

import jump.libs.gson.annotations.Expose;
import jump.libs.gson.annotations.SerializedName;

public class Payload {

    @Expose
    @SerializedName("message")
    private Message message;

    public Payload() {

    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
