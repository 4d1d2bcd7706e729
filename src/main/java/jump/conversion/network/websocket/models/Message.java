/*
 * Base of the socket message types; each subclass constructor sets the shared deviceTime, written
 * as "deviceTime".
 */
package jump.conversion.network.websocket.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Message {

    @Expose
    @SerializedName("deviceTime")
    protected String deviceTime;
}
