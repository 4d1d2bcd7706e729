/*
 * Gson wrapper that places one Message under the key "message"; the field accepts any Message
 * subtype.
 */
package jump.conversion.network.websocket.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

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
