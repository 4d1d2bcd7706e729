/*
 * Parses a VAST 3 fixture of three ads and checks the typed getters at each level: ad type and
 * sequence, InLine fields, impressions, verifications, Linear, Companion and NonLinear creatives,
 * extensions, a percentage skip offset and a Wrapper ad. The test runs under Robolectric.
 */
package com.brightcove.iab.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brightcove.iab.ssai.TimingData;
import com.brightcove.iab.util.Utils;

import java.net.URI;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Parse a VAST 3 document (InLine and Wrapper ads, Linear, NonLinear, Companions, extensions). */
@RunWith(RobolectricTestRunner.class)
public class VASTTest {

    @Test
    public void parsesAVast3Document() throws Exception {
        // The VAST is built from the fixture text and read by parseDocument().
        VAST vast = new VAST(Utils.getContent(getClass().getResourceAsStream("/brightcove/vast3.xml")));
        vast.parseDocument();

        assertEquals("3.0", vast.getVersion());
        List<Ad> ads = vast.getAdList();
        // Two InLine ads and one Wrapper, in document order.
        assertEquals(3, ads.size());

        Ad first = ads.get(0);
        assertEquals(Ad.Type.IN_LINE, first.getType());
        // The sequence attribute is read as an int; the wrapper ad below reads as -1.
        assertEquals(1, first.getSequenceAsInt());
        InLine inLine = first.getInLine();
        assertEquals("Test Ad Server", inLine.getAdSystem());
        assertEquals("First ad", inLine.getAdTitle());
        // URL fields have AsUri getters returning java.net.URI, compared here with URI.create.
        assertEquals(URI.create("https://ads.example/error"), inLine.getErrorAsUri());
        // Impressions keep their order: the first is checked by id, the second by its URL text.
        assertEquals("imp-1", inLine.getImpressionList().get(0).getId());
        assertEquals(URI.create("https://ads.example/impression/2"), inLine.getImpressionList().get(1).getTextAsUri());
        // Vendor, script URL and parameters come from the InLine's AdVerifications block.
        Verification verification = inLine.getAdVerifications().getVerifications().get(0);
        assertEquals("measure.example", verification.getVendor());
        assertEquals("https://measure.example/omid.js", verification.getJavaScriptResources().get(0).getText());
        assertEquals("id=42", verification.getVerificationParameters());

        List<Creative> creatives = inLine.getCreatives();
        assertEquals(3, creatives.size());
        Creative linearCreative = creatives.get(0);
        assertEquals("ad-id-1", linearCreative.getAdId());
        Linear linear = linearCreative.getLinear();
        // The AsPosition getters turn time text into numbers. This ad expects 15500 for the
        // duration and 5000 for the skip offset, the same value the percentage case below must
        // reach.
        assertEquals(15500, linear.getDurationAsPosition());
        assertEquals(5000, linear.getSkipoffsetAsPosition());
        // The tracking at index 1 is a progress event, the kind that carries an offset, here
        // 10000.
        assertEquals(Tracking.Type.PROGRESS, linear.getTrackingEvents().get(1).getEventAsEnum());
        assertEquals(10000, linear.getTrackingEvents().get(1).getOffsetAsPosition());
        // Ad parameters keep their text as written, JSON braces included.
        assertEquals("{\"k\":\"v\"}", linear.getAdParameters().getText());
        assertEquals("ct", linear.getVideoClicks().getClickThrough().getId());
        assertEquals(URI.create("https://advertiser.example/landing"),
                     linear.getVideoClicks().getClickThrough().getTextAsUri());
        assertEquals(2, linear.getVideoClicks().getClickTrackingList().size());
        MediaFile mediaFile = linear.getMediaFiles().get(0);
        // MediaFile attributes are kept as strings, unlike the int width getters of companions and
        // non-linear ads.
        assertEquals("progressive", mediaFile.getDelivery());
        assertEquals("1280", mediaFile.getWidth());
        assertEquals("720", mediaFile.getHeight());
        assertEquals("2000", mediaFile.getBitRate());
        assertEquals(URI.create("https://cdn.example/ad1_720.mp4"), mediaFile.getTextAsUri());
        assertEquals(2, linear.getMediaFiles().size());
        Icon icon = linear.getIcons().get(0);
        assertEquals("AdChoices", icon.getProgram());
        assertEquals(1000000L, icon.getOffsetUs());
        assertEquals("image/png", icon.getStaticResource().getCreativeType());
        assertEquals("https://ads.example/adchoices", icon.getIconClickThrough());

        // The second creative holds two companions: an HTML one with click tracking and a view
        // tracking event, and a static image one.
        List<Companion> companions = creatives.get(1).getCompanionAds();
        assertEquals(2, companions.size());
        assertEquals(300, companions.get(0).getWidthAsInt());
        assertEquals("<div>banner</div>", companions.get(0).getHtmlResource().getText());
        assertEquals("cct", companions.get(0).getCompanionClickTrackingList().get(0).getId());
        assertEquals(Tracking.Type.CREATIVE_VIEW, companions.get(0).getTrackingEvents().get(0).getEventAsEnum());
        assertEquals("https://ads.example/leaderboard.jpg", companions.get(1).getStaticResource().getText());

        // The third creative is non-linear: its first item's width, suggested duration, HTML
        // resource and parameters are checked.
        NonLinear nonLinear = creatives.get(2).getNonLinearAds().getNonLinearList().get(0);
        assertEquals(480, nonLinear.getWidthAsInt());
        assertEquals(8000, nonLinear.getMinSuggestedDurationAsPosition());
        assertEquals("<p>overlay</p>", nonLinear.getHtmlResource().getText());
        assertEquals(1, nonLinear.getNonLinearClickTrackingList().size());
        assertEquals("{\"overlay\":\"on\"}", nonLinear.getAdParameters().getText());

        TimingData timingData = inLine.getExtensions().getPlayer().getTimingData();
        assertEquals(TimingData.SegmentType.AD, timingData.getSegmentType());
        assertEquals(Integer.valueOf(1), timingData.getAdIndex());
        // The break duration is -1 in this InLine's timing data.
        assertEquals(Long.valueOf(-1), timingData.getAdBreakDurationMs());

        // skipoffset as a percentage of the duration
        assertEquals(5000, ads.get(1).getInLine().getCreatives().get(0).getLinear().getSkipoffsetAsPosition());

        Ad wrapperAd = ads.get(2);
        assertEquals(Ad.Type.WRAPPER, wrapperAd.getType());
        // The wrapper ad's sequence reads as -1, where the first ad read 1.
        assertEquals(-1, wrapperAd.getSequenceAsInt());
        Wrapper wrapper = wrapperAd.getWrapper();
        assertEquals(URI.create("https://ads.example/vast/next.xml"), wrapper.getVastAdTagUriAsUri());
        Linear wrapperLinear = wrapper.getCreatives().get(0).getLinear();
        // Its Linear's skip offset reads as -1, next to a first-quartile tracking event.
        assertEquals(-1, wrapperLinear.getSkipoffsetAsPosition());
        assertEquals(Tracking.Type.FIRST_QUARTILE, wrapperLinear.getTrackingEvents().get(0).getEventAsEnum());
        // An ad is read as one kind only, so the wrapper ad has no InLine.
        assertNull(wrapperAd.getInLine());
    }
}
