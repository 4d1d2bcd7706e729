package stubs.servers;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in: the small HTTP server that each server stand-in in stubs/ runs on, on this machine (the JDK's
 * HttpServer, Gson for JSON). A stand-in registers its routes; what they answer is computed from its own state.
 */
public class HttpStandIn implements AutoCloseable {

    public static final Gson GSON = new Gson();

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();

    /** @param port the port on 127.0.0.1; 0 takes any free one */
    public HttpStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::dispatch);
        server.start();
    }

    /** @param pathRegex a regular expression over the whole path; its groups are {@link Request#group(int)} */
    public HttpStandIn route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:port/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = Reply.text(404, "no route for " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            for (Route route : routes) {
                Matcher m = route.path.matcher(exchange.getRequestURI().getPath());
                if (m.matches() && route.method.equalsIgnoreCase(exchange.getRequestMethod())) {
                    reply = route.handler.handle(new Request(exchange, m));
                    break;
                }
            }
        } catch (Exception e) {
            reply = Reply.text(500, String.valueOf(e));
        }
        byte[] bytes = reply.body == null ? new byte[0] : reply.body;
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        if (reply.stream != null) {
            // sent beside the server's one thread, which a slow reader would hold for as long as it reads
            InputStream body = reply.stream;
            // The length is sent as the response's fixed body size, so the stream is expected to
            // supply exactly that many bytes.
            exchange.sendResponseHeaders(reply.status, reply.length);
            Thread sender = new Thread(() -> {
                try (OutputStream out = exchange.getResponseBody()) {
                    body.transferTo(out);
                } catch (IOException stopped) {
                    // the client stopped reading (a player closes a stream it no longer plays)
                }
            });
            sender.setDaemon(true);
            sender.start();
            return;
        }
        // HttpExchange treats -1 as "no body follows"; a 0 here would instead announce a chunked
        // body of unknown length.
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One request: method, path, query, headers and body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        public final byte[] body;
        private final HttpExchange exchange;
        private final Matcher match;

        Request(HttpExchange exchange, Matcher match) throws IOException {
            this.exchange = exchange;
            this.match = match;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            parseForm(exchange.getRequestURI().getRawQuery(), query);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] chunk = new byte[8192];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buffer.write(chunk, 0, n);
                }
            }
            body = buffer.toByteArray();
        }

        public String group(int i) {
            return match.group(i);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public <T> T json(Class<T> type) {
            return GSON.fromJson(text(), type);
        }

        /** the fields of an application/x-www-form-urlencoded body */
        public Map<String, String> form() {
            Map<String, String> form = new HashMap<>();
            parseForm(text(), form);
            return form;
        }

        private static void parseForm(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    /** What a route answers. */
    public static final class Reply {
        final int status;
        final byte[] body;
        final String contentType;
        final Map<String, String> headers = new HashMap<>();
        InputStream stream;
        long length;

        private Reply(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        public static Reply json(int status, Object body) {
            String text = body instanceof String ? (String) body : GSON.toJson(body);
            return new Reply(status, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        public static Reply json(Object body) {
            return json(200, body);
        }

        public static Reply text(int status, String body) {
            return new Reply(status, body.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        }

        public static Reply bytes(int status, byte[] body, String contentType) {
            return new Reply(status, body, contentType);
        }

        /**
         * A stand-in picture: a PNG of that size, one plain rectangle whose colour is taken from the name, so that the
         * pictures of different items tell apart.
         */
        public static Reply image(String name, int width, int height) throws IOException {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            // Only the low eight bits of the name's hash choose the hue, so two different names
            // can get the same colour.
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 256f, 0.5f, 0.75f);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return bytes(200, png.toByteArray(), "image/png");
        }

        /** A body of the given length, read from the stream as it is sent (made as it is read, not held). */
        public static Reply stream(int status, InputStream body, long length, String contentType) {
            Reply reply = new Reply(status, null, contentType);
            reply.stream = body;
            reply.length = length;
            return reply;
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
