/*
 * Shows a compact player bar for whichever media item is currently set: a live video surface or a
 * cover image, a title, a play/pause toggle and a close button, while playback analytics are
 * reported for the item. Static setMEDIA stores the item in a shared ObservedMedia and starts a
 * 60-second heartbeat Timer, a 1-second progress Timer and an end-of-playback listener; clearing
 * the item with null stops all three. Each attached fragment registers an Observer in init, so
 * updateMEDIA and the network receiver fan an UpdateType out to every instance, which applies it
 * after short Handler delays. Play state and control come from the ExoPlayerSingleton player, or
 * from TritonMediaPlayerSingleton for Triton items, and taps on the bar are forwarded to
 * FloatingPlayerService. The item, timers, cached icon bitmap and analytics context are static, so
 * every instance shares them and they outlive any single fragment.
 */
package com.garrilin.streannott.thumbview;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.tritonmediaplayer.TritonMediaPlayerSingleton;
import com.facebook.FacebookSdk;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zalvomex.exo2player.ExoHandler;
import com.zalvomex.exo2player.ExoPlayerSingleton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.garrilin.streannott.R;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.model.content.Analytics;
import com.garrilin.streannott.model.content.Channel;
import com.garrilin.streannott.model.content.Info;
import com.garrilin.streannott.model.content.Radio;
import com.garrilin.streannott.model.content.Triton;
import com.garrilin.streannott.model.content.VideoOnDemand;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.services.AdPelrorioService;
import com.garrilin.streannott.util.ConnectionHelper;
import com.garrilin.streannott.util.FloatingPlayerService;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.util.VodUitls;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class MiniController extends Fragment implements View.OnClickListener {
    private static final String TAG = MiniController.class.getSimpleName();
    /**
     * Single item shared by every MiniController; it starts empty and is replaced through
     * setMEDIA.
     */
    private static ObservedMedia OBSERVED_MEDIA = new ObservedMedia(null);
    /**
     * Milliseconds each refresh stage waits on mHandler; updateMedia and setMedia each wait this
     * long, so the media area changes about 40 ms after a notification.
     */
    private static int DELAY = 20;

    /**
     * Values of mState, worked out by getPlayerState and read by setToggle and togglePlayer.
     */
    private static final int BUFFERING = 0;
    private static final int PLAYING = 1;
    private static final int PAUSED = 2;

    /**
     * Heartbeat timer; null means none is scheduled, which is how setMEDIA decides whether to
     * start one.
     */
    private static Timer mTimer;
    /**
     * Progress timer; like mTimer, null means no progress checks are scheduled.
     */
    private static Timer mProgressTimer;
    private static CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private LinearLayout mWrapper;
    private ImageView mIconView;
    private ImageView mToggle;
    private ImageView mClose;
    private TextView mTitle;
    /**
     * Starts as PAUSED and keeps its last value whenever the player reports a state that
     * getPlayerState does not map.
     */
    private int mState = PAUSED;
    /**
     * Last icon shown, kept static so a new view or a repeat refresh can show it at once while a
     * fresh load is still pending.
     */
    private static Bitmap mBitmap;
    private Observer mObserver;
    /**
     * Set once the player has been attached for UPDATE_PLAYER, so repeat notifications don't
     * attach it again; cleared on RELEASE_PLAYER and in onStop.
     */
    private boolean mPlayerViewSet = false;
    private FrameLayout mIconWrapper;
    private PlayerView mPlayerView;
    private RelativeLayout mPlayerWrapper;
    /**
     * Set in onPause and cleared in onResume; posted refresh runnables return early while it is
     * set.
     */
    private boolean isPaused = false;
    private Handler mHandler = new Handler();
    /**
     * Last known connection type, which the receiver compares against to detect a switch between
     * wifi and lte.
     */
    private static String mConnectionType;
    private static String mFromCategory;
    private static String mFromLayout;
    /**
     * Ad site id that goes to AdPelrorioService with the next toggle, after which it is reset to
     * 0.
     */
    private static int mPelrorioAdId = 0;
    private static Player.Listener playerListener;
    /**
     * Held in a field so the Target stays reachable while Picasso loads, because Picasso keeps
     * only a weak reference to targets.
     */
    private Target mIconTarget;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops notifications from reaching a view that no longer exists; onDetach removes the
        // observer as well.
        OBSERVED_MEDIA.deleteObserver(mObserver);
    }

    /**
     * Stores the item and sets up or tears down the per-item work. For null, both timers are
     * cancelled and nulled, the end listener is removed and every observer gets UPDATE_STATUS,
     * which hides the bar. For an item, each timer and the listener is created only when absent,
     * so a switch from one item to the next keeps the running ones instead of stacking duplicates.
     */
    public static void setMEDIA(Object media) {
        OBSERVED_MEDIA.setValue(media);
        if (media == null) {
            cancelTimerForHearbeat();
            cancelTimerForProgress();
            removePlayerListener();
            // Needed because setValue notifies with a Boolean, which the observers created in init
            // ignore; this UpdateType is what makes them refresh.
            updateMEDIA(UpdateType.UPDATE_STATUS);
        } else {
            if (mTimer == null) {
                mTimer = new Timer();
                startTimerForHearbeat();
            }
            if (mProgressTimer == null) {
                mProgressTimer = new Timer();
                startTimerForProgress();
            }
            if (playerListener == null) {
                setPlayerListener();
            }
        }
    }

    /**
     * Adds a listener to the shared ExoPlayer that reports 100% progress when playback ends; the
     * 25%, 50% and 75% marks come from the progress timer instead.
     */
    public static void setPlayerListener() {
        playerListener = new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (playbackState == Player.STATE_ENDED) {
                    sendPlayProgressAnalytics("100%");
                }
            }
        };
        // The listener sits on the shared player, so it stays active across fragment instances
        // until removePlayerListener runs.
        ExoPlayerSingleton.getInstance().getPlayer().addListener(playerListener);
    }

    /**
     * Detaches the end listener and clears the field, so the next setMEDIA with an item adds a
     * fresh one; any exception while reaching the player is swallowed so teardown can carry on.
     */
    public static void removePlayerListener() {
        try {
            ExoPlayerSingleton.getInstance().getPlayer().removeListener(playerListener);
        } catch (Exception e) {

        }
        playerListener = null;
    }

    public static void setConnectionType(String connectionType) {
        mConnectionType = connectionType;
    }

    /**
     * Remembers the layout and category the item was opened from; both are attached to every
     * heartbeat and progress event.
     */
    public static void setLayoutCategory(String fromLayout, String fromCategory) {
        mFromLayout = fromLayout;
        mFromCategory = fromCategory;
    }

    public static void setPelrorioAdId(int id) {
        mPelrorioAdId = id;
    }

    /**
     * Broadcasts an UpdateType to every registered instance; unlike setValue, it notifies even
     * when the item itself has not changed.
     */
    public static void updateMEDIA(UpdateType updateType) {
        OBSERVED_MEDIA.update(updateType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Records the connection type before any broadcast arrives, so the first
        // connectionEstablished has something to compare against.
        mConnectionType = ConnectionHelper.getConnectionType(AppController.getInstance());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater.inflate(R.layout.mini_controller, container, false));
    }

    /**
     * First refresh stage, run DELAY ms after posting. It shows or hides the bar and, with an item
     * set, updates the toggle and the title and schedules setMedia, which posts again, so the
     * media area switches one delay after the text.
     */
    private void updateMedia(UpdateType updateType) {
        mHandler.postDelayed(() -> {
            // Notifications still arrive while paused because the observer stays registered until
            // the view is destroyed; this stops those refreshes.
            if (isPaused) {
                return;
            }
            setVisibility();
            if (OBSERVED_MEDIA.media != null) {
                setToggle();
                setMedia(updateType);
                setText();
            }
        }, DELAY);
    }

    /**
     * Chooses between the icon area and the video surface. Radio and Triton show the icon. A
     * VideoOnDemand shows the icon while the player reports mp3 playback or when the item is a
     * podcast stored as a video file. Any other item gets the video surface through setPlayer.
     * With no item set, the surface is detached from the player.
     */
    private void setMedia(UpdateType updateType) {
        mHandler.postDelayed(() -> {
            setVisibility();
            if (isPaused) {
                return;
            }
            if (OBSERVED_MEDIA.media == null) {
                mPlayerView.setPlayer(null);
            } else if (OBSERVED_MEDIA.media instanceof Radio || OBSERVED_MEDIA.media instanceof Triton) {
                mIconWrapper.setVisibility(View.VISIBLE);
                mPlayerWrapper.setVisibility(View.GONE);
                setIcon(updateType);
            } else {
                if (ExoPlayerSingleton.getInstance().isMp3VideoPlaying() && OBSERVED_MEDIA.media instanceof VideoOnDemand) {
                    // The icon wrapper is left untouched here; setIcon makes it visible when the
                    // update is UPDATE_PLAYER.
                    mPlayerWrapper.setVisibility(View.GONE);
                    setIcon(updateType);
                } else {
                    if (OBSERVED_MEDIA.media instanceof VideoOnDemand &&
                            ((VideoOnDemand) OBSERVED_MEDIA.media).isPodcastAsVideoFile()) {
                        mPlayerWrapper.setVisibility(View.GONE);
                        mIconWrapper.setVisibility(View.VISIBLE);
                        setIcon(updateType);
                    } else {
                        mPlayerWrapper.setVisibility(View.VISIBLE);
                        mIconWrapper.setVisibility(View.GONE);
                        setPlayer(updateType);
                    }
                }
            }
        }, DELAY);
    }

    /**
     * Binds the views and sets the PlayerView up for display only: artwork on, no built-in
     * controller, no touch listener. It then picks the initial area, routes every click to
     * onClick, runs one refresh and subscribes to the shared item. The observer passes only
     * UpdateType arguments on, so Boolean notifications from setValue cause no refresh.
     */
    private View init(View view) {
        mWrapper = view.findViewById(R.id.wrapper);
        mIconView = view.findViewById(R.id.icon);
        mToggle = view.findViewById(R.id.toggle);
        mTitle = view.findViewById(R.id.title);
        mClose = view.findViewById(R.id.close);
        mIconWrapper = view.findViewById(R.id.iconWrapper);
        mPlayerWrapper = view.findViewById(R.id.playerWrapper);
        mPlayerView = view.findViewById(R.id.miniSurfaceView);
        mPlayerView.setUseArtwork(true);
        mPlayerView.setUseController(false);
        mPlayerView.setOnTouchListener(null);
        // The initial area depends on the item type alone; setMedia refines this for VideoOnDemand
        // items on the first refresh.
        if (OBSERVED_MEDIA.media instanceof Radio || OBSERVED_MEDIA.media instanceof Triton) {
            mIconWrapper.setVisibility(View.VISIBLE);
            mPlayerWrapper.setVisibility(View.GONE);
        } else {
            mPlayerWrapper.setVisibility(View.VISIBLE);
            mIconWrapper.setVisibility(View.GONE);
        }
        setVisibility();
        mToggle.setOnClickListener(this);
        mWrapper.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mTitle.setOnClickListener(this);
        view.findViewById(R.id.action_main_view).setOnClickListener(this);
        view.findViewById(R.id.mediaWrapper).setOnClickListener(this);
        // One refresh right away, so a new view reflects the current item without waiting for a
        // notification.
        updateMedia(UpdateType.UPDATE_STATUS);
        mObserver = (o, arg) -> {
            if (arg instanceof UpdateType) {
                updateMedia((UpdateType) arg);
            }
        };
        OBSERVED_MEDIA.addObserver(mObserver);
        return view;
    }

    /**
     * Schedules a task every 60 s, starting 60 s from now. Each tick moves to ExoHandler's thread
     * to read the player and sends a content-playing event for a Channel, Radio or VideoOnDemand
     * item; other item types send nothing. Position and duration go out in whole seconds, so
     * 125400 ms becomes 125.
     */
    private static void startTimerForHearbeat() {
        if (OBSERVED_MEDIA.media == null) {
            return;
        }
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ExoHandler.get().post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the player thread, because the item may have been
                        // cleared between scheduling and running.
                        if (OBSERVED_MEDIA.media == null) {
                            return;
                        }
                        // ExoPlayer returns no format when no video is playing, which is why
                        // bitrate and frame rate fall back to 0 below.
                        Format format = ExoPlayerSingleton.getInstance().getPlayer().getVideoFormat();
                        long currentTime = ExoPlayerSingleton.getInstance().getPlayer().getCurrentPosition();

                        if (OBSERVED_MEDIA.media instanceof Channel) {
                            Channel channel = (Channel) OBSERVED_MEDIA.media;
                            String channelId = channel.getId();
                            FirebaseAnalyticsBundleBuilder builder = new FirebaseAnalyticsBundleBuilder();
                            builder.sendSegmentContentPlayingEvent("Video Content Playing",
                                    SharedPreferencesHelper.getGeneratedSessionId(),
                                    SharedPreferencesHelper.getUserId(),
                                    channelId,
                                    channel.getName(),
                                    channel.getDescription(),
                                    "", "", "",
                                    (int) (currentTime / 1000),
                                    (int) (ExoPlayerSingleton.getInstance().getPlayer().getDuration() / 1000),
                                    true,
                                    "exo_player",
                                    mFromLayout,
                                    mFromCategory,
                                    format != null ? format.bitrate : 0, format != null ? (int) format.frameRate : 0, 1, "channel");
                        } else if (OBSERVED_MEDIA.media instanceof Radio) {
                            Radio radio = (Radio) OBSERVED_MEDIA.media;
                            FirebaseAnalyticsBundleBuilder builder = new FirebaseAnalyticsBundleBuilder();
                            builder.sendSegmentContentPlayingEvent("Video Content Playing",
                                    SharedPreferencesHelper.getGeneratedSessionId(),
                                    SharedPreferencesHelper.getUserId(),
                                    "",
                                    radio.getRadioInfo().getName(),
                                    "",
                                    "", "", "",
                                    (int) (currentTime / 1000),
                                    (int) (ExoPlayerSingleton.getInstance().getPlayer().getDuration() / 1000),
                                    true,
                                    "exo_player",
                                    mFromLayout,
                                    mFromCategory,
                                    format != null ? format.bitrate : 0, format != null ? (int) format.frameRate : 0, 1, "radio");
                        } else if (OBSERVED_MEDIA.media instanceof VideoOnDemand) {
                            VideoOnDemand vod = (VideoOnDemand) OBSERVED_MEDIA.media;
                            String id = vod.getId();
                            Analytics vodAnalytics = vod.getAnalyticsX();
                            FirebaseAnalyticsBundleBuilder builder = new FirebaseAnalyticsBundleBuilder();
                            builder.sendSegmentContentPlayingEvent("Video Content Playing",
                                    SharedPreferencesHelper.getGeneratedSessionId(),
                                    SharedPreferencesHelper.getUserId(),
                                    vodAnalytics.getContentAssetId(),
                                    vodAnalytics.getTitle(),
                                    VodUitls.findVideoOnDemandInfo(vod.getVideoOnDemandInfos()).getDescription(),
                                    vodAnalytics.getSeasonName(),
                                    vodAnalytics.getSeriesId(),
                                    vodAnalytics.getSeriesName(),
                                    (int) (currentTime / 1000),
                                    (int) (ExoPlayerSingleton.getInstance().getPlayer().getDuration() / 1000),
                                    true,
                                    "exo_player",
                                    mFromLayout,
                                    mFromCategory,
                                    format != null ? format.bitrate : 0,
                                    format != null ? (int) format.frameRate : 0,
                                    0, vod.getType());
                            // Only VideoOnDemand items also report their position to the server,
                            // as the item id plus whole seconds.
                            RetrofitTasks.sendHeartbeat(id, currentTime / 1000);
                        }
                    }
                });
            }
        }, 60 * 1000, 60 * 1000);
    }

    /**
     * Checks once a second whether playback sits exactly on a quarter mark. The quarter is the
     * duration divided by 4 and then by 1000, truncated to whole seconds. For a 200000 ms item the
     * quarter is 50, so positions of 50, 100 and 150 s send 25%, 50% and 75%.
     */
    private static void startTimerForProgress() {
        mProgressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ExoHandler.get().post(() -> {
                    long currentTime = ExoPlayerSingleton.getInstance().getPlayer().getCurrentPosition() / 1000;
                    long duration = ExoPlayerSingleton.getInstance().getPlayer().getDuration() / 4 / 1000;

                    String progress = "";
                    if (currentTime == 3 * duration) {
                        progress = "75%";
                        sendPlayProgressAnalytics(progress);
                    } else if (currentTime == 2 * duration) {
                        progress = "50%";
                        sendPlayProgressAnalytics(progress);
                    } else if (currentTime == duration) {
                        progress = "25%";
                        sendPlayProgressAnalytics(progress);
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * Only VideoOnDemand items with a non-empty mark produce an event. The event carries the
     * item's analytics title, series and season, the layout and category context, and the position
     * in whole seconds.
     */
    private static void sendPlayProgressAnalytics(String progress) {
        if (OBSERVED_MEDIA.media != null) {
            long currentTime = ExoPlayerSingleton.getInstance().getPlayer().getCurrentPosition() / 1000;
            long duration = ExoPlayerSingleton.getInstance().getPlayer().getDuration() / 1000;
            if (OBSERVED_MEDIA.media instanceof VideoOnDemand) {
                if (!TextUtils.isEmpty(progress)) {
                    VideoOnDemand vod = (VideoOnDemand) OBSERVED_MEDIA.media;
                    Analytics vodAnalytics = vod.getAnalyticsX();
                    FirebaseAnalyticsBundleBuilder builder = new FirebaseAnalyticsBundleBuilder();
                    builder.sendPlayProgressEvent(vod.getId(), vodAnalytics.getTitle(),
                            vod.getType(),
                            vodAnalytics.getSeriesName(),
                            vodAnalytics.getSeriesId(),
                            vodAnalytics.getSeasonName(),
                            mFromLayout,
                            mFromCategory,
                            "exo_player",
                            (int) currentTime,
                            (int) ExoPlayerSingleton.getInstance().getPlayer().getDuration() / 1000,
                            progress,
                            0);
                }
            }
        }
    }

    /**
     * Cancels the timer and nulls it, so setMEDIA creates a new one later; a cancelled
     * java.util.Timer cannot schedule again.
     */
    private static void cancelTimerForHearbeat() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Same pattern as the heartbeat: cancel, then null, so the next item gets a fresh Timer.
     */
    private static void cancelTimerForProgress() {
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
            mProgressTimer = null;
        }
    }

    /**
     * Does nothing without a connection; the network receiver attaches the player once the
     * connection returns. UPDATE_PLAYER attaches the shared player once, after capping video track
     * selection at 250000 bits per second. The cap is set on the shared track selector, so it
     * applies wherever else that player is shown. RELEASE_PLAYER detaches the player and allows a
     * later re-attach, and UPDATE_STATUS leaves the surface as it is.
     */
    private void setPlayer(UpdateType updateType) {
        if (AppController.getInstance().hasConnection()) {
            switch (updateType) {
                case UPDATE_PLAYER:
                    if (mPlayerViewSet) {
                        return;
                    }
                    mPlayerViewSet = true;
                    if (mPlayerView.getPlayer() == null) {
                        // The cap is compared first, so the parameters are rebuilt only when it
                        // differs.
                        if (ExoPlayerSingleton.getInstance().getTrackSelector().getParameters().maxVideoBitrate != 250000) {
                            ExoPlayerSingleton.getInstance().getTrackSelector().setParameters(
                                    ExoPlayerSingleton.getInstance().getTrackSelector().buildUponParameters()
                                            .setMaxVideoBitrate(250000).build());
                        }
                        mPlayerView.setPlayer(ExoPlayerSingleton.getInstance().getPlayer());
                    }
                    break;
                case RELEASE_PLAYER:
                    mPlayerViewSet = false;
                    mPlayerView.setPlayer(null);
                    break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // Attaches with a context switched to the saved language, so resources this fragment loads
        // use that language.
        super.onAttach(Helper.changeLocale(context, SharedPreferencesHelper.getSelectedLanguage(context)));
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Wrapped because unregistering a receiver that was never registered, for instance
            // when registration in onResume failed, throws.
            getActivity().unregisterReceiver(networkBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isPaused = true;
        // Drops pending refresh runnables, so none of them run while the fragment is paused.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        mCompositeDisposable.dispose();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detaching the surface while stopped and clearing the flag lets the next UPDATE_PLAYER
        // attach the player again.
        mPlayerViewSet = false;
        mPlayerView.setPlayer(null);
        mCompositeDisposable.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // Refreshes visibility immediately, since refreshes posted before the pause were dropped.
        setVisibility();
        try {
            IntentFilter filter = new IntentFilter();
            // Actions sent by the app's connectivity broadcasts; networkBroadcastReceiver handles
            // both of them.
            filter.addAction("connectionChanged");
            filter.addAction("connectionEstablished");
            getActivity().registerReceiver(networkBroadcastReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the per-item analytics work when the fragment leaves its activity, even if an item
        // is still set; the next setMEDIA with an item starts it again.
        cancelTimerForHearbeat();
        cancelTimerForProgress();
        removePlayerListener();
        OBSERVED_MEDIA.deleteObserver(mObserver);
    }

    /**
     * Picks the title by item type. For Triton, live text from the player wins over the item's
     * name, and the text "ad" is replaced by the localized advertisement string. Radio and
     * VideoOnDemand prefer the entry chosen from their list of infos and fall back to their single
     * info object. Channel and FeaturedContentDTO use their name. When no case applies, the title
     * keeps its previous text.
     */
    private void setText() {
        if (OBSERVED_MEDIA.media instanceof Triton) {
            if (!TextUtils.isEmpty(TritonMediaPlayerSingleton.getInstance().getFormatedText())) {
                if (!(TritonMediaPlayerSingleton.getInstance().getFormatedText().equals("ad"))) {
                    mTitle.setText(TritonMediaPlayerSingleton.getInstance().getFormatedText());
                } else {
                    mTitle.setText(Helper.getAdvertisementString(getActivity()));
                }
            } else {
                mTitle.setText(((Triton) OBSERVED_MEDIA.media).getName());
            }
        } else if (OBSERVED_MEDIA.media instanceof Radio) {
            if (((Radio) OBSERVED_MEDIA.media).getInfos() != null && !((Radio) OBSERVED_MEDIA.media).getInfos().isEmpty()) {
                Info info = Helper.findRadioInfo(((Radio) OBSERVED_MEDIA.media).getInfos());
                mTitle.setText(info.getName());
            } else if (((Radio) OBSERVED_MEDIA.media).getRadioInfo() != null) {
                mTitle.setText(((Radio) OBSERVED_MEDIA.media).getRadioInfo().getName());
            }
        } else if (OBSERVED_MEDIA.media instanceof VideoOnDemand) {
            if (((VideoOnDemand) OBSERVED_MEDIA.media).getVideoOnDemandInfos() != null && !((VideoOnDemand) OBSERVED_MEDIA.media).getVideoOnDemandInfos().isEmpty()) {
                mTitle.setText(VodUitls.findVideoOnDemandInfo(((VideoOnDemand) OBSERVED_MEDIA.media).getVideoOnDemandInfos()).getTitle());
            } else if (((VideoOnDemand) OBSERVED_MEDIA.media).getVideoOnDemandInfo() != null) {
                mTitle.setText(((VideoOnDemand) OBSERVED_MEDIA.media).getVideoOnDemandInfo().getTitle());
            }
        } else if (OBSERVED_MEDIA.media instanceof Channel) {
            mTitle.setText(((Channel) OBSERVED_MEDIA.media).getName());
        } else if(OBSERVED_MEDIA.media instanceof FeaturedContentDTO) {
            mTitle.setText(((FeaturedContentDTO) OBSERVED_MEDIA.media).getName());
        }
    }

    /**
     * Only UPDATE_PLAYER does any work, and only while the fragment is added, because the resource
     * lookups in the Picasso callbacks need an attached fragment. It first repeats setMedia's
     * choice of area. For Radio and Triton it then shows the cached mBitmap at once, and it starts
     * an image load whose result replaces both the view and the cache.
     */
    private void setIcon(UpdateType updateType) {
        if (!isAdded()) {
            return;
        }
        if (updateType == UpdateType.UPDATE_PLAYER) {
            if (ExoPlayerSingleton.getInstance().isMp3VideoPlaying() && OBSERVED_MEDIA.media instanceof VideoOnDemand) {
                mIconWrapper.setVisibility(View.VISIBLE);
                mPlayerWrapper.setVisibility(View.GONE);
            } else if (OBSERVED_MEDIA.media instanceof VideoOnDemand &&
                    ((VideoOnDemand) OBSERVED_MEDIA.media).isPodcastAsVideoFile()) {
                mIconWrapper.setVisibility(View.VISIBLE);
                mPlayerWrapper.setVisibility(View.GONE);
            } else {
                mIconWrapper.setVisibility(View.GONE);
                mPlayerWrapper.setVisibility(View.VISIBLE);
            }
            if (OBSERVED_MEDIA.media instanceof Radio) {
                if (mBitmap != null) {
                    mIconView.setImageBitmap(mBitmap);
                }
                Radio radio = ((Radio) OBSERVED_MEDIA.media);
                if (!TextUtils.isEmpty(radio.getImagePlayer())) {
                    // While loading and on failure, the default channel logo is shown and cached.
                    Picasso.get().load(radio.getImagePlayer()).into(mIconTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            mIconView.setImageBitmap(bitmap);
                            mBitmap = bitmap;
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            // Resources can be read only while the fragment is attached, so a
                            // failure that arrives after detaching is ignored.
                            if (!isAdded()) {
                                return;
                            }
                            mIconView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.default_channel_logo));
                            mBitmap = ((BitmapDrawable) ContextCompat.getDrawable(mIconView.getContext(), R.mipmap.default_channel_logo)).getBitmap();
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            mIconView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.default_channel_logo));
                            mBitmap = ((BitmapDrawable) ContextCompat.getDrawable(mIconView.getContext(), R.mipmap.default_channel_logo)).getBitmap();
                        }
                    });
                } else {
                    mIconView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cast_album_art_placeholder));
                    mBitmap = ((BitmapDrawable) ContextCompat.getDrawable(mIconView.getContext(), R.mipmap.default_channel_logo)).getBitmap();
                }
            } else if (OBSERVED_MEDIA.media instanceof Triton) {
                // Triton art comes from the player's current cover URL first, then from the item's
                // alternate image, then from its main image.
                String logoUrl = TritonMediaPlayerSingleton.getInstance().getCoverUrl();
                if (mBitmap != null) {
                    mIconView.setImageBitmap(mBitmap);
                }
                if (!TextUtils.isEmpty(logoUrl)) {
                    Picasso.get().load(logoUrl).into(mIconTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            mIconView.setImageBitmap(bitmap);
                            mBitmap = bitmap;
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            if (isVisible()) {
                                mIconView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.default_channel_logo));
                                mBitmap = ((BitmapDrawable) ContextCompat.getDrawable(mIconView.getContext(), R.mipmap.default_channel_logo)).getBitmap();
                            }
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            mIconView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.default_channel_logo));
                            mBitmap = ((BitmapDrawable) ContextCompat.getDrawable(mIconView.getContext(), R.mipmap.default_channel_logo)).getBitmap();
                        }
                    });
                } else {
                    String backgroundImg = null;
                    if (!TextUtils.isEmpty(((Triton) OBSERVED_MEDIA.media).getAlternateImage())) {
                        backgroundImg = ((Triton) OBSERVED_MEDIA.media).getAlternateImage();
                    }
                    if (backgroundImg == null) {
                        if (!TextUtils.isEmpty(((Triton) OBSERVED_MEDIA.media).getImage())) {
                            backgroundImg = ((Triton) OBSERVED_MEDIA.media).getImage();
                        } else {
                            backgroundImg = "";
                        }
                    }

                    if (mBitmap != null) {
                        mIconView.setImageBitmap(mBitmap);
                    }
                    Picasso.get().load(backgroundImg).into(mIconTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // The view shows a copy faded to opacity 50 of 255, while mBitmap is
                            // set to the bitmap as Picasso delivered it.
                            Bitmap newBitmap = adjustOpacity(bitmap, 50);

                            mIconView.setImageBitmap(newBitmap);
                            mBitmap = bitmap;
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            if (!isAdded()) {
                                return;
                            }
                            mIconView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cast_album_art_placeholder));
                            mBitmap = ((BitmapDrawable) ContextCompat.getDrawable(mIconView.getContext(), R.drawable.cast_album_art_placeholder)).getBitmap();
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            mIconView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cast_album_art_placeholder));
                            mBitmap = ((BitmapDrawable) ContextCompat.getDrawable(mIconView.getContext(), R.drawable.cast_album_art_placeholder)).getBitmap();
                        }
                    });
                }
            } else {
                // Any remaining item is treated as a VideoOnDemand. An mp3 track shows its image
                // faded, and with no image the icon is left as it was.
                if (ExoPlayerSingleton.getInstance().isMp3VideoPlaying()) {
                    VideoOnDemand vod = (VideoOnDemand) OBSERVED_MEDIA.media;
                    if (!TextUtils.isEmpty(vod.getImage())) {
                        Picasso.get().load(vod.getImage()).into(mIconTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                Bitmap newBitmap = adjustOpacity(bitmap, 50);

                                mIconView.setImageBitmap(newBitmap);
                                mBitmap = bitmap;
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                if (!isAdded()) {
                                    return;
                                }
                                mIconView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cast_album_art_placeholder));
                                mBitmap = ((BitmapDrawable) ContextCompat.getDrawable(mIconView.getContext(), R.drawable.cast_album_art_placeholder)).getBitmap();
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                                mIconView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cast_album_art_placeholder));
                                mBitmap = ((BitmapDrawable) ContextCompat.getDrawable(mIconView.getContext(), R.drawable.cast_album_art_placeholder)).getBitmap();
                            }
                        });
                    }
                } else {
                    VideoOnDemand vod = (VideoOnDemand) OBSERVED_MEDIA.media;
                    // A podcast stored as a video file shows its alternate image, faded; other
                    // videos load no icon here because they use the video surface.
                    if (vod.isPodcastAsVideoFile() && !TextUtils.isEmpty(vod.getAlternateImage())) {
                        Picasso.get().load(vod.getAlternateImage()).into(mIconTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                Bitmap newBitmap = adjustOpacity(bitmap, 50);
                                mIconView.setImageBitmap(newBitmap);
                                mBitmap = bitmap;
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                if (!isAdded()) {
                                    return;
                                }
                                mIconView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cast_album_art_placeholder));
                                mBitmap = ((BitmapDrawable) ContextCompat.getDrawable(mIconView.getContext(), R.drawable.cast_album_art_placeholder)).getBitmap();
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                                mIconView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cast_album_art_placeholder));
                                mBitmap = ((BitmapDrawable) ContextCompat.getDrawable(mIconView.getContext(), R.drawable.cast_album_art_placeholder)).getBitmap();
                            }
                        });
                    }
                }
            }
            setIcon(UpdateType.UPDATE_STATUS);
        }
    }

    /**
     * Scales each pixel's alpha by opacity/255 using DST_IN, which keeps the destination colour
     * and multiplies its alpha by the alpha of the drawn colour. The opacity is masked to 0–255
     * and shifted into the alpha byte: 50 gives 0x32000000, so a fully opaque pixel ends with
     * alpha 50. An immutable input is first copied to a mutable ARGB_8888 bitmap; a mutable one is
     * changed in place and returned.
     */
    private Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
        Bitmap mutableBitmap = bitmap.isMutable()
                ? bitmap
                : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);
        int colour = (opacity & 0xFF) << 24;
        canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
        return mutableBitmap;
    }

    /**
     * Refreshes mState, then disables the toggle while buffering and otherwise enables it, with
     * selected marking PAUSED and unselected marking PLAYING.
     */
    private void setToggle() {
        getPlayerState();
        switch (mState) {
            case BUFFERING:
                mToggle.setEnabled(false);
                break;
            case PLAYING:
                mToggle.setEnabled(true);
                mToggle.setSelected(false);
                break;
            case PAUSED:
                mToggle.setEnabled(true);
                mToggle.setSelected(true);
                break;
        }
    }

    /**
     * Hides the bar unless an item is set, then shows the cached icon.
     */
    private void setVisibility() {
        mWrapper.setVisibility(View.GONE);
        if (OBSERVED_MEDIA.media != null) {
            mWrapper.setVisibility(View.VISIBLE);
        }
        setBitmap();
    }

    /**
     * Re-shows the static cached bitmap, so a fresh view shows the last icon before any load
     * completes; a null cache clears the image.
     */
    private void setBitmap() {
        if (OBSERVED_MEDIA.media != null) {
            mIconView.setImageBitmap(mBitmap);
        }
    }

    /**
     * Taps on the bar's body send "mainAction" to FloatingPlayerService. Close sends "close" and
     * hides the bar immediately, without waiting for the item to be cleared.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_main_view:
            case R.id.wrapper:
            case R.id.horizontal_title_scroll_view:
            case R.id.mediaWrapper:
                Intent whatsUp = new Intent(getActivity(), FloatingPlayerService.class);
                whatsUp.setAction("mainAction");
                getActivity().startService(whatsUp);
                break;
            case R.id.close:
                Intent close = new Intent(getActivity(), FloatingPlayerService.class);
                close.setAction("close");
                getActivity().startService(close);
                mWrapper.setVisibility(View.GONE);
                break;
            case R.id.toggle:
                togglePlayer();
                break;
        }
    }

    /**
     * Reads the current state and flips it on the matching player: the Triton singleton for Triton
     * items, otherwise the shared ExoPlayer's play-when-ready flag. AdPelrorioService then gets
     * "pauseActionMiniController" after a pause or "pause" after a resume, together with the
     * pending ad site id, which is reset to 0 so it is sent only once. While buffering, neither
     * branch runs and the intent goes out with an empty action. With no item set, the bar is
     * hidden instead.
     */
    private void togglePlayer() {
        if (OBSERVED_MEDIA.media != null) {
            int playerState = getPlayerState();
            String audioAction = "";
            switch (playerState) {
                case PLAYING:
                    if (OBSERVED_MEDIA.media instanceof Triton) {
                        TritonMediaPlayerSingleton.getInstance().pause();
                    } else {
                        ExoPlayerSingleton.getInstance().getPlayer().setPlayWhenReady(false);
                    }
                    audioAction = "pauseActionMiniController";
                    break;
                case PAUSED:
                    if (OBSERVED_MEDIA.media instanceof Triton) {
                        TritonMediaPlayerSingleton.getInstance().play();
                    } else {
                        ExoPlayerSingleton.getInstance().getPlayer().setPlayWhenReady(true);
                    }
                    audioAction = "pause";
                    break;
            }
            Intent intent = new Intent(getActivity(), AdPelrorioService.class);
            intent.setAction(audioAction);
            intent.putExtra("ad_site_id", mPelrorioAdId);
            mPelrorioAdId = 0;
            getActivity().startService(intent);
        } else {
            mWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the active player's state onto mState and returns it. For Triton items, 203 becomes
     * PLAYING, 201 becomes BUFFERING, and 205 or 206 becomes PAUSED. For ExoPlayer, READY becomes
     * PLAYING or PAUSED according to the play-when-ready flag, and BUFFERING stays BUFFERING. IDLE
     * and ENDED, like any unlisted Triton code, leave mState at its previous value.
     */
    private int getPlayerState() {
        if (OBSERVED_MEDIA.media instanceof Triton) {
            // Raw Triton playback state codes
            int state = TritonMediaPlayerSingleton.getInstance().getPlaybackState();
            if (state == 203) {
                mState = PLAYING;
            } else if (state == 201) {
                mState = BUFFERING;
            } else if (state == 206) {
                mState = PAUSED;
            } else if (state == 205) {
                mState = PAUSED;
            }
        } else {
            int state = ExoPlayerSingleton.getInstance().getPlayer().getPlaybackState();
            if (state == Player.STATE_READY) {
                if (ExoPlayerSingleton.getInstance().getPlayer().getPlayWhenReady()) {
                    mState = MiniController.PLAYING;
                } else {
                    mState = MiniController.PAUSED;
                }
            } else if (state == Player.STATE_BUFFERING) {
                mState = MiniController.BUFFERING;
            }
        }
        return mState;
    }

    /**
     * UPDATE_STATUS refreshes visibility, toggle and title. UPDATE_PLAYER additionally attaches
     * the shared player to the surface and loads icons. RELEASE_PLAYER detaches the player from
     * the surface.
     */
    public enum UpdateType {
        UPDATE_STATUS,
        UPDATE_PLAYER,
        RELEASE_PLAYER
    }

    /**
     * Observable holder for the shared item. java.util.Observable delivers only after setChanged,
     * so both methods call it immediately before notifying. Both methods are synchronized, so a
     * change and a broadcast from different threads don't interleave.
     */
    static class ObservedMedia extends Observable {
        private Object media;

        ObservedMedia(String media) {
            this.media = media;
        }

        public synchronized void setValue(Object media) {
            // Notifies only on a real change as judged by equals; while the current item is null,
            // every call notifies, including null to null.
            if (this.media == null || !this.media.equals(media)) {
                this.media = media;
                super.setChanged();
                notifyObservers(true);
            }
        }

        public synchronized void update(UpdateType updateType) {
            super.setChanged();
            notifyObservers(updateType);
        }
    }

    /**
     * Reacts to connectivity broadcasts. With a hasConnection extra, it enables or disables the
     * toggle and, once the connection is back, reattaches the shared player if the surface has
     * none. Without that extra, a connectionEstablished broadcast compares the new connection type
     * with the last one. A switch between wifi and lte in either direction sends a local broadcast
     * asking the player to reset; any other change, or having no previous type, just records the
     * new type. Every non-null intent ends by sending UPDATE_PLAYER to all instances.
     */
    private BroadcastReceiver networkBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: ");
            if (intent != null) {
                if (intent.hasExtra("hasConnection")) {
                    boolean hasConnection = intent.getBooleanExtra("hasConnection", false);
                    if (mToggle != null) {
                        mToggle.setClickable(hasConnection);
                    }
                    if (hasConnection && mPlayerView.getPlayer() == null) {
                        Log.d(TAG, "setPlayer: ");
                        mPlayerView.setPlayer(ExoPlayerSingleton.getInstance().getPlayer());
                        // Marked as attached, so the UPDATE_PLAYER sent below does not attach the
                        // player a second time.
                        mPlayerViewSet = true;
                    }
                } else {
                    if (intent.getAction() != null && intent.getAction().equals("connectionEstablished")) {
                        String connectionType = ConnectionHelper.getConnectionType(AppController.getInstance());
                        if (mConnectionType != null && ((connectionType.equals("lte") && mConnectionType.equals("wifi")) ||
                                (connectionType.equals("wifi") && mConnectionType.equals("lte")))) {
                            Intent forceResetIntent = new Intent();
                            forceResetIntent.setAction("com.garrilin.force_reset_player");
                            LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext()).sendBroadcast(forceResetIntent);
                        }
                        mConnectionType = connectionType;
                    }
                }
                updateMEDIA(UpdateType.UPDATE_PLAYER);
            }
        }
    };

    private void sendPlaybackContentPlayingSegmentEvents(boolean isSuccessful) {

    }
}
