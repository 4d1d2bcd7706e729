/*
 * Message subtype carrying a goal name under "name"; its constructor also fills the inherited
 * deviceTime field.
 */
package jump.conversion.network.websocket.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GoalMessage extends Message {

    @Expose
    @SerializedName("name")
    protected String name;

    public GoalMessage(String name, String deviceTime) {
        this.name = name;
        this.deviceTime = deviceTime;
    }
}
