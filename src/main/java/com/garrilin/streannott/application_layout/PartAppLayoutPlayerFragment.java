/*
 * Runs the inline video player for a featured content item and the list it belongs to, with its
 * own controller, like, dislike, bookmark and share buttons, fullscreen switching, and timed
 * inside ads shown in a web view over the video. The item and list arrive as fragment arguments
 * that onCreate restores. Every later change of item goes through playContent, which refreshes the
 * texts and icons, requests an ad and starts the stream. Player callbacks then drive the UI:
 * onPlayerPrepared shows the progress bar and starts a one-second ticker, onPlayerComplete moves
 * on, and onPlayerError shows the error view. Ads follow a timer on mAdHandler and report back
 * through WebAppInterface, whose flags mIsAdPlaying, mWasPlayerPlaying and mCanCloseAd gate
 * playback, the controller and closing.
 */
package com.garrilin.streannott.application_layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvomex.exo2player.ExoPlayerSingleton;
import com.zalvomex.exo2player.Player;
import com.zalvomex.exo2player.interfaces.PlayerListener;
import com.zalvomex.exo2player.model.AdInfo;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.WebViewActivity;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.application_layout.adapter.AppLayoutPlayerAdapter;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.campaign.inside_ad.model.InsideAd;
import com.garrilin.streannott.campaign.model.Campaign;
import com.garrilin.streannott.interfaces.OnAdReceivedInterface;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.thumbview.AutoPlayFragment;
import com.garrilin.streannott.util.ConnectionHelper;
import com.garrilin.streannott.util.FloatingPlayerService;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.LikesManager;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.util.views.LollipopFixedWebView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * A fragment which is used to play media
 * It displays video content and some layout on the screen.
 */
public class PartAppLayoutPlayerFragment extends Fragment implements View.OnClickListener, PlayerListener, SeekBar.OnSeekBarChangeListener, OnAdReceivedInterface {
    public static final String TAG = PartAppLayoutPlayerFragment.class.getSimpleName();

    /**
     * Argument keys: the item as a Serializable, the list as a Gson JSON string, and the category
     * id that is later passed on to sharing.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    /**
     * The list is stored as JSON rather than as a Serializable; onCreate parses it back with a
     * TypeToken, so the list's element type must stay Gson-serializable.
     */
    public static Fragment newInstance(FeaturedContentDTO featuredContentDTO, List<FeaturedContentDTO> data,
                                       String categoryId) {
        PartAppLayoutPlayerFragment fragment = new PartAppLayoutPlayerFragment();
        Bundle arg = new Bundle();
        arg.putSerializable(ARG_PARAM1, featuredContentDTO);
        arg.putString(ARG_PARAM2, new Gson().toJson(data));
        arg.putString(ARG_PARAM3, categoryId);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Length in milliseconds of the height animation that collapses or restores the text area
     * below the player.
     */
    private static final long DURATION = 99;

    private Context mContext;
    private OnFragmentInteractionListener mListener;
    private MainLayoutCallback mMainLayoutCallback;

    private FeaturedContentDTO mFeaturedContentDTO;
    private List<FeaturedContentDTO> mData;
    private String mCategoryId;

    /**
     * Drives the one-second progress ticker started by startPlayerHandler, while
     * mControllerHandler holds the pending auto-hide of the controller; onPause empties both.
     */
    private Handler mPlayerHandler = new Handler();
    private Handler mControllerHandler = new Handler();
    /**
     * Index of mFeaturedContentDTO within mData; next and previous navigation and the visibility
     * of their buttons are computed from it.
     */
    private int mCurrentPosition = 0;

    private Player mPlayer;
    private ViewGroup mController;
    private TextView mTitle;
    private TextView mDesc;
    private TextView mDuration;
    private TextView mPosition;
    private ImageView mFullscreen;
    private SeekBar mProgress;
    private View mPlay;
    private View mPause;
    private View mPrevious;
    private View mNext;
    private ViewGroup mPlayerWrapper;
    private ViewGroup mPlayerContainer;
    private View mClose;
    private TextView mDate;
    private ImageView mLike;
    private ImageView mDislike;
    private ImageView mBookmark;

    private OrientationEventListener mOrientationListener;

    /**
     * Position in milliseconds to seek to once the next stream is prepared; set in onPause and
     * setPosition, then applied and zeroed in onPlayerPrepared.
     */
    private long mSeekTo = 0;
    /**
     * True once the scroll logic has decided the texts should be collapsed; mTextHeight keeps the
     * largest measured height of the text area so it can be restored.
     */
    private boolean mIsTextsHidden;
    private int mTextHeight;
    /**
     * Play state to return to after an inside ad or a pause; it is not overwritten while an ad
     * plays, so the state from before the ad survives.
     */
    private boolean mWasPlayerPlaying;
    private boolean mIsAdPlaying;
    /**
     * Milliseconds between ad requests, set by getAdDelayTime.
     */
    private long mAdDelayTime;

    //inside ads
    private InsideAd mActiveInsideAd;
    private LollipopFixedWebView mAdPlayer;
    /**
     * Whether the back key may close the player; cleared when an ad starts, set again by
     * stopAdImpl or the page's canClose call.
     */
    private boolean mCanCloseAd;

    private boolean mIsFavorite;
    private RecyclerView mRecyclerView;
    private ValueAnimator anim;
    private boolean mIsFullscreen = false;
    /**
     * Cached 16:9 height of the player in the inline layout, computed once from the wrapper's
     * width; zero until the first layout pass.
     */
    private int mHeight;
    /**
     * Sum of the RecyclerView children's measured heights, computed once by hideTexts while it is
     * still zero.
     */
    private int mRecyclerTotalHeight;
    private View mErrorView;
    private View mBottomWrapper;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * System time in milliseconds of the last ad request, which requestAd uses to keep requests at
     * least mAdDelayTime apart.
     */
    private long mLastRequestedAdTime = 0;
    /**
     * True between onPause and onResume; orientation changes, ad starts and the resume step of
     * stopAdImpl all check it.
     */
    private boolean mIsPaused;
    private final Handler mAdHandler = new Handler();
    /**
     * A single Runnable instance, so that removeCallbacks can find and cancel the pending timed ad
     * request.
     */
    private final Runnable mRequestAdRunnable = this::requestAd;

    public PartAppLayoutPlayerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The extras are removed from the host activity's intent so that a later read of that
            // intent no longer finds the item and category that opened this player.
            getActivity().getIntent().removeExtra("intentVod");
            getActivity().getIntent().removeExtra("categoryId");
            mFeaturedContentDTO = (FeaturedContentDTO) getArguments()
                    .getSerializable(ARG_PARAM1);
            // A null or missing JSON string makes Gson return null, in which case the list falls
            // back to the single argument item.
            mData = new Gson().fromJson(getArguments()
                            .getString(ARG_PARAM2),
                    new TypeToken<List<FeaturedContentDTO>>() {
                    }.getType());
            if (mData == null) {
                mData = Collections.singletonList(mFeaturedContentDTO);
            }
            mCategoryId = getArguments().getString(ARG_PARAM3);

            if (mData != null) {
                // The position starts at the item's place in the list, matched by id; with no
                // match it stays at 0.
                for (int i = 0; i < mData.size(); i++) {
                    if (mFeaturedContentDTO.getId().equals(mData.get(i).getId())) {
                        mCurrentPosition = i;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_part_app_layout_player, container, false);
        // mListener and mContext are already set here, since onAttach runs before onCreateView.
        return init(view);
    }

    /**
     * A method which is setting initial data for the fragment.
     *
     * @param v view object - the view used to inflate the fragment.
     * @return View - return the parameter <b>v</b>.
     */
    private View init(View v) {
        mPlayer = v.findViewById(R.id.app_layout_player);
        mErrorView = v.findViewById(R.id.app_layout_player_error);
        mTitle = v.findViewById(R.id.app_layout_player_title);
        mDesc = v.findViewById(R.id.app_layout_player_desc);
        mFullscreen = v.findViewById(R.id.app_layout_player_fullscreen);
        mProgress = v.findViewById(R.id.app_layout_player_progress);
        mPlayerWrapper = v.findViewById(R.id.app_layout_player_wrapper);
        mPlayerContainer = v.findViewById(R.id.app_layout_player_container);

        mController = v.findViewById(R.id.app_layout_controller);
        mPlay = v.findViewById(R.id.app_layout_play);
        mPause = v.findViewById(R.id.app_layout_pause);
        mPrevious = v.findViewById(R.id.app_layout_previous);
        mNext = v.findViewById(R.id.app_layout_next);
        mDuration = v.findViewById(R.id.app_layout_player_duration);
        mPosition = v.findViewById(R.id.app_layout_player_current);
        mLike = v.findViewById(R.id.app_layout_player_like);
        mDislike = v.findViewById(R.id.app_layout_player_dislike);
        mDate = v.findViewById(R.id.app_layout_player_date);
        mClose = v.findViewById(R.id.app_layout_player_close);
        mBookmark = v.findViewById(R.id.app_layout_player_bookmark);
        mBottomWrapper = v.findViewById(R.id.app_layout_player_bottom_wrapper);
        View mShare = v.findViewById(R.id.app_layout_player_share);
        mAdPlayer = v.findViewById(R.id.app_layout_ads);

        mShare.setOnClickListener(this);
        mBookmark.setOnClickListener(this);
        mFullscreen.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        mPause.setOnClickListener(this);
        mPrevious.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mPlayerWrapper.setOnClickListener(this);
        mLike.setOnClickListener(this);
        mDislike.setOnClickListener(this);
        mClose.setOnClickListener(this);
        // The built-in controller of the player view is disabled; this fragment's own controller
        // views are shown and hidden through showController and hideController.
        mPlayer.hideController();
        mPlayer.setUseController(false);
        mPlayer.setListener(this);
        mProgress.setOnSeekBarChangeListener(this);

        if (mListener != null) {
            // Without a parent listener there is no list to read, and the scroll animations that
            // depend on it are skipped.
            mRecyclerView = mListener.getRecyclerView();
        }

        // The ad web view is configured before playContent, whose requestAd may later lead to an
        // ad being loaded into it.
        prepareAdPlayer();

        setFullscreenIcons();
        setAspectRatio();

        if (mListener != null) {
            setScrollAnimations();
        }

        // mAdDelayTime must be set before playContent, because requestAd compares the last request
        // time against it.
        getAdDelayTime();
        playContent(mFeaturedContentDTO);

        return v;
    }

    private void prepareAdPlayer() {
        // Links followed inside the ad page load in the same web view instead of being handed to
        // another app.
        mAdPlayer.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });

        mAdPlayer.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.BLACK);
                return bitmap;
            }

        });

        // setMediaPlaybackRequiresUserGesture exists only on later API levels; turning it off lets
        // the ad video start without a tap.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            mAdPlayer.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // The cache, disk files included, is cleared each time the web view is configured.
        mAdPlayer.clearCache(true);
        mAdPlayer.getSettings().setJavaScriptEnabled(true);
        mAdPlayer.getSettings().setDomStorageEnabled(true);
        mAdPlayer.setVerticalScrollBarEnabled(false);
        mAdPlayer.setHorizontalScrollBarEnabled(false);
        mAdPlayer.getSettings().setBuiltInZoomControls(false);
        // Exposes WebAppInterface to the ad page's JavaScript under the name Android; its methods
        // are how the page reports start, stop, errors, sound and clicks.
        mAdPlayer.addJavascriptInterface(new WebAppInterface(mContext), "Android");
    }

    /**
     * Takes the interval from the stored reseller settings when it is positive, for example 3
     * minutes gives 3 * 60 * 1000 = 180000 ms. A missing reseller or a value of 0 or less falls
     * back to 5 minutes, which is 300000 ms.
     */
    private void getAdDelayTime() {
        ResellerDTO resellerDTO = SharedPreferencesHelper.getFullReseller();
        if (resellerDTO != null && resellerDTO.getInsideAdsPlayerIntervalInMinutes() > 0) {
            mAdDelayTime = resellerDTO.getInsideAdsPlayerIntervalInMinutes() * 60 * 1000;
        } else {
            mAdDelayTime = 5 * 60 * 1000;
        }
    }

    /**
     * Fullscreen hides the close button and the text area below the player and switches to the
     * exit icon; inline mode shows both again.
     */
    private void setFullscreenIcons(){
        if (!mIsFullscreen) {
            mClose.setVisibility(View.VISIBLE);
            mFullscreen.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_fullscreen_white_36dp));
            mBottomWrapper.setVisibility(View.VISIBLE);
        } else {
            mClose.setVisibility(View.GONE);
            mFullscreen.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_fullscreen_exit_white_36dp));
            mBottomWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Three states: liked fills the thumb up, disliked fills the thumb down, and neither shows
     * both outlines. Liked is checked first, so it wins if both flags are set.
     */
    private void setLikes() {
        if (mFeaturedContentDTO.isLikedByUser()) {
            mLike.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_thumb_up_white_24dp));
            mDislike.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.outline_thumb_down_alt_white_24));
        } else if (mFeaturedContentDTO.isDislikedByUser()) {
            mLike.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.outline_thumb_up_alt_white_24));
            mDislike.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_thumb_down_white_24dp));
        } else {
            mLike.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.outline_thumb_up_alt_white_24));
            mDislike.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.outline_thumb_down_alt_white_24));
        }
    }

    /**
     * Reads the user on the io scheduler, then scans the favourite ids for the current item's id
     * in a second stream and sets the icon on the main thread. mIsFavorite is reset to false
     * first, so a null or empty id list shows the outline icon.
     */
    private void setBookmark() {
        mCompositeDisposable.add(UserDatabaseProvider.provideUserDataSource().getUserAsync()
                .subscribeOn(Schedulers.io())
                .doOnError(err -> Log.e(TAG, "setBookmark: ", err))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userDTO -> {
                    mIsFavorite = false;

                    mCompositeDisposable.add(Flowable.just("")
                            .doOnNext(str -> {
                                if (userDTO.getFavoriteVodIds() != null && userDTO.getFavoriteVodIds().size() > 0)
                                    for (String id : userDTO.getFavoriteVodIds()) {
                                        if (id.equals(mFeaturedContentDTO.getId())) {
                                            mIsFavorite = true;
                                            break;
                                        }
                                    }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(str -> {
                                setBookmarkIcon();
                            }));
                }));
    }


    private void setBookmarkIcon() {
        if (mIsFavorite) {
            mBookmark.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_bookmark_white_24dp));
        } else {
            mBookmark.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.outline_bookmark_border_white_24));
        }
    }

    /**
     * The description view is hidden when its text is null or empty. The date reads
     * day/month/year, with Calendar's zero-based month raised by one and the year cut to the
     * characters after its first two, so a four-digit year yields its last two digits.
     */
    private void setTexts() {
        mTitle.setText(mFeaturedContentDTO.getName());
        if (TextUtils.isEmpty(mFeaturedContentDTO.getDescription())) {
            mDesc.setVisibility(View.GONE);
        } else {
            mDesc.setVisibility(View.VISIBLE);
            mDesc.setText(mFeaturedContentDTO.getDescription());
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mFeaturedContentDTO.getDate());
        String date = cal.get(Calendar.DAY_OF_MONTH) + "/" +
                (cal.get(Calendar.MONTH) + 1) + "/" +
                String.valueOf(cal.get(Calendar.YEAR)).substring(2);
        mDate.setText(date);
    }

    private String getImage() {
        if (!TextUtils.isEmpty(mFeaturedContentDTO.getImagePlayer())) {
            return mFeaturedContentDTO.getImagePlayer();
        } else {
            if (!TextUtils.isEmpty(mFeaturedContentDTO.getImage())) {
                return mFeaturedContentDTO.getImage();
            } else {
                if (!TextUtils.isEmpty(mFeaturedContentDTO.getTitleImage())) {
                    return mFeaturedContentDTO.getTitleImage();
                }
            }
        }

        return new Uri.Builder()
                .scheme("android.resource")
                .authority(mContext.getResources().getResourcePackageName(R.mipmap.default_channel_logo))
                .appendPath(mContext.getResources().getResourceTypeName(R.mipmap.default_channel_logo))
                .appendPath(mContext.getResources().getResourceEntryName(R.mipmap.default_channel_logo))
                .build().toString();
    }

    /**
     * The height is only known after layout, so the first call waits for a global layout pass,
     * removes its listener so it runs once, and caches the result in mHeight for later calls.
     */
    private void setAspectRatio() {
        if (mHeight != 0) {
            setAspectRatioImpl();
        } else {
            mPlayerWrapper.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mPlayerWrapper.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The division comes before the multiply and is integer division: a width of
                    // 1080 gives 1080 / 16 = 67, then 67 * 9 = 603 px, slightly under an exact
                    // 16:9 height.
                    mHeight = mPlayerWrapper.getMeasuredWidth() / 16 * 9;
                    setAspectRatioImpl();
                }
            });
        }
    }

    /**
     * Fullscreen fills the parent; the inline mode uses the cached 16:9 height.
     */
    private void setAspectRatioImpl() {
        if (mIsFullscreen) {
            mPlayerWrapper.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            mPlayerWrapper.getLayoutParams().height = mHeight;
        }
    }

    /**
     * Advances only when a next item exists; at the end of the list the index stays put and only
     * the controller is refreshed.
     */
    private void playNext() {
        mErrorView.removeCallbacks(null);
        if (containsNext()) {
            playContent(mData.get(++mCurrentPosition));
        }

        updateController();
    }

    private void playPrevious() {
        if (containsPrevious()) {
            playContent(mData.get(--mCurrentPosition));
        }
        updateController();
    }

    /**
     * True when an item follows the current one: with 5 items at position 4, 4 > 4 is false.
     */
    private boolean containsNext() {
        return mData.size() - 1 > mCurrentPosition;
    }

    private boolean containsPrevious() {
        return mCurrentPosition != 0;
    }

    /**
     * Only one ticker runs: earlier posts are removed first, then the Runnable posts itself again
     * every 1000 ms until onPause empties the handler.
     */
    private void startPlayerHandler() {
        mPlayerHandler.removeCallbacksAndMessages(null);
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // A negative duration, as for a stream of unknown length, sets the maximum to the
                // current position, so the bar reads full and the duration label equals the
                // position.
                if (mPlayer.getDuration() < 0) {
                    mProgress.setMax((int) mPlayer.getCurrentPosition());
                    mDuration.setText(AppLayoutUtils.convertMillisecondsToHMmSs((int) mPlayer.getCurrentPosition()));
                } else {
                    mProgress.setMax((int) mPlayer.getDuration());
                    mDuration.setText(AppLayoutUtils.convertMillisecondsToHMmSs((int) mPlayer.getDuration()));
                }
                mProgress.setProgress((int) mPlayer.getCurrentPosition());
                mPosition.setText(AppLayoutUtils.convertMillisecondsToHMmSs((int) mPlayer.getCurrentPosition()));
                mPlayerHandler.postDelayed(this, 1000);
            }
        };

        mPlayerHandler.postDelayed(run, 1000);
    }

    /**
     * Every change of item goes through here, including resume, restart, next, previous and
     * setPosition. It asks for an ad, marks the item in the parent's adapter, refreshes texts,
     * bookmark and likes, then starts the stream, or shows the error view when no URL is known.
     */
    void playContent(FeaturedContentDTO featuredContentDTO) {
        requestAd();
        mFeaturedContentDTO = featuredContentDTO;
        if (mListener != null) {
            RecyclerView.Adapter adapter = mListener.getRecyclerView().getAdapter();
            if (adapter instanceof AppLayoutPlayerAdapter) {
                ((AppLayoutPlayerAdapter) adapter).setClickedItem(mFeaturedContentDTO);
            }
        }
        setTexts();
        setBookmark();
        setLikes();

        // Unlike the search in onCreate this loop does not break, so with duplicate ids the last
        // match wins.
        for (int i = 0; i < mData.size(); i++) {
            if (featuredContentDTO.getId().equals(mData.get(i).getId())) {
                mCurrentPosition = i;
            }
        }

        String url = ConnectionHelper.getVodURL(featuredContentDTO.getId());
        if (!TextUtils.isEmpty(url)) {
            // The fullscreen button and progress bar stay hidden until onPlayerPrepared shows them
            // for the new stream.
            if (mErrorView.getVisibility() != View.GONE) {
                mErrorView.setVisibility(View.GONE);
            }
            if (mFullscreen.getVisibility() != View.GONE) {
                mFullscreen.setVisibility(View.GONE);
            }
            if (mProgress.getVisibility() != View.GONE) {
                mProgress.setVisibility(View.GONE);
            }
            // The URL is built with the player's current position, read before play replaces the
            // stream.
            Uri uri = ConnectionHelper.generateURL(mContext, url, mPlayer.getCurrentPosition(), 0);
            mPlayer.play(uri, getImage(), getImage(), true, false, "", null);
        } else {
            showError();
        }
    }


    /**
     * Keeps ad requests at least mAdDelayTime apart. Too early, it reschedules itself for the time
     * left: last request at 1,000,000 ms, a delay of 300,000 ms and now 1,100,000 ms gives
     * 1,000,000 > 800,000, so it waits 1,000,000 + 300,000 - 1,100,000 = 200,000 ms.
     */
    private void requestAd() {
        if (mLastRequestedAdTime > System.currentTimeMillis() - mAdDelayTime) {
            mAdHandler.removeCallbacks(mRequestAdRunnable);
            mAdHandler.postDelayed(mRequestAdRunnable, mLastRequestedAdTime + mAdDelayTime - System.currentTimeMillis());
            return;
        }

        mCompositeDisposable.add(UserDatabaseProvider.provideUserDataSource().getUserAsync()
                .subscribeOn(Schedulers.io())
                .doOnError(err -> Log.e(TAG, "requestAd: ", err))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userDTO -> {
                    // -1 marks an unknown birth date or gender; stored values of 0 or less are
                    // sent as -1 as well.
                    long dateOfBirth = -1;
                    Integer gender = -1;

                    if (userDTO != null) {
                        dateOfBirth = userDTO.getDateOfBirth() > 0 ? userDTO.getDateOfBirth() : -1;
                        gender = userDTO.getGender() > 0 ? userDTO.getGender() : -1;
                    }

                    // This fragment is passed as the callback, so the result arrives in
                    // onAdReceivedInterface.
                    RetrofitTasks.getActiveCampaign(
                            this,
                            "videoOnDemands",
                            mFeaturedContentDTO.getId(),
                            "videoPlayer",
                            SharedPreferencesHelper.getUserId(),
                            mContext,
                            gender,
                            dateOfBirth);

                    // After each request the next one is scheduled a full interval ahead, so
                    // requests keep coming while the player stays open.
                    mAdHandler.removeCallbacks(mRequestAdRunnable);
                    mAdHandler.postDelayed(mRequestAdRunnable, mAdDelayTime);
                    SharedPreferencesHelper.putLastPlayedAdTime(System.currentTimeMillis());
                    mLastRequestedAdTime = System.currentTimeMillis();
                }));
    }


    /**
     * Shows the error view and hides the fullscreen button and progress bar; onPlayerPrepared
     * reverses this for the next stream that loads.
     */
    private void showError() {
        if (mErrorView.getVisibility() != View.VISIBLE) {
            mErrorView.setVisibility(View.VISIBLE);
        }
        if (mFullscreen.getVisibility() != View.GONE) {
            mFullscreen.setVisibility(View.GONE);
        }
        if (mProgress.getVisibility() != View.GONE) {
            mProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        // The superclass gets a context wrapped by Helper.changeLocale with the stored language,
        // while mContext keeps the context passed in.
        String languageToLoad = SharedPreferencesHelper.getSelectedLanguage(context);

        super.onAttach(Helper.changeLocale(context, languageToLoad));
        mContext = context;
        // The listener only comes from a parent fragment that implements the interface; when it is
        // null, closing falls to the activity callback and the scroll animations are skipped.
        if (getParentFragment() != null && getParentFragment() instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) getParentFragment();
        }

        // The host activity must implement MainLayoutCallback, or this cast throws
        // ClassCastException.
        mMainLayoutCallback = (MainLayoutCallback) context;

        // The orientation listener is created here but only enabled in onResume.
        setOrientationEventListener();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mPlayer.getPlayer().setPlayWhenReady(false);
        mListener = null;
        mMainLayoutCallback = null;

        // Disabling the listener stops sensor readings from calling into the fullscreen code once
        // the fragment is gone.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        mOrientationListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsPaused = true;

        // All three handlers are emptied, so the ticker, the controller auto-hide and any pending
        // ad request or ad start stop while paused; onResume starts them again through playContent
        // and startPlayerHandler.
        mPlayerHandler.removeCallbacksAndMessages(null);
        mControllerHandler.removeCallbacksAndMessages(null);
        mAdHandler.removeCallbacksAndMessages(null);

        // The play state is saved only outside an ad; during an ad it already holds the state from
        // before the ad, which the paused player would otherwise overwrite.
        if (!mIsAdPlaying) {
            mWasPlayerPlaying = mPlayer.getPlayer().getPlayWhenReady();
        }
        // Pauses the shared ExoPlayer instance.
        ExoPlayerSingleton.getInstance().getPlayer().setPlayWhenReady(false);
        // stopAdImpl finds mIsPaused already true, so it hides the ad without resuming the video.
        if (mIsAdPlaying) {
            stopAdImpl();
        }
        hideController();

        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }

        mPlayer.setVisibility(View.GONE);
        // The position is saved so that the stream restarted by onResume seeks back to it in
        // onPlayerPrepared.
        mSeekTo = mPlayer.getPlayer().getCurrentPosition();

        // clear disposes the pending user lookups for bookmarks and ads but leaves the container
        // usable for later additions.
        mCompositeDisposable.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        // After 200 ms, a broadcast and a close action sent to FloatingPlayerService shut down any
        // floating player, and this view's player is reset.
        new Handler().postDelayed(() -> {
            Intent intent = new Intent();
            intent.setAction(getString(R.string.close_float_action));
            AppController.getInstance().sendBroadcast(intent);

            Intent i = new Intent(getActivity(), FloatingPlayerService.class);
            i.setAction("close");
            AppController.getInstance().startService(i);
            mPlayer.resetPlayer();
        }, 200);

        mIsPaused = false;

        try {
            // Restarts the current item; an exception is printed rather than rethrown, and the
            // steps after the failing one in this block are skipped.
            playContent(mFeaturedContentDTO);
            hideController();
            if (!mIsAdPlaying) {
                // Restores the play state saved in onPause, unless an ad is playing.
                mPlayer.getPlayer().setPlayWhenReady(mWasPlayerPlaying);
            }
            startPlayerHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mOrientationListener != null) {
            mOrientationListener.enable();
        }
        mPlayer.setVisibility(View.VISIBLE);
        mPlayer.resetPlayer();
    }

    @Override
    public void onClick(View view) {
        // Next and previous refresh the controller after changing item; play is ignored while an
        // ad plays, so the video stays paused beneath it.
        switch (view.getId()) {
            case R.id.app_layout_next:
                playNext();
                updateController();
                break;
            case R.id.app_layout_pause:
                mPlayer.getPlayer().setPlayWhenReady(false);
                updateController();
                break;
            case R.id.app_layout_play:
                if (!mIsAdPlaying) {
                    mPlayer.getPlayer().setPlayWhenReady(true);
                }
                updateController();
                break;
            case R.id.app_layout_previous:
                playPrevious();
                updateController();
                break;
            case R.id.app_layout_player_fullscreen:
                // The button always enters fullscreen with rotation 270, the same value the
                // orientation listener passes for a 270 degree reading.
                if (mIsFullscreen) {
                    exitFullscreen();
                } else {
                    enterFullscreen(270);
                }
                break;
            case R.id.app_layout_player_wrapper:
                if (mController.getVisibility() != View.VISIBLE) {
                    showController();
                } else {
                    hideController();
                }
                break;
            case R.id.app_layout_player_like:
                toggleLike();
                break;
            case R.id.app_layout_player_dislike:
                toggleDislike();
                break;
            case R.id.app_layout_player_bookmark:
                if (mIsFavorite) {
                    removeFavorite();
                } else {
                    addFavorite();
                }
                break;
            case R.id.app_layout_player_share:
                share();
                break;
            case R.id.app_layout_player_close:
                // The close view is made unclickable before destroy, so a second tap cannot run it
                // again.
                view.setFocusable(false);
                view.setClickable(false);
                destroy();
                break;
        }
    }

    /**
     * stop(true) stops the shared ExoPlayer and resets it; the view is then removed by the parent
     * fragment when there is one, otherwise the activity closes the player.
     */
    private void destroy() {
        ExoPlayerSingleton.getInstance().getPlayer().stop(true);
        if (mListener != null) {
            mListener.destroy(mPlayer, this);
        } else {
            mMainLayoutCallback.closePlayer();
        }
    }

    /**
     * Only exact readings of 270, 90 and 0 degrees switch mode; readings in between leave the mode
     * unchanged, and all readings are ignored while paused.
     */
    private void setOrientationEventListener() {
        mOrientationListener = new OrientationEventListener(mContext,
                SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (mIsPaused) return;
                if (orientation == 270) {
                    enterFullscreen(270);
                } else if (orientation == 90) {
                    enterFullscreen(90);
                } else if (orientation == 0) {
                    exitFullscreen();
                }
            }
        };
    }

    /**
     * Returns early when already fullscreen, so repeated sensor readings do nothing. Otherwise the
     * wrapper is detached from its inline parent and handed with the rotation to the activity,
     * which places it.
     */
    private void enterFullscreen(int rotation) {
        if (mIsFullscreen) {
            return;
        }
        mIsFullscreen = true;
        ((ViewGroup) mPlayerWrapper.getParent()).removeView(mPlayerWrapper);
        mMainLayoutCallback.fullscreen(this, mPlayerWrapper, rotation);

        // With mIsFullscreen set, the aspect ratio step makes the wrapper fill its new parent.
        setAspectRatio();
        setFullscreenIcons();
        // Playback starts on every switch, unless an ad plays over the video.
        if (!mIsAdPlaying) {
            mPlayer.getPlayer().setPlayWhenReady(true);
        }
        hideController();
    }

    /**
     * Public so the host can leave fullscreen. The activity restores its layout first, then the
     * wrapper is detached from wherever it sits and put back at index 0 of the inline container.
     */
    public void exitFullscreen() {
        if (!mIsFullscreen) {
            return;
        }
        mIsFullscreen = false;
        mMainLayoutCallback.exitFullscreen();
        if (mPlayerWrapper.getParent() != null)
            ((ViewGroup) mPlayerWrapper.getParent()).removeView(mPlayerWrapper);
        mPlayerContainer.addView(mPlayerWrapper, 0);
        if (!mIsAdPlaying) {
            mPlayer.getPlayer().setPlayWhenReady(true);
        }
        setAspectRatio();
        setFullscreenIcons();
        hideController();
    }

    /**
     * Flips the dislike, always clears the like, sends the new state through LikesManager and
     * updates the icons at once without waiting for a reply; both buttons are briefly disabled
     * through AppLayoutUtils.
     */
    private void toggleDislike() {
        boolean state = !mFeaturedContentDTO.isDislikedByUser();
        LikesManager.toggleDislike(mFeaturedContentDTO.getId(), state);
        mFeaturedContentDTO.setDislikedByUser(state);
        mFeaturedContentDTO.setLikedByUser(false);
        setLikes();
        AppLayoutUtils.disableButtonCoupleSeconds(mLike);
        AppLayoutUtils.disableButtonCoupleSeconds(mDislike);
    }

    /**
     * Mirror of toggleDislike: flips the like and always clears the dislike.
     */
    private void toggleLike() {
        boolean state = !mFeaturedContentDTO.isLikedByUser();
        LikesManager.toggleLike(mFeaturedContentDTO.getId(), state);
        mFeaturedContentDTO.setLikedByUser(state);
        mFeaturedContentDTO.setDislikedByUser(false);
        setLikes();
        AppLayoutUtils.disableButtonCoupleSeconds(mLike);
        AppLayoutUtils.disableButtonCoupleSeconds(mDislike);
    }

    /**
     * The icon changes at once and the server call follows; the bookmark button is briefly
     * disabled through AppLayoutUtils.
     */
    private void addFavorite() {
        mIsFavorite = true;
        setBookmarkIcon();
        AppLayoutUtils.disableButtonCoupleSeconds(mBookmark);
        AppLayoutRetrofitTask.addFavoriteVod(mFeaturedContentDTO.getId());
    }

    private void removeFavorite() {
        mIsFavorite = false;
        setBookmarkIcon();
        AppLayoutUtils.disableButtonCoupleSeconds(mBookmark);
        AppLayoutRetrofitTask.removeFavoriteVod(mFeaturedContentDTO.getId());
    }

    private void share() {
        AppLayoutUtils.share(mContext, mFeaturedContentDTO, mCategoryId);
    }

    /**
     * Seeks within the current item when the id matches; otherwise plays the listed item with that
     * id and stores the position in mSeekTo, which onPlayerPrepared applies once that stream is
     * ready. An unknown id, a missing player or no current item leaves playback as it is.
     */
    public void setPosition(int position, String id) {
        if (mPlayer == null
                || mPlayer.getPlayer() == null
                || mFeaturedContentDTO == null) {
            return;
        }
        if (mFeaturedContentDTO.getId().equals(id)) {
            mPlayer.getPlayer().seekTo(position);
        } else if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).getId().equals(id)) {
                    mCurrentPosition = i;
                    playContent(mData.get(i));
                    mSeekTo = position;
                    return;
                }
            }
        }
    }

    /**
     * Not a Fragment callback, so the host has to forward key events. A released back key is
     * always consumed and closes the player only when mCanCloseAd is true; every other event, the
     * back key's press included, shows the controller and is not consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP &&
                keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCanCloseAd) {
                destroy();
            }
            return true;
        }
        showController();
        return false;
    }

    @Override
    public void onPlayerIdle() {
    }

    @Override
    public void onPlayerStarted() {

    }

    @Override
    public void onPlayerError(ExoPlaybackException ex) {
        // The saved seek position is dropped so the next stream starts from its beginning.
        mSeekTo = 0;
        showError();
        mPlayer.getPlayer().setPlayWhenReady(false);
    }

    @Override
    public void onPlayerComplete() {
        if (!containsNext() && "vod".equals(mData.get(mCurrentPosition).getType())
                && getChildFragmentManager().findFragmentById(R.id.app_layout_player_container) == null) {
            // the category played to its end: what is like its last VOD, to watch next (asked once: the shared
            // player reports the end of what plays on it later too)
            getChildFragmentManager().beginTransaction().replace(R.id.app_layout_player_container,
                    AutoPlayFragment.newInstance(mData.get(mCurrentPosition).getId(), null, "vod", 10)).commitAllowingStateLoss();
        }
        // playNext runs whether or not the suggestion was added; at the end of the list it only
        // refreshes the controller.
        playNext();
        mSeekTo = 0;
    }

    /**
     * Undoes showError and the hiding done in playContent, sets the bar's range, starts the
     * ticker, applies any stored seek once, starts playback unless an ad plays, and records the
     * resulting play state.
     */
    @Override
    public void onPlayerPrepared() {
        if (mErrorView.getVisibility() != View.GONE) {
            mErrorView.setVisibility(View.GONE);
        }
        if (mFullscreen.getVisibility() != View.VISIBLE) {
            mFullscreen.setVisibility(View.VISIBLE);
        }
        if (mProgress.getVisibility() != View.VISIBLE) {
            mProgress.setVisibility(View.VISIBLE);
        }
        mProgress.setProgress(0);
        if (mPlayer.getDuration() < 0) {
            mProgress.setMax((int) mPlayer.getCurrentPosition());

            mDuration.setText(AppLayoutUtils.convertMillisecondsToHMmSs((int) mPlayer.getCurrentPosition()));
        } else {
            mProgress.setMax((int) mPlayer.getDuration());
            mDuration.setText(AppLayoutUtils.convertMillisecondsToHMmSs((int) mPlayer.getDuration()));
        }
        startPlayerHandler();

        if (mSeekTo > 0) {
            mPlayer.getPlayer().seekTo(mSeekTo);
            mSeekTo = 0;
        }
        if (!mIsAdPlaying) {
            mPlayer.getPlayer().setPlayWhenReady(true);
        }
        mWasPlayerPlaying = mPlayer.getPlayer().getPlayWhenReady();
    }

    @Override
    public void restartStream() {
        playContent(mFeaturedContentDTO);
    }

    /**
     * Does nothing during an ad. The buttons are refreshed only when the controller becomes
     * visible, and every call restarts the 5-second auto-hide.
     */
    private void showController() {
        if (mIsAdPlaying) {
            return;
        }

        if (mController.getVisibility() != View.VISIBLE) {
            updateController();
            mController.setVisibility(View.VISIBLE);
        }
        hideController(5);
    }

    /**
     * Replaces any pending hide; a value of 5 gives a delay of 5 * 1000 = 5000 ms.
     */
    private void hideController(int seconds) {
        mControllerHandler.removeCallbacksAndMessages(null);
        mControllerHandler.postDelayed(this::hideController, seconds * 1000);
    }

    /**
     * Also cancels a pending auto-hide, so hiding by hand leaves no stale callback.
     */
    private void hideController() {
        mControllerHandler.removeCallbacksAndMessages(null);
        if (mController.getVisibility() != View.GONE) {
            mController.setVisibility(View.GONE);
        }
    }

    /**
     * For buffering, idle, ready and any other state, Pause shows when playback is requested and
     * Play otherwise; only the ended state always shows Play. Next and previous appear only when
     * the list has an item in that direction.
     */
    private void updateController() {
        switch (mPlayer.getPlayer().getPlaybackState()) {
            case com.google.android.exoplayer2.Player.STATE_BUFFERING:
                if (mPlayer.getPlayer().getPlayWhenReady()) {
                    mPause.setVisibility(View.VISIBLE);
                    mPlay.setVisibility(View.GONE);
                } else {
                    mPause.setVisibility(View.GONE);
                    mPlay.setVisibility(View.VISIBLE);
                }
                break;
            case com.google.android.exoplayer2.Player.STATE_IDLE:
                if (mPlayer.getPlayer().getPlayWhenReady()) {
                    mPause.setVisibility(View.VISIBLE);
                    mPlay.setVisibility(View.GONE);
                } else {
                    mPause.setVisibility(View.GONE);
                    mPlay.setVisibility(View.VISIBLE);
                }
                break;
            case com.google.android.exoplayer2.Player.STATE_READY:
                if (mPlayer.getPlayer().getPlayWhenReady()) {
                    mPause.setVisibility(View.VISIBLE);
                    mPlay.setVisibility(View.GONE);
                } else {
                    mPause.setVisibility(View.GONE);
                    mPlay.setVisibility(View.VISIBLE);
                }
                break;
            case com.google.android.exoplayer2.Player.STATE_ENDED:
                mPause.setVisibility(View.GONE);
                mPlay.setVisibility(View.VISIBLE);
                break;
            default:
                if (mPlayer.getPlayer().getPlayWhenReady()) {
                    mPause.setVisibility(View.VISIBLE);
                    mPlay.setVisibility(View.GONE);
                } else {
                    mPause.setVisibility(View.GONE);
                    mPlay.setVisibility(View.VISIBLE);
                }
        }

        if (containsNext()) {
            mNext.setVisibility(View.VISIBLE);
        } else {
            mNext.setVisibility(View.GONE);
        }
        if (containsPrevious()) {
            mPrevious.setVisibility(View.VISIBLE);
        } else {
            mPrevious.setVisibility(View.GONE);
        }
        mPause.requestLayout();
        mPlay.requestLayout();
    }

    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public FeaturedContentDTO getCurrentItem() {
        return mFeaturedContentDTO;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek; the ticker's setProgress calls report fromUser as false, so
        // they never feed back into seekTo.
        if (fromUser) {
            hideController();
            mPlayer.getPlayer().seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Collapses the text area when the list scrolls down and restores it when the list scrolls up.
     * onScrolled only records the decision in mAction; onScrollStateChanged applies it once the
     * fling settles and resets mAction to 0.
     */
    private void setScrollAnimations() {
        mListener.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            // mAction is 0 for nothing pending, 1 to hide and 2 to show; previous holds the last
            // dy seen.
            int mAction;
            int previous;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (mAction == 1) {
                        hideTexts();
                    } else if (mAction == 2) {
                        showTexts();
                    }
                    mAction = 0;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A direction counts only when two successive deltas both pass 5 px: dy 8 after 12
                // hides, while a single 8 after 2 does nothing.
                if (dy > 5 && previous > 5) {
                    if (!mIsTextsHidden) {
                        mAction = 1;
                        mIsTextsHidden = true;
                    }
                } else if (dy < -5 && previous < -5) {
                    if (mIsTextsHidden) {
                        mAction = 2;
                        mIsTextsHidden = false;
                    }
                }

                previous = dy;
            }
        });
    }

    /**
     * mTextHeight keeps the largest height measured, so restoring after a collapse to 0 returns to
     * the full height.
     */
    private void showTexts() {
        if (mBottomWrapper.getMeasuredHeight() > mTextHeight) {
            mTextHeight = mBottomWrapper.getMeasuredHeight();
        }
        setHeightAnimation(mBottomWrapper, mTextHeight);
    }

    private void hideTexts() {
        if (mBottomWrapper.getMeasuredHeight() > mTextHeight) {
            mTextHeight = mBottomWrapper.getMeasuredHeight();
        }
        // Child heights are summed once and the sum kept; the loop stops as soon as it passes the
        // threshold.
        if (mRecyclerTotalHeight == 0 && mRecyclerView.getChildCount() > 0) {
            for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
                mRecyclerTotalHeight += mRecyclerView.getChildAt(i).getMeasuredHeight();
                if (mRecyclerTotalHeight > mRecyclerView.getMeasuredHeight() + mTextHeight) {
                    break;
                }
            }
        }

        // Collapses only when the list content is taller than the list plus the text area: with a
        // 1500 px list and 200 px of text, the children must sum past 1700 px.
        if (mRecyclerTotalHeight > mRecyclerView.getMeasuredHeight() + mTextHeight) {
            setHeightAnimation(mBottomWrapper, 0);
        }
    }

    /**
     * A running animation is cancelled first so two animations never write the same layout params;
     * the new one runs from the current measured height to the target over DURATION ms, applying
     * each value as the view's height.
     */
    private void setHeightAnimation(View view, int newValue) {
        if (anim != null && anim.isRunning()) {
            anim.cancel();
        }
        anim = ValueAnimator.ofInt(view.getMeasuredHeight(), newValue);
        anim.addUpdateListener(valueAnimator -> {
            int val = (Integer) valueAnimator.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = val;
            view.setLayoutParams(layoutParams);
        });
        anim.setDuration(DURATION);

        anim.start();
    }

    @Override
    public void onPlayerAdStarted(AdInfo adInfo) {

    }

    @Override
    public void onPlayerAdRequested(AdInfo adInfo) {

    }

    @Override
    public void onPlayerAdCompleted(AdInfo adInfo) {

    }

    @Override
    public void onPlayerAdSkipped(AdInfo adInfo) {

    }

    @Override
    public void onPlayerAdError(AdInfo adInfo, String adMessage) {

    }

    @Override
    public void onPlayerAllAdsCompleted(AdInfo adInfo) {

    }

    @Override
    public void onSeekStarted(long position) {

    }

    @Override
    public void onSeekCompleted(long position) {

    }

    @Override
    public void onAdReceivedInterface(@Nullable Campaign campaign) {
        // Called with the result of getActiveCampaign. Campaigns without an inside ad are ignored;
        // otherwise the ad is scheduled after its start delay, so 30 seconds becomes 30000 ms, and
        // the post sits on mAdHandler where onPause cancels it.
        if (campaign != null && campaign.getInsideAd() != null) {
            InsideAd insideAd = campaign.getInsideAd();
            mAdHandler.postDelayed(() -> playAd(insideAd), insideAd.getStartAfterSeconds() * 1000);
        }
    }

    /**
     * Loads the received ad into the webview, which plays it.
     */
    private void playAd(InsideAd insideAd) {
        // The active ad is kept for the bridge methods, which report impressions and analytics
        // with its id and name; the current item's description URL is copied onto it before the ad
        // URL is built.
        mActiveInsideAd = insideAd;
        mActiveInsideAd.setDescription_url(mFeaturedContentDTO.getDescription_url());
        String url = Helper.prepareWebViewAdURL(mContext, mActiveInsideAd);

        // The web view stays invisible while the page loads; startAd makes it visible once the
        // page reports that the ad has begun.
        mAdPlayer.setVisibility(View.INVISIBLE);
        mAdPlayer.onResume();
        mAdPlayer.loadUrl(url);

        // Logs a Request action; the bridge later logs Success or Error for the same ad.
        FirebaseAnalyticsBundleBuilder fbBundle = new FirebaseAnalyticsBundleBuilder()
                .appendUserId(SharedPreferencesHelper.getUserId())
                .appendAction("Request")
                .appendContentID(insideAd.getId())
                .appendContentName(insideAd.getName());
        fbBundle.appendContentType("Inside_ad");
        fbBundle.buildAndSend("PlayInsideAd");
    }

    /**
     * Bridge object registered as Android in the ad web view. JavaScript calls its methods on a
     * background thread, so changes to views and the player are posted to the UI thread through
     * mAdPlayer.
     */
    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void startAd() {
            // Ignored while paused. The flags are set at once, so showController and the play
            // button are blocked even before the posted UI work runs.
            if (mIsPaused) return;
            mIsAdPlaying = true;
            mCanCloseAd = false;

            mAdPlayer.post(() -> {
                // The play state is saved before the player is paused, so stopAdImpl can return to
                // it.
                mWasPlayerPlaying = mPlayer.getPlayer().getPlayWhenReady();
                mAdPlayer.setVisibility(View.VISIBLE);
                mPlayer.getPlayer().setPlayWhenReady(false);
                hideController();
            });
            RetrofitTasks.putInsideAdImpression(mActiveInsideAd.getId());

            FirebaseAnalyticsBundleBuilder fbBundle = new FirebaseAnalyticsBundleBuilder()
                    .appendUserId(SharedPreferencesHelper.getUserId())
                    .appendAction("Success")
                    .appendContentID(mActiveInsideAd.getId())
                    .appendContentName(mActiveInsideAd.getName());
            fbBundle.appendContentType("Inside_ad");
            fbBundle.buildAndSend("PlayInsideAd");
        }

        @JavascriptInterface
        public void adError() {
            // An error ends the ad the same way as a normal stop, then logs an Error action.
            stopAdImpl();

            FirebaseAnalyticsBundleBuilder fbBundle = new FirebaseAnalyticsBundleBuilder()
                    .appendUserId(SharedPreferencesHelper.getUserId())
                    .appendAction("Error")
                    .appendContentID(mActiveInsideAd.getId())
                    .appendContentName(mActiveInsideAd.getName());
            fbBundle.appendContentType("Inside_ad");
            fbBundle.buildAndSend("PlayInsideAd");
        }

        @JavascriptInterface
        public void stopAd() {
            stopAdImpl();
        }

        @JavascriptInterface
        public void sound(int state) {
            // A state of 1 mutes the video player under the ad; any other value restores full
            // volume.
            mAdPlayer.post(() -> {
                if (state == 1) {
                    mPlayer.setVolume(0);
                } else {
                    mPlayer.setVolume(1);
                }
            });
        }

        @JavascriptInterface
        public void learnMore(String webURL) {
            // Opens the link in WebViewActivity, ends the ad through stopAdImpl, and logs the
            // click together with the URL.
            startActivity(WebViewActivity.createIntent(mContext, webURL));
            stopAdImpl();
            new FirebaseAnalyticsBundleBuilder()
                    .appendUserId(SharedPreferencesHelper.getUserId())
                    .appendId(mActiveInsideAd.getId())
                    .appendType(mActiveInsideAd.getType())
                    .appendClickActionURL(webURL)
                    .appendScreen("Player")
                    .buildAndSend("LearnMore");
        }

        @JavascriptInterface
        public void canClose() {
            // Lets the back key close the player while the ad is still shown.
            mCanCloseAd = true;
        }
    }

    /**
     * Clears the ad flags at once and does the view work on the UI thread: pauses and hides the
     * web view, restores the pre-ad play state unless the fragment is paused, and always restores
     * full volume.
     */
    private void stopAdImpl() {
        mCanCloseAd = true;
        mIsAdPlaying = false;
        mAdPlayer.post(() -> {
            mAdPlayer.onPause();
            mAdPlayer.setVisibility(View.INVISIBLE);
            if (!mIsPaused) {
                mPlayer.getPlayer().setPlayWhenReady(mWasPlayerPlaying);
            }
            mPlayer.setVolume(1);
        });
    }

    /**
     * Implemented by a parent fragment that holds the list shown with the player; destroy receives
     * the player view and this fragment when the close button or back key ends playback.
     */
    public interface OnFragmentInteractionListener {
        RecyclerView getRecyclerView();

        void destroy(View playerContainer, Fragment playerFragment);
    }
}
