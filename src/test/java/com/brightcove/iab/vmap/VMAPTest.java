/*
 * Parses the bundled VMAP resource once and then only reads getters. It checks the document
 * version, that the source xml comes back unchanged, two ad breaks with their ids, types, offsets,
 * source ids and tracking urls, the VAST nested in each break down to creatives and companions,
 * and the document-level extension.
 */
package com.brightcove.iab.vmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brightcove.iab.util.Utils;
import com.brightcove.iab.vast.VAST;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Parse a VMAP document into ad breaks with their VAST data, extensions and the raw xml. */
@RunWith(RobolectricTestRunner.class)
public class VMAPTest {

    @Test
    public void parsesAVmapDocument() throws Exception {
        String xml = Utils.getContent(getClass().getResourceAsStream("/brightcove/ssai_vmap.xml"));
        VMAP vmap = new VMAP(xml);
        // Every getter below is read after this call, which works on the xml string handed to the
        // constructor.
        vmap.parse();

        assertEquals("1.0", vmap.getVersion());
        assertEquals(xml, vmap.getVmapXml());
        List<AdBreak> adBreaks = vmap.getAdBreakList();
        assertEquals(2, adBreaks.size());

        AdBreak preroll = adBreaks.get(0);
        assertEquals("preroll", preroll.getBreakId());
        assertEquals("linear", preroll.getBreakType());
        // Break offsets are in microseconds, so the preroll sits at 0.
        assertEquals(0, preroll.getTimeOffsetUs());
        assertEquals("preroll-source", preroll.getAdSourceId());
        assertEquals("https://ssai.example/break/preroll", preroll.getTrackingEvents().get(0).getText());
        VAST vast = preroll.getVastData().getVAST();
        assertEquals("3.0", vast.getVersion());
        assertEquals("pre-1", vast.getAdList().get(0).getId());
        assertEquals("Preroll two", vast.getAdList().get(1).getInLine().getAdTitle());
        // Only the second ad's second creative carries a companion, which the SSAI event log later
        // shows as startCompanion and endCompanion around pre-2.
        assertEquals(1, vast.getAdList().get(1).getInLine().getCreatives().get(1).getCompanionAds().size());

        AdBreak midroll = adBreaks.get(1);
        // 30000000 microseconds is 30 s, the start of the 30-40 s midroll on the stitched stream.
        assertEquals(30000000L, midroll.getTimeOffsetUs());
        // Linear durations come back in milliseconds: 10000 is a 10 s ad.
        assertEquals(10000, midroll.getVastData().getVAST().getAdList().get(0).getInLine().getCreatives().get(0)
                .getLinear().getDurationAsPosition());
        // A break without extensions of its own yields null, not an empty object.
        assertNull(midroll.getExtensions());

        // The 60000 ms content length is what the seek bar and controller tests expect as the
        // content duration.
        assertEquals(60000, vmap.getExtensions().getBrightcoveSSAI().getContentlengthAsPosition());
    }
}
