/*
 * Plays one piece of content full screen and manages the chat, ads, likes and hand-offs around it.
 * A static getIntent factory packs a content object and its origin into extras. loadContent reads
 * these into the m-fields, chooses a stream URL for the content kind, and starts either the shared
 * ExoPlayer (through the Player view) or the Triton singleton. Callbacks from both players lead to
 * onContentStarted, which sends the start event once per loaded content, requests the active
 * campaign and arms the heartbeat of a video on demand. Inside ads from onAdReceivedInterface hold
 * the stream paused until endInsideAd resumes it. A playing stream is handed to
 * FloatingPlayerService when the screen stops and taken back in onStart, while close and
 * stopPlayback end it.
 */
package com.garrilin.streannott.activity.players;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.tritonmediaplayer.TritonMediaPlayerSingleton;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.gms.cast.framework.CastSession;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalvomex.exo2player.ExoPlayerSingleton;
import com.zalvomex.exo2player.Player;
import com.zalvomex.exo2player.interfaces.PlayerListener;
import com.zalvomex.exo2player.model.AdInfo;
import com.zalvomex.insidechat.InsideChatView;
import com.zalvomex.insidechat.model.SNSMessage;
import com.zalvomex.insidechat.util.Constants;
import com.garrilin.streannott.OptionsManager;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.BaseActivity;
import com.garrilin.streannott.activity.WebViewActivity;
import com.garrilin.streannott.adapter.normal.ChannelListAdapter;
import com.garrilin.streannott.adapter.normal.InstagramUserTimelineAdapter;
import com.garrilin.streannott.analytics.AnalyticsConstants;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.analytics.JumpkitAnalytics;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.background.retrofit.tasks.CheckAccessTask;
import com.garrilin.streannott.campaign.CampaignAnalytics;
import com.garrilin.streannott.cast.CastButton;
import com.garrilin.streannott.cast.CastCallback;
import com.garrilin.streannott.chromecast.ChromeCastUtil;
import com.garrilin.streannott.campaign.CampaignView;
import com.garrilin.streannott.campaign.GoogleImaFragment;
import com.garrilin.streannott.campaign.WebViewAdInterface;
import com.garrilin.streannott.campaign.inside_ad.model.InsideAd;
import com.garrilin.streannott.campaign.inside_poll.PollView;
import com.garrilin.streannott.campaign.model.Campaign;
import com.garrilin.streannott.epg.interfaces.EpgFragmentInteractor;
import com.garrilin.streannott.epg.ui.EpgPlayerView;
import com.garrilin.streannott.interfaces.OnAdReceivedInterface;
import com.garrilin.streannott.model.content.Channel;
import com.garrilin.streannott.model.content.Radio;
import com.garrilin.streannott.model.content.Triton;
import com.garrilin.streannott.model.content.VideoOnDemand;
import com.garrilin.streannott.model.content.VideoOnDemandInfo;
import com.garrilin.streannott.model.instagram.InstagramUserResponse;
import com.garrilin.streannott.model.misc.ContentData;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.services.AdPelrorioService;
import com.garrilin.streannott.thumbview.MiniController;
import com.garrilin.streannott.util.ConnectionHelper;
import com.garrilin.streannott.util.FloatingPlayerService;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.util.UrlHandler;
import com.garrilin.streannott.util.VodUitls;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The full-screen player of channels, radios, Triton stations, videos on demand, recordings, RSS videos and inside
 * live streams. Streams play on the shared ExoPlayer ({@link Player}), Triton stations on
 * {@link TritonMediaPlayerSingleton}. Around the stream: the inside chat ({@link InsideChatWrapper}), the campaign
 * of the screen (inside ads and polls, {@link CampaignView}), the pre-roll ad given by the caller, likes, the EPG
 * of channels, Pelrorio audio ads of radios ({@link AdPelrorioService}) and the hand-off of the stream to the
 * floating player ({@link FloatingPlayerService}) when the screen is left while it plays, or to the cast device
 * chosen with the cast button ({@link CastButton}).
 */
public class LivePlayerWithAdsActivity extends BaseActivity implements View.OnClickListener, PlayerListener,
        TritonMediaPlayerSingleton.Listener, InsideChatWrapper.InsideChatWrapperCallback, OnAdReceivedInterface,
        WebViewAdInterface.Listener, GoogleImaFragment.GoogleImaAdsListener, PollView.OnPollInteractionListener,
        EpgFragmentInteractor, CastCallback {

    private static final String TAG = LivePlayerWithAdsActivity.class.getSimpleName();
    /**
     * Screen key sent with the active-campaign request in onContentStarted; it selects which
     * campaign the server returns for this player.
     */
    private static final String CAMPAIGN_SCREEN = "videoPlayer";
    /**
     * Screen name given to every CampaignAnalytics call, for both the pre-roll and inside ads.
     */
    private static final String ANALYTICS_SCREEN = "Player";
    /**
     * Milliseconds between heartbeats of a video on demand: 30 × 1000 = 30 000. Each beat sends
     * the position in whole seconds.
     */
    private static final long HEARTBEAT_PERIOD = 30 * 1000;
    /**
     * Milliseconds taken by the fade when toggleDescription folds the description back.
     */
    private static final long ANIM_DURATION = 300;

    /**
     * Values of the "from" extra. loadContent switches on them to decide which content extra to
     * read and where the URL comes from. contentType also derives a type from them by dropping the
     * first four characters and lowercasing, so fromRadio gives radio.
     */
    public static final String FROM_CHANNELS = "fromChannels";
    public static final String FROM_RADIO = "fromRadio";
    public static final String FROM_VOD = "fromVod";
    public static final String FROM_TRITON = "fromTriton";
    public static final String FROM_RSS = "fromRss";
    public static final String FROM_RECORDING = "fromRecording";
    public static final String FROM_INSIDE_LIVE = "fromInsideLive";

    //region intents
    public static Intent getIntent(Context context, Channel channel, String fromLayout, String fromCategory, InsideAd preroll) {
        // A channel intent carries no URL extra, because loadContent always rebuilds a channel's
        // URL with channelUrl.
        Intent intent = new Intent(context, LivePlayerWithAdsActivity.class);
        intent.putExtra("from", FROM_CHANNELS);
        intent.putExtra("intentChannel", channel);
        return putOrigin(intent, fromLayout, fromCategory, preroll);
    }

    public static Intent getIntent(Context context, Channel channel, long position, String fromLayout, String fromCategory) {
        // The start position is in milliseconds. loadContent reads it into mStartPosition, and
        // play passes it to ConnectionHelper.generateURL.
        return getIntent(context, channel, fromLayout, fromCategory, null).putExtra("position", position);
    }

    public static Intent getIntent(Context context, Radio radio, String fromLayout, String fromCategory, InsideAd preroll) {
        Intent intent = new Intent(context, LivePlayerWithAdsActivity.class);
        intent.putExtra("from", FROM_RADIO);
        intent.putExtra("intentRadio", radio);
        // The radio URL is computed here already. loadContent builds it the same way only when
        // this extra is missing or empty.
        intent.putExtra("URL", ConnectionHelper.getRadioURL(radio.getId(), radio.getExternalStreamType()));
        // A non-zero ad site id turns on the AdPelrorioService actions. loadContent reads a
        // missing extra as 0, which disables them.
        intent.putExtra("ad_site_id", radio.getAdSiteId());
        return putOrigin(intent, fromLayout, fromCategory, preroll);
    }

    public static Intent getIntent(Context context, Radio radio, String fromLayout, String fromCategory) {
        return getIntent(context, radio, fromLayout, fromCategory, null);
    }

    public static Intent getIntent(Context context, VideoOnDemand vod, String fromLayout, String fromCategory, InsideAd preroll) {
        Intent intent = new Intent(context, LivePlayerWithAdsActivity.class);
        intent.putExtra("from", FROM_VOD);
        intent.putExtra("intentVod", vod);
        // This URL includes the language code. The fallback in loadContent, used only when this
        // extra is empty, builds the URL from the id alone.
        intent.putExtra("URL", ConnectionHelper.getVodURL(vod.getId(), vod.getLangCodeX()));
        return putOrigin(intent, fromLayout, fromCategory, preroll);
    }

    public static Intent getIntent(Context context, VideoOnDemand vod, long position, String fromLayout, String fromCategory, InsideAd preroll) {
        return getIntent(context, vod, fromLayout, fromCategory, preroll).putExtra("position", position);
    }

    /** Goes on where the user stopped watching (continue watching). */
    public static Intent getIntent(Context context, VideoOnDemand vod) {
        // Multiplying by 1000 turns the last watched index into the millisecond start position;
        // for example, 95 gives 95 000 ms. The origin extras are empty strings and there is no
        // pre-roll.
        return getIntent(context, vod, vod.getLastWatchedIndex() * 1000L, "", "", null);
    }

    public static Intent getIntent(Context context, Triton triton) {
        Intent intent = new Intent(context, LivePlayerWithAdsActivity.class);
        intent.putExtra("from", FROM_TRITON);
        // There are no origin extras or pre-roll. loadContent therefore reads fromLayout and
        // fromCategory as null and leaves AppController's last-played origin unchanged.
        intent.putExtra("intentTriton", triton);
        return intent;
    }

    /**
     * Adds the origin extras shared by every factory except the Triton one. The preroll extra is
     * put only when there is an ad, so loadContent's getSerializableExtra otherwise returns null.
     */
    private static Intent putOrigin(Intent intent, String fromLayout, String fromCategory, InsideAd preroll) {
        intent.putExtra("fromLayout", fromLayout);
        intent.putExtra("fromCategory", fromCategory);
        if (preroll != null) {
            intent.putExtra("preroll", preroll);
        }
        return intent;
    }
    //endregion

    // used by ChatTermsAcceptedCallback and TwitterLoginClickListener
    View part_controller_chat;
    View player_twitter_login_invisible;
    /**
     * Set before opening a screen over the player, as the learn-more handler does, so that onStop
     * does not hand the stream to the floating player. onResume clears it again.
     */
    boolean keepActivity;

    private FrameLayout mMainWrapper;
    private FrameLayout mPlayerWrapper;
    private FrameLayout mChatWrapper;
    private Player mPlayer;
    private CampaignView mCampaignView;
    private EpgPlayerView mEpgPlayerView;
    private ListView mChannelsList;
    private View mController;
    private TextView mProgramsTitle;
    private TextView mProgramDescription;
    private TextView mError;
    private View mProgress;
    private View mPlay;
    private View mPause;
    private ImageView mLike;
    private ImageView mDislike;
    private View mEpgButton;
    private View mSongHistoryButton;
    private View mTwitterButton;

    private String mFrom;
    /**
     * The content being played. It is a Channel, Radio, VideoOnDemand, Triton or
     * FeaturedContentDTO (RSS), or a String holding the streaming id for inside live. It is null
     * for a recording or an unknown from. contentId, campaignDataType, contentType, setControls
     * and the hand-off all branch on its runtime type.
     */
    private Object mContent;
    /**
     * Stream URL passed to generateURL. It is null for a Triton station, which plays by id, and
     * for inside live without a streaming id.
     */
    private String mUrl;
    private InsideAd mPreroll;
    private long mStartPosition;
    private String mFromLayout;
    private String mFromCategory;
    /**
     * End dates of EPG programs. Here they are only forwarded to the floating player, and only
     * when the list is not empty.
     */
    private List<Long> mEpgEndDates;
    /**
     * An ad site id of 0 means no Pelrorio ads, and every AdPelrorioService action is skipped.
     */
    private int mPelrorioAdId;
    /**
     * The image and live flag are kept here because casting and the analytics events need them
     * after loadContent returns.
     */
    private String mImage;
    private boolean mIsLive;
    private CastButton mCastButton;

    private InsideChatView mInsideChatView;
    private InsideChatWrapper mInsideChatWrapper;
    /**
     * Cleared by useController(false). While it is false, showController shows nothing.
     */
    private boolean mControllerEnabled = true;

    /**
     * The campaign last received. A delayed inside ad is shown only if this still holds the same
     * campaign, so a newer campaign or a reload (which sets it to null) cancels it.
     */
    private Campaign mActiveCampaign;
    /**
     * Guards the one-time work in onContentStarted. loadContent resets it for each new content.
     */
    private boolean mContentStarted;
    /**
     * elapsedRealtime at the first start. stopPlayback subtracts it to report the watched time in
     * milliseconds.
     */
    private long mWatchStartedAt;
    /**
     * True from an inside ad's start until resumeAfterInsideAd or stopPlayback. While it is set, a
     * stream that starts or restarts is held paused, and hideAds keeps the campaign view visible.
     */
    private boolean mInsideAdPlaying;
    /**
     * True between handOffToFloatingPlayer and takeBackFromFloatingPlayer. It stops a second
     * hand-off from starting the service again and makes onStart take the stream back.
     */
    private boolean mHandedOff;
    /**
     * Set by close before finish, so the onStop that follows does not hand off a stream that was
     * just stopped.
     */
    private boolean mClosing;

    /**
     * Created on the activity's main looper and used only for the heartbeat runnable, so
     * removeCallbacksAndMessages(null) stops the heartbeat chain completely.
     */
    private final Handler mHeartbeatHandler = new Handler();

    // the sleep timer and push code 10 stop the player; push code 7 shows an inside ad over it
    private final BroadcastReceiver mStopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // close marks the screen as closing, stops playback and finishes, so no floating
            // player takes over.
            close();
        }
    };
    private final BroadcastReceiver mInsideAdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fetches the inside ad named by the broadcast's insideAdsId extra. The ad is wrapped
            // in a Campaign and goes through the same path as a campaign from the server.
            AppController.getInstance().getApiInterface().getInsideAdById(SharedPreferencesHelper.getFullAccessToken(),
                    SharedPreferencesHelper.getXAuthToken(), intent.getStringExtra("insideAdsId")).enqueue(new Callback<InsideAd>() {
                @Override
                public void onResponse(Call<InsideAd> call, Response<InsideAd> response) {
                    // An unsuccessful or empty answer is dropped without any message to the user.
                    // A network failure is only logged.
                    if (response.isSuccessful() && response.body() != null) {
                        onAdReceivedInterface(new Campaign(response.body()));
                    }
                }

                @Override
                public void onFailure(Call<InsideAd> call, Throwable t) {
                    Logger.logError("inside ad ", t);
                }
            });
        }
    };

    // the comments (CommentsView) and messages (ChatView) the user posts in the inside chat, while this screen shows
    private final BroadcastReceiver mChatPostReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A comment broadcast carries COMMENT_CONTENT, and anything else is read as a chat
            // message from MSG_CONTENT. Both extras hold an SNSMessage as JSON, and its text goes
            // into the analytics event.
            boolean comment = intent.hasExtra(Constants.COMMENT_CONTENT);
            String posted = new Gson().fromJson(intent.getStringExtra(comment ? Constants.COMMENT_CONTENT : Constants.MSG_CONTENT),
                    SNSMessage.class).getMessage();
            if (comment) {
                new FirebaseAnalyticsBundleBuilder().sendSegmentCommentPostedChat(contentId(), contentType(), title(), mIsLive ? 1 : 0,
                        mFromLayout, mFromCategory, "", "", "", posted);
            } else {
                new FirebaseAnalyticsBundleBuilder().sendSegmentMessagePostedChat(contentId(), contentType(), title(), mIsLive ? 1 : 0,
                        mFromLayout, mFromCategory, "", "", "", posted);
            }
        }
    };

    //region lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen and keep-screen-on last for the whole screen. hideSystemUi additionally
        // hides the navigation bar on resume and on focus.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_player_with_ads);
        // findViews must run first, because setListener, the receivers' handlers and loadContent
        // all use the view fields it fills.
        findViews();
        // A global flag that onDestroy clears again.
        AppController.isLivePlayerActivityActive = true;
        mPlayer.setListener(this);
        // Both receivers live from create to destroy, so a stop or inside-ad broadcast is handled
        // even while the stream is handed off. Registering them as not exported keeps other apps'
        // broadcasts out.
        registerReceiver(mStopReceiver, new IntentFilter(getString(R.string.stop_player_receiver)), Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(mInsideAdReceiver, new IntentFilter("insideAdBroadcastReceiver"), Context.RECEIVER_NOT_EXPORTED);
        loadContent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new content instead of the one that
        // created the screen.
        setIntent(intent);
        // A normal new intent stops the current stream first. An intent coming back from the
        // floating player keeps the stream running unless resetPlayer asks for a restart.
        // loadContent then decides whether to take the stream back or start it anew.
        if (!intent.getBooleanExtra("fromFloating", false) || intent.getBooleanExtra("resetPlayer", false)) {
            stopPlayback();
        }
        loadContent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The chat-post receiver is registered only while the screen is visible, which matches its
        // unregistration in onStop.
        LocalBroadcastManager.getInstance(this).registerReceiver(mChatPostReceiver, new IntentFilter(Constants.INTENT_ACTION_CHAT));
        // The stream was handed off when the screen stopped, so it is reclaimed when the screen
        // comes back.
        if (mHandedOff) {
            takeBackFromFloatingPlayer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any screen opened over the player has returned, so the next onStop may hand off again.
        keepActivity = false;
        hideSystemUi();
        mCastButton.onResume();
    }

    @Override
    protected void onPause() {
        mCastButton.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mChatPostReceiver);
        // Hands off only when the user leaves for another app or screen. It does not hand off
        // while finishing, during a configuration change, during close, or while a screen was
        // deliberately opened over the player.
        if (!isFinishing() && !keepActivity && !isChangingConfigurations() && !mClosing) {
            handOffToFloatingPlayer();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mStopReceiver);
        unregisterReceiver(mInsideAdReceiver);
        // Stops the heartbeat chain; a pending beat would otherwise run after the screen is gone.
        mHeartbeatHandler.removeCallbacksAndMessages(null);
        // The Triton singleton outlives this activity, so the activity detaches itself to stop
        // state callbacks reaching a destroyed screen.
        TritonMediaPlayerSingleton.getInstance().removeListener(this);
        if (mInsideChatWrapper != null) {
            mInsideChatWrapper.release();
        }
        // The global chat-attached flag is cleared only if this screen created a chat view.
        if (mInsideChatView != null) {
            AppController.setInsideChatAttached(false);
        }
        if (mCampaignView != null) {
            mCampaignView.destroyAdPlayer();
        }
        AppController.isLivePlayerActivityActive = false;
        JumpkitAnalytics.clearPlayer();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost layer first: the main menu, then a visible chat, then the EPG
        // or channel list. Only after that does it leave the screen.
        if (isMainMenuShown()) {
            super.onBackPressed();
        } else if (mInsideChatView != null && mInsideChatView.isChatVisible()) {
            toggleChat();
        } else if (mEpgPlayerView.getVisibility() == View.VISIBLE || mChannelsList.getVisibility() == View.VISIBLE) {
            hideChannels();
        } else {
            // the stream goes on in the floating player
            handOffToFloatingPlayer();
            // The hand-off must come before finish, because once isFinishing is true onStop skips
            // it.
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The chat area is resized after the configuration change, but only when the chat has been
        // opened.
        if (mInsideChatWrapper != null) {
            mInsideChatWrapper.setInsideChatSize();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system bars are hidden again each time the window regains focus, for example after a
        // dialog closes.
        if (hasFocus) {
            hideSystemUi();
        }
    }
    //endregion

    private void findViews() {
        mMainWrapper = findViewById(R.id.activity_player_main_wrapper);
        mPlayerWrapper = findViewById(R.id.activity_player_wrapper);
        mChatWrapper = findViewById(R.id.inside_chat_wrapper);
        mPlayer = findViewById(R.id.player_view);
        mCampaignView = findViewById(R.id.player_campaign_view);
        mEpgPlayerView = findViewById(R.id.player_epg_view);
        mChannelsList = findViewById(R.id.player_channels_list);
        // Each row of the list is a FeaturedContentDTO. Its id goes through switchChannel, which
        // checks access before anything plays.
        mChannelsList.setOnItemClickListener((parent, view, position, id) -> switchChannel(((FeaturedContentDTO) parent.getItemAtPosition(position)).getId()));
        mController = findViewById(R.id.player_controller);
        mProgramsTitle = findViewById(R.id.player_programs_title);
        mProgramDescription = findViewById(R.id.player_program_description);
        mError = findViewById(R.id.player_error);
        mProgress = findViewById(R.id.player_progress);
        mPlay = findViewById(R.id.player_play);
        mPause = findViewById(R.id.player_pause);
        mLike = findViewById(R.id.player_like);
        mDislike = findViewById(R.id.player_dislike);
        mEpgButton = findViewById(R.id.player_epg);
        mSongHistoryButton = findViewById(R.id.player_song_history);
        mTwitterButton = findViewById(R.id.player_twitter);
        mCastButton = findViewById(R.id.player_cast);
        part_controller_chat = findViewById(R.id.part_controller_chat);
        player_twitter_login_invisible = findViewById(R.id.player_twitter_login_invisible);

        // The view's built-in controller is turned off, and the screen's own controls in
        // mController are used instead.
        mPlayer.setUseController(false);
        mPlayerWrapper.setOnClickListener(this);
        mProgramsTitle.setOnClickListener(this);
        // player_close and player_channels are looked up here only to attach click handling; they
        // are not kept in fields.
        for (View v : new View[]{mPlay, mPause, mLike, mDislike, mEpgButton, mSongHistoryButton, mTwitterButton,
                part_controller_chat, player_twitter_login_invisible, findViewById(R.id.player_close), findViewById(R.id.player_channels)}) {
            v.setOnClickListener(this);
        }
    }

    //region content
    private void loadContent(Intent intent) {
        // Every field is overwritten from the new intent so nothing carries over from the previous
        // content. Missing extras give null, 0 or 0L.
        mFrom = intent.getStringExtra("from");
        mUrl = intent.getStringExtra("URL");
        mPreroll = (InsideAd) intent.getSerializableExtra("preroll");
        mStartPosition = intent.getLongExtra("position", 0L);
        mFromLayout = intent.getStringExtra("fromLayout");
        mFromCategory = intent.getStringExtra("fromCategory");
        // Unchecked cast: the extra must be absent or a serialized List<Long>.
        mEpgEndDates = (List<Long>) intent.getSerializableExtra("epgProgramsList");
        mPelrorioAdId = intent.getIntExtra("ad_site_id", 0);
        // A reload drops any pending campaign and re-arms the one-time start work.
        mActiveCampaign = null;
        mContentStarted = false;
        mError.setVisibility(View.GONE);
        // AppController keeps the last non-null origin, so a null origin here leaves the previous
        // one in place.
        if (mFromLayout != null) {
            AppController.lastPlayedFromLayout = mFromLayout;
        }
        if (mFromCategory != null) {
            AppController.lastPlayedFromCategory = mFromCategory;
        }

        String title = "";
        String description = "";
        String image = null;
        boolean isLive = true;
        // mContent is set to null before the switch. A recording or an unknown from therefore
        // leaves it null, and contentId, the controls and the hand-off treat it as no content.
        mContent = null;

        // A null from falls through to the default branch, like any unknown value.
        switch (mFrom == null ? "" : mFrom) {
            case FROM_CHANNELS: {
                Channel channel = (Channel) intent.getSerializableExtra("intentChannel");
                mContent = channel;
                title = channel.getName();
                description = channel.getDescription();
                image = channel.getImage();
                // A channel's URL is always rebuilt here, whatever URL extra the intent carries.
                mUrl = channelUrl(channel);
                SharedPreferencesHelper.putLastPlayedChannel(channel);
                break;
            }
            case FROM_RADIO: {
                Radio radio = (Radio) intent.getSerializableExtra("intentRadio");
                mContent = radio;
                if (radio.getRadioInfo() != null) {
                    title = radio.getRadioInfo().getName();
                    description = radio.getRadioInfo().getInfoMessage();
                }
                // The player image is preferred, and the list image is used when the player image
                // is empty.
                image = !TextUtils.isEmpty(radio.getImagePlayer()) ? radio.getImagePlayer() : radio.getImage();
                // A URL extra from the intent wins. The URL is built from the radio only when the
                // extra is missing or empty.
                if (TextUtils.isEmpty(mUrl)) {
                    mUrl = ConnectionHelper.getRadioURL(radio.getId(), radio.getExternalStreamType());
                }
                SharedPreferencesHelper.putLastPlayedChannel(radio);
                break;
            }
            case FROM_VOD: {
                VideoOnDemand vod = (VideoOnDemand) intent.getSerializableExtra("intentVod");
                mContent = vod;
                // With a non-empty list of infos, VodUitls picks one; otherwise the single info is
                // used. If neither exists, the title and description stay empty.
                VideoOnDemandInfo info = vod.getVideoOnDemandInfos() != null && !vod.getVideoOnDemandInfos().isEmpty()
                        ? VodUitls.findVideoOnDemandInfo(vod.getVideoOnDemandInfos()) : vod.getVideoOnDemandInfo();
                if (info != null) {
                    title = info.getTitle();
                    description = info.getDescription();
                }
                image = vod.getImage();
                isLive = false;
                if (TextUtils.isEmpty(mUrl)) {
                    mUrl = ConnectionHelper.getVodURL(vod.getId());
                }
                SharedPreferencesHelper.putLastPlayedChannel(vod);
                break;
            }
            case FROM_TRITON: {
                Triton triton = (Triton) intent.getSerializableExtra("intentTriton");
                mContent = triton;
                title = triton.getName();
                image = !TextUtils.isEmpty(triton.getAlternateImage()) ? triton.getAlternateImage() : triton.getImage();
                // A Triton station plays by station id and has no URL. castContent returns early
                // for it as well.
                mUrl = null;
                break;
            }
            case FROM_RSS: {
                FeaturedContentDTO rss = (FeaturedContentDTO) intent.getSerializableExtra("intentRssVod");
                mContent = rss;
                title = rss.getName();
                description = rss.getDescription();
                image = rss.getImage();
                isLive = false;
                // The RSS video link is preferred, and the item URL is used when the link is
                // empty.
                mUrl = !TextUtils.isEmpty(rss.getVideoLink()) ? rss.getVideoLink() : rss.getUrl();
                break;
            }
            case FROM_INSIDE_LIVE: {
                String streamingId = intent.getStringExtra("intentStreamingID");
                mContent = streamingId;
                title = getString(R.string.app_name);
                // For example, the streaming id abc gives the load-balancer base followed by
                // insidelive/abc. An empty id leaves no URL, so play shows the error.
                mUrl = TextUtils.isEmpty(streamingId) ? null : UrlHandler.getLoadbalancerUrl() + "insidelive/" + streamingId;
                break;
            }
            // A recording only switches off live mode here. mContent stays null, and mUrl is
            // whatever URL extra was passed.
            case FROM_RECORDING:
                isLive = false;
                break;
            default:
                break;
        }

        mProgramsTitle.setText(title);
        mProgramDescription.setText(description);
        // The description starts folded, and tapping the title opens it. setControls runs only
        // after mContent is set, because every control's visibility depends on the content type.
        mProgramDescription.setVisibility(View.GONE);
        mProgramsTitle.setSingleLine(true);
        setControls();

        boolean fromFloating = intent.getBooleanExtra("fromFloating", false);
        boolean resetPlayer = intent.getBooleanExtra("resetPlayer", false);
        // Chooses one of three paths: take back a stream the floating player is still running,
        // start a Triton station, or start an ExoPlayer stream.
        if (fromFloating && !resetPlayer && isFloatingStreamOn()) {
            // the floating player plays this content: show it here, don't start it again
            mImage = image;
            mIsLive = isLive;
            takeBackFromFloatingPlayer();
            // No player start callback will come for a stream that is already playing, so the
            // start work is triggered directly.
            onContentStarted();
        } else if (FROM_TRITON.equals(mFrom)) {
            playTriton((Triton) mContent);
        } else {
            mImage = image;
            mIsLive = isLive;
            play(image, isLive);
        }

        // An existing chat view switches to the new content. A chat view not yet created receives
        // the id when it is opened.
        if (mInsideChatView != null && contentId() != null) {
            mInsideChatView.changeChannelId(contentId());
        }
        requestInstagramTimeline();
    }

    /**
     * Builds the base URL, then channel/, then the id. When the publishing point has an
     * externalStreamType, it is added as a query parameter: id 42 with type T gives
     * .../channel/42?externalStreamType=T.
     */
    private static String channelUrl(Channel channel) {
        String url = UrlHandler.getLoadbalancerUrl() + "channel/" + channel.getId();
        if (channel.getPublishingPoint() != null && !TextUtils.isEmpty(channel.getPublishingPoint().getExternalStreamType())) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("externalStreamType",
                    channel.getPublishingPoint().getExternalStreamType()).build().toString();
        }
        return url;
    }

    /**
     * Tells whether the floating player still has a stream to give back. For Triton, any state
     * except stopped counts. For ExoPlayer, any state except idle counts, which includes
     * buffering, ready and ended.
     */
    private boolean isFloatingStreamOn() {
        if (FROM_TRITON.equals(mFrom)) {
            return TritonMediaPlayerSingleton.getInstance().getPlaybackState() != TritonMediaPlayerSingleton.STATE_STOPPED;
        }
        return ExoPlayerSingleton.getInstance().getPlayer().getPlaybackState() != com.google.android.exoplayer2.Player.STATE_IDLE;
    }

    private void play(String image, boolean isLive) {
        // Without a URL, only the error is shown and no player is touched.
        if (TextUtils.isEmpty(mUrl)) {
            showError(getString(R.string.error));
            return;
        }
        // The Triton station is released so that it does not keep sounding under the ExoPlayer
        // stream.
        TritonMediaPlayerSingleton.getInstance().release();
        mProgress.setVisibility(View.VISIBLE);
        // Clears a user pause left from earlier content, so the new stream is not held back.
        ExoPlayerSingleton.setIsPausedByUser(false);
        Uri uri = ConnectionHelper.generateURL(this, mUrl, mStartPosition, 0L);
        // A pre-roll without a URL is dropped. Otherwise the InsideAd's id, name, type, URL and
        // duration are copied into an AdInfo for the player.
        AdInfo preroll = mPreroll == null || TextUtils.isEmpty(mPreroll.getUrl()) ? null
                : new AdInfo(mPreroll.getId(), mPreroll.getName(), mPreroll.getType(), mPreroll.getUrl(), mPreroll.getDurationInSeconds());
        mPlayer.play(uri, image, image, true, isLive, "", preroll);
        // Ties analytics to the shared ExoPlayer and the current content. onDestroy clears this
        // link.
        JumpkitAnalytics.setPlayer(ExoPlayerSingleton.getInstance().getPlayer(), mContent);
    }

    private void playTriton(Triton triton) {
        // stop(true) resets the shared ExoPlayer, so the previous stream stops before the station
        // starts.
        ExoPlayerSingleton.getInstance().getPlayer().stop(true);
        mProgress.setVisibility(View.VISIBLE);
        TritonMediaPlayerSingleton player = TritonMediaPlayerSingleton.getInstance();
        // Removing the listener before setting it keeps this activity from being registered twice
        // when a station is loaded again.
        player.removeListener(this);
        player.setListener(this);
        ResellerDTO reseller = SharedPreferencesHelper.getFullReseller();
        // The reseller id is null when no reseller is stored.
        player.playStation(this, triton.getId(), triton.getName(), triton.getId(),
                reseller != null ? reseller.getId() : null, SharedPreferencesHelper.getUserId());
    }

    private boolean isTriton() {
        return FROM_TRITON.equals(mFrom);
    }

    /**
     * The id used for likes, chat, campaigns, heartbeats and analytics. It is null for a Triton
     * station and a recording, which hides the chat button in setControls.
     */
    private String contentId() {
        if (mContent instanceof Channel) {
            return ((Channel) mContent).getId();
        } else if (mContent instanceof Radio) {
            return ((Radio) mContent).getId();
        } else if (mContent instanceof VideoOnDemand) {
            return ((VideoOnDemand) mContent).getId();
        } else if (mContent instanceof FeaturedContentDTO) {
            return ((FeaturedContentDTO) mContent).getId();
        } else if (mContent instanceof String) {
            return (String) mContent;
        }
        return null;
    }

    /**
     * Campaigns are requested only for channels, radios and videos on demand. A null result skips
     * the request in onContentStarted.
     */
    private String campaignDataType() {
        if (mContent instanceof Channel) {
            return "channels";
        } else if (mContent instanceof Radio) {
            return "radios";
        } else if (mContent instanceof VideoOnDemand) {
            return "videoOnDemands";
        }
        return null;
    }

    /** The content's type in the analytics events. */
    private String contentType() {
        // A VideoOnDemand reports its own type, and a channel reports "channel". Anything else
        // strips the four-letter "from" prefix and lowercases the rest, so fromRss gives rss and
        // fromRecording gives recording. With no from, the type is null.
        if (mContent instanceof VideoOnDemand) {
            return ((VideoOnDemand) mContent).getType();
        }
        // fromRadio -> radio, fromTriton -> triton, fromInsideLive -> insidelive...
        return mContent instanceof Channel ? "channel" : mFrom == null ? null : mFrom.substring(4).toLowerCase(Locale.ROOT);
    }

    /**
     * The title shown on screen is also the content title in every analytics event, so it reflects
     * whatever loadContent set.
     */
    private String title() {
        return mProgramsTitle.getText().toString();
    }

    /** The stream's format (its video's, else its audio's), whose bitrate and frame rate the analytics events carry. */
    private Format streamFormat() {
        SimpleExoPlayer player = ExoPlayerSingleton.getInstance().getPlayer();
        // The video format is preferred, and the audio format covers radio-only streams. Both can
        // be null before the first frame.
        return player.getVideoFormat() != null ? player.getVideoFormat() : player.getAudioFormat();
    }

    private int bitrate() {
        // A bitrate or frame rate that is unknown (negative in Format) is reported as 0. A rate of
        // 29.97 is truncated to 29.
        return streamFormat() != null ? Math.max(streamFormat().bitrate, 0) : 0;
    }

    private int frameRate() {
        return streamFormat() != null ? (int) Math.max(streamFormat().frameRate, 0) : 0;
    }

    /** The ad event (requested, played, failed) of a pre-roll or an inside ad, with the content it is shown on. */
    private void sendAdEvent(String action, InsideAd ad, boolean preroll, String error) {
        // The position is sent in whole seconds; for example, 12 750 ms gives 12.
        new FirebaseAnalyticsBundleBuilder().sendSegmentAdEventInPlayer(SharedPreferencesHelper.getGeneratedSessionId(), contentId(),
                title(), "", "", "", (int) (mPlayer.getCurrentPosition() / 1000), mFromLayout, mFromCategory, mIsLive, ad, preroll,
                AnalyticsConstants.SEGMENT_SCREEN_VIDEO_PLAYER, action, error, contentType());
    }

    /** When the stream of the content (not its pre-roll) starts; a live stream that restarts starts again. */
    private void onContentStarted() {
        mProgress.setVisibility(View.GONE);
        if (mInsideAdPlaying && !isTriton()) {
            // a stream that (re)starts while an inside ad plays waits for the ad too
            mPlayer.getPlayer().setPlayWhenReady(false);
        }
        // Run on every start, including restarts, so the play and pause buttons match the new
        // state.
        updatePlayPause();
        // Each start or restart re-arms the heartbeat, which restarts its 30-second wait.
        if (mContent instanceof VideoOnDemand) {
            startHeartbeat();
        }
        // Everything below runs once per loaded content, even when a live stream restarts.
        if (mContentStarted) {
            return;
        }
        mContentStarted = true;
        mWatchStartedAt = SystemClock.elapsedRealtime();
        // A Triton station sends its own play event with its station id. Every other stream sends
        // the playback-started event with position, duration, bitrate and frame rate.
        if (isTriton()) {
            new FirebaseAnalyticsBundleBuilder().sendPlayTritonEvent(AnalyticsConstants.ACTION_SUCCESS, AnalyticsConstants.TYPE_TRITON,
                    ((Triton) mContent).getId(), title());
        } else {
            new FirebaseAnalyticsBundleBuilder().sendSegmentPlaybackPlayingEvent(AnalyticsConstants.KEY_SEGMENT_VIDEO_PLAYBACK_STARTED,
                    SharedPreferencesHelper.getGeneratedSessionId(), SharedPreferencesHelper.getUserId(), contentId(), title(),
                    (int) (mPlayer.getCurrentPosition() / 1000), (int) (mPlayer.getDuration() / 1000),
                    AnalyticsConstants.KEY_SEGMENT_VIDEO_PLAYER_EXO, mFromLayout, mFromCategory, bitrate(), frameRate(), mIsLive ? 1 : 0,
                    contentType());
        }
        if (campaignDataType() != null) {
            // Passes this activity as the listener, whose onAdReceivedInterface takes the
            // campaign. The screen key is videoPlayer.
            RetrofitTasks.getActiveCampaign(this, campaignDataType(), contentId(), CAMPAIGN_SCREEN,
                    SharedPreferencesHelper.getUserId(), this, -1, -1L);
        }
        // Pelrorio audio ads start only for a radio or a Triton station that has a non-zero ad
        // site id.
        if ((mContent instanceof Radio || isTriton()) && mPelrorioAdId != 0) {
            startAdPelrorioService(AdPelrorioService.ACTION_PLAY);
        }
    }

    /**
     * Any pending beat is removed first, so only one chain runs. The runnable re-posts itself
     * every 30 seconds and sends the position only while a video on demand is actually playing. A
     * pause therefore skips beats without ending the chain.
     */
    private void startHeartbeat() {
        mHeartbeatHandler.removeCallbacksAndMessages(null);
        mHeartbeatHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContent instanceof VideoOnDemand && ExoPlayerSingleton.getInstance().isPlaying()) {
                    RetrofitTasks.sendHeartbeat(contentId(), mPlayer.getCurrentPosition() / 1000);
                }
                mHeartbeatHandler.postDelayed(this, HEARTBEAT_PERIOD);
            }
        }, HEARTBEAT_PERIOD);
    }

    private void startAdPelrorioService(String action) {
        Intent intent = new Intent(this, AdPelrorioService.class);
        intent.setAction(action);
        intent.putExtra(AdPelrorioService.EXTRA_AD_SITE_ID, mPelrorioAdId);
        startService(intent);
    }

    /** Stops the stream of this screen and tells the server it stopped. */
    private void stopPlayback() {
        mHeartbeatHandler.removeCallbacksAndMessages(null);
        // The watched event needs a start time, so content that never started sends none. The
        // watched time is the number of milliseconds since the first start.
        if (mContentStarted && !isTriton()) {
            new FirebaseAnalyticsBundleBuilder().sendSegmentVideoContentWatchedEvent(AnalyticsConstants.KEY_SEGMENT_VIDEO_CONTENT_WATCHED,
                    contentId(), title(), (int) (mPlayer.getCurrentPosition() / 1000), SystemClock.elapsedRealtime() - mWatchStartedAt,
                    (int) (mPlayer.getDuration() / 1000), mIsLive ? 1 : 0, contentType());
        }
        // A Triton station is detached and released. Any other stream is reset on the shared
        // ExoPlayer, and a video on demand also reports its stop to the server.
        if (isTriton()) {
            TritonMediaPlayerSingleton.getInstance().removeListener(this);
            TritonMediaPlayerSingleton.getInstance().release();
        } else {
            ExoPlayerSingleton.getInstance().getPlayer().stop(true);
            if (mContent instanceof VideoOnDemand) {
                RetrofitTasks.stopActivePlayer(mPlayer.getCurrentPosition() / 1000);
            }
        }
        // The Pelrorio service is told to stop whenever an ad site was set, whatever the content
        // type.
        if (mPelrorioAdId != 0) {
            startAdPelrorioService(AdPelrorioService.ACTION_STOP);
        }
        // The campaign's ad player and poll are torn down so they cannot resume over the next
        // content.
        if (mCampaignView != null) {
            mCampaignView.destroyAdPlayer();
            mCampaignView.destroyPoll();
        }
        // Clears the inside-ad hold, so the next stream is not started paused.
        mInsideAdPlaying = false;
    }

    private void close() {
        // Must be set before finish, so the onStop that follows does not hand off.
        mClosing = true;
        stopPlayback();
        finish();
    }
    //endregion

    //region floating player
    /**
     * The stream goes on in the floating player (notification and mini controller) while this screen is away.
     */
    private void handOffToFloatingPlayer() {
        // Nothing is handed off when there is no content or a hand-off is already active. A paused
        // stream is not handed off either, so only a playing stream moves to the floating player.
        if (mContent == null || mHandedOff) {
            return;
        }
        boolean playing = isTriton() ? TritonMediaPlayerSingleton.getInstance().isPlaying()
                : ExoPlayerSingleton.getInstance().isPlaying();
        if (!playing) {
            return;
        }
        Gson gson = new Gson();
        Intent intent = new Intent(this, FloatingPlayerService.class);
        intent.setAction(FloatingPlayerService.START);
        intent.putExtra("type", mFrom);
        // Channels, radios and videos on demand travel as JSON under their from key. Triton, RSS
        // and inside-live content are cast to Serializable and sent under "url".
        if (mContent instanceof Channel || mContent instanceof Radio || mContent instanceof VideoOnDemand) {
            intent.putExtra(mFrom, gson.toJson(mContent));
        } else {
            intent.putExtra("url", (Serializable) mContent);
        }
        intent.putExtra("ad_site_id", mPelrorioAdId);
        intent.putExtra("fromLayout", mFromLayout != null ? mFromLayout : "");
        intent.putExtra("fromCategory", mFromCategory != null ? mFromCategory : "");
        if (mEpgEndDates != null && !mEpgEndDates.isEmpty()) {
            intent.putExtra("epgProgramsList", (Serializable) mEpgEndDates);
        }
        // The type and content are also stored in preferences, as JSON or, for inside live, as the
        // plain id string.
        SharedPreferencesHelper.putFloatingPlayerContentType(mFrom);
        SharedPreferencesHelper.putFloatingPlayerContent(mContent instanceof String ? (String) mContent : gson.toJson(mContent));
        MiniController.setPelrorioAdId(mPelrorioAdId);
        // The heartbeat stops here, and takeBackFromFloatingPlayer re-arms it for a video on
        // demand.
        mHeartbeatHandler.removeCallbacksAndMessages(null);
        startService(intent);
        // The flag is set only after the service is started, so the early returns leave it clear.
        mHandedOff = true;
    }

    private void takeBackFromFloatingPlayer() {
        // Cleared first, so a later onStop can hand off again.
        mHandedOff = false;
        Intent intent = new Intent(this, FloatingPlayerService.class);
        intent.setAction(FloatingPlayerService.REMOVE_VIEW);
        // The floating player's view is removed when this screen takes the stream back.
        startService(intent);
        // Only the ExoPlayer view needs reconnecting. A Triton station plays without a view.
        if (!isTriton()) {
            mPlayer.resetPlayer();
            if (mContent instanceof VideoOnDemand) {
                startHeartbeat();
            }
        }
        updatePlayPause();
    }
    //endregion

    //region controls
    private void setControls() {
        // Likes appear only for the three types that carry like flags. The EPG button appears only
        // for a channel whose getHasEPG is TRUE; null counts as no EPG. Song history appears only
        // for a Triton station with at least one history song. The chat button needs a content id,
        // non-Triton content and a user not logged in with skip.
        boolean likeable = mContent instanceof Channel || mContent instanceof Radio || mContent instanceof VideoOnDemand;
        mLike.setVisibility(likeable ? View.VISIBLE : View.GONE);
        mDislike.setVisibility(likeable ? View.VISIBLE : View.GONE);
        updateLikes();
        mEpgButton.setVisibility(mContent instanceof Channel && Boolean.TRUE.equals(((Channel) mContent).getHasEPG())
                ? View.VISIBLE : View.GONE);
        findViewById(R.id.player_channels).setVisibility(mContent instanceof Channel ? View.VISIBLE : View.GONE);
        mSongHistoryButton.setVisibility(isTriton() && ((Triton) mContent).getNumberOfHistorySongs() > 0
                ? View.VISIBLE : View.GONE);
        mTwitterButton.setVisibility(TextUtils.isEmpty(twitterProfile()) ? View.GONE : View.VISIBLE);
        part_controller_chat.setVisibility(contentId() != null && !isTriton() && !SharedPreferencesHelper.getLoggedWithSkip()
                ? View.VISIBLE : View.GONE);
    }

    private void updatePlayPause() {
        boolean playing = isTriton() ? TritonMediaPlayerSingleton.getInstance().isPlaying()
                : ExoPlayerSingleton.getInstance().getPlayer().getPlayWhenReady();
        mPlay.setVisibility(playing ? View.GONE : View.VISIBLE);
        mPause.setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    private void setPaused(boolean paused) {
        if (isTriton()) {
            if (paused) {
                TritonMediaPlayerSingleton.getInstance().pause();
            } else {
                TritonMediaPlayerSingleton.getInstance().play();
            }
        } else {
            // The user's pause is recorded in ExoPlayerSingleton and not only applied to the
            // player.
            ExoPlayerSingleton.setIsPausedByUser(paused);
            mPlayer.getPlayer().setPlayWhenReady(!paused);
        }
        // Keeps the Pelrorio audio ad in step with the user's pause and play.
        if (mPelrorioAdId != 0) {
            startAdPelrorioService(paused ? AdPelrorioService.ACTION_PAUSE : AdPelrorioService.ACTION_PLAY);
        }
        updatePlayPause();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.activity_player_wrapper) {
            // Tapping the player shows or hides the controls.
            if (mController.getVisibility() == View.VISIBLE) {
                hideController();
            } else {
                showController();
            }
        } else if (id == R.id.player_close) {
            close();
        } else if (id == R.id.player_play) {
            setPaused(false);
        } else if (id == R.id.player_pause) {
            setPaused(true);
        } else if (id == R.id.player_programs_title) {
            toggleDescription();
        } else if (id == R.id.player_like) {
            toggleLike();
        } else if (id == R.id.player_dislike) {
            toggleDislike();
        } else if (id == R.id.player_epg) {
            // The EPG button works as a toggle, and hideChannels closes the EPG and the channel
            // list together.
            if (mEpgPlayerView.getVisibility() == View.VISIBLE) {
                hideChannels();
            } else {
                mEpgPlayerView.setVisibility(View.VISIBLE);
                mEpgPlayerView.show();
            }
        } else if (id == R.id.player_channels) {
            toggleChannels();
        } else if (id == R.id.player_song_history) {
            startActivity(TritonHistoryActivity.createIntent(this, (Triton) mContent));
        } else if (id == R.id.player_twitter) {
            showTwitterLoginDialog();
        } else if (id == R.id.player_twitter_login_invisible) {
            // Opens the content's Twitter profile page in the in-app web view.
            startActivity(WebViewActivity.createIntent(this, "https://twitter.com/" + twitterProfile()));
        } else if (id == R.id.part_controller_chat) {
            // The terms dialog comes first until the user accepts. ChatTermsAcceptedCallback is
            // given the acceptance.
            if (!SharedPreferencesHelper.isInsideChatTermsOfUseAccepted()) {
                Helper.showInsideChatTermsOfUseDialog(this, new ChatTermsAcceptedCallback(this));
            } else {
                openInsideChat();
            }
        }
    }

    /** Shows the whole program description under the title, or folds it back into one line. */
    private void toggleDescription() {
        // Without a description there is nothing to open or fold.
        if (TextUtils.isEmpty(mProgramDescription.getText())) {
            return;
        }
        if (mProgramDescription.getVisibility() != View.VISIBLE) {
            // Opening is instant. Folding fades the alpha from 1 to 0 over 300 ms, and
            // DescriptionFoldListener receives the animation's end together with both views.
            mProgramsTitle.setSingleLine(false);
            // The alpha is reset to 1 because a previous fade left it at 0.
            mProgramDescription.setAlpha(1f);
            mProgramDescription.setVisibility(View.VISIBLE);
        } else {
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
            animator.setDuration(ANIM_DURATION);
            animator.addUpdateListener(animation -> mProgramDescription.setAlpha((float) animation.getAnimatedValue()));
            animator.addListener(new DescriptionFoldListener(this, mProgramDescription, mProgramsTitle));
            animator.start();
        }
    }

    /**
     * The like buttons mirror the flags stored in the content object. Other types show both
     * buttons unselected.
     */
    private void updateLikes() {
        boolean liked = false;
        boolean disliked = false;
        if (mContent instanceof Channel) {
            liked = ((Channel) mContent).isLikedByUser();
            disliked = ((Channel) mContent).isDislikedByUser();
        } else if (mContent instanceof Radio) {
            liked = ((Radio) mContent).isLikedByUser();
            disliked = ((Radio) mContent).isDislikedByUser();
        } else if (mContent instanceof VideoOnDemand) {
            liked = ((VideoOnDemand) mContent).isLikedByUser();
            disliked = ((VideoOnDemand) mContent).isDislikedByUser();
        }
        mLike.setSelected(liked);
        mDislike.setSelected(disliked);
    }

    private void toggleLike() {
        // The button flips before the server answers, and LikeRequestCallback handles the reply. A
        // new like also sends an undislike and clears a selected dislike, so both are never
        // selected together after a tap.
        boolean like = !mLike.isSelected();
        String auth = SharedPreferencesHelper.getFullAccessToken();
        String hzId = SharedPreferencesHelper.getXAuthToken();
        (like ? AppController.getInstance().getApiInterface().like(auth, hzId, contentId())
                : AppController.getInstance().getApiInterface().unlike(auth, hzId, contentId()))
                .enqueue(new LikeRequestCallback(this));
        mLike.setSelected(like);
        if (like && mDislike.isSelected()) {
            AppController.getInstance().getApiInterface().undislike(auth, hzId, contentId())
                    .enqueue(new LikeRequestCallback(this));
            mDislike.setSelected(false);
        }
        storeLikes();
    }

    private void toggleDislike() {
        // Works like toggleLike in mirror: a new dislike also sends an unlike and clears a
        // selected like.
        boolean dislike = !mDislike.isSelected();
        String auth = SharedPreferencesHelper.getFullAccessToken();
        String hzId = SharedPreferencesHelper.getXAuthToken();
        (dislike ? AppController.getInstance().getApiInterface().dislike(auth, hzId, contentId())
                : AppController.getInstance().getApiInterface().undislike(auth, hzId, contentId()))
                .enqueue(new LikeRequestCallback(this));
        mDislike.setSelected(dislike);
        if (dislike && mLike.isSelected()) {
            AppController.getInstance().getApiInterface().unlike(auth, hzId, contentId())
                    .enqueue(new LikeRequestCallback(this));
            mLike.setSelected(false);
        }
        storeLikes();
    }

    private void storeLikes() {
        // Writes the button state back into the channel or radio object, so a later updateLikes on
        // the same object shows it. A VideoOnDemand object is not written.
        if (mContent instanceof Channel) {
            ((Channel) mContent).setLikedByUser(mLike.isSelected());
            ((Channel) mContent).setDislikedByUser(mDislike.isSelected());
        } else if (mContent instanceof Radio) {
            ((Radio) mContent).setLikedByUser(mLike.isSelected());
            ((Radio) mContent).setDislikedByUser(mDislike.isSelected());
        }
    }

    private void showError(String message) {
        // The spinner is hidden so the error text stands alone.
        mProgress.setVisibility(View.GONE);
        mError.setText(message);
        mError.setVisibility(View.VISIBLE);
    }

    private void hideSystemUi() {
        // In sticky immersive mode, both bars stay hidden and reappear only briefly after a swipe
        // from the edge.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
    //endregion

    //region twitter and instagram
    private String twitterProfile() {
        // Only channels and radios carry a Twitter profile. An empty result hides the Twitter
        // button.
        if (mContent instanceof Channel) {
            return ((Channel) mContent).getTwitterProfile();
        } else if (mContent instanceof Radio) {
            return ((Radio) mContent).getTwitterProfile();
        }
        return null;
    }

    /**
     * Only channels and radios carry an Instagram profile, so only they request a timeline.
     */
    private String instagramProfile() {
        if (mContent instanceof Channel) {
            return ((Channel) mContent).getInstagramProfile();
        } else if (mContent instanceof Radio) {
            return ((Radio) mContent).getInstagramProfile();
        }
        return null;
    }

    /** Asks the user to sign in to Twitter; the sign-in screen is opened over the player, which stays. */
    private void showTwitterLoginDialog() {
        View view = getLayoutInflater().inflate(R.layout.player_twitter_login_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        Button login = view.findViewById(R.id.player_twitter_login_button);
        login.setOnClickListener(new TwitterLoginClickListener(this, dialog));
        dialog.show();
    }

    private void requestInstagramTimeline() {
        String profile = instagramProfile();
        // Nothing is requested without a profile, and the Instagram list keeps its previous state.
        if (!TextUtils.isEmpty(profile)) {
            AppController.getInstance().getApiInstagramInterface().getUserTimeline(profile)
                    .enqueue(new InstagramTimelineCallback(this));
        }
    }

    /** The content's Instagram posts, in the player's Instagram list. */
    void showInstagramTimeline(List<InstagramUserResponse.InstagramUserTimeLine> posts) {
        // A new adapter replaces the previous posts each time. An empty list hides the view.
        ListView list = findViewById(R.id.player_instagram);
        InstagramUserTimelineAdapter adapter = new InstagramUserTimelineAdapter(this);
        adapter.addAll(posts);
        list.setAdapter(adapter);
        list.setVisibility(posts.isEmpty() ? View.GONE : View.VISIBLE);
    }
    //endregion

    //region inside chat
    /**
     * Opens the inside chat of this content; the chat view is made the first time the user opens it.
     */
    private void openInsideChat() {
        // Later taps only toggle the chat view that already exists.
        if (mInsideChatView != null) {
            toggleChat();
            return;
        }
        AppController.getInsideChatView(this, new InsideChatView.GetInsideChatViewCallback() {
            @Override
            public void success(InsideChatView view) {
                // The view arrives asynchronously. It is dropped if the screen is finishing or a
                // chat view was set in the meantime, for example by a second tap.
                if (isFinishing() || mInsideChatView != null) {
                    return;
                }
                mInsideChatView = view;
                new FirebaseAnalyticsBundleBuilder().sendSegmentInsideChatOpened(contentId(), mFromLayout, mFromCategory, "", "", "",
                        "", title(), contentType());
                mChatWrapper.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                // The chat button's selected state and the wrapper's visibility follow the chat's
                // own visibility changes.
                view.setOnVisibilityChangeListener(visibility -> {
                    part_controller_chat.setSelected(visibility == View.VISIBLE);
                    mChatWrapper.setVisibility(visibility == View.VISIBLE ? View.VISIBLE : View.GONE);
                });
                view.changeChannelId(contentId());
                mInsideChatWrapper = new InsideChatWrapper(LivePlayerWithAdsActivity.this, mMainWrapper, view,
                        LivePlayerWithAdsActivity.this);
                // Set when the chat is attached and cleared in onDestroy.
                AppController.setInsideChatAttached(true);
                view.showInsideChat(); // the first tap shows it (a new view counts as shown: a toggle would hide it)
                mInsideChatWrapper.setInsideChatSize();
            }

            @Override
            public void error(String message) {
                Log.d(TAG, "no inside chat: " + message);
                // No chat is available, so the button is hidden for the rest of this content.
                part_controller_chat.setVisibility(View.GONE);
            }
        });
    }

    private void toggleChat() {
        if (mInsideChatView == null) {
            return;
        }
        // The wrapper resizes after every toggle, because the chat's visibility changes the
        // layout.
        if (mInsideChatView.isChatVisible()) {
            mInsideChatView.hideInsideChat();
        } else {
            mInsideChatView.showInsideChat();
        }
        mInsideChatWrapper.setInsideChatSize();
    }

    /** The player takes toHeight beside the chat: the inside ads over it take the same height. */
    @Override
    public void getInsideChatHeight(int toHeight) {
        // The inside ads take the same height as the player beside the chat, so they keep covering
        // the player.
        mCampaignView.getLayoutParams().height = toHeight;
        mCampaignView.requestLayout();
    }

    @Override
    public void useController(boolean visible) {
        mControllerEnabled = visible;
        // While the controller is disabled, it is also hidden at once.
        if (!visible) {
            hideController();
        }
    }

    @Override
    public void hideController() {
        mPlayer.hideController();
        mController.setVisibility(View.GONE);
    }

    @Override
    public void showController() {
        // Refreshes play and pause before showing, so the buttons match a state that may have
        // changed while hidden.
        if (mControllerEnabled) {
            updatePlayPause();
            mController.setVisibility(View.VISIBLE);
            mController.bringToFront();
        }
    }

    @Override
    public void onWindoiwFocusChanged() {
        // Hides the system bars again when the chat reports a focus change.
        hideSystemUi();
    }

    @Override
    public void hideChannels() {
        mEpgPlayerView.close();
        mEpgPlayerView.setVisibility(View.GONE);
        mChannelsList.setVisibility(View.GONE);
    }

    /** The user's channels (services/user/channels-v2) beside the player; picking one plays it where the user has access. */
    private void toggleChannels() {
        // A second tap hides the list, and each opening fetches the channels again. The call runs
        // on an io thread with the result delivered on the main thread. A failure shows the retry
        // error instead of a list.
        if (mChannelsList.getVisibility() == View.VISIBLE) {
            hideChannels();
            return;
        }
        AppController.mCompositeDisposable.add(AppController.getInstance().getApiInterface()
                .getChannels(SharedPreferencesHelper.getFullAccessToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(channels -> {
                    mChannelsList.setAdapter(new ChannelListAdapter(this, channels));
                    mChannelsList.setVisibility(View.VISIBLE);
                }, error -> showError(getString(R.string.server_error_try_again))));
    }

    private void switchChannel(String channelId) {
        // The panels close before the access check, so the player is visible while the answer
        // comes.
        hideChannels();
        // An answer that converts to a Channel starts it with empty origin and the answer's inside
        // ad as pre-roll. Any other answer, including null data, shows the no-access error.
        RetrofitTasks.checkAccess(channelId, "channel", false, new CheckAccessTask.Listener() {
            @Override
            public void onResponse(JsonObject response) {
                ContentData data = ContentData.convertFromJson(response);
                if (data != null && data.content instanceof Channel) {
                    startActivity(getIntent(LivePlayerWithAdsActivity.this, (Channel) data.content, "", "", data.insideAd));
                } else {
                    showError(getString(R.string.no_access_text));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                showError(getString(R.string.server_error_try_again));
            }

            @Override
            public void onDisposable(Disposable disposable) {
                // The subscription joins AppController's shared disposable container.
                AppController.mCompositeDisposable.add(disposable);
            }
        });
    }

    @Override
    public void hideAds() {
        // The campaign view hides behind a visible chat, except while an inside ad plays.
        if (mInsideChatView != null && mInsideChatView.isChatVisible() && !mInsideAdPlaying) {
            mCampaignView.setVisibility(View.GONE);
        }
    }
    //endregion

    //region player listener
    @Override
    public void onPlayerIdle() {
        updatePlayPause();
    }

    @Override
    public void onPlayerPrepared() {
        // The stream is ready, so the loading spinner goes.
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Logger.logError("player error ", error);
        // The error event records position and duration in seconds, together with bitrate and
        // frame rate at the moment of failure.
        new FirebaseAnalyticsBundleBuilder().sendSegmentPlaybackError(AnalyticsConstants.KEY_SEGMENT_VIDEO_PLAYBACK_ERROR, contentId(),
                (int) (mPlayer.getCurrentPosition() / 1000), (int) (mPlayer.getDuration() / 1000),
                AnalyticsConstants.KEY_SEGMENT_VIDEO_PLAYER_EXO, mFromLayout, mFromCategory, bitrate(), frameRate(), mIsLive ? 1 : 0,
                error.getMessage(), title(), contentType());
        showError(getString(R.string.error));
    }

    @Override
    public void onPlayerStarted() {
        // Both the first start and later restarts go through onContentStarted, which separates the
        // one-time work.
        onContentStarted();
    }

    @Override
    public void onPlayerComplete() {
        // a video on demand, a recording or an RSS video played to its end
        close();
    }

    @Override
    public void restartStream() {
        // Restarts from position 0 without a pre-roll. The image passed is null and the stream is
        // played as live, while mIsLive keeps its previous value.
        mStartPosition = 0;
        mPreroll = null;
        play(null, true);
    }

    @Override
    public void onSeekStarted(long positionMs) {
        // The spinner covers the seek until onSeekCompleted.
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSeekCompleted(long positionMs) {
        mProgress.setVisibility(View.GONE);
        // After a seek, a video on demand reports its new position in seconds at once instead of
        // waiting for the next beat.
        if (mContent instanceof VideoOnDemand) {
            RetrofitTasks.sendHeartbeat(contentId(), positionMs / 1000);
        }
    }

    @Override
    public void onPlayerAdRequested(AdInfo adInfo) {
        // Pre-roll analytics use mPreroll, the InsideAd from the intent, rather than the AdInfo
        // built from it.
        CampaignAnalytics.sendRequestCampaign(ANALYTICS_SCREEN, mPreroll);
        sendAdEvent(AnalyticsConstants.KEY_SEGMENT_AD_REQUESTED, mPreroll, true, null);
    }

    @Override
    public void onPlayerAdStarted(AdInfo adInfo) {
        mProgress.setVisibility(View.GONE);
        // The impression uses the AdInfo id, which play copied from the same InsideAd.
        RetrofitTasks.putInsideAdImpression(adInfo.getId());
        CampaignAnalytics.sendStartCampaign(ANALYTICS_SCREEN, mPreroll);
        sendAdEvent(AnalyticsConstants.KEY_SEGMENT_AD_PLAYED, mPreroll, true, null);
    }

    @Override
    public void onPlayerAdError(AdInfo adInfo, String error) {
        Logger.log("pre-roll " + adInfo.getId() + " failed: " + error);
        CampaignAnalytics.sendErrorCampaign(ANALYTICS_SCREEN, mPreroll);
        sendAdEvent(AnalyticsConstants.KEY_SEGMENT_AD_FAILED, mPreroll, true, error);
    }

    @Override
    public void onPlayerAdCompleted(AdInfo adInfo) {
        // The spinner returns until the content stream itself starts.
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayerAllAdsCompleted(AdInfo adInfo) {
        // Once the pre-roll has run or been skipped it is dropped, so later pre-roll events and a
        // restart find none.
        mPreroll = null;
    }

    @Override
    public void onPlayerAdSkipped(AdInfo adInfo) {
        mPreroll = null;
    }
    //endregion

    //region triton listener
    @Override
    public void onCuePointReceived(Bundle bundle) {
        // Cue points matter only while a Triton station plays. The text "ad" is replaced by the
        // app's advertisement string, and any other text goes into the description line, which
        // hides when empty.
        if (bundle == null || !isTriton()) {
            return;
        }
        String text = TritonMediaPlayerSingleton.getInstance().getFormatedText();
        if ("ad".equals(text)) {
            mProgramDescription.setText(Helper.getAdvertisementString(this));
        } else {
            mProgramDescription.setText(text);
        }
        mProgramDescription.setVisibility(TextUtils.isEmpty(mProgramDescription.getText()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onInfoReceived(Object o) {
        Log.d(TAG, "triton info " + o);
    }

    @Override
    public Context needRestartStation() {
        // Hands out the application context rather than the activity, so the singleton holds no
        // reference to this screen.
        return getApplicationContext();
    }

    @Override
    public void onStateChanged(int state) {
        // Non-Triton content ignores these states. STATE_PLAYING counts as the content start,
        // STATE_ERROR shows the error, and every other state only refreshes the buttons.
        if (!isTriton()) {
            return;
        }
        switch (state) {
            case TritonMediaPlayerSingleton.STATE_PLAYING:
                onContentStarted();
                break;
            case TritonMediaPlayerSingleton.STATE_ERROR:
                showError(getString(R.string.error));
                break;
            default:
                updatePlayPause();
                break;
        }
    }
    //endregion

    //region campaign: inside ads and polls
    @Override
    public void onAdReceivedInterface(Campaign campaign) {
        // Polls are removed when unsupported, so a campaign with only a poll then counts as empty
        // and is ignored.
        if (campaign != null && !OptionsManager.supportsInsidePolls()) {
            campaign.setInsidePoll(null); // the user's services open no polls
        }
        // A null campaign, a finishing screen, or a campaign with no ads and no poll leaves the
        // current campaign in place.
        if (campaign == null || isFinishing() || (!campaign.hasInsideAds() && campaign.getInsidePoll() == null)) {
            return;
        }
        mActiveCampaign = campaign;
        // AD priority shows the primary ad after its start delay; for example, 15 seconds becomes
        // a 15 000 ms post. POLL priority shows the poll at once. Any other priority only records
        // the campaign.
        switch (campaign.getPriority()) {
            case AD:
                InsideAd ad = campaign.getPrimaryAd();
                mCampaignView.postDelayed(() -> {
                    // The delayed run is skipped if another campaign or a reload has replaced
                    // mActiveCampaign in the meantime.
                    if (mActiveCampaign == campaign) {
                        showInsideAd(campaign);
                    }
                }, ad.getStartAfterSeconds() * 1000L);
                break;
            case POLL:
                mCampaignView.showPoll(campaign);
                break;
            default:
                break;
        }
    }

    private void showInsideAd(Campaign campaign) {
        CampaignAnalytics.sendRequestCampaign(ANALYTICS_SCREEN, campaign.getPrimaryAd());
        sendAdEvent(AnalyticsConstants.KEY_SEGMENT_AD_REQUESTED, campaign.getPrimaryAd(), false, null);
        mCampaignView.setVisibility(View.VISIBLE);
        // This activity is the listener of the web view ad, whose events come back through the
        // onLocalAd methods with this campaign.
        mCampaignView.addWebViewListener(new WebViewAdInterface(campaign, this));
        mCampaignView.showAd(campaign);
    }

    /** The inside ad plays over the stream, which waits for it. */
    private void onInsideAdStarted(Campaign campaign) {
        // Set before pausing, so onContentStarted also holds a stream that restarts during the ad.
        mInsideAdPlaying = true;
        if (isTriton()) {
            TritonMediaPlayerSingleton.getInstance().pause();
        } else {
            mPlayer.getPlayer().setPlayWhenReady(false);
        }
        // The impression, start event and played event are sent only once the ad has actually
        // started, not when it was requested.
        RetrofitTasks.putInsideAdImpression(campaign.getPrimaryAd().getId());
        CampaignAnalytics.sendStartCampaign(ANALYTICS_SCREEN, campaign.getPrimaryAd());
        sendAdEvent(AnalyticsConstants.KEY_SEGMENT_AD_PLAYED, campaign.getPrimaryAd(), false, null);
    }

    /** After an inside ad: the next ad of the campaign on failure, its poll, or back to the stream. */
    private void endInsideAd(Campaign campaign, boolean failed) {
        // A failed ad moves on when the campaign has more than one ad; for example, with three
        // ads, a failure of the first shifts to the second and shows it. Otherwise the ad is
        // shifted off and the stream resumes. A posted runnable then shows the poll to a logged-in
        // user, or tears the ad player down and hides the view.
        if (failed && campaign.getInsideAds() != null && campaign.getInsideAds().size() > 1) {
            campaign.shiftPriorityAd();
            showInsideAd(campaign);
            return;
        }
        campaign.shiftPriorityAd();
        resumeAfterInsideAd();
        mCampaignView.post(() -> {
            if (campaign.getInsidePoll() != null && AppController.isUserLoggedIn) {
                mCampaignView.showPoll(campaign);
            } else {
                mCampaignView.destroyAdPlayer();
                mCampaignView.setVisibility(View.GONE);
            }
        });
    }

    private void resumeAfterInsideAd() {
        // Does nothing unless an ad was holding the stream, so a second end call resumes nothing.
        if (!mInsideAdPlaying) {
            return;
        }
        mInsideAdPlaying = false;
        // The stream's sound comes back first, because the ad may have muted it.
        setLiveSound(true);
        if (isTriton()) {
            TritonMediaPlayerSingleton.getInstance().play();
        } else {
            mPlayer.getPlayer().setPlayWhenReady(true);
        }
        updatePlayPause();
    }

    @Override
    public void onLocalAdStart(Campaign campaign) {
        // Each web view ad callback is moved onto the UI thread before it touches views or the
        // player.
        runOnUiThread(() -> {
            mCampaignView.setVisibility(View.VISIBLE);
            mCampaignView.getAdPlayerView().setVisibility(View.VISIBLE);
            onInsideAdStarted(campaign);
        });
    }

    @Override
    public void onLocalAdError(Campaign campaign) {
        runOnUiThread(() -> {
            // The web view stops loading before the failure is recorded. The campaign then goes on
            // to its next ad or back to the stream.
            mCampaignView.getAdPlayerView().stopLoading();
            CampaignAnalytics.sendErrorCampaign(ANALYTICS_SCREEN, campaign.getPrimaryAd());
            sendAdEvent(AnalyticsConstants.KEY_SEGMENT_AD_FAILED, campaign.getPrimaryAd(), false, null);
            endInsideAd(campaign, true);
        });
    }

    @Override
    public void onLocalAdStop(Campaign campaign) {
        runOnUiThread(() -> endInsideAd(campaign, false));
    }

    @Override
    public void onLocalAdClickLearnMore(Campaign campaign, String url) {
        runOnUiThread(() -> {
            CampaignAnalytics.sendLearnMoreCampaign(ANALYTICS_SCREEN, campaign.getPrimaryAd());
            // Keeps onStop from handing off while the learn-more page covers the player.
            keepActivity = true;
            startActivity(WebViewActivity.createIntent(this, url));
        });
    }

    @Override
    public void onLocalAdSound(Campaign campaign, boolean isOn) {
        // An ad whose sound is on mutes the stream, and an ad whose sound is off turns it back on.
        runOnUiThread(() -> setLiveSound(!isOn));
    }

    /** The stream is heard unless an inside ad plays its sound. */
    private void setLiveSound(boolean on) {
        if (isTriton()) {
            // The volume is either full (1) or silent (0); no level in between is used.
            TritonMediaPlayerSingleton.getInstance().setVolume(on ? 1f : 0f);
        } else {
            mPlayer.setVolume(on ? 1f : 0f);
        }
    }

    @Override
    public void onVastAdStarted(Campaign campaign) {
        runOnUiThread(() -> {
            // The campaign view is shown before the ad-start handling pauses the stream.
            mCampaignView.show();
            onInsideAdStarted(campaign);
        });
    }

    @Override
    public void onVastAdError(Campaign campaign, String error) {
        runOnUiThread(() -> {
            Logger.log("inside ad failed: " + error);
            CampaignAnalytics.sendErrorCampaign(ANALYTICS_SCREEN, campaign.getPrimaryAd());
            sendAdEvent(AnalyticsConstants.KEY_SEGMENT_AD_FAILED, campaign.getPrimaryAd(), false, error);
            endInsideAd(campaign, true);
        });
    }

    @Override
    public void onVastAdCompleted(Campaign campaign) {
        runOnUiThread(() -> endInsideAd(campaign, false));
    }

    @Override
    public void onVastAdSkipped(Campaign campaign) {
        runOnUiThread(() -> endInsideAd(campaign, false));
    }

    @Override
    public void onVastAdClicked(Campaign campaign) {
        // A click is only recorded. Unlike the local ad's learn-more, no page is opened here.
        CampaignAnalytics.sendLearnMoreCampaign(ANALYTICS_SCREEN, campaign.getPrimaryAd());
    }

    @Override
    public void onVastAdVolumeChanged(Campaign campaign, int soundFlag) {
        // A sound flag of 1 mutes the stream, and any other value turns it back on.
        runOnUiThread(() -> setLiveSound(soundFlag != 1));
    }

    @Override
    public void hidePoll(Campaign campaign) {
        mCampaignView.destroyPoll();
        // When a poll closes, a campaign whose poll came first goes on to its primary ad.
        // Otherwise the campaign view is hidden.
        if (campaign != null && campaign.isPollPrioritized() && campaign.getPrimaryAd() != null) {
            showInsideAd(campaign);
        } else {
            mCampaignView.setVisibility(View.GONE);
        }
    }

    @Override
    public void pollAnswered(Campaign campaign) {
        Log.d(TAG, "poll answered");
    }
    //endregion

    //region cast
    @Override
    public void onApplicationConnected(CastSession castSession) {
        // The session callback is moved to the UI thread, because casting pauses the player and
        // changes its buttons.
        runOnUiThread(() -> castContent(castSession));
    }

    /**
     * What plays here goes on on the cast device, from where it is: a Chromecast session's receiver, or the Samsung TV
     * connected (no session); this player pauses. Triton stations are the Triton player's and are not cast.
     */
    private void castContent(CastSession castSession) {
        // Nothing is cast without a URL, or for a Triton station.
        if (TextUtils.isEmpty(mUrl) || isTriton()) {
            return;
        }
        // The URL is regenerated from position 0. A live stream starts from 0 on the receiver, and
        // a video on demand starts from the local position in milliseconds; the duration is given
        // in seconds. The local player pauses only when ChromeCastUtil reports the cast as
        // started.
        if (ChromeCastUtil.castContent(this, castSession, contentId(), mContent instanceof VideoOnDemand ? "vod" : mFrom,
                ConnectionHelper.generateURL(this, mUrl, 0L, 0L).toString(), mProgramsTitle.getText().toString(), mImage,
                mPlayer.getDuration() / 1000, mIsLive ? 0 : mPlayer.getCurrentPosition(), mIsLive, mContent instanceof Radio)) {
            setPaused(true);
        }
    }

    @Override
    public void onApplicationDisconnected() {
        // the stream here stays as it is: the user plays it again
    }
    //endregion

    //region EPG
    @Override
    public void onLoadingStarted() {
        // EPG loading shows the screen-wide progress, and the next callback hides it.
        showGlobalProgress();
    }

    @Override
    public void onLoadingCompleted() {
        hideGlobalProgress();
    }
    //endregion
}
