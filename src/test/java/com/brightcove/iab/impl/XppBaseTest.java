/*
 * Checks the parsers' error paths: a missing required attribute, a malformed duration, and unknown
 * elements that are skipped by default but rejected in strict mode, plus strict parsing of client
 * options. Each failure is expected as an XmlPullParserException whose message starts with a fixed
 * text.
 */
package com.brightcove.iab.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brightcove.iab.ssai.ClientOptions;
import com.brightcove.iab.vast.VAST;
import com.brightcove.iab.vmap.VMAP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

/** The error paths the parsers check; strict mode. */
@RunWith(RobolectricTestRunner.class)
public class XppBaseTest {

    /**
     * Wraps a Linear body in the smallest InLine ad, so each case changes only the Linear part.
     */
    private static String vast(String linear) {
        return "<VAST version=\"3.0\"><Ad id=\"a\"><InLine><AdSystem>s</AdSystem><AdTitle>t</AdTitle>"
                + "<Creatives><Creative><Linear>" + linear + "</Linear></Creative></Creatives></InLine></Ad></VAST>";
    }

    /**
     * VAST goes through parseDocument() and other documents through parse(). fail() throws an
     * AssertionError, which this catch does not take, so a document that parses cleanly fails the
     * test.
     */
    private static void assertRejected(XppBase document, String message) {
        try {
            if (document instanceof VAST) {
                ((VAST) document).parseDocument();
            } else {
                document.parse();
            }
            fail("expected: " + message);
        } catch (XmlPullParserException e) {
            // Only the prefix is matched, so text after it can vary; on a mismatch the actual
            // message becomes the assertion text.
            assertTrue(e.getMessage(), e.getMessage().startsWith(message));
        }
    }

    @Test
    public void missingRequiredAttributeAndBadDurationAreRejected() throws Exception {
        // The MediaFile has a height but no width, so the parser must name width as missing.
        assertRejected(new VAST(vast("<Duration>00:00:10</Duration><MediaFiles>"
                + "<MediaFile delivery=\"progressive\" type=\"video/mp4\" height=\"360\">https://cdn.example/a.mp4</MediaFile>"
                + "</MediaFiles>")), "<MediaFile> misses the required attribute(s) [width].");
        // A duration that is not a time value is rejected, with the offending text quoted.
        assertRejected(new VAST(vast("<Duration>ten seconds</Duration>")),
                       "Invalid time duration=\"ten seconds\" on <Linear>.");
    }

    @Test
    public void unknownElementIsSkippedUnlessStrict() throws Exception {
        // Promo is unknown and holds an Ad of its own; the lenient parse skips the whole subtree,
        // so only ad a is listed.
        String xml = "<VAST version=\"3.0\"><Promo><Ad id=\"nested\"/></Promo>"
                + "<Ad id=\"a\"><InLine><AdSystem>s</AdSystem><AdTitle>t</AdTitle></InLine></Ad></VAST>";
        VAST lenient = new VAST(xml);
        lenient.parseDocument();
        assertEquals(1, lenient.getAdList().size());
        assertEquals("a", lenient.getAdList().get(0).getId());

        VAST strict = new VAST(xml);
        // The test sits in XppBase's package, where it sets the strict field directly.
        strict.strict = true;
        assertRejected(strict, "Unexpected element <Promo> in <VAST>.");
    }

    @Test
    public void strictClientOptionsReadEachOptionOnce() throws Exception {
        VMAP vmap = new VMAP("<vmap:VMAP xmlns:vmap=\"http://www.iab.net/videosuite/vmap\" version=\"1.0\">"
                + "<vmap:Extensions><Player><ClientOptions>"
                + "<showAdBreakRemainingTime>true</showAdBreakRemainingTime>"
                + "<showAdRemainingTime>false</showAdRemainingTime>"
                + "</ClientOptions></Player></vmap:Extensions></vmap:VMAP>");
        // The two options appear in a different order from the getters, and each must land in its
        // own field; the option left out reads as FALSE.
        vmap.strict = true;
        vmap.parse();
        ClientOptions clientOptions = vmap.getExtensions().getPlayer().getClientOptions();
        assertEquals(Boolean.TRUE, clientOptions.getShowAdBreakRemainingTime());
        assertEquals(Boolean.FALSE, clientOptions.getShowAdRemainingTime());
        assertEquals(Boolean.FALSE, clientOptions.getShowNumberOfRemainingAds());
    }
}
