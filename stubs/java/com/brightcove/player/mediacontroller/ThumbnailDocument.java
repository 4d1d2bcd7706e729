package com.brightcove.player.mediacontroller;

import java.util.List;

/**
 * Stand-in: the Brightcove Player SDK's preview thumbnail document (not served by any registry).
 */
public interface ThumbnailDocument {
    /**
     * @return the thumbnail shown at {@code playheadPosition} (ms)
     */
    TimedThumbnail get(long playheadPosition);

    List<TimedThumbnail> getAll();
}
