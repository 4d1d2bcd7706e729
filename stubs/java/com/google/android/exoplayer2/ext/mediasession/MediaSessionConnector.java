/*
 * Bridges the player and the session with a fixed action set and no default metadata provider. The
 * real connector has more options, such as queue navigation and ratings; none of those exist in
 * this stub.
 */
package com.google.android.exoplayer2.ext.mediasession;

import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Pair;

import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.ErrorMessageProvider;

/**
 * Stand-in: ExoPlayer's media session extension (extension-mediasession 2.14 is not served). It joins a
 * {@link Player} to a {@link MediaSessionCompat}: the session's playback state and metadata follow the player,
 * and the session's transport controls and prepare requests reach the player and the {@link PlaybackPreparer}.
 */
public final class MediaSessionConnector {

    public interface CommandReceiver {
        boolean onCommand(Player player, ControlDispatcher controlDispatcher, String command, Bundle extras,
                          ResultReceiver cb);
    }

    public interface PlaybackPreparer extends CommandReceiver {
        long getSupportedPrepareActions();

        void onPrepare(boolean playWhenReady);

        void onPrepareFromMediaId(String mediaId, boolean playWhenReady, Bundle extras);

        void onPrepareFromSearch(String query, boolean playWhenReady, Bundle extras);

        void onPrepareFromUri(Uri uri, boolean playWhenReady, Bundle extras);
    }

    public interface MediaMetadataProvider {
        MediaMetadataCompat getMetadata(Player player);
    }

    /**
     * Always advertised here while a player is set, whereas the real connector derives its actions
     * from the player and by default may also offer fast forward, rewind, repeat and shuffle.
     */
    private static final long PLAYER_ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_SEEK_TO;

    private final MediaSessionCompat mediaSession;
    private final ControlDispatcher controlDispatcher = new DefaultControlDispatcher();
    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onEvents(Player player, Player.Events events) {
            invalidate();
        }
    };
    private Player player;
    private PlaybackPreparer playbackPreparer;
    /**
     * Null until set, so the session metadata is left untouched, while the real connector starts
     * with a default provider built from the session's controller.
     */
    private MediaMetadataProvider mediaMetadataProvider;
    private ErrorMessageProvider<? super ExoPlaybackException> errorMessageProvider;
    private CharSequence customErrorMessage;
    private int customErrorCode;

    public MediaSessionConnector(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
        mediaSession.setCallback(new SessionCallback());
        invalidate();
    }

    public void setPlayer(Player player) {
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(playerListener);
        }
        invalidate();
    }

    public void setPlaybackPreparer(PlaybackPreparer playbackPreparer) {
        this.playbackPreparer = playbackPreparer;
        invalidate();
    }

    public void setMediaMetadataProvider(MediaMetadataProvider mediaMetadataProvider) {
        this.mediaMetadataProvider = mediaMetadataProvider;
        invalidate();
    }

    public void setErrorMessageProvider(ErrorMessageProvider<? super ExoPlaybackException> errorMessageProvider) {
        this.errorMessageProvider = errorMessageProvider;
        invalidate();
    }

    public void setCustomErrorMessage(CharSequence message) {
        setCustomErrorMessage(message, message == null ? 0 : PlaybackStateCompat.ERROR_CODE_APP_ERROR);
    }

    public void setCustomErrorMessage(CharSequence message, int code) {
        customErrorMessage = message;
        customErrorCode = code;
        invalidate();
    }

    private void invalidate() {
        PlaybackStateCompat.Builder state = new PlaybackStateCompat.Builder();
        long actions = playbackPreparer == null ? 0 : playbackPreparer.getSupportedPrepareActions();
        if (player == null) {
            state.setActions(actions).setState(PlaybackStateCompat.STATE_NONE, 0, 0);
            mediaSession.setPlaybackState(state.build());
            return;
        }
        int sessionState;
        ExoPlaybackException error = player.getPlayerError();
        Pair<Integer, String> providedError = error == null || errorMessageProvider == null
                ? null : errorMessageProvider.getErrorMessage(error);
        if (customErrorMessage != null) {
            sessionState = PlaybackStateCompat.STATE_ERROR;
            state.setErrorMessage(customErrorCode, customErrorMessage);
        } else if (providedError != null) {
            sessionState = PlaybackStateCompat.STATE_ERROR;
            state.setErrorMessage(providedError.first, providedError.second);
        } else {
            sessionState = sessionState(player);
        }
        float speed = player.isPlaying() ? player.getPlaybackParameters().speed : 0;
        state.setActions(actions | PLAYER_ACTIONS)
                .setState(sessionState, player.getCurrentPosition(), speed)
                .setBufferedPosition(player.getBufferedPosition());
        mediaSession.setPlaybackState(state.build());
        if (mediaMetadataProvider != null) {
            mediaSession.setMetadata(mediaMetadataProvider.getMetadata(player));
        }
    }

    private static int sessionState(Player player) {
        switch (player.getPlaybackState()) {
            case Player.STATE_BUFFERING:
                return player.getPlayWhenReady() ? PlaybackStateCompat.STATE_BUFFERING : PlaybackStateCompat.STATE_PAUSED;
            case Player.STATE_READY:
                return player.getPlayWhenReady() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
            case Player.STATE_ENDED:
                return PlaybackStateCompat.STATE_STOPPED;
            default:
                return PlaybackStateCompat.STATE_NONE;
        }
    }

    private final class SessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onPlay() {
            if (player != null) {
                // Preparing from idle happens only when a preparer exists, and ended playback is
                // not sought back to the start, both unlike the real onPlay.
                if (player.getPlaybackState() == Player.STATE_IDLE && playbackPreparer != null) {
                    playbackPreparer.onPrepare(true);
                }
                controlDispatcher.dispatchSetPlayWhenReady(player, true);
            }
        }

        @Override
        public void onPause() {
            if (player != null) {
                controlDispatcher.dispatchSetPlayWhenReady(player, false);
            }
        }

        @Override
        public void onStop() {
            if (player != null) {
                controlDispatcher.dispatchStop(player, false);
            }
        }

        @Override
        public void onSeekTo(long position) {
            if (player != null) {
                controlDispatcher.dispatchSeekTo(player, player.getCurrentWindowIndex(), position);
            }
        }

        @Override
        public void onPrepare() {
            if (playbackPreparer != null) {
                playbackPreparer.onPrepare(false);
            }
        }

        @Override
        public void onPrepareFromMediaId(String mediaId, Bundle extras) {
            if (playbackPreparer != null) {
                playbackPreparer.onPrepareFromMediaId(mediaId, false, extras);
            }
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            if (playbackPreparer != null) {
                playbackPreparer.onPrepareFromMediaId(mediaId, true, extras);
            }
        }

        @Override
        public void onPrepareFromSearch(String query, Bundle extras) {
            if (playbackPreparer != null) {
                playbackPreparer.onPrepareFromSearch(query, false, extras);
            }
        }

        @Override
        public void onPlayFromSearch(String query, Bundle extras) {
            if (playbackPreparer != null) {
                playbackPreparer.onPrepareFromSearch(query, true, extras);
            }
        }

        @Override
        public void onPrepareFromUri(Uri uri, Bundle extras) {
            if (playbackPreparer != null) {
                playbackPreparer.onPrepareFromUri(uri, false, extras);
            }
        }

        @Override
        public void onPlayFromUri(Uri uri, Bundle extras) {
            if (playbackPreparer != null) {
                playbackPreparer.onPrepareFromUri(uri, true, extras);
            }
        }

        @Override
        public void onCommand(String command, Bundle extras, ResultReceiver cb) {
            if (player != null && playbackPreparer != null) {
                playbackPreparer.onCommand(player, controlDispatcher, command, extras, cb);
            }
        }
    }
}
