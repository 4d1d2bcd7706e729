/*
 * Single shared access point to the live console socket. getInstance creates the manager on first
 * use, enable creates and connects a socket once, and sendMessage forwards messages only when a
 * socket exists. Both log errors instead of throwing them.
 */
package jump.conversion.network.websocket;

import java.io.IOException;

import jump.conversion.network.websocket.models.Message;
import jump.utilities.Logger;

import org.json.JSONException;

/**
 * The websocketmanager handles the socket as a singleton and can easily be accessed in this way
 */
public class WebSocketManager {
    private static WebSocketManager instance;
    private LiveConsoleSocket liveConsoleSocket;

    public static WebSocketManager getInstance() {
        if (instance == null) {
            instance = new WebSocketManager();
        }
        return instance;
    }

    public void enable(boolean enable, String MAT, String device) {
        // Only the first enable(true, ...) creates a socket. Later calls, and any call with enable
        // false, leave the current socket untouched, so false never disconnects.
        if (enable && liveConsoleSocket == null) {
            liveConsoleSocket = new LiveConsoleSocket();
            try {
                liveConsoleSocket.connect(MAT, device);
            } catch (IOException e) {
                Logger.log(Logger.Section.Undefined, "Could not connect with WebSocket", Logger.LogType.DEBUG);
            }
        }
    }

    public void sendMessage(Message message, LiveConsoleSocket.Action action) {
        // Messages sent before a socket has been enabled are dropped without notice.
        if (liveConsoleSocket != null) {
            try {
                liveConsoleSocket.sendMessage(message, action);
            } catch (JSONException e) {
                Logger.log(Logger.Section.Undefined, "Could not send message to server", Logger.LogType.DEBUG);
            }
        }
    }
}
