package stubs.servers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in: the audio-ad servers of the voice-ad (Adman) SDK and of the Triton ads SDK, reached through the
 * system property "ads.server.url" (set it to {@link #baseUrl()}). It keeps an inventory of ads (each for an Adman
 * site or a Triton station) and answers each request with a VAST 2.0 document built from the ads that match it
 * (no match: a VAST without an ad):
 * <ul>
 * <li>{@code GET /v5/vast/<siteId>}: the Adman site's ads;</li>
 * <li>{@code GET /ondemand/ars?type=preroll&stid=<stationId>}: the Triton station's ads;</li>
 * <li>{@code GET /track/<event>/<adId>}: a tracking pixel; counts what it is told (see {@link #tracked}).</li>
 * </ul>
 * Run as a program ({@code java stubs.servers.AdServerStandIn [port [data file]]}) its inventory is the "ads" of
 * the data file ({@value #DEFAULT_DATA_FILE}); it prints its setting. A data file's media named by path
 * ({@code media/<name>.wav}) are on the CDN the load balancer stand-in is (the setting "streann.loadbalancer.url").
 */
public class AdServerStandIn extends HttpStandIn {

    /** One ad of the inventory. */
    public static final class Ad {
        final String id;
        final String adSystem;
        Integer siteId;
        Integer stationId;
        String mimeType;
        String mediaUrl;
        int durationSeconds;
        String clickThrough;
        final List<Object[]> banners = new ArrayList<>();
        final Map<String, String> extensions = new LinkedHashMap<>();

        public Ad(String id, String adSystem) {
            this.id = id;
            this.adSystem = adSystem;
        }

        public Ad forAdmanSite(int siteId) {
            this.siteId = siteId;
            return this;
        }

        public Ad forTritonStation(int stationId) {
            this.stationId = stationId;
            return this;
        }

        public Ad media(String mimeType, String url, int durationSeconds) {
            this.mimeType = mimeType;
            this.mediaUrl = url;
            this.durationSeconds = durationSeconds;
            return this;
        }

        public Ad clickThrough(String url) {
            this.clickThrough = url;
            return this;
        }

        public Ad banner(int width, int height, String imageUrl) {
            banners.add(new Object[]{width, height, imageUrl});
            return this;
        }

        public Ad extension(String type, String value) {
            extensions.put(type, value);
            return this;
        }
    }

    private final List<Ad> inventory = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> tracked = new ConcurrentHashMap<>();

    public AdServerStandIn(int port) throws IOException {
        super(port);
        route("GET", "/v5/vast/(\\d+)", request -> vast(ads(Integer.valueOf(request.group(1)), null)));
        route("GET", "/ondemand/ars", request -> vast(ads(null, Integer.valueOf(request.query.getOrDefault("stid", "0")))));
        route("GET", "/track/(\\w+)/(.+)", request -> {
            tracked.merge(request.group(1) + "/" + request.group(2), 1, Integer::sum);
            return Reply.bytes(200, new byte[0], "image/gif");
        });
    }

    public static final String DEFAULT_DATA_FILE = "stubs/data/ad-server.json";

    /** The stand-in with the "ads" of the data file as its inventory. */
    public AdServerStandIn(int port, Path dataFile) throws IOException {
        this(port);
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement element : data.getAsJsonArray("ads")) {
            JsonObject json = element.getAsJsonObject();
            String media = json.get("mediaUrl").getAsString();
            Ad ad = new Ad(json.get("id").getAsString(), json.get("adSystem").getAsString()).media(json.get("mimeType").getAsString(),
                    media.contains("://") ? media : System.getProperty("streann.loadbalancer.url") + media,
                    json.get("durationSeconds").getAsInt());
            if (json.has("admanSite")) {
                ad.forAdmanSite(json.get("admanSite").getAsInt());
            }
            if (json.has("extensions")) {
                json.getAsJsonObject("extensions").entrySet().forEach(e -> ad.extension(e.getKey(), e.getValue().getAsString()));
            }
            addAd(ad);
        }
    }

    public static void main(String[] args) throws IOException {
        AdServerStandIn server = new AdServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA_FILE));
        System.out.println("-Dads.server.url=" + server.baseUrl());
    }

    public AdServerStandIn addAd(Ad ad) {
        inventory.add(ad);
        return this;
    }

    /** how many times the event ("impression", "click") was tracked for the ad */
    public int tracked(String event, String adId) {
        return tracked.getOrDefault(event + "/" + adId, 0);
    }

    private List<Ad> ads(Integer siteId, Integer stationId) {
        List<Ad> ads = new ArrayList<>();
        for (Ad ad : inventory) {
            if ((siteId != null && siteId.equals(ad.siteId)) || (stationId != null && stationId.equals(ad.stationId))) {
                ads.add(ad);
            }
        }
        return ads;
    }

    private Reply vast(List<Ad> ads) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"2.0\">\n");
        for (Ad ad : ads) {
            String track = baseUrl() + "track/";
            xml.append("<Ad id=\"").append(esc(ad.id)).append("\"><InLine>\n")
                    .append("<AdSystem>").append(esc(ad.adSystem)).append("</AdSystem>\n")
                    .append("<AdTitle>").append(esc(ad.id)).append("</AdTitle>\n")
                    .append("<Impression>").append(esc(track + "impression/" + ad.id)).append("</Impression>\n")
                    .append("<Creatives>\n<Creative><Linear>\n")
                    .append(String.format("<Duration>%02d:%02d:%02d</Duration>\n",
                            ad.durationSeconds / 3600, ad.durationSeconds / 60 % 60, ad.durationSeconds % 60));
            if (ad.clickThrough != null) {
                xml.append("<VideoClicks><ClickThrough>").append(esc(ad.clickThrough)).append("</ClickThrough>")
                        .append("<ClickTracking>").append(esc(track + "click/" + ad.id)).append("</ClickTracking></VideoClicks>\n");
            }
            xml.append("<MediaFiles><MediaFile delivery=\"progressive\" type=\"").append(esc(ad.mimeType)).append("\">")
                    .append(esc(ad.mediaUrl)).append("</MediaFile></MediaFiles>\n</Linear></Creative>\n");
            if (!ad.banners.isEmpty()) {
                xml.append("<Creative><CompanionAds>\n");
                for (Object[] banner : ad.banners) {
                    xml.append("<Companion width=\"").append(banner[0]).append("\" height=\"").append(banner[1]).append("\">")
                            .append("<StaticResource creativeType=\"image/png\">").append(esc((String) banner[2])).append("</StaticResource>");
                    if (ad.clickThrough != null) {
                        xml.append("<CompanionClickThrough>").append(esc(ad.clickThrough)).append("</CompanionClickThrough>");
                    }
                    xml.append("</Companion>\n");
                }
                xml.append("</CompanionAds></Creative>\n");
            }
            xml.append("</Creatives>\n");
            if (!ad.extensions.isEmpty()) {
                xml.append("<Extensions>\n");
                for (Map.Entry<String, String> extension : ad.extensions.entrySet()) {
                    xml.append("<Extension type=\"").append(esc(extension.getKey())).append("\">")
                            .append(esc(extension.getValue())).append("</Extension>\n");
                }
                xml.append("</Extensions>\n");
            }
            xml.append("</InLine></Ad>\n");
        }
        xml.append("</VAST>\n");
        return Reply.bytes(200, xml.toString().getBytes(StandardCharsets.UTF_8), "application/xml; charset=utf-8");
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
