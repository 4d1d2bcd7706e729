package com.brightcove.player.view;

import android.content.Context;

/**
 * Stand-in: the Brightcove Player SDK's ExoPlayer video view (not served by any registry); a
 * {@link BaseVideoView}.
 */
public class BrightcoveExoPlayerVideoView extends BaseVideoView {
    public BrightcoveExoPlayerVideoView(Context context) {
        super(context);
    }
}
