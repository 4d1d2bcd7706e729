/*
 * Decorates a thumbnail document creator so that each document it produces is wrapped in an
 * SSAIThumbnailDocument bound to the same timeline, keeping thumbnail lookups in step with SSAI
 * positions. A null creator or timeline fails at construction with a NullPointerException.
 */
package com.brightcove.ssai.ui;

import com.brightcove.player.mediacontroller.ThumbnailDocument;
import com.brightcove.player.mediacontroller.ThumbnailDocumentCreator;
import com.brightcove.player.mediacontroller.TimedThumbnail;
import com.brightcove.ssai.timeline.Timeline;

import java.util.List;
import java.util.Objects;

/**
 * A thumbnail document creator for creating thumbnails that are synchronized
 * with the SSAI timeline.
 */

public class SSAIThumbnailDocumentCreatorWrapper
        implements ThumbnailDocumentCreator {

    private final ThumbnailDocumentCreator mThumbnailDocumentCreator;
    private final Timeline mTimeline;

    public SSAIThumbnailDocumentCreatorWrapper(ThumbnailDocumentCreator thumbnailDocumentCreator,
                                               Timeline timeline) {
        mThumbnailDocumentCreator = Objects.requireNonNull(thumbnailDocumentCreator, "ThumbnailDocumentCreator cannot be null");
        mTimeline = Objects.requireNonNull(timeline, "Timeline cannot be null");
    }

    @Override
    public ThumbnailDocument createThumbnailDocument(List<TimedThumbnail> data) {
        // The wrapped creator receives the thumbnail data unchanged. Only its result is wrapped,
        // so every document shares the single timeline given here.
        return new SSAIThumbnailDocument(mThumbnailDocumentCreator.createThumbnailDocument(data), mTimeline);
    }
}
