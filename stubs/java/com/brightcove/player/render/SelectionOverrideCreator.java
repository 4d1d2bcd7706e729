package com.brightcove.player.render;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector.Parameters;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride;

/**
 * Stand-in: the Brightcove Player SDK's factory of ExoPlayer track selection overrides (not served by any
 * registry).
 */
public interface SelectionOverrideCreator {
    /**
     * The override selecting nothing.
     */
    SelectionOverride EMPTY_SELECTION_OVERRIDE = new SelectionOverride(C.INDEX_UNSET);

    SelectionOverride create(TrackGroupArray groups, int rendererIndex, Parameters parameters);
}
