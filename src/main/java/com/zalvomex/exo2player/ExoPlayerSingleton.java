package com.zalvomex.exo2player;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Collections;

/**
 * The one ExoPlayer of the app (player screens, floating player and mini controller share it), its track selector,
 * and the download manager whose cache the player also reads downloaded media from.
 */
public class ExoPlayerSingleton {

  private static ExoPlayerSingleton instance;
  /**
   * Static, and read only when a stream is prepared through preparePlayer(context, url).
   */
  private static boolean isPausedByUser;

  private Context context;
  private String license;
  private DataSource.Factory httpDataSourceFactory;
  private DefaultTrackSelector trackSelector;
  private SimpleExoPlayer player;
  private ExoDownloadManager edm;
  private String mediaUrl;
  private Disposable resolving;

  /**
   * Created lazily under the class lock; getInstance never returns null.
   */
  public static synchronized ExoPlayerSingleton getInstance() {
    if (instance == null) {
      instance = new ExoPlayerSingleton();
    }
    return instance;
  }

  /** Set when the user pauses or resumes; a stream prepared meanwhile starts only if he did not pause. */
  public static void setIsPausedByUser(boolean pausedByUser) {
    isPausedByUser = pausedByUser;
  }

  /** @param license the Widevine license server url for protected streams; empty for none */
  public void instantiatePlayer(Context context, String license) {
    // The application context is kept so the singleton does not hold on to an activity.
    this.context = context.getApplicationContext();
    this.license = license;
    // Cross-protocol redirects are allowed so that redirects between http and https are followed.
    httpDataSourceFactory = new DefaultHttpDataSource.Factory()
        .setUserAgent(Util.getUserAgent(this.context, this.context.getPackageName()))
        .setAllowCrossProtocolRedirects(true);
    trackSelector = new DefaultTrackSelector(this.context);
    // Built with extension mode ON, not PREFER: extension decoders rank after the platform ones.
    player = new SimpleExoPlayer.Builder(this.context, buildRenderersFactory(this.context, false))
        .setTrackSelector(trackSelector)
        .build();
  }

  /** Call after {@link #instantiatePlayer}: the downloads go to directory/name. */
  public void instantiateDownloadManager(Context context, File directory, String name) {
    // Reads httpDataSourceFactory, so instantiatePlayer must run first or the manager gets a null
    // factory.
    edm = new ExoDownloadManager(context.getApplicationContext(), new File(directory, name), httpDataSourceFactory);
  }

  public RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionRenderer) {
    return new DefaultRenderersFactory(context.getApplicationContext())
        .setExtensionRendererMode(preferExtensionRenderer
            ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
            : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
  }

  /** Prepares the stream at url (resolved first, see {@link Helper#resolveURL}); it plays unless the user paused. */
  public void preparePlayer(Context context, String url) {
    preparePlayer(context, url, null, !isPausedByUser);
  }

  void preparePlayer(Context context, String url, String subtitleUrl, boolean playWhenReady) {
    // A url still resolving is dropped, so only the latest call prepares the player.
    if (resolving != null) {
      resolving.dispose();
    }
    // Resolution runs on the IO scheduler and the result arrives on the player's looper, the
    // thread the player is used from; a failed resolution falls back to the original url. The
    // player must exist here, so instantiatePlayer comes first.
    resolving = Observable.fromCallable(() -> Helper.resolveURL(url))
        .onErrorReturnItem(url)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.from(player.getApplicationLooper()))
        .subscribe(resolved -> prepare(context, resolved, subtitleUrl, playWhenReady));
  }

  private void prepare(Context context, String url, String subtitleUrl, boolean playWhenReady) {
    mediaUrl = url;
    MediaItem.Builder item = new MediaItem.Builder().setUri(url);
    // A null or empty license leaves the item without DRM settings.
    if (!TextUtils.isEmpty(license)) {
      item.setDrmUuid(C.WIDEVINE_UUID).setDrmLicenseUri(license);
    }
    if (!TextUtils.isEmpty(subtitleUrl)) {
      // Any url containing ".srt", in any case, is taken as SubRip; everything else as WebVTT.
      String mimeType = subtitleUrl.toLowerCase().contains(".srt") ? MimeTypes.APPLICATION_SUBRIP : MimeTypes.TEXT_VTT;
      item.setSubtitles(Collections.singletonList(
          new MediaItem.Subtitle(Uri.parse(subtitleUrl), mimeType, null, C.SELECTION_FLAG_DEFAULT)));
    }
    // With a download manager, all media goes through its cache: downloaded media is read locally,
    // the rest from the network without being cached.
    DataSource.Factory dataSourceFactory = edm != null
        ? edm.getDownloadCacheDataSource()
        : new DefaultDataSourceFactory(context, httpDataSourceFactory);
    player.setMediaSource(new DefaultMediaSourceFactory(dataSourceFactory).createMediaSource(item.build()));
    player.prepare();
    // The value was fixed when preparePlayer was called, so a pause made while the url was
    // resolving does not apply.
    player.setPlayWhenReady(playWhenReady);
  }

  public SimpleExoPlayer getPlayer() {
    return player;
  }

  public DefaultTrackSelector getTrackSelector() {
    return trackSelector;
  }

  public ExoDownloadManager getEDM() {
    return edm;
  }

  /** Playing or about to: started and neither stopped, failed nor ended. */
  public boolean isPlaying() {
    // Buffering counts as playing, so a stall does not flip the state; an idle, ended or paused
    // player is not playing.
    return player != null && player.getPlayWhenReady()
        && (player.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_READY
        || player.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_BUFFERING);
  }

  /** Whether the media loaded (e.g. a VOD) is an mp3 file, to show artwork instead of a video. */
  public boolean isMp3VideoPlaying() {
    if (mediaUrl == null) {
      return false;
    }
    // Only the path is checked, so a query after ".mp3" does not matter, and ".MP3" counts as
    // well.
    String path = Uri.parse(mediaUrl).getPath();
    return path != null && path.toLowerCase().endsWith(".mp3");
  }
}
