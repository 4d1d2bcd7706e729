/*
 * Gson model for a command frame whose data and identifier are plain strings, not nested objects.
 * Any structure they carry must be passed in as text that is already encoded, and Gson will then
 * write it as a quoted JSON string.
 */
package jump.conversion.network.websocket.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SocketMessage{

    @Expose
    @SerializedName("command")
    private String command;

    @Expose
    @SerializedName("data")
    private String data;

    @Expose
    @SerializedName("identifier")
    private String identifier;

    public SocketMessage() {

    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setData(String data) {
        this.data = data;
    }
}
