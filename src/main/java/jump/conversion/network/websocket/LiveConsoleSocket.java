/*
 * Keeps a WebSocket connection to the live console server and exchanges messages over it. connect
 * stores the app key and device id, builds a client and opens the socket. The listener answers the
 * server's welcome with a channel subscription and hands any received experiment to the SDK core.
 * On closing or failure it schedules a fresh connect after TIMEOUT using the stored values.
 * sendMessage wraps outgoing messages in the channel envelope, and the static helpers build
 * timestamped message objects with a shared formatter.
 */
package jump.conversion.network.websocket;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import jump.conversion.core.JumpConversionPrivate;
import jump.conversion.models.api.experiments.Experiment;
import jump.conversion.network.websocket.models.Data;
import jump.conversion.network.websocket.models.ExperimentMessage;
import jump.conversion.network.websocket.models.GoalMessage;
import jump.conversion.network.websocket.models.Identifier;
import jump.conversion.network.websocket.models.Message;
import jump.conversion.network.websocket.models.Payload;
import jump.conversion.network.websocket.models.SocketMessage;
import jump.conversion.network.websocket.models.VariableMessage;
import jump.conversion.utilities.Utilities;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import jump.utilities.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The websocket class that handles live console events
 */
public class LiveConsoleSocket {
    private OkHttpClient client;
    private WebSocket ws;

    /**
     * Kept so retryConnection can reconnect with the same values that were given to the first
     * connect.
     */
    private String MAT;
    private String device;

    /**
     * The action types of the Live console monitor
     */
    public enum Action {
        EXPERIMENT_RECEIVED("experiment_received"),
        VISIT_VARIABLE("visit_variable"),
        VISIT_GOAL("visit_goal");

        String action;

        Action(String action) {
            this.action = action;
        }

        public String getAction() {
            return this.action;
        }
    }


    /**
     * Milliseconds, used both as the client's read and write timeout and as the delay before a
     * reconnect attempt.
     */
    private static final int TIMEOUT = 5000;

    private static final String SERVER = "wss://live-console.example/cable";
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS");


    public LiveConsoleSocket() {
        // The formatter is static, so every construction sets it to UTC. Timestamps from the
        // static helpers use UTC only once a socket has been created.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public void connect(String MAT, String device) throws IOException {
        this.MAT = MAT;
        this.device = device;
        // A new client is built on every connect, including each retry.
        client = new OkHttpClient.Builder()
                .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .build();

        // The jumpkit.server system property overrides the default server. Its leading http
        // becomes ws (https becomes wss), and cable is appended directly, so the property needs a
        // trailing slash to form a separate path segment.
        Request request = new Request.Builder()
                .addHeader("JUMP-APP-Key", MAT)
                .addHeader("JUMP-Device-Id", device)
                .addHeader("JUMP-Device-Name", Utilities.getDeviceName())
                .addHeader("JUMP-SDK-Version", "2.6.5")
                .url(System.getProperty("jumpkit.server") == null ? SERVER : System.getProperty("jumpkit.server").replaceFirst("^http", "ws") + "cable")
                .build();

        // newWebSocket connects asynchronously, and the listener callbacks run on the client's own
        // threads.
        ws = client.newWebSocket(request, new WebSocketListener() {

            private static final int NORMAL_CLOSURE_STATUS = 1000;

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                Logger.log(Logger.Section.LIVECONSOLE, "open: " + response, Logger.LogType.DEBUG);
            }

            @Override
            public void onMessage(WebSocket webSocket, String message) {
                Logger.log(Logger.Section.LIVECONSOLE, "Message : " + message, Logger.LogType.DEBUG);

                try {
                    // Parse errors are printed and dropped, so a malformed frame does not end the
                    // connection.
                    handleMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                Logger.log(Logger.Section.LIVECONSOLE, "Closing : " + code + " / " + reason, Logger.LogType.DEBUG);
                // Answers the server's close with a normal closure code before scheduling a new
                // connection.
                webSocket.close(NORMAL_CLOSURE_STATUS, null);

                retryConnection();
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Logger.log(Logger.Section.LIVECONSOLE, "Failure: " + t.getMessage(), Logger.LogType.DEBUG);

                // Closing and failure both lead to a retry, so the socket keeps reconnecting
                // whenever the server ends the connection or the network fails.
                retryConnection();
            }
        });

        // After shutdown this client accepts no new asynchronous calls, while the already opened
        // socket keeps running.
        client.dispatcher().executorService().shutdown();
    }

    private void handleMessage(String message) throws JSONException {
        JSONObject object = new JSONObject(message);

        // Handle message type
        if (object.has("type")) {
            // Frames with a type field are protocol messages from the server; anything else is
            // treated as a channel message.
            switch (object.getString("type")) {
                case "welcome":
                    // Subscribe to the live console channel
                    JSONObject receiveMessage = new JSONObject();
                    receiveMessage.put("command", "subscribe");

                    JSONObject dataObj = new JSONObject();
                    dataObj.put("channel", "Conversion::LiveConsoleChannel");
                    // The identifier is sent as a string containing JSON, not as a nested object.
                    receiveMessage.put("identifier", "{\"channel\":\"Conversion::LiveConsoleChannel\",\"data\":{}}");

                    send(receiveMessage.toString());
                    break;
                case "confirm_subscription":
                    Logger.log(Logger.Section.LIVECONSOLE, "Connected to LiveConsole", Logger.LogType.PUBLIC);
                    break;
                default:
                    // do nothing
                    break;
            }
        }
        // Handle message itself
        else if (object.has("message")) {
            // A channel message must contain message.experiment; if either is missing,
            // getJSONObject throws a JSONException that the listener prints and ignores.
            JSONObject msg = object.getJSONObject("message");

            Experiment experiment = new Gson().fromJson(msg.getJSONObject("experiment").toString(), Experiment.class);
            // The parsed experiment replaces the live experiment response held by the SDK core.
            JumpConversionPrivate.getInstance().setLiveExperimentResponse(experiment);
        }
    }

    private void send(String message) {
        // Uses the socket created by the most recent connect, since each retry replaces ws.
        ws.send(message);
    }

    /**
     * Builds a nested envelope: identifier and data are each serialized to JSON strings first,
     * then stored as string fields of the outer message. HTML escaping is off, so characters such
     * as < and = are written as they are and not as unicode escapes.
     */
    void sendMessage(Message message, LiveConsoleSocket.Action action) throws JSONException {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();

        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setCommand("message");

        Identifier identifier = new Identifier();
        identifier.setChannel("Conversion::LiveConsoleChannel");
        identifier.setData(new LinkedTreeMap<>());
        socketMessage.setIdentifier(gson.toJson(identifier));

        Data data = new Data();
        data.setAction(action.getAction());

        Payload payload = new Payload();
        payload.setMessage(message);
        data.setPayload(payload);

        socketMessage.setData(gson.toJson(data));
        send(gson.toJson(socketMessage));
    }

    /**
     * Each retry starts its own handler thread, which runs one connect attempt after TIMEOUT and
     * then quits in the finally block.
     */
    private void retryConnection() {
        // Retry connection
        final HandlerThread handlerThread = new HandlerThread("WebSocketRetry");
        handlerThread.start();

        Handler handler = new Handler(handlerThread.getLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    LiveConsoleSocket.this.connect(MAT, device);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    handlerThread.quit();
                }
            }
        }, TIMEOUT);
    }


    /**
     * Stamps the message with the current time in the shared six-fraction-digit format.
     */
    public static ExperimentMessage getExperimentReceivedJSON(String expID, String varID) {
        return new ExperimentMessage(expID, varID, dateFormat.format(new Date().getTime()));
    }


    public static GoalMessage getVisitGoalJSON(String goalName) {
        return new GoalMessage(goalName, dateFormat.format(new Date().getTime()));
    }


    public static VariableMessage getVisitVariableJSON(String variable, Object value) {
        return new VariableMessage(variable, value, dateFormat.format(new Date().getTime()));
    }
}
