/*
 * Build copies the builder's current fields into an immutable config, so later setter calls don't
 * change configs already built. Fields that were never set stay 0, false or null.
 */
package com.brightcove.player.mediacontroller;

/**
 * Stand-in: the Brightcove Player SDK's media controller settings (not served by any registry); holds what it
 * is given.
 */
public class MediaControllerConfig {
    private final int initialDuration;
    private final int initialPlayheadPosition;
    private final boolean showControlsOnCreation;
    private final MediaControllerKeyDispatcher mediaControllerKeyDispatcher;
    private final int layoutId;
    private final boolean showControlsWhenAdIsPlaying;

    private MediaControllerConfig(Builder builder) {
        initialDuration = builder.initialDuration;
        initialPlayheadPosition = builder.initialPlayheadPosition;
        showControlsOnCreation = builder.showControlsOnCreation;
        mediaControllerKeyDispatcher = builder.mediaControllerKeyDispatcher;
        layoutId = builder.layoutId;
        showControlsWhenAdIsPlaying = builder.showControlsWhenAdIsPlaying;
    }

    public int getInitialDuration() {
        return initialDuration;
    }

    public int getInitialPlayheadPosition() {
        return initialPlayheadPosition;
    }

    public boolean isShowControlsOnCreation() {
        return showControlsOnCreation;
    }

    public MediaControllerKeyDispatcher getMediaControllerKeyDispatcher() {
        return mediaControllerKeyDispatcher;
    }

    /**
     * @return the layout of the controller, 0 for the player's own
     */
    public int getLayoutId() {
        return layoutId;
    }

    public boolean isShowControlsWhenAdIsPlaying() {
        return showControlsWhenAdIsPlaying;
    }

    public static class Builder {
        private int initialDuration;
        private int initialPlayheadPosition;
        private boolean showControlsOnCreation;
        private MediaControllerKeyDispatcher mediaControllerKeyDispatcher;
        private int layoutId;
        private boolean showControlsWhenAdIsPlaying;

        public Builder setInitialDuration(int initialDuration) {
            this.initialDuration = initialDuration;
            return this;
        }

        public Builder setInitialPlayheadPosition(int initialPlayheadPosition) {
            this.initialPlayheadPosition = initialPlayheadPosition;
            return this;
        }

        public Builder setShowControlsOnCreation(boolean showControlsOnCreation) {
            this.showControlsOnCreation = showControlsOnCreation;
            return this;
        }

        public Builder setMediaControllerKeyDispatcher(MediaControllerKeyDispatcher mediaControllerKeyDispatcher) {
            this.mediaControllerKeyDispatcher = mediaControllerKeyDispatcher;
            return this;
        }

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setShowControlsWhenAdIsPlaying(boolean showControlsWhenAdIsPlaying) {
            this.showControlsWhenAdIsPlaying = showControlsWhenAdIsPlaying;
            return this;
        }

        public MediaControllerConfig build() {
            return new MediaControllerConfig(this);
        }
    }
}
