package com.brightcove.player.mediacontroller;

import java.util.List;

/**
 * Stand-in: the Brightcove Player SDK's factory of thumbnail documents (not served by any registry).
 */
public interface ThumbnailDocumentCreator {
    ThumbnailDocument createThumbnailDocument(List<TimedThumbnail> data);
}
