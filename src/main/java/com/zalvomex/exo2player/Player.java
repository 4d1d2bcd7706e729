package com.zalvomex.exo2player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.ui.PlayerView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.zalvomex.exo2player.interfaces.PlayerListener;
import com.zalvomex.exo2player.model.AdInfo;

/**
 * A player view over the shared player of {@link ExoPlayerSingleton}: plays a stream (after an optional pre-roll
 * ad) and tells its {@link PlayerListener} what the player does.
 */
public class Player extends FrameLayout implements com.google.android.exoplayer2.Player.EventListener {

  private final PlayerView playerView;
  private final ImageView thumbnailView;
  private PlayerListener listener;
  private Target artworkTarget;

  private Uri uri;
  private boolean playWhenReady;
  private boolean isLive;
  private String subtitleUrl;
  private AdInfo adInfo;
  private boolean adPlaying;
  private boolean prepared;
  private boolean started;
  private boolean seeking;

  public Player(Context context) {
    this(context, null);
  }

  public Player(Context context, AttributeSet attrs) {
    super(context, attrs);
    playerView = new PlayerView(context);
    addView(playerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    thumbnailView = new ImageView(context);
    thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    thumbnailView.setVisibility(GONE);
    addView(thumbnailView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
  }

  public void setListener(PlayerListener listener) {
    this.listener = listener;
  }

  public void setUseController(boolean useController) {
    playerView.setUseController(useController);
  }

  public void hideController() {
    playerView.hideController();
  }

  /**
   * @param thumbnailUrl shown until playback starts
   * @param artworkUrl   shown while audio-only media plays
   * @param isLive       a live stream restarts ({@link PlayerListener#restartStream()}) where other media complete
   * @param subtitleUrl  a WebVTT or SubRip file, or empty
   * @param adInfo       a pre-roll ad played before the stream, or null
   */
  public void play(Uri uri, String thumbnailUrl, String artworkUrl, boolean playWhenReady, boolean isLive,
                   String subtitleUrl, AdInfo adInfo) {
    this.uri = uri;
    this.playWhenReady = playWhenReady;
    this.isLive = isLive;
    this.subtitleUrl = subtitleUrl;
    this.adInfo = adInfo;
    showImages(thumbnailUrl, artworkUrl);
    attach();
    if (adInfo != null) {
      adPlaying = true;
      prepared = false;
      started = false;
      if (listener != null) {
        listener.onPlayerAdRequested(adInfo);
      }
      ExoPlayerSingleton.getInstance().preparePlayer(getContext(), adInfo.getUrl(), null, true);
    } else {
      playContent();
    }
  }

  private void playContent() {
    adPlaying = false;
    prepared = false;
    started = false;
    seeking = false;
    ExoPlayerSingleton.getInstance().preparePlayer(getContext(), uri.toString(), subtitleUrl, playWhenReady);
  }

  private void showImages(String thumbnailUrl, String artworkUrl) {
    thumbnailView.setVisibility(TextUtils.isEmpty(thumbnailUrl) ? GONE : VISIBLE);
    if (!TextUtils.isEmpty(thumbnailUrl)) {
      Picasso.get().load(thumbnailUrl).into(thumbnailView);
    }
    if (!TextUtils.isEmpty(artworkUrl)) {
      artworkTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
          playerView.setDefaultArtwork(new BitmapDrawable(getResources(), bitmap));
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
      };
      Picasso.get().load(artworkUrl).into(artworkTarget);
    }
  }

  /** Shows the shared player here again (after the floating player or mini controller had it). */
  public void resetPlayer() {
    playerView.setPlayer(null);
    attach();
  }

  private void attach() {
    SimpleExoPlayer player = getPlayer();
    player.removeListener(this);
    player.addListener(this);
    playerView.setPlayer(player);
  }

  public SimpleExoPlayer getPlayer() {
    return ExoPlayerSingleton.getInstance().getPlayer();
  }

  public long getCurrentPosition() {
    return getPlayer().getCurrentPosition();
  }

  public long getDuration() {
    return getPlayer().getDuration();
  }

  public void setVolume(float volume) {
    getPlayer().setVolume(volume);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    getPlayer().removeListener(this);
  }

  @Override
  public void onPlaybackStateChanged(int state) {
    if (state == com.google.android.exoplayer2.Player.STATE_ENDED && adPlaying) {
      AdInfo ad = adInfo;
      playContent();
      if (listener != null) {
        listener.onPlayerAdCompleted(ad);
        listener.onPlayerAllAdsCompleted(ad);
      }
      return;
    }
    if (listener == null) {
      return;
    }
    switch (state) {
      case com.google.android.exoplayer2.Player.STATE_IDLE:
        listener.onPlayerIdle();
        break;
      case com.google.android.exoplayer2.Player.STATE_READY:
        if (seeking) {
          seeking = false;
          listener.onSeekCompleted(getCurrentPosition());
        }
        if (!prepared && !adPlaying) {
          prepared = true;
          listener.onPlayerPrepared();
        }
        break;
      case com.google.android.exoplayer2.Player.STATE_ENDED:
        if (isLive) {
          listener.restartStream();
        } else {
          listener.onPlayerComplete();
        }
        break;
    }
  }

  @Override
  public void onIsPlayingChanged(boolean isPlaying) {
    if (!isPlaying || started) {
      return;
    }
    started = true;
    thumbnailView.setVisibility(GONE);
    if (listener == null) {
      return;
    }
    if (adPlaying) {
      listener.onPlayerAdStarted(adInfo);
    } else {
      listener.onPlayerStarted();
    }
  }

  @Override
  public void onPositionDiscontinuity(com.google.android.exoplayer2.Player.PositionInfo oldPosition,
                                      com.google.android.exoplayer2.Player.PositionInfo newPosition, int reason) {
    if (reason == com.google.android.exoplayer2.Player.DISCONTINUITY_REASON_SEEK && !adPlaying) {
      seeking = true;
      if (listener != null) {
        listener.onSeekStarted(newPosition.positionMs);
      }
    }
  }

  @Override
  public void onPlayerError(ExoPlaybackException error) {
    if (adPlaying) {
      AdInfo ad = adInfo;
      playContent();
      if (listener != null) {
        listener.onPlayerAdError(ad, error.getMessage());
      }
    } else if (listener != null) {
      if (isLive && isBehindLiveWindow(error)) {
        listener.restartStream();
      } else {
        listener.onPlayerError(error);
      }
    }
  }

  private static boolean isBehindLiveWindow(ExoPlaybackException error) {
    if (error.type != ExoPlaybackException.TYPE_SOURCE) {
      return false;
    }
    for (Throwable cause = error.getSourceException(); cause != null; cause = cause.getCause()) {
      if (cause instanceof BehindLiveWindowException) {
        return true;
      }
    }
    return false;
  }
}
