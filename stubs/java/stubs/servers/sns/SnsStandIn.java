package stubs.servers.sns;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.servers.HttpStandIn;

/**
 * Stand-in: Amazon SNS on this machine, spoken to by the real AWS SDK client (AmazonSNSClient.setEndpoint) over
 * SNS's query protocol (form POST, XML answers). It keeps topics, platform endpoints and subscriptions, and
 * delivers what is published to a topic to its subscribers: "application" endpoints (a device's push token) get
 * it in their inbox, which {@link #deliveries(String)} reads; "http" endpoints get SNS's JSON notification POST.
 * Requests signed with credentials it did not issue ({@link #issueCredentials()}, as STS would) are refused.
 * Actions: CreateTopic, Subscribe, Unsubscribe, Publish, ListSubscriptions, CreatePlatformEndpoint; and STS's
 * GetSessionToken, which issues such credentials (the app server's user/sts-json asks it).
 */
public class SnsStandIn implements AutoCloseable {

    public static final String REGION = "us-east-1";
    public static final String ACCOUNT = "000000000000";
    private static final String XMLNS = "http://sns.amazonaws.com/doc/2010-03-31/";
    private static final Pattern CREDENTIAL = Pattern.compile("Credential=([^/,\\s]+)/");
    private static final Pattern PLATFORM_APP = Pattern.compile("arn:aws:sns:" + REGION + ":" + ACCOUNT + ":app/([A-Z_]+)/([\\w.-]+)");

    private static final class Subscription {
        final String arn;
        final String topicArn;
        final String protocol;
        final String endpoint;

        Subscription(String arn, String topicArn, String protocol, String endpoint) {
            this.arn = arn;
            this.topicArn = topicArn;
            this.protocol = protocol;
            this.endpoint = endpoint;
        }
    }

    private static final class Endpoint {
        final String applicationArn;
        final String token;
        final List<String> inbox = new ArrayList<>();

        Endpoint(String applicationArn, String token) {
            this.applicationArn = applicationArn;
            this.token = token;
        }
    }

    /** An SNS error answer. */
    public static final class SnsError extends Exception {
        final int status;
        final String code;

        SnsError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private final HttpStandIn http;
    private final Map<String, String> credentials = new HashMap<>();
    private final Set<String> topics = new LinkedHashSet<>();
    private final Map<String, Subscription> subscriptions = new LinkedHashMap<>();
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();

    public SnsStandIn() throws IOException {
        http = new HttpStandIn(0).route("POST", "/", this::action);
    }

    /** The address to give AmazonSNSClient.setEndpoint. */
    public String endpoint() {
        return http.baseUrl();
    }

    /** New temporary credentials {accessKeyId, secretAccessKey, sessionToken} that this SNS accepts. */
    public synchronized String[] issueCredentials() {
        String keyId = "ASIA" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
        String secret = UUID.randomUUID().toString();
        credentials.put(keyId, secret);
        return new String[]{keyId, secret, UUID.randomUUID().toString()};
    }

    /** The messages delivered to a platform endpoint so far (what the push service would hand the device). */
    public synchronized List<String> deliveries(String endpointArn) {
        Endpoint endpoint = endpoints.get(endpointArn);
        return endpoint == null ? Collections.<String>emptyList() : new ArrayList<>(endpoint.inbox);
    }

    /** CreateTopic: the topic's ARN; an existing topic keeps its ARN. */
    public synchronized String createTopic(String name) throws IllegalArgumentException {
        if (name == null || !name.matches("[\\w-]{1,256}")) {
            throw new IllegalArgumentException("Invalid parameter: Topic Name");
        }
        String arn = "arn:aws:sns:" + REGION + ":" + ACCOUNT + ":" + name;
        topics.add(arn);
        return arn;
    }

    /** Subscribe: the subscription's ARN; the same topic, protocol and endpoint keep their subscription. */
    public synchronized String subscribe(String topicArn, String protocol, String endpoint) throws SnsError {
        if (!topics.contains(topicArn)) {
            throw new SnsError(404, "NotFound", "Topic does not exist");
        }
        if ("application".equals(protocol) ? !endpoints.containsKey(endpoint)
                : !("http".equals(protocol) || "https".equals(protocol)) || endpoint == null) {
            throw new SnsError(400, "InvalidParameter", "Invalid parameter: Endpoint");
        }
        for (Subscription s : subscriptions.values()) {
            if (s.topicArn.equals(topicArn) && s.protocol.equals(protocol) && s.endpoint.equals(endpoint)) {
                return s.arn;
            }
        }
        String arn = topicArn + ":" + UUID.randomUUID();
        subscriptions.put(arn, new Subscription(arn, topicArn, protocol, endpoint));
        return arn;
    }

    /** Publish: delivers the message to every subscriber of the topic; the message id. */
    public String publish(String topicArn, String message) throws SnsError {
        String messageId = UUID.randomUUID().toString();
        List<String> urls = new ArrayList<>();
        synchronized (this) {
            if (!topics.contains(topicArn)) {
                throw new SnsError(404, "NotFound", "Topic does not exist");
            }
            if (message == null) {
                throw new SnsError(400, "InvalidParameter", "Invalid parameter: Message");
            }
            for (Subscription s : subscriptions.values()) {
                if (!s.topicArn.equals(topicArn)) {
                    continue;
                }
                if ("application".equals(s.protocol)) {
                    endpoints.get(s.endpoint).inbox.add(message);
                } else {
                    urls.add(s.endpoint);
                }
            }
        }
        // outside the lock: an HTTP subscriber may publish again while it handles the notification
        for (String url : urls) {
            notify(url, topicArn, messageId, message);
        }
        return messageId;
    }

    @Override
    public void close() {
        http.close();
    }

    private static void notify(String url, String topicArn, String messageId, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("Type", "Notification");
        body.addProperty("MessageId", messageId);
        body.addProperty("TopicArn", topicArn);
        body.addProperty("Message", message);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            c.setRequestProperty("x-amz-sns-message-type", "Notification");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            // SNS retries HTTP deliveries later; this stand-in drops them
        }
    }

    private HttpStandIn.Reply action(HttpStandIn.Request request) {
        Map<String, String> form = request.form();
        String action = form.get("Action");
        if ("GetSessionToken".equals(action)) { // STS, which shares the account: the app server asks it for the chat's key
            String[] c = issueCredentials();
            String xml = "<GetSessionTokenResponse xmlns=\"https://sts.amazonaws.com/doc/2011-06-15/\"><GetSessionTokenResult>"
                    + "<Credentials><AccessKeyId>" + c[0] + "</AccessKeyId><SecretAccessKey>" + c[1] + "</SecretAccessKey>"
                    + "<SessionToken>" + c[2] + "</SessionToken></Credentials></GetSessionTokenResult></GetSessionTokenResponse>";
            return HttpStandIn.Reply.bytes(200, xml.getBytes(StandardCharsets.UTF_8), "text/xml");
        }
        try {
            Matcher m = CREDENTIAL.matcher(String.valueOf(request.header("Authorization")));
            synchronized (this) {
                if (!m.find() || !credentials.containsKey(m.group(1))) {
                    throw new SnsError(403, "InvalidClientTokenId", "The security token included in the request is invalid.");
                }
            }
            if ("CreateTopic".equals(action)) {
                try {
                    return ok(action, "<TopicArn>" + esc(createTopic(form.get("Name"))) + "</TopicArn>");
                } catch (IllegalArgumentException e) {
                    throw new SnsError(400, "InvalidParameter", e.getMessage());
                }
            } else if ("Subscribe".equals(action)) {
                String arn = subscribe(form.get("TopicArn"), form.get("Protocol"), form.get("Endpoint"));
                return ok(action, "<SubscriptionArn>" + esc(arn) + "</SubscriptionArn>");
            } else if ("Unsubscribe".equals(action)) {
                synchronized (this) {
                    subscriptions.remove(form.get("SubscriptionArn"));
                }
                return ok(action, null);
            } else if ("Publish".equals(action)) {
                return ok(action, "<MessageId>" + publish(form.get("TopicArn"), form.get("Message")) + "</MessageId>");
            } else if ("ListSubscriptions".equals(action)) {
                StringBuilder members = new StringBuilder("<Subscriptions>");
                synchronized (this) {
                    for (Subscription s : subscriptions.values()) {
                        members.append("<member><TopicArn>").append(esc(s.topicArn)).append("</TopicArn><Protocol>")
                                .append(s.protocol).append("</Protocol><SubscriptionArn>").append(esc(s.arn))
                                .append("</SubscriptionArn><Owner>").append(ACCOUNT).append("</Owner><Endpoint>")
                                .append(esc(s.endpoint)).append("</Endpoint></member>");
                    }
                }
                return ok(action, members.append("</Subscriptions>").toString());
            } else if ("CreatePlatformEndpoint".equals(action)) {
                return ok(action, "<EndpointArn>" + esc(createPlatformEndpoint(form.get("PlatformApplicationArn"), form.get("Token"))) + "</EndpointArn>");
            }
            throw new SnsError(400, "InvalidAction", "The action " + action + " is not valid for this web service.");
        } catch (SnsError e) {
            String xml = "<ErrorResponse xmlns=\"" + XMLNS + "\"><Error><Type>Sender</Type><Code>" + e.code
                    + "</Code><Message>" + esc(e.getMessage()) + "</Message></Error><RequestId>" + UUID.randomUUID()
                    + "</RequestId></ErrorResponse>";
            return HttpStandIn.Reply.bytes(e.status, xml.getBytes(StandardCharsets.UTF_8), "text/xml");
        }
    }

    private synchronized String createPlatformEndpoint(String applicationArn, String token) throws SnsError {
        Matcher app = PLATFORM_APP.matcher(String.valueOf(applicationArn));
        if (!app.matches()) {
            throw new SnsError(400, "InvalidParameter", "Invalid parameter: PlatformApplicationArn");
        }
        if (token == null || token.isEmpty()) {
            throw new SnsError(400, "InvalidParameter", "Invalid parameter: Token");
        }
        for (Map.Entry<String, Endpoint> e : endpoints.entrySet()) {
            if (e.getValue().applicationArn.equals(applicationArn) && e.getValue().token.equals(token)) {
                return e.getKey();
            }
        }
        String arn = "arn:aws:sns:" + REGION + ":" + ACCOUNT + ":endpoint/" + app.group(1) + "/" + app.group(2) + "/" + UUID.randomUUID();
        endpoints.put(arn, new Endpoint(applicationArn, token));
        return arn;
    }

    private static HttpStandIn.Reply ok(String action, String result) {
        String xml = "<" + action + "Response xmlns=\"" + XMLNS + "\">"
                + (result == null ? "" : "<" + action + "Result>" + result + "</" + action + "Result>")
                + "<ResponseMetadata><RequestId>" + UUID.randomUUID() + "</RequestId></ResponseMetadata></" + action + "Response>";
        return HttpStandIn.Reply.bytes(200, xml.getBytes(StandardCharsets.UTF_8), "text/xml");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
