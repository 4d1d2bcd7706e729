/*
 * Checks that Gson reads the server's JSON resources into the user, featured-content and video
 * models and writes them back with every value under the same key. It also checks that these
 * models survive Java serialization with everything they hold, and how a video decides whether it
 * is published. The json helper loads each resource, and assertKept walks the sent and written
 * trees side by side.
 */
package com.garrilin.streannott.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrilin.streannott.model.content.VideoOnDemand;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.model.user.UserDTO;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The models read and write the server's JSON with Gson, under the field names the API uses. */
@RunWith(RobolectricTestRunner.class)
public class ModelJsonTest {

    /**
     * A default Gson has no naming policy, so model fields must match the JSON keys unless they
     * are annotated.
     */
    private final Gson gson = new Gson();

    /**
     * The resource name is resolved against this class's package. The top level of the file must
     * be a JSON object, or getAsJsonObject throws.
     */
    private JsonObject json(String name) {
        return JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream(name), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    // every value the server sent comes back under the same name
    private static void assertKept(String path, JsonElement sent, JsonElement written) {
        // Only keys that were sent are checked, so the written tree may carry extra keys. A
        // failure message names the full path, for example "user.accountProfiles[1].name".
        if (sent.isJsonObject()) {
            if (!written.isJsonObject()) fail(path + " lost");
            for (Map.Entry<String, JsonElement> e : sent.getAsJsonObject().entrySet()) {
                JsonElement w = written.getAsJsonObject().get(e.getKey());
                if (w == null) fail(path + "." + e.getKey() + " lost");
                assertKept(path + "." + e.getKey(), e.getValue(), w);
            }
        } else if (sent.isJsonArray()) {
            // Arrays must keep both their length and their order, and elements are compared
            // pairwise.
            assertEquals(path, sent.getAsJsonArray().size(), written.getAsJsonArray().size());
            for (int i = 0; i < sent.getAsJsonArray().size(); i++) {
                assertKept(path + "[" + i + "]", sent.getAsJsonArray().get(i), written.getAsJsonArray().get(i));
            }
        } else if (sent.isJsonPrimitive() && sent.getAsJsonPrimitive().isNumber()) {
            // Numbers are compared as doubles with zero tolerance, so a sent 120 matches a written
            // 120.0 even if the model's field type differs.
            assertEquals(path, sent.getAsDouble(), written.getAsDouble(), 0);
        } else {
            // Strings and booleans must match exactly.
            assertEquals(path, sent, written);
        }
    }

    /**
     * The bytes are thrown away. writeObject throws NotSerializableException if the model or
     * anything it references is not Serializable.
     */
    private static void assertSerializable(Serializable model) throws Exception {
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(model);
    }

    @Test
    public void serverJsonRoundTripsThroughTheModels() throws Exception {
        JsonObject userJson = json("user.json");
        UserDTO user = gson.fromJson(userJson, UserDTO.class);
        assertEquals("Kids", user.getAccountProfiles().get(1).getName());
        assertTrue(user.getAccountProfiles().get(1).isPinAccess());
        assertEquals(Integer.valueOf(10115), user.getZip());
        assertFalse(user.getBlockedForInsideChat());
        assertEquals(4455L, user.getExternalTwitterId());
        assertKept("user", userJson, gson.toJsonTree(user));

        JsonObject featuredJson = json("featured_content.json");
        FeaturedContentDTO featured = gson.fromJson(featuredJson, FeaturedContentDTO.class);
        assertEquals("https://promo.example.org", featured.getBanner().getClickUrl());
        assertEquals("es", featured.getInfos().get(1).getLanguageCode());
        assertEquals("v9", featured.getVod().getId());
        assertEquals(Long.valueOf(120), featured.getLastWatchedIndex());
        assertEquals("DE", featured.getCurrencies().get(0).getCountryCode());
        assertKept("featured", featuredJson, gson.toJsonTree(featured));

        // createVodFromJson takes the whole answer, but only its "content" member is compared on
        // the way back out.
        JsonObject answer = json("vod_content.json");
        VideoOnDemand vod = VideoOnDemand.createVodFromJson(answer);
        assertEquals("es", vod.getStreams().get(1).getLanguageCode());
        assertEquals("director", vod.getNames().get(1).getRole());
        assertEquals("Season 1", vod.getAnalyticsX().getSeasonName());
        assertEquals("First episode", vod.getVideoOnDemandInfos().get(0).getDescription());
        assertEquals(600, vod.getLastWatchedIndex());
        assertKept("vod", answer.get("content"), gson.toJsonTree(vod));
    }

    @Test
    public void modelsHandedToIntentsAreSerializableWithWhatTheyHold() throws Exception {
        assertSerializable(gson.fromJson(json("user.json"), UserDTO.class));
        assertSerializable(gson.fromJson(json("featured_content.json"), FeaturedContentDTO.class));
        assertSerializable(VideoOnDemand.createVodFromJson(json("vod_content.json")));
    }

    @Test
    public void publishDatesAndAnalyticsOfVodsMadeFromFeaturedContent() {
        JsonObject content = json("vod_content.json").getAsJsonObject("content");
        // With the resource's own publishStartDate the video counts as published. Moving the start
        // one day (86 400 000 ms) into the future makes it unpublished.
        assertTrue(gson.fromJson(content, VideoOnDemand.class).isVodPublished());
        content.addProperty("publishStartDate", System.currentTimeMillis() + 86400000L);
        assertFalse(gson.fromJson(content, VideoOnDemand.class).isVodPublished());

        FeaturedContentDTO featured = gson.fromJson(json("featured_content.json"), FeaturedContentDTO.class);
        assertTrue(featured.isTrailerPublished());
        // Building a video from featured content gives analytics asset id "f9", not the nested
        // video's "v9". The series name is empty rather than null, the series id is null, and the
        // last-watched index of 120 is carried over.
        VideoOnDemand vod = new VideoOnDemand(featured);
        assertEquals("f9", vod.getAnalyticsX().getContentAssetId());
        assertEquals("", vod.getAnalyticsX().getSeriesName());
        assertEquals(120, vod.getLastWatchedIndex());
        assertNull(vod.getSeriesId());
    }
}
