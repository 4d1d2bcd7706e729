/*
 * Runs the floating player's background playback: it shows the ongoing media notification, answers
 * the commands that notification and the app send, and serves a media browser and media session
 * for AndroidAuto. Commands arrive through onStartCommand actions, through direct calls from bound
 * clients via LocalBinder, and through local broadcasts; each routes to play, pause, seek, close
 * or a notification rebuild. ExoPlayerSingleton and TritonMediaPlayerSingleton do the actual
 * playback, and mType decides which of them a command goes to. State shared across these paths
 * sits in fields: mType, mMedia, mIntent, mState, mIcon and mForeground. updateNotification does
 * nothing until mForeground is set, and closePlayer clears it again.
 */
package com.garrilin.streannott.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.app.NotificationCompat;

import com.example.tritonmediaplayer.TritonMediaPlayerSingleton;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.gson.Gson;
import com.zalvomex.exo2player.ExoPlayerSingleton;
import com.zalvomex.exo2player.interfaces.TritonInfoCallback;
import com.zalvomex.exo2player.model.TritonInfo;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.players.LivePlayerWithAdsActivity;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.auto.AndroidAuto;
import com.garrilin.streannott.auto.MediaSessionReciever;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.model.content.Channel;
import com.garrilin.streannott.model.content.Radio;
import com.garrilin.streannott.model.content.Triton;
import com.garrilin.streannott.model.content.VideoOnDemand;
import com.garrilin.streannott.model.content.VideoOnDemandInfo;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.receivers.ResetPlayerReceiver;
import com.garrilin.streannott.services.AdPelrorioService;
import com.garrilin.streannott.services.ChromecastService;
import com.garrilin.streannott.thumbview.MiniController;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class FloatingPlayerService extends MediaBrowserServiceCompat implements Player.EventListener {

    /**
     * Service PendingIntents, one per notification button plus the content tap. prepare builds
     * them, and every notification layout wires them to its buttons.
     */
    private PendingIntent pplayIntent, ppauseIntent, pffIntent, pStopIntent, mPendingIntent, pRewindIntent;

    /**
     * The three values mState takes. setPlayState maps them to play-button, pause-button or
     * spinner visibility; mState starts at 0, so the first notification shows the spinner.
     */
    private static final int BUFFERING = 0;
    private static final int PLAYING = 1;
    private static final int PAUSED = 2;

    public static long startInitialTime = 0;
    private Bitmap mIcon;

    public static final String MAIN_ACTION = "mainAction";
    public static final String STOP = "close";
    public static final String PAUSE_ACTION = "pauseAction";
    private static final String REWIND_ACTION = "rewindAction";
    private static final String FAST_FORWARD_ACTION = "fastForwardAction";
    public static final String PLAY_ACTION = "playAction";
    public static final String PLAY_ACTION_MINI_CONTROLLER = "playActionMiniController";
    public static final String PAUSE_ACTION_MINI_CONTROLLER = "pauseActionMiniController";
    public static final String CLOSE_PAUSE_ACTION = "closePauseAction";
    public static final String RESUME_AFTER_LANGUAGE_CHANGED_ACTION = "resumeAfterLanguageChangedAction";
    public static final String PAUSE_VIDEO = "pauseVideo";
    public static final String RESUME_FROM_PAUSE = "resumeFromPause";
    public static final String RELOAD_ROOT = "reloadRoot";
    public static final String START = "start";
    public static final String REMOVE_VIEW = "removeView";

    /**
     * mType holds the "type" extra of the last START intent, for example "fromVod" or
     * "fromTriton". mFromLayout and mFromCategory are handed to MiniController on play.
     */
    private String mType, mFromLayout, mFromCategory;

    private static final String TAG = FloatingPlayerService.class.getSimpleName();
    private Notification mNotification;
    private RemoteViews mNotificationView, mExpandedNotificationView;

    private Intent mIntent;

    private final IBinder mBinder = new FloatingPlayerService.LocalBinder();

    /**
     * The playback state last worked out by updateNotification. The layouts read it when they are
     * built, so a rebuild shows the last known state.
     */
    private int mState;
    /**
     * Drives the two-second progress loop started by createNotification and stopped by
     * closeWindow; created with the default constructor, it posts to the thread that builds the
     * service.
     */
    private Handler mPositionHandler = new Handler();

    /**
     * The item being played. Its runtime class follows mType: Radio, VideoOnDemand, Channel,
     * FeaturedContentDTO, Triton, or the raw "url" extra for inside-live content.
     */
    private Object mMedia;

    private static final String NOTIFICATION_CHANNEL_ID = "56bb49e2e4b01db401d1b0fa" + "Floating Player";
    private static final int NOTIFICATION_ID = 34654757;

    /**
     * Serializable list from the "epgProgramsList" extra, handed back to the full player when the
     * floating player is tapped; it is reset to empty after each tap and on close.
     */
    private List<Long> epgEndDates;

    /**
     * Set by the reset broadcasts and passed to the full player as "resetPlayer" on the next tap;
     * MAIN_ACTION sets it back to false afterwards.
     */
    private Boolean resetPlayer = false;
    private ResetPlayerReceiver resetPlayerReceiver;
    private Player.EventListener mExoPlayerListener;
    private MediaSessionCompat mediaSession;
    public static final String PARENT_ID = "parentId";

    private TritonMediaPlayerSingleton.Listener mTritonListener;
    /**
     * Ad site id from the START intent. The first play or close sends it with a "stop" action to
     * AdPelrorioService and then zeroes it, so later sends carry 0.
     */
    private int mPelrorioAdId = 0;

    /**
     * True while the notification should be shown. createNotification(Intent) and
     * updateNotification do nothing while it is false, and startForeground is only called when it
     * is true.
     */
    private boolean mForeground = false;
    /**
     * Marks playback that PAUSE_VIDEO paused, so RESUME_FROM_PAUSE resumes only what this service
     * paused and not a pause the user made.
     */
    private boolean mWentInBgPaused = false;
    private MediaSessionConnector mediaSessionConnector;
    private MediaSessionReciever mediaSessionReciever;
    // the sleep timer, push code 10 and the screens that close the floating player broadcast to it
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            closePlayer();
        }
    };

    private Timer mTimer = new Timer();

    /**
     * Dispatches intent actions from the notification buttons and the app. It can run many times
     * for one service instance, and the intent can be null when the system restarts the service,
     * which the guard below skips. Play, pause, seek and the tap action are ignored without a
     * connection, but stop, close and the background pause actions still run.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean isConnection = AppController.getInstance().hasConnection();
        Log.d("Connection", "on start command " + isConnection);

        // mPendingIntent is null before the first command and again after closePlayer, so the
        // button intents and the Triton listener are rebuilt after each close.
        if (mPendingIntent == null) {
            prepare();
        }

        if (intent != null && intent.getAction() != null) {
            if (intent.hasExtra("fromLayout") && intent.hasExtra("fromCategory")) {
                mFromLayout = intent.getStringExtra("fromLayout");
                mFromCategory = intent.getStringExtra("fromCategory");
            }
            // The EPG list can come with any action, not only START, and replaces the stored one
            // whenever it is present.
            if (intent.hasExtra("epgProgramsList")) {
                epgEndDates = (List<Long>) intent.getSerializableExtra("epgProgramsList");
            }

            switch (intent.getAction()) {
                case MAIN_ACTION:
                    if (isConnection) {
                        clickOnFloatingPlayer();
                        resetPlayer = false;
                    }
                    break;

                case START:
                    mForeground = true;
                    createNotification(intent);
                    break;

                case STOP:
                    closePlayer();
                    break;

                case REMOVE_VIEW:
                    closeWindow();
                    break;

                case PLAY_ACTION:
                    if (isConnection) {
                        play();
                    }
                    break;

                // Pauses video when the app goes to the background. Triton and radio keep playing.
                // A VOD is paused only if it is not marked play-in-background, and every other
                // type is paused whenever the ExoPlayer is playing.
                case PAUSE_VIDEO:
                    if (mType != null) {
                        if ((!mType.equals("fromTriton") && !mType.equals("fromRadio"))) {
                            if (mType.equals("fromVod")) {
                                if (mMedia != null) {
                                    VideoOnDemand vod = (VideoOnDemand) mMedia;
                                    if (vod != null && !vod.isPlayInBackground()) {
                                        if (ExoPlayerSingleton.getInstance().isPlaying()) {
                                            mWentInBgPaused = true;
                                            pause();
                                        }
                                    }
                                }
                            } else if (ExoPlayerSingleton.getInstance().isPlaying()) {
                                mWentInBgPaused = true;
                                pause();
                            }
                        }
                    }
                    break;

                // Resumes only if PAUSE_VIDEO set the flag, and clears the flag first so a second
                // resume does nothing.
                case RESUME_FROM_PAUSE:
                    if (mWentInBgPaused) {
                        mWentInBgPaused = false;
                        play();
                    }
                    break;

                case RESUME_AFTER_LANGUAGE_CHANGED_ACTION:
                    if (isConnection) {
                        play();
                        MiniController.updateMEDIA(MiniController.UpdateType.UPDATE_PLAYER);
                    }
                    break;

                case PAUSE_ACTION:
                    if (isConnection) {
                        pause();
                    }
                    break;

                // For audio types (Triton, radio) the close button only pauses, so the
                // notification and session stay up; every other type is closed completely.
                case CLOSE_PAUSE_ACTION:
                    if (mType != null && (mType.equals("fromTriton") || mType.equals("fromRadio"))) {
                        pause();
                    } else {
                        closePlayer();
                    }
                    break;

                case REWIND_ACTION:
                    if (isConnection) {
                        rewind();
                    }
                    break;

                case FAST_FORWARD_ACTION:
                    if (isConnection) {
                        fastForward();
                    }
                    break;
                case RELOAD_ROOT:
                    reloadRoot(AndroidAuto.ROOT_ID);
                    break;

                default:
                    break;
            }
        }

        // START_STICKY_COMPATIBILITY asks the system to restart the service after it is killed;
        // with no intent the action switch above is skipped.
        return START_STICKY_COMPATIBILITY;
    }

    /**
     * Hooks the service into the shared ExoPlayer and creates the media session before any command
     * arrives. setMediaSession has to run here because MediaBrowserServiceCompat clients need the
     * session token when they connect.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        setExoPlayerListener();
        setMediaSession();
        setMediaSessionReceiver();
        setResetPlayerReceiver();
        // Both the close-float action and the stop-player action go to closeReceiver.
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        IntentFilter closeFilter = new IntentFilter(getString(R.string.close_float_action));
        closeFilter.addAction(getString(R.string.stop_player_receiver));
        registerReceiver(closeReceiver, closeFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Adds a second ExoPlayer listener, apart from the service itself, that refreshes the
     * notification once playback is ready and playing. closePlayer removes it and clears the
     * field, and only onCreate calls this method, so it comes back only when the service is
     * created again.
     */
    private void setExoPlayerListener() {
        if (mExoPlayerListener == null) {
            mExoPlayerListener = new Player.EventListener() {

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if (playbackState == Player.STATE_READY && playWhenReady) {
                        updateNotification();
                    }
                }
            };

            ExoPlayerSingleton.getInstance().getPlayer().addListener(mExoPlayerListener);
        }
    }

    /**
     * Builds the MediaSessionCompat and binds it to the shared ExoPlayer through
     * MediaSessionConnector, so transport controls from AndroidAuto or media buttons act on that
     * player. Play requests by media id or by search are turned into checkMediaAccessAndPlay
     * calls, and metadata is supplied by hand rather than read from the player.
     */
    private void setMediaSession() {
        mediaSession = new MediaSessionCompat(FloatingPlayerService.this, "MediaSession");
        mediaSessionConnector = new MediaSessionConnector(mediaSession);
        mediaSessionConnector.setPlayer(ExoPlayerSingleton.getInstance().getPlayer());
        // Of the prepare callbacks only onPrepareFromMediaId and onPrepareFromSearch start
        // anything; plain prepare, prepare from a URI and custom commands do nothing and report
        // nothing as handled.
        mediaSessionConnector.setPlaybackPreparer(new MediaSessionConnector.PlaybackPreparer() {
            @Override
            public long getSupportedPrepareActions() {
                return PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                        PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH |
                        PlaybackStateCompat.ACTION_PREPARE_FROM_MEDIA_ID |
                        PlaybackStateCompat.ACTION_PREPARE_FROM_SEARCH;
            }

            @Override
            public void onPrepare(boolean playWhenReady) {
            }

            @Override
            public void onPrepareFromMediaId(String mediaId, boolean playWhenReady, Bundle extras) {
                // Acts only on requests whose extras carry BUNDLE_METHOD equal to METHOD_AUTO and
                // a non-empty BUNDLE_TYPE; any other prepare-by-id request is dropped without an
                // error.
                if (extras != null && !TextUtils.isEmpty(extras.getString(AndroidAuto.BUNDLE_METHOD, "")) && extras.getString(AndroidAuto.BUNDLE_METHOD).equals(AndroidAuto.METHOD_AUTO) &&
                        !TextUtils.isEmpty(extras.getString(AndroidAuto.BUNDLE_TYPE, ""))) {
                    checkMediaAccessAndPlay(mediaId, extras.getString(AndroidAuto.BUNDLE_TYPE));
                }
            }

            @Override
            public void onPrepareFromSearch(String query, boolean playWhenReady, Bundle extras) {
                if (AndroidAuto.isSupported()) {
                    // Passes the media id of the current session metadata, or "" when there is
                    // none, together with the query. A non-null DTO result goes through the same
                    // access check as a direct id request.
                    AndroidAuto.queryPlaylistAsync(query, mediaSession.getController().getMetadata() != null && !TextUtils.isEmpty(mediaSession.getController().getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) ? mediaSession.getController().getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) : "", dto -> {
                        if (dto != null) {
                            checkMediaAccessAndPlay(dto.getId(), dto.getType());
                        }
                    });
                }
            }

            @Override
            public void onPrepareFromUri(Uri uri, boolean playWhenReady, Bundle extras) {

            }

            @Override
            public boolean onCommand(Player player, ControlDispatcher controlDispatcher, String command, Bundle extras, ResultReceiver cb) {
                return false;
            }
        });
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setActive(true);
        // Returns the session's own metadata so the connector does not overwrite what
        // updateMetadata and the metadata receiver have set.
        mediaSessionConnector.setMediaMetadataProvider(new MediaSessionConnector.MediaMetadataProvider() {
            @Override
            public MediaMetadataCompat getMetadata(Player player) {
                return mediaSession.getController().getMetadata();
            }
        });
        // Returning null means no player error is turned into a session error message; errors are
        // shown only through setCustomErrorMessage calls.
        mediaSessionConnector.setErrorMessageProvider(new ErrorMessageProvider<ExoPlaybackException>() {
            @Override
            public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
                return null;
            }
        });
        // Publishes the session token to the MediaBrowserServiceCompat base, which browser clients
        // need in order to connect to the session.
        setSessionToken(mediaSession.getSessionToken());
    }

    /**
     * Builds one service PendingIntent per button action and registers the Triton listener once.
     * All of them use request code 0 but differ in action, so the platform keeps them as separate
     * PendingIntents. onStartCommand calls this only while mPendingIntent is null.
     */
    private void prepare() {
        Intent notificationIntent = new Intent(this, FloatingPlayerService.class);
        notificationIntent.setAction(MAIN_ACTION);
        // The content tap sends MAIN_ACTION back to this service, which reopens the full player
        // through clickOnFloatingPlayer.
        mPendingIntent = PendingIntent.getService(this, 0, notificationIntent, 0);

        Intent rewindIntent = new Intent(this, FloatingPlayerService.class);
        rewindIntent.setAction(REWIND_ACTION);
        pRewindIntent = PendingIntent.getService(this, 0, rewindIntent, 0);

        Intent previousIntent = new Intent(this, FloatingPlayerService.class);
        previousIntent.setAction(PLAY_ACTION);
        pplayIntent = PendingIntent.getService(this, 0, previousIntent, 0);

        Intent pauseIntent = new Intent(this, FloatingPlayerService.class);
        pauseIntent.setAction(PAUSE_ACTION);
        ppauseIntent = PendingIntent.getService(this, 0, pauseIntent, 0);

        Intent FFIntent = new Intent(this, FloatingPlayerService.class);
        FFIntent.setAction(FAST_FORWARD_ACTION);
        pffIntent = PendingIntent.getService(this, 0, FFIntent, 0);

        Intent stopIntent = new Intent(this, FloatingPlayerService.class);
        stopIntent.setAction(STOP);
        pStopIntent = PendingIntent.getService(this, 0, stopIntent, 0);

        // The listener stays registered until closePlayer removes it and clears the field; the
        // next prepare call then registers a new one.
        if (mTritonListener == null) {
            mTritonListener = new TritonMediaPlayerSingleton.Listener() {
                @Override
                public void onCuePointReceived(Bundle eventBundle) {
                    if (eventBundle != null) {
                        // With both artist and cue title present, fresh Triton info is fetched and
                        // setTritonInfo rebuilds the notification. Without them, and only while in
                        // the foreground, the notification is rebuilt at once from the current
                        // intent.
                        if (eventBundle.containsKey("track_artist_name") && !eventBundle.getString("track_artist_name").isEmpty() &&
                                eventBundle.containsKey("cue_title") && !eventBundle.getString("cue_title").isEmpty()) {
                            tritonInfoCallback.getTritonInfo();
                        } else {
                            if (mForeground) {
                                createNotification(mIntent);
                                MiniController.updateMEDIA(MiniController.UpdateType.UPDATE_PLAYER);
                            }
                        }
                    }
                }

                @Override
                public void onStateChanged(int state) {
                    if (mType != null && mType.equals("fromTriton")) {
                        updateNotification();
                    }
                }

                @Override
                public void onInfoReceived(Object object) {
                    Log.d("Triton", "oninforecevived floating service");
                }

                @Override
                public Context needRestartStation() {
                    return getApplicationContext();
                }
            };
            TritonMediaPlayerSingleton.getInstance().setListener(mTritonListener);
        }

    }

    /**
     * Only getTritonInfo does anything: it fetches the info through RetrofitTasks and hands the
     * result to setTritonInfo.
     */
    private TritonInfoCallback tritonInfoCallback = new TritonInfoCallback() {
        @Override
        public void getTritonInfo() {
            Log.d("onCuePointReceived", "get triton Info");
            RetrofitTasks.getTritonInfo(FloatingPlayerService.this::setTritonInfo);
        }

        @Override
        public void updateTritonInfo(TritonInfo tritonInfo) {

        }

        @Override
        public void like() {

        }

        @Override
        public void requestPermissions(String[] permissions) {

        }

        @Override
        public void dislike() {

        }
    };

    /**
     * Stores the cover URL before rebuilding, because the Triton branch of createNotification
     * prefers the singleton's cover URL as its icon. The rebuild only happens if mIntent is set
     * and the service is in the foreground; the mini controller is told to refresh in either case.
     */
    private void setTritonInfo(TritonInfo tritonInfo) {
        TritonMediaPlayerSingleton.getInstance().setCoverUrl(tritonInfo.getImage());
        createNotification(mIntent);
        MiniController.updateMEDIA(MiniController.UpdateType.UPDATE_PLAYER);
    }

    /**
     * Jumps 15 seconds ahead in the ExoPlayer; for example a position of 60000 ms seeks to 75000
     * ms. Triton streams are not seeked, but the notification is still refreshed.
     */
    private void fastForward() {

        if (mType != null) {

            if (!mType.equals("fromTriton")) {
                ExoPlayerSingleton.getInstance().getPlayer().seekTo(ExoPlayerSingleton.getInstance().getPlayer().getCurrentPosition()
                        + 15000);
            }

            updateNotification();
        }
    }

    /**
     * Pauses whichever player mType selects and marks the pause as a user pause. The
     * floating-playing flag and the mini controller media are cleared even when mType is null.
     */
    private void pause() {

        if (mType != null) {
            if (!mType.equals("fromTriton")) {
                ExoPlayerSingleton.getInstance().getPlayer().setPlayWhenReady(false);
            } else {
                TritonMediaPlayerSingleton.getInstance().pause();
            }

            // Setting setIsPausedByUser here and clearing it in play lets other code in the player
            // library tell a user pause from other stops.
            ExoPlayerSingleton.setIsPausedByUser(true);
            updateNotification();
        }

        AppController.isFloatingPlaying = false;
        MiniController.setMEDIA(null);
    }

    /**
     * Resumes only when both a type and a media item are known, so a play tap before any START
     * intent does nothing. It also republishes the item and its layout/category to MiniController
     * and then asks AdPelrorioService to stop its ad.
     */
    private void play() {
        if (mType != null && mMedia != null) {

            ExoPlayerSingleton.setIsPausedByUser(false);

            if (!mType.equals("fromTriton")) {
                ExoPlayerSingleton.getInstance().getPlayer().setPlayWhenReady(true);
            } else {
                TritonMediaPlayerSingleton.getInstance().play();
            }

            AppController.isFloatingPlaying = true;
            MiniController.setMEDIA(mMedia);
            MiniController.setLayoutCategory(mFromLayout, mFromCategory);
            updateNotification();

            // The ad site id is sent once and then zeroed, so a later play sends 0.
            Intent intentPelrorioService = new Intent(this, AdPelrorioService.class);
            intentPelrorioService.setAction("stop");
            intentPelrorioService.putExtra("ad_site_id", mPelrorioAdId);
            startService(intentPelrorioService);
            mPelrorioAdId = 0;
        }
    }

    private void rewind() {

        if (mType != null) {

            if (!mType.equals("fromTriton")) {
                ExoPlayerSingleton.getInstance().getPlayer().seekTo(ExoPlayerSingleton.getInstance().getPlayer().getCurrentPosition()
                        - 15000);
            }

            updateNotification();
        }
    }

    /**
     * Counterpart of createNotification(Intent) for items picked through AndroidAuto, which arrive
     * as objects rather than intent extras. Only "fromRadio" builds a notification; other types
     * only set the floating flag, listener, mIntent and mType.
     */
    private void createAutoNotification(Intent intent, String type, Object mediaObject) {
        AppController.isFloatingPlaying = true;
        ExoPlayerSingleton.getInstance().getPlayer().addListener(this);
        mIntent = intent;
        mType = type;

        // Maps the type to a case number; radio becomes 0 and anything else becomes -1, which
        // falls to the empty default.
        int caseCheck = type.equals("fromRadio") ? 0 : -1;

        switch (caseCheck) {

            case 0:
                mMedia = (Radio) mediaObject;
                if (mMedia != null) {

                    // Icon priority: the dark-background image, then the player image, then the
                    // plain image. For example, with an empty dark-background image and a set
                    // player image, the player image is used.
                    String image = !TextUtils.isEmpty(((Radio) mMedia).getImageDarkBg()) ?
                            ((Radio) mMedia).getImageDarkBg() : !TextUtils.isEmpty(((Radio) mMedia).getImagePlayer()) ?
                            ((Radio) mMedia).getImagePlayer() : ((Radio) mMedia).getImage();

                    getIconAndUpdateNotification(image);
                    Intent notificationIntent = new Intent(this, FloatingPlayerService.class);
                    notificationIntent.setAction(MAIN_ACTION);
                    mPendingIntent = PendingIntent.getService(this, 0, notificationIntent, 0);

                    createNotification(((Radio) mMedia).getRadioInfo().getName(),
                            ((Radio) mMedia).getRadioInfo().getInfoMessage(),
                            ((Radio) mMedia).getRadioInfo().getName(),
                            mIcon,
                            mPendingIntent);
                }
                break;
            default:
        }
    }

    /**
     * Builds and posts the notification for the item described by a START intent. The type extra
     * picks where the media comes from: JSON in an extra named after the type for radio, VOD and
     * channels, or a Serializable "url" extra for inside-live, RSS and Triton. It does nothing
     * unless the intent is non-null and mForeground is already set, which START and start() do
     * just before calling.
     */
    private void createNotification(Intent intent) {

        if (intent != null && mForeground) {
            AppController.isFloatingPlaying = true;
            ExoPlayerSingleton.getInstance().getPlayer().addListener(this);
            mIntent = intent;
            mType = intent.getStringExtra("type");
            mPelrorioAdId = intent.getIntExtra("ad_site_id", 0);

            // Unknown types keep -1 and reach the default branch, which shows the app name with
            // the default logo and clears the mini controller media.
            int caseCheck = -1;
            switch (mType) {
                case "fromChannels":
                    caseCheck = 2;
                    break;
                case "fromVod":
                    caseCheck = 1;
                    break;
                case "fromInsideLive":
                    caseCheck = 3;
                    break;
                case "fromRadio":
                    caseCheck = 0;
                    break;
                case "fromRss":
                    caseCheck = 4;
                    break;
                case "fromTriton":
                    caseCheck = 5;
                    break;
            }

            switch (caseCheck) {
                case 0:

                    // The icon download is asynchronous, so this notification is built with
                    // whatever mIcon already holds; when the download finishes, updateNotification
                    // puts the new bitmap into the stored views and re-posts.
                    mMedia = new Gson().fromJson(intent.getStringExtra("fromRadio"), Radio.class);
                    if (mMedia != null) {
                        MiniController.setMEDIA(mMedia);

                        String image = !TextUtils.isEmpty(((Radio) mMedia).getImageDarkBg()) ?
                                ((Radio) mMedia).getImageDarkBg() : !TextUtils.isEmpty(((Radio) mMedia).getImagePlayer()) ?
                                ((Radio) mMedia).getImagePlayer() : ((Radio) mMedia).getImage();

                        getIconAndUpdateNotification(image);
                        createNotification(((Radio) mMedia).getRadioInfo().getName(),
                                ((Radio) mMedia).getRadioInfo().getInfoMessage(),
                                ((Radio) mMedia).getRadioInfo().getName(),
                                mIcon,
                                mPendingIntent);
                    }
                    break;

                case 1:
                    String description = "";
                    String title = "";

                    mMedia = new Gson().fromJson(intent.getStringExtra("fromVod"), VideoOnDemand.class);
                    MiniController.setMEDIA(mMedia);

                    // The title comes from the info that VodUitls.findVideoOnDemandInfo picks from
                    // the list, otherwise from the single info object; if neither exists, title
                    // and description stay empty.
                    if (((VideoOnDemand) mMedia).getVideoOnDemandInfos() != null && !((VideoOnDemand) mMedia).getVideoOnDemandInfos().isEmpty()) {
                        VideoOnDemandInfo currentInfo = VodUitls.findVideoOnDemandInfo(((VideoOnDemand) mMedia).getVideoOnDemandInfos());
                        title = currentInfo.getTitle();
                        description = currentInfo.getDescription();
                    } else if (((VideoOnDemand) mMedia).getVideoOnDemandInfo() != null) {
                        title = ((VideoOnDemand) mMedia).getVideoOnDemandInfo().getTitle();
                        description = ((VideoOnDemand) mMedia).getVideoOnDemandInfo().getDescription();
                    }

                    // Without an image URL the default logo is used right away, so no earlier
                    // item's icon is carried over.
                    if (TextUtils.isEmpty(((VideoOnDemand) mMedia).getImage())) {
                        mIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.default_channel_logo);
                    } else {
                        getIconAndUpdateNotification(((VideoOnDemand) mMedia).getImage());
                    }

                    createNotification(title, description, title, mIcon, mPendingIntent);
                    break;

                case 2:
                    mMedia = new Gson().fromJson(intent.getStringExtra("fromChannels"), Channel.class);
                    MiniController.setMEDIA(mMedia);

                    if (mMedia != null) {
                        getIconAndUpdateNotification(((Channel) mMedia).getImage());
                        createNotification(((Channel) mMedia).getName(),
                                ((Channel) mMedia).getDescription(),
                                ((Channel) mMedia).getName(),
                                mIcon,
                                mPendingIntent);
                    }
                    break;

                case 3:
                    MiniController.setMEDIA(intent.getSerializableExtra("url"));
                    mMedia = intent.getSerializableExtra("url");
                    createNotification(getString(R.string.app_name), "", getString(R.string.app_name),
                            BitmapFactory.decodeResource(getResources(), R.mipmap.default_channel_logo),
                            mPendingIntent);
                    break;

                case 4:
                    FeaturedContentDTO featuredContentDTO = (FeaturedContentDTO) intent.getSerializableExtra("url");
                    MiniController.setMEDIA(featuredContentDTO);
                    mMedia = featuredContentDTO;
                    getIconAndUpdateNotification(featuredContentDTO.getImage());
                    createNotification(featuredContentDTO.getName(), featuredContentDTO.getDescription(), featuredContentDTO.getName(), mIcon, mPendingIntent);
                    break;

                case 5:
                    String text;
                    mMedia = null;
                    // Triton items come as a Serializable "url" extra rather than JSON.
                    Triton triton = (Triton) intent.getSerializableExtra("url");
                    MiniController.setMEDIA(triton);
                    mMedia = triton;

                    // Icon priority: the cover URL from the singleton (set from cue-point info),
                    // then the alternate image, then the main image; with none of them mIcon keeps
                    // its current value.
                    String coverUrl = TritonMediaPlayerSingleton.getInstance().getCoverUrl();
                    if (coverUrl != null && !TextUtils.isEmpty(coverUrl)) {
                        getIconAndUpdateNotification(coverUrl);
                    } else if (!TextUtils.isEmpty(triton.getAlternateImage())) {
                        getIconAndUpdateNotification(triton.getAlternateImage());
                    } else if (!TextUtils.isEmpty(triton.getImage())) {
                        getIconAndUpdateNotification(triton.getImage());
                    }

                    // A formatted text of "ad" shows the advertisement string; otherwise the
                    // station name is used, and a null name falls back to the app name below.
                    if (!TextUtils.isEmpty(TritonMediaPlayerSingleton.getInstance().getFormatedText()) &&
                            TritonMediaPlayerSingleton.getInstance().getFormatedText().equals("ad")) {
                        text = Helper.getAdvertisementString(this);
                        Log.i("Advertisement", text);
                    } else if (TritonMediaPlayerSingleton.getInstance().getFormatedText().equals("ad")) {
                        text = triton.getName();
                    } else {
                        text = triton.getName();
                    }

                    String description1 = TritonMediaPlayerSingleton.getInstance().getDescription();
                    createNotification(text == null ? getString(R.string.app_name) : text,
                            description1 == null ? "" : description1,
                            text == null ? getString(R.string.app_name) : text,
                            mIcon,
                            mPendingIntent);
                    break;

                default:
                    MiniController.setMEDIA(null);
                    createNotification(getString(R.string.app_name), "", getString(R.string.app_name),
                            BitmapFactory.decodeResource(getResources(), R.mipmap.default_channel_logo),
                            mPendingIntent);
                    break;
            }
        }
    }

    /**
     * Downloads the bitmap on the IO scheduler and refreshes the notification on the main thread
     * once it is ready. A null URL does nothing, and errors are dropped by the empty onError.
     */
    private void getIconAndUpdateNotification(String url) {

        if (url == null) {
            return;
        }

        // subscribeOn(io) runs the doOnNext download off the main thread; observeOn(mainThread)
        // moves onNext, and with it updateNotification, back to the main thread. The emitted URL
        // itself is not used.
        Observable.just(url)
                .doOnNext(message -> FloatingPlayerService.this.getIconFromUrl(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String data) {
                        updateNotification();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Stores the result straight in mIcon, scaled by ImageUtil.getResizedBitmap with 150. A null
     * download leaves mIcon null, and updateNotification then falls back to the default logo.
     */
    private void getIconFromUrl(String url) {
        try {
            mIcon = ChromecastService.getBitmapFromURL(url);
            if (mIcon != null) {
                mIcon = ImageUtil.getResizedBitmap(mIcon, 150);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the already built notification views in place: it works out mState from the active
     * player, updates the seek bar, the play/pause buttons and the icon, then re-posts the
     * notification last built under NOTIFICATION_ID. The two-second loop, player listeners and the
     * icon download all call it.
     */
    private void updateNotification() {

        // Before START or after closeWindow this does nothing, so late callbacks cannot bring the
        // notification back.
        if (!mForeground) {
            return;
        }

        long mPlayTime = 0;
        long mDuration = 0;

        if (mType != null) {
            MiniController.updateMEDIA(MiniController.UpdateType.UPDATE_STATUS);

            // ExoPlayer: ready and set to play gives PLAYING, ready and not set to play gives
            // PAUSED, buffering gives BUFFERING. Idle and ended leave mState as it was.
            if (!mType.equals("fromTriton")) {
                if (ExoPlayerSingleton.getInstance().getPlayer().getPlaybackState() == Player.STATE_READY) {
                    if (ExoPlayerSingleton.getInstance().getPlayer().getPlayWhenReady()) {
                        mState = PLAYING;
                    } else {
                        mState = PAUSED;
                    }
                } else if (ExoPlayerSingleton.getInstance().getPlayer().getPlaybackState() == Player.STATE_BUFFERING) {
                    mState = BUFFERING;
                }
            } else {
                // Triton player state codes
                int state = TritonMediaPlayerSingleton.getInstance().getPlaybackState();
                // State codes not listed here leave mState unchanged.
                if (state == 203) {
                    mState = PLAYING;
                } else if (state == 201) {
                    mState = BUFFERING;
                } else if (state == 206) {
                    mState = PAUSED;
                } else if (state == 205) {
                    mState = PAUSED;
                } else if (state == 204) {
                    mState = PAUSED;
                }
            }
        }

        // Triton types keep position and duration at 0, so no progress is drawn for them.
        if (mType != null) {
            if (!mType.equals("fromTriton")) {
                mPlayTime = ExoPlayerSingleton.getInstance().getPlayer().getCurrentPosition();
                mDuration = ExoPlayerSingleton.getInstance().getPlayer().getDuration();
            }
        }

        // Falls back to the resized default logo so the image views never get a null bitmap.
        if (mIcon == null) {
            try {
                mIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.default_channel_logo);
                mIcon = ImageUtil.getResizedBitmap(mIcon, 150);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mExpandedNotificationView != null) {

            // An unknown ExoPlayer duration is not positive, so the progress bar is skipped; for
            // example a stream with no known length shows no progress.
            if (mDuration > 0) {
                // The bar counts in whole seconds: a duration of 3,600,000 ms and a position of
                // 125,000 ms give max 3600 and progress 125.
                mExpandedNotificationView.setProgressBar(R.id.chromecast_notification_seekbar, (int) (mDuration / 1000), (int) (mPlayTime / 1000), false);
            }

            setPlayState(mExpandedNotificationView);

            try {
                mExpandedNotificationView.setImageViewBitmap(R.id.chromecast_notification_iv, mIcon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mNotificationView != null) {
            try {
                mNotificationView.setImageViewBitmap(R.id.chromecast_notification_background, mIcon);
            } catch (Exception e) {
                e.printStackTrace();
            }

            setPlayState(mNotificationView);
        }

        NotificationManager mNotificationManager = null;

        try {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // mNotification is null until createNotification(String, ...) has built one, so early
            // refreshes only change the stored views.
            if (mNotificationManager != null && mNotification != null) {
                mNotificationManager.notify(NOTIFICATION_ID, mNotification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Browser clients binding with the MediaBrowserServiceCompat action get the media browser
     * binder; any other bind gets LocalBinder, which hands in-process callers this service
     * instance so they can call start and closePlayer directly.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        if (MediaBrowserServiceCompat.SERVICE_INTERFACE.equals(arg0.getAction())) {
            return super.onBind(arg0);
        }
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Returns the running service to local binders; it works only within the same process.
     */
    public class LocalBinder extends Binder {
        public FloatingPlayerService getService() {
            return FloatingPlayerService.this;
        }
    }

    /**
     * Builds the notification from text, icon and tap intent, stores it in mNotification and
     * promotes the service to the foreground when mForeground is set. Each call restarts the
     * two-second updateProgress loop, and any exception while building shows an error toast and
     * closes the player.
     */
    private void createNotification(String title, String msg, String ticker, Bitmap icon, PendingIntent pendingIntent) {

        // Clearing pending callbacks before posting keeps a single progress loop running however
        // often this method is called.
        mPositionHandler.removeCallbacksAndMessages(null);
        mPositionHandler.postDelayed(this::updateProgress, 2000);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O a notification needs a channel. Creating one that already exists only
        // updates its name and description, so repeating this on each call is harmless. Low
        // importance, no sound and no vibration keep updates quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            CharSequence name = "Floating Player " + getString(R.string.app_name);
            String description = ticker;
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLACK);
            mChannel.enableVibration(false);
            mChannel.setSound(null, null);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }

        }

        try {

            RemoteViews smallView = prepareNotificationlayout(title, icon, mState);
            RemoteViews bigView = prepareNotificationLayoutExpanded(title, msg, icon);
            int iconId = Helper.getNotificationIconId(this);

            // Sets both the small and the big custom layout, and setOngoing keeps the user from
            // swiping it away while playing.
            mNotification = new androidx.core.app.NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(iconId)
                    .setContentIntent(pendingIntent)
                    .setStyle(new NotificationCompat.MediaStyle())
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setCustomContentView(smallView)
                    .setCustomBigContentView(bigView)
                    .setOngoing(true)
                    .setLights(Color.BLACK, 500, 500)
                    .setDefaults(0)
                    .build();

            // startForeground both posts the notification and keeps the service in the foreground;
            // without mForeground the notification is built but not shown.
            if (mForeground) {
                startForeground(NOTIFICATION_ID,
                        mNotification);
            }
        } catch (Exception e) {
            // A failed build, for example from a bad layout or icon, ends the whole session
            // through closePlayer rather than leaving playback running with no notification.
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
            closePlayer();
        }

    }

    /**
     * Refreshes the notification and posts itself again after 2000 ms, so it runs every two
     * seconds until closeWindow or the next createNotification removes the callbacks.
     */
    private void updateProgress() {

        updateNotification();
        mPositionHandler.postDelayed(this::updateProgress, 2000);
    }

    /**
     * Builds the expanded layout and keeps it in mExpandedNotificationView so updateNotification
     * can change its progress, buttons and image later. Rewind, fast forward and the seek bar
     * appear only for non-Triton items whose current window is seekable. Channels hide fast
     * forward even when seekable but keep rewind.
     */
    private RemoteViews prepareNotificationLayoutExpanded(String title, String msg, Bitmap icon) {

        RemoteViews expanedView = new RemoteViews(getPackageName(), R.layout.chromecast_notification_expanded_layout);

        Bitmap poster = icon;
        if (icon == null) {
            poster = BitmapFactory.decodeResource(getResources(), R.mipmap.default_channel_logo);
        }

        expanedView.setTextViewText(R.id.chromecast_notification_title, title);
        expanedView.setTextViewText(R.id.chromecast_notification_description, msg);
        expanedView.setImageViewBitmap(R.id.chromecast_notification_iv, poster);
        expanedView.setOnClickPendingIntent(R.id.chromecast_notification_stop, pStopIntent);
        expanedView.setOnClickPendingIntent(R.id.chromecast_notification_play, pplayIntent);
        expanedView.setOnClickPendingIntent(R.id.chromecast_notification_pause, ppauseIntent);
        expanedView.setOnClickPendingIntent(R.id.chromecast_notification_rewind, pRewindIntent);
        expanedView.setOnClickPendingIntent(R.id.chromecast_notification_ff, pffIntent);
        setPlayState(expanedView);

        // mType must be set before this point; createNotification(Intent) sets it just before
        // building.
        if (!mType.equals("fromTriton") && ExoPlayerSingleton.getInstance().getPlayer().isCurrentWindowSeekable()) {
            expanedView.setViewVisibility(R.id.chromecast_notification_rewind, View.VISIBLE);
            expanedView.setViewVisibility(R.id.chromecast_notification_ff, mType.equals("fromChannels") ? View.GONE : View.VISIBLE);
            expanedView.setViewVisibility(R.id.chromecast_notification_seekbar, View.VISIBLE);
        } else {
            expanedView.setViewVisibility(R.id.chromecast_notification_rewind, View.GONE);
            expanedView.setViewVisibility(R.id.chromecast_notification_ff, View.GONE);
            expanedView.setViewVisibility(R.id.chromecast_notification_seekbar, View.GONE);
        }

        mExpandedNotificationView = expanedView;
        return expanedView;
    }

    /**
     * Builds the collapsed layout with the icon as background and the same button intents, stores
     * it in mNotificationView, and applies the same seek-button rules as the expanded view but
     * with no seek bar. The state parameter is not read; the buttons follow mState through
     * setPlayState.
     */
    private RemoteViews prepareNotificationlayout(String title, Bitmap icon, int state) {

        RemoteViews notView = new RemoteViews(getPackageName(), R.layout.chromecast_notification_layout);

        Bitmap poster = icon;
        if (icon == null) {
            poster = BitmapFactory.decodeResource(getResources(), R.mipmap.default_channel_logo);
        }

        notView.setTextViewText(R.id.chromecast_notification_name, title);
        notView.setImageViewBitmap(R.id.chromecast_notification_background, poster);
        notView.setOnClickPendingIntent(R.id.chromecast_notification_stop, pStopIntent);
        notView.setOnClickPendingIntent(R.id.chromecast_notification_play, pplayIntent);
        notView.setOnClickPendingIntent(R.id.chromecast_notification_pause, ppauseIntent);
        notView.setOnClickPendingIntent(R.id.chromecast_notification_rewind, pRewindIntent);
        notView.setOnClickPendingIntent(R.id.chromecast_notification_ff, pffIntent);
        setPlayState(notView);

        if (mType != null) {
            if (!mType.equals("fromTriton") && ExoPlayerSingleton.getInstance().getPlayer().isCurrentWindowSeekable()) {
                notView.setViewVisibility(R.id.chromecast_notification_rewind, View.VISIBLE);
                notView.setViewVisibility(R.id.chromecast_notification_ff, mType.equals("fromChannels") ? View.GONE : View.VISIBLE);
            } else {
                notView.setViewVisibility(R.id.chromecast_notification_rewind, View.GONE);
                notView.setViewVisibility(R.id.chromecast_notification_ff, View.GONE);
            }
        }

        mNotificationView = notView;
        return notView;
    }

    /**
     * Shows exactly one of play, pause or the buffering spinner according to mState. For example
     * PLAYING shows the pause button, so a tap pauses.
     */
    private void setPlayState(RemoteViews remoteView) {
        try {
            switch (mState) {
                case BUFFERING:
                    remoteView.setViewVisibility(R.id.chromecast_notification_play, View.GONE);
                    remoteView.setViewVisibility(R.id.chromecast_notification_pause, View.GONE);
                    remoteView.setViewVisibility(R.id.chromecast_notification_play_progress, View.VISIBLE);
                    break;
                case PLAYING:
                    remoteView.setViewVisibility(R.id.chromecast_notification_play, View.GONE);
                    remoteView.setViewVisibility(R.id.chromecast_notification_pause, View.VISIBLE);
                    remoteView.setViewVisibility(R.id.chromecast_notification_play_progress, View.GONE);
                    break;
                case PAUSED:
                    remoteView.setViewVisibility(R.id.chromecast_notification_play, View.VISIBLE);
                    remoteView.setViewVisibility(R.id.chromecast_notification_pause, View.GONE);
                    remoteView.setViewVisibility(R.id.chromecast_notification_play_progress, View.GONE);
                    break;

            }
        } catch (Exception e) {
            // If setting visibility fails, the spinner is shown as a neutral state.
            remoteView.setViewVisibility(R.id.chromecast_notification_play, View.GONE);
            remoteView.setViewVisibility(R.id.chromecast_notification_pause, View.GONE);
            remoteView.setViewVisibility(R.id.chromecast_notification_play_progress, View.VISIBLE);
            e.printStackTrace();
        }

    }

    /**
     * Ends the session entirely: it removes the notification, stops and releases both players,
     * saves the last item, detaches listeners and clears the stored floating content. Public so
     * that bound clients, closeReceiver and the STOP action can call it. The order matters:
     * saveLastWatched reads the player position and the stored content, so it runs before the
     * player stop and before the content is cleared.
     */
    public void closePlayer() {
        // closeWindow runs first so that updateNotification calls triggered by stopping the
        // players find mForeground false and do nothing.
        closeWindow();

        epgEndDates = new ArrayList<>();
        mediaSession.setMetadata(null);


        RetrofitTasks.sendStreamEndRequest();
        TritonMediaPlayerSingleton.getInstance().release();
        // Must run before the stop below and before the stored content is cleared, as it needs
        // both the current position and the saved item.
        saveLastWatched();
        ExoPlayerSingleton.getInstance().getPlayer().stop(true);
        // Nulling mPendingIntent makes the next onStartCommand run prepare again, rebuilding the
        // button intents and the Triton listener removed below.
        mPendingIntent = null;

        if (mTritonListener != null) {
            TritonMediaPlayerSingleton.getInstance().removeListener(mTritonListener);
            mTritonListener = null;
        }

        if (mExoPlayerListener != null) {
            ExoPlayerSingleton.getInstance().getPlayer().removeListener(mExoPlayerListener);
            mExoPlayerListener = null;
        }

        AppController.isFloatingPlaying = false;
        // With empty stored content and type, a later tap through clickOnFloatingPlayer falls to
        // its default branch and just closes again.
        SharedPreferencesHelper.putFloatingPlayerContent("");
        SharedPreferencesHelper.putFloatingPlayerContentType("");
        mMedia = null;

        // The ad service is only asked to stop while the app is in the foreground; any failure to
        // start it is ignored.
        if (!AppController.isAppInBackground) {
            try {
                Intent intentPelrorioService = new Intent(this, AdPelrorioService.class);
                intentPelrorioService.setAction("stop");
                intentPelrorioService.putExtra("ad_site_id", mPelrorioAdId);
                startService(intentPelrorioService);
            } catch (Exception e) {

            }
        }

        mPelrorioAdId = 0;
    }

    /**
     * Removes the notification and leaves the foreground without stopping playback; closePlayer
     * uses it as its first step, and REMOVE_VIEW uses it alone.
     */
    public void closeWindow() {
        mPositionHandler.removeCallbacksAndMessages(null);
        // With mForeground false, later updateNotification and createNotification(Intent) calls do
        // nothing until START or start() sets it again.
        mForeground = false;
        try {
            ExoPlayerSingleton.getInstance().getPlayer().removeListener(this);
        } catch (Exception e) {
            Log.e(TAG, "onDestroy: ", e);
        }

        mForeground = false;

        // stopForeground(true) also removes the notification; on O and later the channel is
        // deleted as well and is created again on the next build.
        stopForeground(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.deleteNotificationChannel(NOTIFICATION_CHANNEL_ID);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        MiniController.setMEDIA(null);
    }


    /**
     * Reopens the full LivePlayerWithAdsActivity for the item saved in SharedPreferences, with
     * extras depending on its type. Every intent carries fromFloating, and all but Triton also
     * carry resetPlayer and, when non-empty, the EPG list. NEW_TASK is needed because the start
     * comes from a service or application context rather than an activity.
     */
    private void clickOnFloatingPlayer() {
        Channel channel;
        String lastMediaUrl = SharedPreferencesHelper.getFloatingPlayerContent();
        String lastMediaType = SharedPreferencesHelper.getFloatingPlayerContentType();

        int caseCheck = -1;

        switch (lastMediaType) {
            case "fromChannels":
                caseCheck = 0;
                break;
            case "fromRadio":
                caseCheck = 1;
                break;
            case "fromVod":
                caseCheck = 2;
                break;
            case "fromInsideLive":
                caseCheck = 3;
                break;
            case "fromTriton":
                caseCheck = 4;
                break;
            case "fromRss":
                caseCheck = 5;
                break;
        }

        // Case numbers here differ from those in createNotification; for example radio is 1 here
        // but 0 there.
        switch (caseCheck) {
            case 0:

                channel = new Gson().fromJson(lastMediaUrl, Channel.class);
                if (channel != null) {
                    // Channels use the activity's own getIntent factory; the other types build the
                    // intent by hand.
                    Intent i = LivePlayerWithAdsActivity.getIntent(AppController.getInstance(), channel, " ",
                            "",null );
                    i.putExtra("fromFloating", true);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    i.putExtra("resetPlayer", resetPlayer);
                    if (epgEndDates != null && epgEndDates.size() != 0) {
                        i.putExtra("epgProgramsList", (Serializable) epgEndDates);
                    }
                    AppController.getInstance().startActivity(i);
                }
                break;

            case 1:
                Radio radio = new Gson().fromJson(lastMediaUrl, Radio.class);
                if (radio != null) {
                    Intent i = new Intent(AppController.getInstance(), LivePlayerWithAdsActivity.class);
                    i.putExtra("from", "fromRadio");
                    i.putExtra("URL", ConnectionHelper.getRadioURL(radio.getId(), radio.getExternalStreamType()));
                    i.putExtra("intentRadio", radio);
                    i.putExtra("fromFloating", true);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    i.putExtra("resetPlayer", resetPlayer);
                    if (epgEndDates != null && epgEndDates.size() != 0) {
                        i.putExtra("epgProgramsList", (Serializable) epgEndDates);
                    }
                    AppController.getInstance().startActivity(i);
                }

                break;

            case 2:
                VideoOnDemand movie = new Gson().fromJson(lastMediaUrl, VideoOnDemand.class);
                if (movie != null) {
                    Intent i = new Intent(this, LivePlayerWithAdsActivity.class);
                    i.putExtra("from", "fromVod");
                    i.putExtra("intentVod", movie);
                    i.putExtra("URL", ConnectionHelper.getVodURL(movie.getId()));
                    i.putExtra("fromFloating", true);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    i.putExtra("resetPlayer", resetPlayer);
                    if (epgEndDates != null && epgEndDates.size() != 0) {
                        i.putExtra("epgProgramsList", (Serializable) epgEndDates);
                    }
                    startActivity(i);
                }
                break;

            case 3:
                if (!TextUtils.isEmpty(lastMediaUrl)) {
                    Intent i = new Intent(AppController.getInstance().getApplicationContext(), LivePlayerWithAdsActivity.class);
                    i.putExtra("from", "fromInsideLive");
                    i.putExtra("intentStreamingID", lastMediaUrl);
                    i.putExtra("fromFloating", true);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    i.putExtra("resetPlayer", resetPlayer);
                    if (epgEndDates != null && epgEndDates.size() != 0) {
                        i.putExtra("epgProgramsList", (Serializable) epgEndDates);
                    }
                    AppController.getInstance().startActivity(i);
                }
                break;

            case 4:
                if (!TextUtils.isEmpty(lastMediaUrl)) {
                    Triton triton = new Gson().fromJson(lastMediaUrl, Triton.class);

                    Intent i = new Intent(AppController.getInstance(), LivePlayerWithAdsActivity.class);
                    i.putExtra("from", "fromTriton");
                    i.putExtra("intentTriton", (Serializable) triton);
                    i.putExtra("fromFloating", true);
                    // Triton alone adds CLEAR_TOP and sends neither resetPlayer nor the EPG list.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                }
                break;

            case 5:
                if (!TextUtils.isEmpty(lastMediaUrl)) {
                    Intent i = new Intent(AppController.getInstance().getApplicationContext(), LivePlayerWithAdsActivity.class);
                    i.putExtra("from", "fromRss");
                    i.putExtra("intentRssVod", (Serializable) new Gson().fromJson(lastMediaUrl, FeaturedContentDTO.class));
                    i.putExtra("fromFloating", true);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    i.putExtra("resetPlayer", resetPlayer);
                    if (epgEndDates != null && epgEndDates.size() != 0) {
                        i.putExtra("epgProgramsList", (Serializable) epgEndDates);
                    }
                    AppController.getInstance().startActivity(i);
                }

                break;

            // An empty or unknown stored type, as after closePlayer, closes the player instead of
            // opening anything.
            default:
                closePlayer();
        }

        // The EPG list is handed over once; the next tap sends none unless a new list arrives.
        epgEndDates = new ArrayList<>();
    }

    /**
     * When the user swipes the app away from recents, playback stops and mIntent is dropped so
     * later rebuilds have no intent to use.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        closePlayer();
        mIntent = null;
    }

    /**
     * Direct-call version of the START action for bound clients: it stores the EPG list, turns on
     * the foreground flag and builds the notification.
     */
    public void start(Intent intent) {
        if (intent.hasExtra("epgProgramsList")) {
            epgEndDates = (List<Long>) intent.getSerializableExtra("epgProgramsList");
        }

        mForeground = true;
        createNotification(intent);
    }

    /**
     * Runs for the service's own registration as a player listener, added on each notification
     * build and removed in closeWindow. It always refreshes the notification.
     */
    @Override
    public void onPlayerStateChanged(boolean playerWhenReady, int playerState) {
        // When ExoPlayer content ends while the notification is shown, the session closes unless
        // Triton is still playing.
        if (mForeground && playerState == Player.STATE_ENDED) {
            if (!TritonMediaPlayerSingleton.getInstance().isPlaying()) {
                closePlayer();
            }
        }

        updateNotification();
    }

    /**
     * Unregisters what onCreate registered and releases the media session before the base class
     * tears down. Local broadcast unregister failures are ignored.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(closeReceiver);

        try {
            if (resetPlayerReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(resetPlayerReceiver);
            }
        } catch (Exception e) {

        }

        try {
            if (mediaSessionReciever != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mediaSessionReciever);
            }
        } catch (Exception e) {

        }

        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.release();
        }

        super.onDestroy();
    }

    /**
     * Registers a local receiver for the two reset actions. Both set resetPlayer, so the next tap
     * asks the full player to reset.
     */
    private void setResetPlayerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.garrilin.reset_player");
        intentFilter.addAction("com.garrilin.force_reset_player");

        resetPlayerReceiver = new ResetPlayerReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // A plain reset applies only to the item now playing: a non-empty external_id
                    // must equal getMediaId, and the ExoPlayer is then stopped and reset. Because
                    // getMediaId returns "" for types other than channel, radio and VOD, those
                    // types never match.
                    if (intent.getAction() != null && intent.getAction().equals("com.garrilin.reset_player")) {

                        if (!TextUtils.isEmpty(intent.getStringExtra("external_id")) && mMedia != null) {

                            String external_id = intent.getStringExtra("external_id");

                            if (external_id.equals(getMediaId())) {
                                ExoPlayerSingleton.getInstance().getPlayer().stop(true);
                                FloatingPlayerService.this.resetPlayer = true;
                            } else {
                                Log.e("RESET_", "not equals" + external_id + " vs " + getMediaId());
                            }
                        }

                    } else if (intent.getAction() != null && intent.getAction().equals("com.garrilin.force_reset_player")) {
                        // The forced variant sets the flag without checking the item and without
                        // stopping the player.
                        FloatingPlayerService.this.resetPlayer = true;
                    }
                }
            }
        };

        if (resetPlayerReceiver != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(resetPlayerReceiver, intentFilter);
        }
    }

    /**
     * Registers a local receiver that replaces the session metadata with whichever of the four
     * keys the broadcast carries; the reset action is accepted but changes nothing.
     */
    private void setMediaSessionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.garrilin.update_session_metadata");
        intentFilter.addAction("com.garrilin.reset_session_metadata");

        mediaSessionReciever = new MediaSessionReciever() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    if (intent.getAction() != null && intent.getAction().equals("com.garrilin.update_session_metadata")) {
                        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
                        // Keys missing from the intent are left out of the metadata rather than
                        // set to null.
                        if (intent.hasExtra(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                            builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, intent.getStringExtra(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
                        if (intent.hasExtra(MediaMetadataCompat.METADATA_KEY_TITLE))
                            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, intent.getStringExtra(MediaMetadataCompat.METADATA_KEY_TITLE));
                        if (intent.hasExtra(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE))
                            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, intent.getStringExtra(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE));
                        if (intent.hasExtra(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI))
                            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, intent.getStringExtra(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI));
                        MediaMetadataCompat metadata = builder.build();
                        // Clearing the custom error lets the session leave an earlier error state
                        // such as the login or access message.
                        mediaSessionConnector.setCustomErrorMessage(null);
                        mediaSession.setMetadata(metadata);
                    } else if (intent.getAction() != null && intent.getAction().equals("com.garrilin.reset_session_metadata")) {

                    }
                }
            }
        };

        if (mediaSessionReciever != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mediaSessionReciever, intentFilter);
        }
    }

    /**
     * Returns the id of a Channel, Radio or VideoOnDemand item, and "" for no item or any other
     * type.
     */
    private String getMediaId() {
        String mId = "";
        if (mMedia == null) {
            return mId;
        }

        if (mMedia instanceof Channel) {
            mId = ((Channel) mMedia).getId();
        } else if (mMedia instanceof Radio) {
            mId = ((Radio) mMedia).getId();
        } else if (mMedia instanceof VideoOnDemand) {
            mId = ((VideoOnDemand) mMedia).getId();
        }
        return mId;
    }

    /**
     * Saves the stored floating item as the last played channel, but only for VOD, radio and
     * channel types; empty values or other types save nothing.
     */
    private void saveLastWatched() {

        String lastMediaUrl = SharedPreferencesHelper.getFloatingPlayerContent();
        String lastMediaType = SharedPreferencesHelper.getFloatingPlayerContentType();
        if (!TextUtils.isEmpty(lastMediaType) && !TextUtils.isEmpty(lastMediaUrl)) {

            int caseCheck = -1;

            switch (lastMediaType) {
                case "fromVod":
                    caseCheck = 0;
                    break;
                case "fromRadio":
                    caseCheck = 1;
                    break;
                case "fromChannels":
                    caseCheck = 2;
                    break;
            }

            if (caseCheck != -1) {
                switch (caseCheck) {

                    case 0:
                        VideoOnDemand vod = new Gson().fromJson(lastMediaUrl, VideoOnDemand.class);
                        // The watch position is kept in whole seconds: 90,500 ms becomes 90
                        // through long division.
                        vod.setLastWatchedIndex(ExoPlayerSingleton.getInstance().getPlayer().getCurrentPosition() / 1000);
                        SharedPreferencesHelper.putLastPlayedChannel(vod);
                        break;

                    case 1:
                        Radio radio = new Gson().fromJson(lastMediaUrl, Radio.class);
                        SharedPreferencesHelper.putLastPlayedChannel(radio);
                        break;

                    case 2:
                        Channel channel = new Gson().fromJson(lastMediaUrl, Channel.class);
                        SharedPreferencesHelper.putLastPlayedChannel(channel);
                        break;
                }
            }
        }
    }

    /**
     * Returns the same AndroidAuto root for any client, so browsing always starts at ROOT_ID.
     */
    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        return new BrowserRoot(AndroidAuto.ROOT_ID, null);
    }

    /**
     * Logged-in users get the AndroidAuto playlist and any earlier error is cleared. Otherwise an
     * empty list is sent and the session shows the login message with the app name filled in. The
     * result is sent at once rather than detached.
     */
    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        List<MediaBrowserCompat.MediaItem> playlist;
        if (AppController.isUserLoggedIn) {
            playlist = AndroidAuto.getMediaItemsPlaylist();
            mediaSessionConnector.setCustomErrorMessage(null);
        } else {
            playlist = new ArrayList<>();
            String errorMessage = String.format(getString(R.string.login_to_use_app), getString(R.string.app_name));
            mediaSessionConnector.setCustomErrorMessage(errorMessage);
        }
        result.sendResult(playlist);
    }

    /**
     * Asks the API whether the user may play the item, on the IO scheduler, and handles the answer
     * on the main thread. On access with content, only the "radio" type starts playback; other
     * types do nothing. Every failure shows as a custom session error with ERROR_CODE_APP_ERROR.
     */
    private void checkMediaAccessAndPlay(String id, String type) {
        AppController.getInstance().getApiInterface().checkAccess(SharedPreferencesHelper.getFullAccessToken(), id, type, SharedPreferencesHelper.getLastLoggedInAccountProfile() != null ? SharedPreferencesHelper.getLastLoggedInAccountProfile().getId() : null, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(canIPlayJsonObject -> {

                            // Access granted without a "content" object counts as a server error.
                            if (canIPlayJsonObject.has("hasAccess") && canIPlayJsonObject.get("hasAccess").getAsBoolean()) {
                                if (canIPlayJsonObject.has("content")) {
                                    switch (type) {
                                        case "radio":
                                            closePlayer();
                                            playRadio(new Gson().fromJson(canIPlayJsonObject.get("content"), Radio.class));
                                            break;
                                    }
                                } else {
                                    mediaSessionConnector.setCustomErrorMessage(getString(R.string.server_error), PlaybackStateCompat.ERROR_CODE_APP_ERROR);
                                }

                            } else if (JsonParser.getCodeParam(canIPlayJsonObject) == 627) {
                                // A code of 627 maps to the no_access_max_users message; any other
                                // denial shows the generic no-access title.
                                mediaSessionConnector.setCustomErrorMessage(getString(R.string.no_access_max_users), PlaybackStateCompat.ERROR_CODE_APP_ERROR);
                            } else {
                                mediaSessionConnector.setCustomErrorMessage(getString(R.string.no_access_title), PlaybackStateCompat.ERROR_CODE_APP_ERROR);
                            }
                        }, error -> {

                            // Network or parsing failures show the server-error message.
                            mediaSessionConnector.setCustomErrorMessage(getString(R.string.server_error), PlaybackStateCompat.ERROR_CODE_APP_ERROR);
                        }
                );
    }

    /**
     * Starts radio playback picked from AndroidAuto without opening an activity. Metadata comes
     * first so the session shows the item, then the stored floating content, the notification,
     * player preparation and finally a broadcast asking the full player to rebuild. The built
     * activity intent is not started here; it becomes mIntent for later notification rebuilds.
     */
    private void playRadio(Radio radio) {
        // Uses the plain image as icon URI, while the notification prefers the dark-background
        // image.
        updateMetadata(radio.getId(), radio.getRadioInfo().getName(), radio.getImage());

        Intent intent = new Intent(this, LivePlayerWithAdsActivity.class);
        intent.putExtra("intentRadio", radio);
        intent.putExtra("from", "fromRadio");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        String fullUrl = ConnectionHelper.getFullRadioUrl(this, radio);

        // Saving the type and item lets a later notification tap or saveLastWatched find this
        // radio.
        SharedPreferencesHelper.putFloatingPlayerContentType("fromRadio");
        SharedPreferencesHelper.putFloatingPlayerContent(radio);
        // Must be set before createAutoNotification, since the notification builder only calls
        // startForeground while it is true.
        mForeground = true;
        createAutoNotification(intent, "fromRadio", radio);

        // Prepares the shared ExoPlayer with the full radio URL from ConnectionHelper.
        ExoPlayerSingleton.getInstance().preparePlayer(this, fullUrl);

        // Local broadcast with the radio item so the full player can rebuild itself for this
        // station.
        Intent restartIntent = new Intent();
        restartIntent.setAction("com.garrilin.recreate_full_player");
        restartIntent.putExtra("intentRadio", radio);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(restartIntent);

    }

    /**
     * Sets id, title, display title and icon URI on the session and clears any custom error, for
     * example the login message left by onLoadChildren.
     */
    private void updateMetadata(String id, String title, String iconUrl) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id);
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);
        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title);
        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, iconUrl);
        MediaMetadataCompat metadata = builder.build();
        mediaSessionConnector.setCustomErrorMessage(null);
        mediaSession.setMetadata(metadata);
    }

    /**
     * notifyChildrenChanged makes connected browsers call onLoadChildren again, which re-checks
     * login and refreshes the playlist.
     */
    public void reloadRoot(String rootId) {
        notifyChildrenChanged(rootId);
    }

}
