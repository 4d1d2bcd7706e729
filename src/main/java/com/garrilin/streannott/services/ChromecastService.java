/*
 * Keeps a started Android service running while a Cast session plays, and shows an ongoing media
 * notification with play, pause, rewind, fast-forward and stop buttons whose PendingIntents send
 * actions back into onStartCommand. A start request registers cast and session listeners once and
 * starts a polling loop. Every 2 seconds that loop reloads media info and playback state and
 * rebuilds the notification on a worker thread; content with an id also gets a 60-second heartbeat
 * that reports the position in seconds. The fields mCastSession, mediaInfo, state and notification
 * are shared between the main thread, the polling worker threads and the listener callbacks.
 * setupNotification has to run before a notification is built, because it creates the
 * PendingIntents that the layouts attach. When the session ends, fails or disconnects, the service
 * reports the playback position to the backend and stops itself; onDestroy removes the listeners,
 * ends the session and deletes the channel.
 */
package com.garrilin.streannott.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.media.app.NotificationCompat;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.garrilin.streannott.R;
import com.garrilin.streannott.analytics.JumpkitAnalytics;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.cast.ChromecastReceiver;
import com.garrilin.streannott.chromecast.ExpandedControlsActivity;
import com.garrilin.streannott.util.Logger;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import jump.exoplayerextension.JumpKit;

/**
 * Implements ProgressListener so that position updates from the receiver reach onProgressUpdated
 * once setListener registers this instance with the RemoteMediaClient.
 */
public class ChromecastService extends Service implements RemoteMediaClient.ProgressListener {

    private static final String TAG = ChromecastService.class.getSimpleName();
    private CastContext mCastContext;
    private Context mContext;
    private CastSession mCastSession;
    private MediaInfo mediaInfo;
    /**
     * Created lazily by castChecker; once it is non-null, the polling loop counts as started, so
     * repeated start requests do not begin a second loop.
     */
    private Handler handler;
    /**
     * The polling task, built once in startCastCheckerHandler, which posts it again on every run.
     */
    private Runnable runnable;
    /**
     * Holds PLAYING, PAUSED or BUFFERING as last read by updateMediaData, and decides which of
     * play, pause or the progress spinner the notification layouts show.
     */
    private int state;
    /**
     * The most recently built notification; onProgressUpdated and the polling worker post it again
     * under NOTIFICATION_ID.
     */
    private Notification notification;
    private String castContentId;
    private Thread mMainThread;
    private Thread mThread;
    /**
     * Makes setListener run only once per service instance, even though every session event sends
     * startChromecastService again.
     */
    private boolean listenersSet;
    /**
     * The three playback states; BUFFERING also serves as the fallback when the client is neither
     * paused nor playing, or when querying it throws.
     */
    private static final int PLAYING = 1;
    private static final int PAUSED = 2;
    private static final int BUFFERING = 0;

    /**
     * The notification buttons' PendingIntents carry these action strings back into
     * onStartCommand's switch.
     */
    private static final String PLAY_ACTION = "playAction";
    private static final String PAUSE_ACTION = "pauseAction";
    private static final String FAST_FORWARD_ACTION = "fastForwardAction";
    private static final String REWIND_ACTION = "rewindAction";
    private static final String STOP_ACTION = "stopAction";
    private static final String MAIN_ACTION = "mainAction";
    /**
     * Static and public so other code can read the current content id; refreshCast and
     * setupContendId set it, and onDestroy resets it to null.
     */
    public static String contentId = null;
    /**
     * Set only by refreshCast, which uses it to decide whether the heartbeat runs.
     */
    public static String type = null;
    private static final int NOTIFICATION_ID = 2131523;
    private static final String NOTIFICATION_CHANNEL_ID = "YOUR_APP_ID" + "Cromecast";
    /**
     * Opens ExpandedControlsActivity when the notification body is tapped; the five fields below
     * fire service actions instead. setupNotification rebuilds all six each time it runs.
     */
    private PendingIntent pendingIntent;
    private PendingIntent pRewindIntent;
    private PendingIntent pplayIntent;
    private PendingIntent ppauseIntent;
    private PendingIntent pffIntent;
    private PendingIntent pStopIntent;
    private SessionManagerListener<CastSession> mSessionManagerListener;
    /**
     * Keeps the last expanded layout so onProgressUpdated can push seek bar progress into it
     * without rebuilding the notification.
     */
    private RemoteViews expandedNotificationView;
    /**
     * Wall-clock time in ms of the last seek bar push, used to limit those pushes to one every 2
     * seconds.
     */
    private long lastNotificationUpdate;
    /**
     * Last position reported by the progress listener; getCastPositionSec falls back to it when no
     * session or media client exists.
     */
    private long playerPositionMs = 0;
    /**
     * Makes the first posted notification go through startForeground and every later one through
     * NotificationManager.notify.
     */
    private boolean foreground;
    /**
     * Created when the service object is constructed, so it is bound to the looper of the creating
     * thread, the main thread for Android services.
     */
    private Handler handlerHeartbeat = new Handler();

    /**
     * Downloads and decodes an image with a blocking network call, so it must not run on the main
     * thread. Returns null when an IOException occurs and also when BitmapFactory cannot decode
     * the bytes.
     */
    public static Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            // Wraps the connection with Firebase Performance instrumentation so the image request
            // is traced.
            URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            return BitmapFactory.decodeStream(connection.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Set on every start request before dispatching, because the helpers below build intents
        // and strings through mContext rather than this.
        mContext = this;
        Log.i(TAG, "onStartCommand");
        // START_STICKY lets the system recreate the service and call this with a null intent,
        // which this check turns into a no-op.
        if (intent != null) {
            if (!TextUtils.isEmpty(intent.getAction())) {
                switch (intent.getAction()) {
                    // Also sent by onApplicationConnected on every session start, resume or status
                    // change.
                    case "startChromecastService":
                        startChromecastService(intent);
                        break;
                    // Rebuilds the notification first, then updates contentId and type, and starts
                    // or cancels the heartbeat.
                    case "refreshChromecastService":
                        setupNotification();
                        refreshCast(intent);
                        break;
                    // Rebuilds the notification, then signals the receiver depending on whether a
                    // contentId is already set.
                    case "checkChromecastService":
                        setupNotification();
                        checkInitCast();
                        break;
                    // Both the notification's stop button and an explicit stop request end up in
                    // stopCast.
                    case STOP_ACTION:
                    case "stopChromecastService":
                        stopCast();
                        break;
                    case REWIND_ACTION:
                        rewindCast();
                        break;
                    case PLAY_ACTION:
                        playCast();
                        break;
                    case PAUSE_ACTION:
                        pauseCast();
                        break;
                    case FAST_FORWARD_ACTION:
                        fastForwardCast();
                        break;
                }

            }
        }
        return START_STICKY;
    }

    /**
     * Runs in this order: start the polling loop, get the shared CastContext, take the current
     * session, register listeners once, take a snapshot of media info and state, then set up the
     * heartbeat and post the notification. With no current session, only the polling loop,
     * heartbeat and notification are set up.
     */
    private void startChromecastService(Intent intent) {
        castChecker();

        mCastContext = CastContext.getSharedInstance(mContext);
        if(JumpkitAnalytics.usesJumpkit()) {
            // Reported only when the analytics helper says that kit is in use.
            JumpKit.insights.sendContentToChromecast();
        }
        if (mCastContext != null) {
            mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
            if (mCastSession != null) {
                // Without this flag, each repeated start request would add another cast listener,
                // progress listener and session listener.
                if (!listenersSet) {
                    setListener(mCastContext);
                    listenersSet = true;
                }
                if (mCastSession.getRemoteMediaClient() != null) {
                    if (mCastSession.getRemoteMediaClient().getMediaInfo() != null) {
                        // A client with no loaded media clears mediaInfo, so the notification
                        // falls back to the app name and the default logo.
                        updateMediaData();
                    } else mediaInfo = null;
                }
            }
        }

        // Runs before setupNotification; the order does not affect the notification, because it
        // reads only mediaInfo and state.
        setupContendId(intent);
        setupNotification();
    }

    /**
     * Only an "id" extra replaces contentId and restarts the heartbeat; without it, the previous
     * id and any running heartbeat stay as they were.
     */
    private void setupContendId(Intent intent) {
        if (intent.hasExtra("id")) {
            contentId = intent.getStringExtra("id");
            startHeartbeat(contentId);
        }
    }

    /**
     * Seeks 30,000 ms back from the approximate receiver position, for example from 95,000 ms to
     * 65,000 ms. Does nothing without a session or media client.
     */
    private void rewindCast() {
        Log.i(TAG, "Clicked Rewind");
        if (mCastSession != null) {
            if (mCastSession.getRemoteMediaClient() != null)
                mCastSession.getRemoteMediaClient().seek(mCastSession.getRemoteMediaClient().getApproximateStreamPosition() - 30 * 1000);
        }
    }

    private void playCast() {
        Log.i(TAG, "Clicked Play");
        if (mCastSession != null) {
            if (mCastSession.getRemoteMediaClient() != null) {
                // Plays only when the client reports paused, so a tap while buffering or idle has
                // no effect.
                if (mCastSession.getRemoteMediaClient().isPaused())
                    mCastSession.getRemoteMediaClient().play();
            }
        }
    }

    private void pauseCast() {
        Log.i(TAG, "Clicked Play");
        if (mCastSession != null) {
            if (mCastSession.getRemoteMediaClient() != null) {
                // Pauses only when the client reports playing, so a tap while buffering or already
                // paused has no effect.
                if (mCastSession.getRemoteMediaClient().isPlaying())
                    mCastSession.getRemoteMediaClient().pause();
            }
        }
    }

    /**
     * Seeks 30,000 ms forward, for example from 95,000 ms to 125,000 ms.
     */
    private void fastForwardCast() {
        Log.i(TAG, "Clicked Fast Forward");
        if (mCastSession != null) {
            if (mCastSession.getRemoteMediaClient() != null) {
                mCastSession.getRemoteMediaClient().seek(mCastSession.getRemoteMediaClient().getApproximateStreamPosition() + 30 * 1000);
            }
        }
    }

    /**
     * Needs both "id" and "type" extras. The heartbeat runs only for type "vod" or "rss_vod", and
     * any other type or a missing extra cancels it. contentId and type are still updated when the
     * heartbeat is cancelled.
     */
    private void refreshCast(Intent intent) {
        if (intent.hasExtra("id") && intent.hasExtra("type")) {
            contentId = intent.getStringExtra("id");
            type = intent.getStringExtra("type");
            if (!TextUtils.isEmpty(type) && (type.equals("vod") || type.equals("rss_vod"))) {
                startHeartbeat(contentId);
            } else cancelHeartbeat();
        } else cancelHeartbeat();
    }

    /**
     * Reports the current position in seconds to the backend first, then removes the foreground
     * notification and stops the service, which leads to onDestroy.
     */
    private void stopCast() {
        Log.i(TAG, "Clicked Stop");
        stopActivePlayer();
        try {
            stopForeground(true);
        } catch (Exception e) {
            Log.e(TAG, "stop foreground: ", e);
        }
        stopSelf();
    }

    /**
     * With a contentId set, sends the stop signal with the position in seconds and returns; only
     * an empty or null contentId sends the start signal.
     */
    private void checkInitCast() {
        if (!TextUtils.isEmpty(contentId)) {
            ChromecastReceiver.sendStopCastSignal(getCastPositionSec());
            return;
        }
        ChromecastReceiver.sendStartCastSignal();
    }

    /**
     * The handler doubles as the "already started" marker, so only the first call starts the
     * 2-second polling loop.
     */
    private void castChecker() {
        if (handler == null) {
            handler = new Handler();
            startCastCheckerHandler();
        }
    }

    /**
     * With a null session, the lookup throws a NullPointerException that is caught here and leaves
     * mediaInfo null. getState then catches its own exception and returns BUFFERING, so a lost
     * session shows the spinner.
     */
    private void updateMediaData() {
        try {
            mediaInfo = mCastSession.getRemoteMediaClient().getMediaInfo();
        } catch (Exception e) {
            mediaInfo = null;
            e.printStackTrace();
        }

        state = getState();
    }

    /**
     * The paused check comes first; a client that is neither paused nor playing, such as one that
     * is loading, maps to BUFFERING.
     */
    private int getState() {
        try {
            if (mCastSession.getRemoteMediaClient().isPaused()) return PAUSED;
            if (mCastSession.getRemoteMediaClient().isPlaying()) return PLAYING;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return BUFFERING;
    }


    /**
     * Starts from the app name for all three lines and the bundled logo, then overrides them with
     * the metadata title, subtitle and artist when present. Returns null if any step throws;
     * setupNotification checks for that, while the polling worker's notify call throws and catches
     * it.
     */
    private Notification getNotification() {
        try {
            Bitmap art = BitmapFactory.decodeResource(getResources(), R.mipmap.default_channel_logo);
            String line1 = mContext.getString(R.string.app_name);
            String line2 = mContext.getString(R.string.app_name);
            String line3 = mContext.getString(R.string.app_name);

            if (mediaInfo != null && mediaInfo.getMetadata() != null) {
                // The first image is downloaded only off the main thread, which in practice means
                // the polling worker. Calls from setupNotification on the main thread keep the
                // bundled logo.
                if (Looper.myLooper() != Looper.getMainLooper() && mediaInfo.getMetadata().getImages() != null && mediaInfo.getMetadata().getImages().size() > 0) {
                    art = (getBitmapFromURL(mediaInfo.getMetadata().getImages().get(0).getUrl().toString()));
                    // A failed download or decode falls back to the bundled logo, so the layouts
                    // never get a null bitmap from here.
                    if (art == null) {
                        art = BitmapFactory.decodeResource(getResources(), R.mipmap.default_channel_logo);
                    }
                }
                if (mediaInfo.getMetadata().containsKey(MediaMetadata.KEY_TITLE)) {
                    line1 = mediaInfo.getMetadata().getString(MediaMetadata.KEY_TITLE);
                }
                if (mediaInfo.getMetadata().containsKey(MediaMetadata.KEY_SUBTITLE)) {
                    line2 = mediaInfo.getMetadata().getString(MediaMetadata.KEY_SUBTITLE);
                }
                if (mediaInfo.getMetadata().containsKey(MediaMetadata.KEY_ARTIST)) {
                    line3 = mediaInfo.getMetadata().getString(MediaMetadata.KEY_ARTIST);
                }
            }

            // The lines are passed in reverse, so inside createNotification line1 is the artist,
            // line2 the subtitle and line3 the title.
            return createNotification(line3, line2, line1, art, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Builds the body intent and five action intents, all with request code 0. They stay distinct
     * PendingIntents because their actions differ. Then it builds the notification and posts it.
     */
    private void setupNotification() {
        Intent notificationIntent = new Intent(mContext,  ExpandedControlsActivity.class);
        notificationIntent.setAction(MAIN_ACTION);
        // NEW_TASK is needed to start an activity from a service context; CLEAR_TASK replaces any
        // existing task with a fresh controls screen.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        pendingIntent = PendingIntent.getActivity(mContext, 0,
                notificationIntent, 0);

        Intent rewindIntent = new Intent(mContext, ChromecastService.class);
        rewindIntent.setAction(REWIND_ACTION);
        pRewindIntent = PendingIntent.getService(mContext, 0,
                rewindIntent, 0);

        Intent playIntent = new Intent(mContext, ChromecastService.class);
        playIntent.setAction(PLAY_ACTION);
        pplayIntent = PendingIntent.getService(mContext, 0,
                playIntent, 0);

        Intent pauseIntent = new Intent(mContext, ChromecastService.class);
        pauseIntent.setAction(PAUSE_ACTION);
        ppauseIntent = PendingIntent.getService(mContext, 0,
                pauseIntent, 0);

        Intent ffIntent = new Intent(mContext, ChromecastService.class);
        ffIntent.setAction(FAST_FORWARD_ACTION);
        pffIntent = PendingIntent.getService(mContext, 0,
                ffIntent, 0);

        Intent stopIntent = new Intent(mContext, ChromecastService.class);
        stopIntent.setAction(STOP_ACTION);
        pStopIntent = PendingIntent.getService(mContext, 0,
                stopIntent, 0);

        notification = getNotification();

        // When the build fails and returns null, nothing is posted, so the service is not promoted
        // to the foreground on this call.
        if (notification != null) {
            try {
                // The flag is set before startForeground, so if that call throws, later updates go
                // through notify instead of trying startForeground again.
                if (!foreground) {
                    foreground = true;
                    startForeground(NOTIFICATION_ID, notification);

                } else {
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (mNotificationManager != null)
                        mNotificationManager.notify(NOTIFICATION_ID, notification);
                }
            } catch (Exception e) {
                Log.e(TAG, "startForeground: ", e);
            }
        }
    }

    /**
     * On API 26 and above, creates the channel on every call; with an existing id this updates its
     * name and description, and the description becomes the metadata title (line3). The MediaStyle
     * notification uses custom collapsed and expanded layouts built from the current state field.
     */
    private Notification createNotification(String line1, String line2, String line3, Bitmap art, PendingIntent pendingIntent) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            CharSequence name = "Chromecast " + getString(R.string.app_name);
            String description = line3;
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLACK);
            mChannel.enableVibration(false);
            // A null sound URI plus disabled vibration keeps the low-importance channel silent.
            mChannel.setSound(null,null);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(mChannel);
        }
        RemoteViews contentView = prepareNotificationlayout(line1, art, state);
        RemoteViews expandedView = prepareNotificationLayoutExpanded(line1, line2, art, state);
        // Ongoing, so the user cannot swipe it away while casting; setDefaults(0) turns off the
        // default sound, vibration and lights.
        return new androidx.core.app.NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.default_channel_logo)
                .setContentIntent(pendingIntent)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle())
                .setContentTitle(line1)
                .setContentText(line2)
                .setCustomContentView(contentView)
                .setCustomBigContentView(expandedView)
                .setOngoing(true)
                .setLights(Color.BLACK, 500, 500)
                .setDefaults(0)
                .build();
    }

    /**
     * Fills title, description and artwork, wires all five buttons, then shows exactly one of
     * play, pause or the spinner for PLAYING, PAUSED or BUFFERING. Any other state value leaves
     * the layout's own visibility.
     */
    private RemoteViews prepareNotificationLayoutExpanded(String line1, String line2, Bitmap art, int state) {
        RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.chromecast_notification_expanded_layout);


        expandedView.setTextViewText(R.id.chromecast_notification_title, line1);
        expandedView.setTextViewText(R.id.chromecast_notification_description, line2);
        expandedView.setImageViewBitmap(R.id.chromecast_notification_iv, art);
        expandedView.setOnClickPendingIntent(R.id.chromecast_notification_stop, pStopIntent);
        expandedView.setOnClickPendingIntent(R.id.chromecast_notification_play, pplayIntent);
        expandedView.setOnClickPendingIntent(R.id.chromecast_notification_pause, ppauseIntent);
        expandedView.setOnClickPendingIntent(R.id.chromecast_notification_rewind, pRewindIntent);
        expandedView.setOnClickPendingIntent(R.id.chromecast_notification_ff, pffIntent);
        try {
            switch (state) {
                case BUFFERING:
                    expandedView.setViewVisibility(R.id.chromecast_notification_play, View.GONE);
                    expandedView.setViewVisibility(R.id.chromecast_notification_pause, View.GONE);
                    expandedView.setViewVisibility(R.id.chromecast_notification_play_progress, View.VISIBLE);
                    break;
                case PLAYING:
                    expandedView.setViewVisibility(R.id.chromecast_notification_play, View.GONE);
                    expandedView.setViewVisibility(R.id.chromecast_notification_pause, View.VISIBLE);
                    expandedView.setViewVisibility(R.id.chromecast_notification_play_progress, View.GONE);
                    break;
                case PAUSED:
                    expandedView.setViewVisibility(R.id.chromecast_notification_play, View.VISIBLE);
                    expandedView.setViewVisibility(R.id.chromecast_notification_pause, View.GONE);
                    expandedView.setViewVisibility(R.id.chromecast_notification_play_progress, View.GONE);
                    break;
            }
        } catch (Exception e) {
            // fall back to the buffering look
            expandedView.setViewVisibility(R.id.chromecast_notification_play, View.GONE);
            expandedView.setViewVisibility(R.id.chromecast_notification_pause, View.GONE);
            expandedView.setViewVisibility(R.id.chromecast_notification_play_progress, View.VISIBLE);
            e.printStackTrace();
        }

        // onProgressUpdated later adds seek bar values to this same RemoteViews object before
        // posting the notification again.
        this.expandedNotificationView = expandedView;

        return expandedView;
    }

    /**
     * The collapsed layout shows only the first line over the artwork as background, with the same
     * five button intents and state switch as the expanded one.
     */
    private RemoteViews prepareNotificationlayout(String line1, Bitmap art, int state) {
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.chromecast_notification_layout);
        contentView.setTextViewText(R.id.chromecast_notification_name, line1);
        contentView.setImageViewBitmap(R.id.chromecast_notification_background, art);
        contentView.setOnClickPendingIntent(R.id.chromecast_notification_stop, pStopIntent);
        contentView.setOnClickPendingIntent(R.id.chromecast_notification_play, pplayIntent);
        contentView.setOnClickPendingIntent(R.id.chromecast_notification_pause, ppauseIntent);
        contentView.setOnClickPendingIntent(R.id.chromecast_notification_rewind, pRewindIntent);
        contentView.setOnClickPendingIntent(R.id.chromecast_notification_ff, pffIntent);
        try {
            switch (state) {
                case BUFFERING:
                    contentView.setViewVisibility(R.id.chromecast_notification_play, View.GONE);
                    contentView.setViewVisibility(R.id.chromecast_notification_pause, View.GONE);
                    contentView.setViewVisibility(R.id.chromecast_notification_play_progress, View.VISIBLE);
                    break;
                case PLAYING:
                    contentView.setViewVisibility(R.id.chromecast_notification_play, View.GONE);
                    contentView.setViewVisibility(R.id.chromecast_notification_pause, View.VISIBLE);
                    contentView.setViewVisibility(R.id.chromecast_notification_play_progress, View.GONE);
                    break;
                case PAUSED:
                    contentView.setViewVisibility(R.id.chromecast_notification_play, View.VISIBLE);
                    contentView.setViewVisibility(R.id.chromecast_notification_pause, View.GONE);
                    contentView.setViewVisibility(R.id.chromecast_notification_play_progress, View.GONE);
                    break;
            }
        } catch (Exception e) {
            // fall back to the buffering look
            contentView.setViewVisibility(R.id.chromecast_notification_play, View.GONE);
            contentView.setViewVisibility(R.id.chromecast_notification_pause, View.GONE);
            contentView.setViewVisibility(R.id.chromecast_notification_play_progress, View.VISIBLE);
            e.printStackTrace();
        }

        return contentView;
    }

    /**
     * The parameter shadows the field, and it is the CastContext the session listener is
     * registered on. The progress listener is added with an update period taken from the current
     * approximate stream position in ms.
     */
    private void setListener(CastContext mCastContext) {
        if (mCastSession == null) return;
        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient != null)
            remoteMediaClient.addProgressListener(this, remoteMediaClient.getApproximateStreamPosition());
        // An application status change is treated as a reconnect and sends the start action again.
        // An application disconnect reports the position and stops the service.
        mCastSession.addCastListener(new Cast.Listener() {
            @Override
            public void onApplicationStatusChanged() {
                super.onApplicationStatusChanged();
                if (mCastSession != null) {
                    try {
                        Log.d(TAG, "onApplicationStatusChanged: " + mCastSession.getApplicationStatus());
                        onApplicationConnected(mCastSession);
                    } catch (Exception ignored) {}
                }
            }

            @Override
            public void onApplicationDisconnected(int i) {
                super.onApplicationDisconnected(i);
                Log.d(TAG, "onApplicationDisconnected: ");
                stopActivePlayer();

                try {
                    stopForeground(true);
                } catch (Exception ignored) {}
                try {
                    stopSelf();
                } catch (Exception ignored) {}
            }
        });
        // Starting, started and resumed sessions call onApplicationConnected. Ending, start
        // failure and resume failure report the position and then stop. Ended only stops, without
        // reporting. Resuming and suspended only log.
        mSessionManagerListener = new SessionManagerListener<CastSession>() {

            @Override
            public void onSessionEnded(CastSession castSession, int i) {
                onApplicationDisconnected();
                Log.d(TAG, "onSessionEnded: ");
            }

            @Override
            public void onSessionResumed(CastSession castSession, boolean b) {
                onApplicationConnected(castSession);
                Log.d(TAG, "onSessionResumed: ");
            }

            @Override
            public void onSessionResumeFailed(CastSession castSession, int i) {
                stopActivePlayer();
                onApplicationDisconnected();
                Log.d(TAG, "onSessionResumeFailed: ");
            }

            @Override
            public void onSessionStarted(CastSession castSession, String s) {
                onApplicationConnected(castSession);
                Log.d(TAG, "onSessionStarted: ");
            }

            @Override
            public void onSessionStartFailed(CastSession castSession, int i) {
                stopActivePlayer();
                onApplicationDisconnected();
                Log.d(TAG, "onSessionStartFailed: ");
            }

            @Override
            public void onSessionStarting(CastSession castSession) {
                onApplicationConnected(castSession);
                Log.d(TAG, "onSessionStarting: ");
            }

            @Override
            public void onSessionEnding(CastSession castSession) {
                stopActivePlayer();
                onApplicationDisconnected();
                Log.d(TAG, "onSessionEnding: ");
            }

            @Override
            public void onSessionResuming(CastSession castSession, String s) {
                Log.d(TAG, "onSessionResuming: ");
            }

            @Override
            public void onSessionSuspended(CastSession castSession, int i) {
                Log.d(TAG, "onSessionSuspended: ");
            }

            // Shadows the Cast.Listener method of the same name. It only removes the foreground
            // notification and stops the service; callers that need a position report send it
            // before calling this.
            private void onApplicationDisconnected() {
                Log.d(TAG, "onApplicationDisconnected: ");

                try {
                    stopForeground(true);
                } catch (Exception ignored) {}
                try {
                    stopSelf();
                } catch (Exception ignored) {}
            }
        };
        mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
    }

    /**
     * Integer division truncates, so 125,900 ms becomes 125 s. Without a session or client, the
     * last progress-listener position is used instead.
     */
    private long getCastPositionSec() {
        return (mCastSession != null && mCastSession.getRemoteMediaClient() != null)
                ? mCastSession.getRemoteMediaClient().getApproximateStreamPosition() / 1000
                : playerPositionMs / 1000;
    }

    private void stopActivePlayer() {
        RetrofitTasks.stopActivePlayer(getCastPositionSec());
    }

    /**
     * A null session keeps the previous mCastSession. The start intent has no "id" extra, so it
     * refreshes listeners, media info and the notification but leaves contentId and the heartbeat
     * unchanged.
     */
    private void onApplicationConnected(CastSession castSession) {
        Logger.log("Chromecast onApplicationConnected");
        if (castSession != null) {
            mCastSession = castSession;
        }
        Intent intent = new Intent(mContext, ChromecastService.class);
        intent.setAction("startChromecastService");
        startService(intent);
    }

    /**
     * Returns null because the service is only started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Clears every pending heartbeat, whatever its id, then schedules one 60 s later that sends a
     * beat and schedules the next. Beats therefore arrive once a minute, the first one a minute
     * after the call, until cancelHeartbeat.
     */
    private void startHeartbeat(String id) {
        if (handlerHeartbeat != null) {
            handlerHeartbeat.removeCallbacksAndMessages(null);
            handlerHeartbeat.postDelayed(() -> {
                sendHeartbeat(id);
                startHeartbeat(id);
            }, 60000);
        }
    }

    /**
     * Sends the position in truncated seconds, for example 61,999 ms as 61; a tick with no session
     * or client sends nothing.
     */
    private void sendHeartbeat(String id) {
        if (mCastSession != null && mCastSession.getRemoteMediaClient() != null)
            RetrofitTasks.sendHeartbeat(id, mCastSession.getRemoteMediaClient().getApproximateStreamPosition() / 1000);
    }

    private void cancelHeartbeat() {
        if (handlerHeartbeat != null) {
            handlerHeartbeat.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Teardown interrupts the worker threads, stops the heartbeat, removes the session listener,
     * ends the session, detaches and stops remote media, stops polling, clears the statics, drops
     * the notification and deletes the channel on API 26 and above.
     */
    @Override
    public void onDestroy() {
        if (mMainThread != null) mMainThread.interrupt();
        if (mThread != null) mThread.interrupt();
        runnable = null;
        cancelHeartbeat();
        if (mCastContext != null) {
            if (mCastContext.getSessionManager() != null && mSessionManagerListener != null) {
                // The listener is removed before the session is ended, so this service does not
                // receive the ending callbacks that would report the position and call stopSelf
                // again.
                mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
            }
            if (mCastContext.getSessionManager() != null) {
                // Passing true also stops the receiver application, not just the local session.
                mCastContext.getSessionManager().endCurrentSession(true);
            }
            mCastContext = null;
        }

        if (mCastSession != null) {
            if (mCastSession.getRemoteMediaClient() != null) {
                mCastSession.getRemoteMediaClient().removeProgressListener(this);
                mCastSession.getRemoteMediaClient().stop();
            }
        }
        mCastSession = null;
        // The polling runnable is still queued even though the field was nulled; removing the
        // callbacks is what stops the 2-second loop.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The statics outlive the instance, so they are cleared here to keep a later service
        // instance from starting with the old id and type.
        contentId = null;
        type = null;

        Log.i(TAG, "In onDestroy");
        try {
            stopForeground(true);
        } catch (Exception ignored) {}
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (mNotificationManager != null)
                    mNotificationManager.deleteNotificationChannel(NOTIFICATION_CHANNEL_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }


    /**
     * Builds the task on the first call only; each run calls this method again, which reposts the
     * same runnable after 2,000 ms, so it repeats roughly every 2 s until onDestroy removes the
     * callbacks.
     */
    private void startCastCheckerHandler() {
        if (handler != null) {
            if (runnable == null)
                runnable = () -> {
                    updateMediaData();
                    Log.d(TAG, "startCastCheckerHandler: " + (mCastSession == null));
                    // stopSelf does not end this tick: the worker thread below still starts and
                    // the next tick is still scheduled, until onDestroy runs.
                    if (mCastSession == null) {

                        try {
                            stopForeground(true);
                        } catch (Exception ignored) {}

                        stopSelf();
                    }
                    // Builds and posts the notification on a fresh thread each tick, where
                    // getNotification's looper check passes and artwork can be downloaded. mThread
                    // keeps only the latest thread for onDestroy to interrupt.
                    mThread = new Thread(() -> {
                        try {
                            notification = getNotification();
                            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            if (mNotificationManager != null)
                                mNotificationManager.notify(NOTIFICATION_ID, notification);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    mThread.start();
                    startCastCheckerHandler();
                };

            handler.postDelayed(runnable, 2000);
        }
    }

    /**
     * Stores the position every time, but pushes the seek bar at most once per 2,000 ms of
     * wall-clock time. For example, after a push at 10,000, a callback at 11,500 is skipped and
     * one at 12,001 pushes. The bar's maximum is the stream duration in ms cast to int. A null
     * session throws inside the try, after playerPositionMs is already stored.
     */
    @Override
    public void onProgressUpdated(long positionMs, long durationMs) {
        playerPositionMs = positionMs;
        try {
            if (expandedNotificationView != null) {
                if (lastNotificationUpdate + 2000 < System.currentTimeMillis()) {
                    if (notification != null) {
                        expandedNotificationView.setProgressBar(R.id.chromecast_notification_seekbar, (int) mCastSession.getRemoteMediaClient().getStreamDuration(), (int) positionMs, false);
                        lastNotificationUpdate = System.currentTimeMillis();
                        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        if (mNotificationManager != null && notification != null)
                            mNotificationManager.notify(NOTIFICATION_ID, notification);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
