/*
 * Message subtype that reports a named variable and its current value.
 */
package jump.conversion.network.websocket.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VariableMessage extends Message {

    @Expose
    @SerializedName("name")
    protected String name;

    /**
     * Declared as Object so any value type fits; Gson serializes it according to the runtime type
     * of the stored object.
     */
    @Expose
    @SerializedName("value")
    protected Object value;

    public VariableMessage(String name, Object value, String deviceTime) {
        this.name = name;
        this.value = value;
        this.deviceTime = deviceTime;
    }
}
