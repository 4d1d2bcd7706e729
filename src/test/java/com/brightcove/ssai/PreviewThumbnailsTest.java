/*
 * Covers two steps on a stitched stream. PreviewThumbnailUpdater copies the VMAP's thumbnail
 * sources into the video's "previewThumbnailSources" property as PreviewThumbnailFormat entries.
 * SSAIThumbnailDocumentCreatorWrapper then wraps a thumbnail document creator so that each content
 * playhead passed to get is mapped through the VMAP timeline to a stitched position before the
 * wrapped document sees it. getAll is passed through untouched.
 */
package com.brightcove.ssai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.brightcove.iab.util.Utils;
import com.brightcove.iab.vmap.VMAP;
import com.brightcove.player.captioning.PreviewThumbnailFormat;
import com.brightcove.player.mediacontroller.ThumbnailDocument;
import com.brightcove.player.mediacontroller.ThumbnailDocumentCreator;
import com.brightcove.player.mediacontroller.TimedThumbnail;
import com.brightcove.player.model.Video;
import com.brightcove.ssai.timeline.Timeline;
import com.brightcove.ssai.ui.SSAIThumbnailDocumentCreatorWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Preview thumbnails on a stitched stream (VMAP sources on the video; content playhead to stitched). */
@RunWith(RobolectricTestRunner.class)
public class PreviewThumbnailsTest {

    @Test
    public void putsTheVmapThumbnailsOnTheVideoAndLooksThemUpAtStitchedPositions() throws Exception {
        VMAP vmap = new VMAP(Utils.getContent(getClass().getResourceAsStream("/brightcove/ssai_vmap.xml")));
        vmap.parse();
        // The video starts with an empty property map, so any thumbnail sources read back were put
        // there by the updater.
        Video video = new Video(new HashMap<>());

        new PreviewThumbnailUpdater().update(video, vmap);

        @SuppressWarnings("unchecked")
        List<PreviewThumbnailFormat> sources =
                (List<PreviewThumbnailFormat>) video.getProperties().get("previewThumbnailSources");
        assertEquals("the source without a url is left out", 1, sources.size());
        assertEquals("https://ssai.example/thumbs-160.vtt", sources.get(0).getUri().toString());
        assertEquals(160, sources.get(0).getWidth());
        assertEquals(90, sources.get(0).getHeight());
        // Each source keeps its url, pixel size and bandwidth from the VMAP.
        assertEquals(300000, sources.get(0).getBandwidth());

        final List<Long> asked = new ArrayList<>();
        final TimedThumbnail thumbnail = new TimedThumbnail();
        // A stub creator records every position it is asked for and always returns the same
        // thumbnail, so the list shows exactly what the wrapper passed on.
        ThumbnailDocumentCreator creator = new ThumbnailDocumentCreator() {
            @Override
            public ThumbnailDocument createThumbnailDocument(final List<TimedThumbnail> data) {
                return new ThumbnailDocument() {
                    @Override public TimedThumbnail get(long playheadPosition) {
                        asked.add(playheadPosition);
                        return thumbnail;
                    }
                    @Override public List<TimedThumbnail> getAll() {
                        return data;
                    }
                };
            }
        };
        List<TimedThumbnail> data = Arrays.asList(thumbnail);
        ThumbnailDocument document = new SSAIThumbnailDocumentCreatorWrapper(creator, new Timeline(vmap))
                .createThumbnailDocument(data);

        // Content 0 falls right after the 10 s preroll, so the wrapped document is asked for
        // 10000.
        assertSame(thumbnail, document.get(0));
        document.get(19999);
        // At the boundary, 19999 still gets only the preroll's 10000 added, while 20000 gets both
        // breaks' 20000 and lands at 40000, after the midroll rather than at its start.
        document.get(20000);
        document.get(50000);
        // content 0-20 s plays at 10-30 s of the stitched stream, content 20-60 s at 40-80 s
        assertEquals(Arrays.asList(10000L, 29999L, 40000L, 70000L), asked);
        // getAll hands back the same list object the creator received.
        assertSame(data, document.getAll());
    }
}
