/*
 * Wraps a thumbnail document so that position lookups go through the SSAI timeline, while getAll
 * passes straight through. Both arguments must be non-null at construction.
 */
package com.brightcove.ssai.ui;

import com.brightcove.player.mediacontroller.ThumbnailDocument;
import com.brightcove.player.mediacontroller.TimedThumbnail;
import com.brightcove.ssai.timeline.Timeline;

import java.util.List;
import java.util.Objects;

public final class SSAIThumbnailDocument
        implements ThumbnailDocument {

    private final ThumbnailDocument mThumbnailDocument;
    private final Timeline          mTimeline;

    public SSAIThumbnailDocument(ThumbnailDocument thumbnailDocument, Timeline timeline) {
        mThumbnailDocument = Objects.requireNonNull(thumbnailDocument, "ThumbnailDocument cannot be null");
        mTimeline = Objects.requireNonNull(timeline, "Timeline cannot be null");
    }

    @Override
    public TimedThumbnail get(long playheadPosition) {
        // The incoming position is converted by the timeline into an absolute playhead position,
        // and that value is what the wrapped document is queried with.
        long absoluteReportPosition = mTimeline.getAbsolutePlayheadPosition(playheadPosition);
        return mThumbnailDocument.get(absoluteReportPosition);
    }

    @Override
    public List<TimedThumbnail> getAll() {
       return mThumbnailDocument.getAll();
    }
}
