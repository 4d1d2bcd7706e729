/*
 * Checks that a VMAP fixture's Extensions block parses into its SSAI parts: the Brightcove SSAI
 * data, content impressions, the thumbnail and timed-text lists, and the player's client options
 * and timing data. The test runs under Robolectric so that Android framework classes are present
 * on the JVM.
 */
package com.brightcove.iab.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brightcove.iab.ssai.BrightcoveSSAI;
import com.brightcove.iab.ssai.ClientOptions;
import com.brightcove.iab.ssai.DynamicDeliverySSAI;
import com.brightcove.iab.ssai.ThumbnailURL;
import com.brightcove.iab.ssai.TimingData;
import com.brightcove.iab.ssai.UnicornImpression;
import com.brightcove.iab.util.Utils;
import com.brightcove.iab.vmap.VMAP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SSAI extensions of a VMAP (Brightcove, content impressions, thumbnails, timed text, player). */
@RunWith(RobolectricTestRunner.class)
public class ExtensionsTest {

    @Test
    public void parsesTheSsaiExtensions() throws Exception {
        // Loaded from the root of the test resources, then parsed before any getter is read.
        VMAP vmap = new VMAP(Utils.getContent(getClass().getResourceAsStream("/brightcove/ssai_vmap.xml")));
        vmap.parse();
        Extensions extensions = vmap.getExtensions();

        BrightcoveSSAI ssai = extensions.getBrightcoveSSAI();
        // The parser picks the concrete SSAI subclass, and this fixture must give the dynamic
        // delivery one.
        assertTrue(ssai instanceof DynamicDeliverySSAI);
        assertEquals("300", ssai.getTtl());
        assertEquals("https://ssai.example/content.m3u8", ssai.getContentUri());
        // Lengths come back as longs, not as strings like the TTL above.
        assertEquals(60000000L, ssai.getContentLengthUs());
        assertEquals(80000000L, ssai.getPayloadLengthUs());
        assertEquals("ctx-1", ssai.getContextId());
        assertEquals("vod", ssai.getContentType());

        UnicornImpression impression = extensions.getContentImpressions().getImpressionList().get(0);
        assertEquals("https://ssai.example/content/impression", impression.getUrlAsUri().toString());
        // The impression's URL and time come back typed, as a URI and an int.
        assertEquals(15, impression.getTimeAsInt());

        assertEquals(2, extensions.getThumbnailURLList().size());
        ThumbnailURL thumbnail = extensions.getThumbnailURLList().get(0);
        assertEquals("https://ssai.example/thumbs-160.vtt", thumbnail.getUrl());
        assertEquals(160, thumbnail.getWidth());
        assertEquals(90, thumbnail.getHeight());
        assertEquals(300000, thumbnail.getBandwidth());
        // The second thumbnail has an empty URL; the test expects "" rather than null.
        assertEquals("", extensions.getThumbnailURLList().get(1).getUrl());

        // Two separate lists are checked, timed-text URLs and timed text, each with its own
        // language.
        assertEquals("en", extensions.getTimedTextURLList().get(0).getLanguageCode());
        assertEquals("https://ssai.example/en.vtt", extensions.getTimedTextURLList().get(0).getUrl());
        assertEquals("es", extensions.getTimedTextList().get(0).getLanguageCode());
        assertEquals("https://ssai.example/es.vtt", extensions.getTimedTextList().get(0).getUrl());

        ClientOptions clientOptions = extensions.getPlayer().getClientOptions();
        // Options are compared as boxed Booleans, so a missing value fails the assertion as null
        // instead of throwing.
        assertEquals(Boolean.TRUE, clientOptions.getShowAdRemainingTime());
        assertEquals(Boolean.FALSE, clientOptions.getShowAdBreakRemainingTime());
        assertEquals(Boolean.TRUE, clientOptions.getShowNumberOfRemainingAds());
        assertEquals(Boolean.TRUE, clientOptions.getClientOnlyTracking());
        TimingData timingData = extensions.getPlayer().getTimingData();
        // Timing values are boxed too: a Long for the break duration and an Integer for the ad
        // count.
        assertEquals(Long.valueOf(10000), timingData.getAdBreakDurationMs());
        assertEquals(TimingData.SegmentType.SLATE, timingData.getSegmentType());
        assertEquals(Integer.valueOf(2), timingData.getTotalPlayableAds());
        // An empty current ad source is expected as "", like the empty thumbnail URL.
        assertEquals("", timingData.getCurrentAdSource());
    }
}
