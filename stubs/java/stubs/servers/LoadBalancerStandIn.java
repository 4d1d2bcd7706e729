package stubs.servers;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in: the streaming platform's load balancer (the app's "loadbalancer" URL). The players ask it for a
 * content's stream ({@code GET <kind>/<id>}, kind channel, radio, vod, recording or insidelive, with the token,
 * connection type and position the app adds as query); it answers the address of the media to play as
 * {@code {"url": ..., "ipFilterActive": false}}, or 404 for a stream it doesn't hold. It keeps the streams it is
 * given ({@link #addStream}) and every query it was sent.
 */
public class LoadBalancerStandIn extends HttpStandIn {

    private final Map<String, String> streams = new ConcurrentHashMap<>();
    /** every request: its stream ("kind/id") and its query */
    private final List<Map.Entry<String, Map<String, String>>> asked = new CopyOnWriteArrayList<>();

    public LoadBalancerStandIn(int port) throws IOException {
        super(port);
        route("GET", "/(channel|radio|vod|recording|insidelive)/([^/]+)", request -> {
            String key = request.group(1) + "/" + request.group(2);
            asked.add(new AbstractMap.SimpleImmutableEntry<>(key, new HashMap<>(request.query)));
            String media = streams.get(key);
            if (media == null) {
                Map<String, Object> error = new HashMap<>();
                error.put("code", 404);
                error.put("message", "no stream " + key);
                return Reply.json(404, error);
            }
            Map<String, Object> answer = new HashMap<>();
            answer.put("url", media);
            answer.put("ipFilterActive", false);
            return Reply.json(answer);
        });
    }

    /** @param kind channel, radio, vod, recording or insidelive */
    public LoadBalancerStandIn addStream(String kind, String id, String mediaUrl) {
        streams.put(kind + "/" + id, mediaUrl);
        return this;
    }

    /** The queries of the requests for the stream, oldest first. */
    public List<Map<String, String>> requests(String kind, String id) {
        List<Map<String, String>> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> request : asked) {
            if (request.getKey().equals(kind + "/" + id)) {
                result.add(request.getValue());
            }
        }
        return result;
    }
}
