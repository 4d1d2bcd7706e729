/*
 * Shows the detail panel for one video-on-demand item: its title, description, cast and genre
 * metadata, artwork, watch progress, like counts, wishlist, download and play controls. showView
 * inflates the layout, binds the child views into fields and fills them from the passed
 * VideoOnDemand and from reseller and user options read through SharedPreferencesHelper. Taps
 * route through onClick into handlers that update both the shared mVod object and the views.
 * updateAccess asks the server for access again and reapplies the access-dependent views. RxJava
 * requests collect in one CompositeDisposable and a Handler polls download state every three
 * seconds; both stop in onDetachedFromWindow. showView must run before the other instance methods,
 * because the view fields stay null until it inflates the layout.
 */
package com.garrilin.streannott.application_layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.android.exoplayer2.offline.Download;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.BaseActivity;
import com.garrilin.streannott.activity.DownloadsActivity;
import com.garrilin.streannott.activity.ShopActivity;
import com.garrilin.streannott.activity.players.LivePlayerWithAdsActivity;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.campaign.inside_ad.model.InsideAd;
import com.garrilin.streannott.dialogs.SubscriptionDialog;
import com.garrilin.streannott.fragment.BuyVodDialogFragment;
import com.garrilin.streannott.interfaces.MaxStreamingDevicesDetector;
import com.garrilin.streannott.interfaces.VodLanguagePickerDetector;
import com.garrilin.streannott.media.MediaDownload;
import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.model.content.CategoryInfo;
import com.garrilin.streannott.model.content.Name;
import com.garrilin.streannott.model.content.SerieName;
import com.garrilin.streannott.model.content.VideoOnDemand;
import com.garrilin.streannott.model.content.VideoOnDemandInfo;
import com.garrilin.streannott.model.reseller.AppSetting;
import com.garrilin.streannott.model.reseller.BasicResellerDTO;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.model.user.UserOptions;
import com.garrilin.streannott.offline.util.DownloadedMediaUtil;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.CategoryUtil;
import com.garrilin.streannott.util.DateTimeParser;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.JsonParser;
import com.garrilin.streannott.util.LikesManager;
import com.garrilin.streannott.util.LocaleHelper;
import com.garrilin.streannott.util.PurchaseVodConfigProvider;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.util.ViewBackgroundHelper;
import com.garrilin.streannott.util.VodUitls;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * A FrameLayout that rebuilds its children on each showView call. It acts as the click listener
 * for the controls registered in setClickListeners, and onClick tells them apart by view id.
 */
public class MovieToolbarView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = MovieToolbarView.class.getSimpleName();
    private static final int ACTION_MANAGE_CHOOSER = 2467;
    private TextView mSerieNameView;
    private TextView mTitleView;

    private TextView mDescView;
    private TextView movieInfoAudioView;
    private TextView movieInfoSubtitlesView;
    private TextView movieInfoDirectorView;
    private TextView movieInfoStarringView;
    private TextView movieInfoGenreView;
    private ImageView mUpView;
    private ImageView mDownView;
    private ImageView mShareView;
    private ImageView mArtworkView;
    private FrameLayout mMoviePlayWrapper;
    private View mPlayBtn;
    private ImageView movieHasAccess;
    /**
     * The item on display. showView sets it, rateClicked changes its like and dislike counts in
     * place, and updateAccess replaces it with the object parsed from the server response, which
     * may be null.
     */
    private VideoOnDemand mVod;
    private ImageView mWishList;
    /**
     * Stays null when no account profile is stored. It is passed unchanged to the wishlist add and
     * remove calls.
     */
    private String mAccountProfileId = null;
    /**
     * Holds every RxJava request made by this view. Once onDetachedFromWindow disposes it, RxJava
     * disposes any later addition straight away, so requests started after detaching get no
     * callbacks.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Shrinks the wishlist icon horizontally from full width to zero. It loops in reverse until it
     * is cancelled, and that cancel starts oa2. showView recreates both animators for each newly
     * inflated icon.
     */
    private ObjectAnimator oa1;
    /**
     * Grows the wishlist icon back to full width. When it ends, the icon drawable is swapped to
     * the new wishlist state.
     */
    private ObjectAnimator oa2;
    /**
     * Whether the user may play this item. It decides the play label, whether the like buttons are
     * enabled, whether downloads are offered and which branch playMovie takes.
     */
    private boolean mHasAccess;
    private TextView playTextView;
    private FragmentManager mFragmentManager;
    private View mDownloadBtn;
    private ProgressBar mDownloadProgress;
    /**
     * Created with the looper of the constructing thread and used only to schedule download-state
     * polling. Its callbacks are cleared on detach and when a completed download is seen.
     */
    private Handler mHandler = new Handler();
    /**
     * playMovie calls this without a null check when an item has several language streams, so
     * setInteractor must run before such an item can be played.
     */
    private VodLanguagePickerDetector interactor;
    private LinearLayout mMovieLikesWrapper;
    private LinearLayout mMovieDislikesWrapper;
    private TextView mMovieLikesInfo;
    private TextView mMovieDislikesInfo;
    private ImageView mMovieShare;
    private ProgressBar mMovieProgressBar;
    private ResellerDTO mFullReseller;
    private UserOptions mUserOptions;
    private Context mContext;
    private TextView mMobieReleasePending;
    private String fromLayout;
    private String fromCategory;
    private InsideAd prerollAd;
    /**
     * The numeric code parsed from the access check. When there is no access and the code is 627,
     * the max-devices listener is notified.
     */
    private int mAccessCode;
    /**
     * Optional. triggerNoAccessMaxUsers does nothing while this is null.
     */
    private MaxStreamingDevicesDetector maxDevicesDetector;
    /**
     * Assigned only when showView finds English season info, so a later call without season data
     * keeps the previous value.
     */
    private String seasonName = "";

    /**
     * Each constructor only stores the context. Children are not inflated until showView.
     */
    public MovieToolbarView(Context context) {
        super(context);

        mContext = context;
    }


    public MovieToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
    }

    public MovieToolbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
    }

    /**
     * Reapplies the saved app language after a configuration change, then re-renders every
     * localized text. This happens only once an item has been shown.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The locale must change before the setters below read string resources, or the labels
        // would keep the old language.
        Helper.changeLocale(getContext(), SharedPreferencesHelper.getSelectedLanguage());

        if (mVod != null) {
            setTitle(mVod);
            setDescription(mVod);
            setInfo(mVod);

            setPlayButtonText();
        }
    }

    /**
     * Truncates the text to maxLine lines and appends a clickable expand label, or shows the full
     * text with a clickable collapse label. The work waits for a global-layout callback because
     * line positions are known only after layout. A maxLine of 0 cuts after the first line. A
     * positive maxLine cuts only when the text has more lines than that. Any other case, such as
     * -1, shows everything plus simplifyText.
     */
    public static void makeTextViewResizable(final TextView tv, final int maxLine, final String expandText, final String simplifyText, final boolean isFirstDraw) {

        // The untruncated text is stored in the tag only on the first call. Later calls run on
        // already shortened text, and the click handlers restore the full text from this tag.
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                // The listener removes itself so each call reacts to exactly one layout pass.
                // Otherwise the setText calls below would trigger it again and again.
                tv.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // On the first draw, text of three lines or fewer is left alone. The three is
                // fixed and does not depend on maxLine.
                if (isFirstDraw) {
                    if (tv == null) {
                        return;
                    }
                    if (tv.getLayout() == null) {
                        return;
                    }
                    if (tv.getLayout().getLineCount() <= 3)
                        return;
                }

                if (maxLine == 0) {

                    int lineEndIndex = tv.getLayout().getLineEnd(0);
                    String text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;

                    // Line breaks become <br /> so the Html.fromHtml parse below keeps them as
                    // breaks instead of folding them into spaces.
                    String finalPlayerDescription = text.replaceAll("(\r\n|\n)", "<br />");
                    tv.setText(finalPlayerDescription);
                    // LinkMovementMethod is what passes taps on the text to the ClickableSpan
                    // added below. Without it the expand and collapse labels would not react.
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    // The text is set once as plain HTML source, then read back, parsed as HTML
                    // and set again with the clickable label span attached.
                    tv.setText(
                            addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString().replaceAll("(\r\n|\n)", "<br />")), tv, maxLine, expandText, simplifyText), TextView.BufferType.SPANNABLE);

                } else if (maxLine > 0 && tv.getLineCount() > maxLine) {
                    // Any exception here, such as a cut index below zero when the last kept line
                    // is shorter than the label, is caught and the text keeps whatever was last
                    // set.
                    try {
                        int lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                        // This cut leaves one character fewer than the first-line case. For
                        // example, with maxLine 3, where line index 2 ends at 150, and a
                        // 7-character label, 150 - 7 - 1 = 142 characters are kept before the
                        // space and the label.
                        String text = tv.getText().subSequence(0, lineEndIndex - expandText.length() - 1) + " " + expandText;

                        String finalPlayerDescription = text.replaceAll("(\r\n|\n)", "<br />");

                        tv.setText(finalPlayerDescription);
                        tv.setMovementMethod(LinkMovementMethod.getInstance());
                        tv.setText(addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString().replaceAll("(\r\n|\n)", "<br />")), tv, maxLine, expandText, simplifyText), TextView.BufferType.SPANNABLE);
                    } catch (Exception e) {

                    }

                } else {

                    // In the expanded case the end of the last laid-out line covers the whole
                    // text. The collapse label is appended without a space; setDescription starts
                    // both labels with "...".
                    int lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1);

                    String text = tv.getText().subSequence(0, lineEndIndex) + simplifyText;

                    String finalPlayerDescription = text.replaceAll("(\r\n|\n)", "<br />");

                    tv.setText(finalPlayerDescription);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(
                            addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString().replaceAll("(\r\n|\n)", "<br />")), tv, lineEndIndex, expandText, simplifyText), TextView.BufferType.SPANNABLE);
                }
            }
        });

    }

    /**
     * Finds the first occurrence of the expand label, or failing that the collapse label, in the
     * plain string and puts a MySpannable over exactly those characters. Tapping it restores the
     * full text from the tag and runs makeTextViewResizable again with -1 to expand or 3 to
     * collapse. isFirstDraw is false there, so the three-line check is skipped.
     */
    private static SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView tv, final int maxLine, final String spanableMoreText, final String spanableLessText) {

        String strSpanned2 = strSpanned.toString();


        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(strSpanned);
        if (strSpanned2.contains(spanableMoreText)) {


            ssBuilder.setSpan(new MySpannable(false) {
                                  @Override
                                  public void onClick(View widget) {
                                      // Setting the view's own layout params again requests a new
                                      // layout, which fires the global-layout listener that the
                                      // next makeTextViewResizable call registers.
                                      tv.setLayoutParams(tv.getLayoutParams());
                                      tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                                      tv.invalidate();

                                      // -1 matches neither truncation branch, so the listener
                                      // takes the expanded path and adds the collapse label.
                                      makeTextViewResizable(tv, -1, spanableMoreText, spanableLessText, false);
                                  }
                              }, strSpanned2.indexOf(spanableMoreText), strSpanned2.indexOf(spanableMoreText) + spanableMoreText.length(), 0
            );

        } else if (strSpanned2.contains(spanableLessText)) {


            ssBuilder.setSpan(new MySpannable(false) {
                                  @Override
                                  public void onClick(View widget) {
                                      tv.setLayoutParams(tv.getLayoutParams());
                                      tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                                      tv.invalidate();


                                      makeTextViewResizable(tv, 3, spanableMoreText, spanableLessText, false);
                                  }
                              }, strSpanned2.indexOf(spanableLessText), strSpanned2.indexOf(spanableLessText) + spanableLessText.length(), 0
            );
        }


        return ssBuilder;

    }

    /**
     * Entry point that builds the whole panel for one item. It stores the analytics context and
     * the preroll ad, reads the reseller and user options, inflates the layout fresh, binds every
     * child into fields, then fills the sections in order. The caller supplies the access flag and
     * code, and whether the item is already on the wishlist.
     */
    public void showView(VideoOnDemand mVod, FragmentManager fm, boolean hasAccess, int accessCode, String fromLayout, String fromCategory, boolean isInWishList, InsideAd ad) {
        this.fromLayout = fromLayout;
        this.fromCategory = fromCategory;
        this.prerollAd = ad;
        this.mAccessCode = accessCode;

        if (mVod.getSeasonCategory() != null && mVod.getSeasonCategory().getCategoryInfos() != null && !mVod.getSeasonCategory().getCategoryInfos().isEmpty()) {
            // The season name is taken from the English category info when there is one. Other
            // languages are not consulted here.
            CategoryInfo seasonCategoryInfo = CategoryUtil.findCategoryInfoEnglish(mVod.getSeasonCategory().getCategoryInfos());
            if (seasonCategoryInfo != null) {
                seasonName = seasonCategoryInfo.getName();
            }
        }

        new FirebaseAnalyticsBundleBuilder()
                .sendSegmentScreenVisitedEvent("VOD Details");

        if (SharedPreferencesHelper.getLastLoggedInAccountProfile() != null)
            mAccountProfileId = SharedPreferencesHelper.getLastLoggedInAccountProfile().getId();

        mFullReseller = SharedPreferencesHelper.getFullReseller();
        mUserOptions = SharedPreferencesHelper.getUserOptions();

        mFragmentManager = fm;
        // Clearing the children first means a repeated call replaces the earlier layout instead of
        // stacking a second copy. The fields below are then rebound to the new children.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.part_movie_toolbar, this);

        // Copies the current configuration's layout direction so right-to-left languages mirror
        // the panel.
        setLayoutDirection(getContext().getResources().getConfiguration().getLayoutDirection());

        mSerieNameView = findViewById(R.id.serieName);
        mTitleView = findViewById(R.id.movieTitle);
        movieYearRatingDurationView = findViewById(R.id.movieYearRatingDurationInfo);
        mDescView = findViewById(R.id.movieDesc);
        movieInfoAudioView = findViewById(R.id.movieInfoAudio);
        movieInfoSubtitlesView = findViewById(R.id.movieInfoSubtitles);
        movieInfoDirectorView = findViewById(R.id.movieInfoDirector);
        movieInfoStarringView = findViewById(R.id.movieInfoStarring);
        movieInfoGenreView = findViewById(R.id.movieInfoGenre);

        mUpView = findViewById(R.id.movieUp);
        mDownView = findViewById(R.id.movieDown);
        mShareView = findViewById(R.id.movieShare);
        mArtworkView = findViewById(R.id.movieArtwork);
        mMoviePlayWrapper = findViewById(R.id.moviePlay);
        mPlayBtn = findViewById(R.id.playButton);
        movieHasAccess = findViewById(R.id.movieHasAccess);
        // Uses the same id as mShareView, so both fields point at one ImageView. The listener set
        // later in setMovieShare replaces the one from setClickListeners.
        mMovieShare = findViewById(R.id.movieShare);
        playTextView = findViewById(R.id.playTextView);

        mWishList = findViewById(R.id.movieWishList);
        // Both animators target scaleX of the wishlist icon, so a full cycle looks like the icon
        // flipping edge-on and back.
        oa1 = ObjectAnimator.ofFloat(mWishList, "scaleX", 1f, 0f);
        oa2 = ObjectAnimator.ofFloat(mWishList, "scaleX", 0f, 1f);

        mDownloadBtn = findViewById(R.id.downloadMovie);
        mDownloadProgress = findViewById(R.id.downloadProgress);
        mMovieLikesInfo = findViewById(R.id.movieLikes);
        mMovieProgressBar = findViewById(R.id.movie_progress);
        mMovieDislikesInfo = findViewById(R.id.movieDislikes);
        mMovieLikesWrapper = findViewById(R.id.movie_likes_wrapper);
        mMovieDislikesWrapper = findViewById(R.id.movie_dislikes_wrapper);
        mMobieReleasePending = findViewById(R.id.movieReleasePendingInfo);

        // The share icon starts hidden and setMovieShare shows it only when the share player
        // setting exists.
        mShareView.setVisibility(View.GONE);
        movieHasAccess.setVisibility(View.GONE);

        // Access and the item are stored before the helpers below, because several of them read
        // mHasAccess and mVod instead of taking parameters.
        mHasAccess = hasAccess;
        this.mVod = mVod;

        setTitle(mVod);
        setDescription(mVod);
        setInfo(mVod);

        setArtwork(mVod);
        setMovieProgress(mVod.getLastWatchedIndex(), mVod.getDuration());
        setSerieName();

        // Only the selected state is applied. When the item is not on the list, the freshly
        // inflated icon keeps its layout default.
        if (isInWishList) {
            mWishList.setSelected(true);
            mWishList.setImageDrawable(getResources().getDrawable(R.drawable.my_list_on));
        }

        mWishList.setVisibility(View.VISIBLE);

        setLikes(mVod, hasAccess);
        setDownload();
        setClickListeners();

        setPlayButton();

        setMovieHasAccess(hasAccess);
        setPlayButtonText();
        setMovieShare();

        // A denied access with code 627 notifies the max-devices listener as soon as the panel is
        // built. updateAccess runs the same check.
        if (!mHasAccess && mAccessCode == 627) {
            triggerNoAccessMaxUsers();
        }
    }


    /**
     * Enabled only when the player settings contain a "share" entry. The tap handler builds a
     * plain-text share message and opens a chooser. With no custom reseller message, the text is
     * "watch <title> on <app>" plus the reseller web address and store links. With a custom
     * message, its [contentName], [contentId], [contentType] and [languageCode] placeholders are
     * filled in.
     */
    private void setMovieShare() {
        if (AppDatabaseProvider.providePlayerSettingsDataSource().getFullPlayerSetting("share") != null) {
            mMovieShare.setVisibility(View.VISIBLE);
            mMovieShare.setOnClickListener((view) -> {
                String share = "";
                // Links are added only when a reseller exists but has no share message of its own.
                // A custom message already decides its own wording.
                if (mFullReseller == null || mFullReseller.getShareMessage() == null || mFullReseller.getShareMessage().equals("")) {
                    if (mFullReseller != null) {

                        String appLinks = "";
                        if (mFullReseller.getWebURL() != null && !mFullReseller.getWebURL().equals("")) {
                            appLinks += (" - " + mFullReseller.getWebURL());
                        }
                        // && binds tighter than ||, so the "get app on" header is added when
                        // either store link is non-empty.
                        if (mFullReseller.getPlayStoreLink() != null && !mFullReseller.getPlayStoreLink().isEmpty() || mFullReseller.getAppStoreLink() != null && !mFullReseller.getAppStoreLink().isEmpty()) {
                            appLinks += "\n\n";
                            appLinks += getResources().getString(R.string.get_app_on);
                            appLinks += "\n";
                            if (mFullReseller.getPlayStoreLink() != null && !mFullReseller.getPlayStoreLink().isEmpty()) {
                                appLinks += this.getResources().getString(R.string.playstore) + " " + mFullReseller.getPlayStoreLink();
                                appLinks += "\n";
                            }

                            if (mFullReseller.getAppStoreLink() != null && !mFullReseller.getAppStoreLink().isEmpty()) {
                                appLinks += this.getResources().getString(R.string.appstore) + " " + mFullReseller.getAppStoreLink();
                            }
                        }
                        share += appLinks;
                    }
                }

                String contentName = "";
                if (mVod.getVideoOnDemandInfo() != null) {
                    contentName = mVod.getVideoOnDemandInfo().getTitle();
                }
                // A failure while sending analytics is caught so the share chooser still opens.
                try {
                    new FirebaseAnalyticsBundleBuilder()
                            .appendUserId(SharedPreferencesHelper.getUserId())
                            .appendContentType("VOD")
                            .appendContentID(mVod.getId())
                            .appendContentName(contentName)
                            .buildAndSend("ShareContent");
                } catch (Exception e) {
                    e.printStackTrace();
                }


                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The default text is built in every case and replaced below when the reseller has
                // a custom message.
                String toastMessage = getResources().getString(R.string.watch) + " " + contentName + " " + getResources().getString(R.string.on) + " " + getResources().getString(R.string.app_name) + share;
                boolean containsLanguageCode = false;
                if (mFullReseller != null && !TextUtils.isEmpty(mFullReseller.getShareMessage())) {
                    toastMessage = mFullReseller.getShareMessage();
                    if (toastMessage.contains("[contentName]")) {
                        toastMessage = toastMessage.replace("[contentName]", contentName);
                    }

                    if (toastMessage.contains("[contentId]")) {
                        toastMessage = toastMessage.replace("[contentId]", mVod.getId());
                    }

                    // Finding [contentType] also sets the flag that stops the language suffix
                    // being appended. For example, a template "[contentType]/[contentId]" becomes
                    // "vod/<id>" with no suffix.
                    if (toastMessage.contains("[contentType]")) {
                        toastMessage = toastMessage.replace("[contentType]", "vod");
                        containsLanguageCode = true;
                    }

                    if (toastMessage.contains("[languageCode]")) {
                        // The stored language is lowercased, so a saved "EN" is inserted as "en".
                        toastMessage = toastMessage.replace("[languageCode]", SharedPreferencesHelper.getSelectedLanguage().toLowerCase());
                        containsLanguageCode = true;
                    }
                }

                // Without either placeholder, a query-style suffix is appended. This also happens
                // for the default message, which then ends in "&languageCode=en".
                if (!containsLanguageCode) {
                    toastMessage += "&languageCode=" + SharedPreferencesHelper.getSelectedLanguage().toLowerCase();
                }

                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, contentName);
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, toastMessage);
                mContext.startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_via)));


            });
        }
    }



    /**
     * Hides the series line when there are no series names or when the name that VodUitls picks is
     * empty.
     */
    private void setSerieName() {
        if (mVod.getSerieNames() == null || mVod.getSerieNames().isEmpty()){
            mSerieNameView.setVisibility(View.GONE);
        } else {
            mSerieNameView.setVisibility(View.VISIBLE);

            SerieName serieName = VodUitls.findSerieNameInfo(mVod.getSerieNames());

            if (serieName != null && !TextUtils.isEmpty(serieName.getName())) {
                mSerieNameView.setText(serieName.getName());
            } else {
                mSerieNameView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Shows the resume bar only when some playback is recorded. The bar is scaled in seconds: 600
     * watched of 3600 fills one sixth. A value of 0 leaves the bar as it was.
     */
    private void setMovieProgress(int startSecond, int endSecond) {
        if (startSecond > 0) {
            mMovieProgressBar.setVisibility(View.VISIBLE);
            mMovieProgressBar.setMax(endSecond);
            mMovieProgressBar.setProgress(startSecond);
        }

    }

    /**
     * A published item shows the play area only if its flag allows it; otherwise the layout
     * default stands. An unpublished item hides play and shows its future release date instead.
     */
    private void setPlayButton() {

        if (mVod.isVodPublished()) {
            if (mVod.isShowPlayButton()) {
                mMoviePlayWrapper.setVisibility(View.VISIBLE);
            }
        } else {
            mMoviePlayWrapper.setVisibility(View.GONE);
            mMobieReleasePending.setVisibility(View.VISIBLE);
            setReleasePendingInfo();
        }
    }

    private void setReleasePendingInfo() {
        // The year is dropped when the publish year equals the current year. A date this year
        // prints as month and day, and a date in another year also includes the year.
        String dateString = DateTimeParser.parseStartTimeyyyy(mVod.getPublishStartDate()).equals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))) ? DateTimeParser.parseStartTimeMMMd(mVod.getPublishStartDate()) : DateTimeParser.parseStartTimeMMMdyyyy(mVod.getPublishStartDate());
        String printDate = String.format(mContext.getString(R.string.coming_date), dateString);
        mMobieReleasePending.setText(printDate);
    }

    /**
     * The like and dislike areas appear only when the reseller enables them. Counts are always
     * written in the short form from roundNum. Without access both thumbs are disabled and tinted
     * grey. With access the tint is cleared and the thumbs show the user's existing vote.
     */
    private void setLikes(final VideoOnDemand mVod, boolean hasAccess) {
        if (mFullReseller != null) {
            if (mFullReseller.isShowLikeButton()) {
                mMovieLikesWrapper.setVisibility(View.VISIBLE);
            }
            if (mFullReseller.isShowDislikeButton()) {
                mMovieDislikesWrapper.setVisibility(View.VISIBLE);
            }
        }
        mMovieLikesInfo.setText(roundNum(mVod.getLikes()));
        mMovieDislikesInfo.setText(roundNum(mVod.getDislikes()));
        if (!hasAccess) {

            mUpView.setEnabled(false);
            mUpView.setColorFilter(Color.parseColor("#808080"), android.graphics.PorterDuff.Mode.SRC_ATOP);
            mDownView.setEnabled(false);
            mDownView.setColorFilter(Color.parseColor("#808080"), android.graphics.PorterDuff.Mode.SRC_ATOP);
        } else {

            mUpView.setEnabled(true);
            mDownView.setEnabled(true);
            mUpView.setColorFilter(null);
            mDownView.setColorFilter(null);
            mUpView.invalidate();
            mDownView.invalidate();
            if (mVod.isLikedByUser()) {
                upVote();
            } else if (mVod.isDislikedByUser()) {
                downVote();
            } else {
                removeVote();
            }
        }
    }

    /**
     * Counts below 1000, including negatives, print unchanged. Larger counts are divided by 1000
     * and truncated, not rounded. For example, 1299 gives 1.2K, and 1,250,000 gives 1250 thousand,
     * which uses the grouped pattern and prints 1,250K. The grouping and decimal symbols follow
     * the default locale.
     */
    private String roundNum(int n) {
        double k = Math.abs(n);
        DecimalFormat k1;
        if (n < 1000) {
            return String.valueOf(n);
        } else {
            k1 = k / 1000 < 1000 ? new DecimalFormat("###.#") : new DecimalFormat("#,###");
            k1.setRoundingMode(RoundingMode.DOWN);
            return (k1.format(k / 1000) + "K");
        }
    }

    /**
     * Prefers the main image, falls back to the poster, and hides the artwork when both are empty.
     */
    private void setArtwork(VideoOnDemand mVodInfo) {
        if (!TextUtils.isEmpty(mVodInfo.getImage())) {
            Picasso.get().load(mVodInfo.getImage()).into(mArtworkView);
        } else if (!TextUtils.isEmpty(mVodInfo.getPosterImage())) {
            Picasso.get().load(mVodInfo.getPosterImage()).into(mArtworkView);
        } else {
            mArtworkView.setVisibility(View.GONE);
        }
    }

    private void setMovieHasAccess(boolean hasAccess) {
        // The no-access marker shows only for a non-null, published item that may show a play
        // button and that the user cannot access.
        movieHasAccess.setVisibility(mVod == null || hasAccess || !mVod.isShowPlayButton() || !mVod.isVodPublished() ? View.GONE : View.VISIBLE);
        // Likes are refreshed here too, because their enabled state and tint depend on access.
        // updateAccess reaches the like views only through this call.
        setLikes(mVod, hasAccess);
    }

    /**
     * Every control is routed to onClick. The share icon's listener is replaced later when
     * setMovieShare enables it.
     */
    private void setClickListeners() {
        mWishList.setOnClickListener(this);
        mUpView.setOnClickListener(this);
        mDownView.setOnClickListener(this);
        mShareView.setOnClickListener(this);
        mArtworkView.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mMoviePlayWrapper.setOnClickListener(this);
        mDownloadBtn.setOnClickListener(this);
        mDownloadProgress.setOnClickListener(this);
    }

    /**
     * Shows the localized title parsed as HTML, or hides it when no info or title exists. An
     * unpublished item that belongs to a series also hides its title.
     */
    private void setTitle(VideoOnDemand mVodInfo) {
        if (mVodInfo.getVideoOnDemandInfos() != null) {
            VideoOnDemandInfo info = VodUitls.findVideoOnDemandInfo(mVodInfo.getVideoOnDemandInfos());
            if (info != null && !TextUtils.isEmpty(info.getTitle())) {
                Spanned info_html = Html.fromHtml(info.getTitle());
                mTitleView.setText(info_html);
                mTitleView.setVisibility(View.VISIBLE);
            } else {
                mTitleView.setVisibility(View.GONE);
            }
        } else {
            mTitleView.setVisibility(View.GONE);
        }
        // This reads the mVod field for the series id. In both callers it is the same object as
        // the parameter.
        if (!mVodInfo.isVodPublished() && !TextUtils.isEmpty(mVod.getSeriesId())) {
            mTitleView.setVisibility(View.GONE);

        }
    }


    /**
     * Without access the label reads subscribe for package-plan items and shows the purchase label
     * otherwise. Reseller button colours are applied only when both colours are set. They must be
     * strings that Color.parseColor accepts, such as #RRGGBB, or it throws
     * IllegalArgumentException.
     */
    private void setPlayButtonText() {
        if (mHasAccess) {
            playTextView.setText(getContext().getString(R.string.play));
        } else {

            if (mVod.isAvailableAsPackagePlan()) {
                playTextView.setText(getContext().getString(R.string.subscribe));
            } else {
                setPurchaseVodLabel();
            }
        }

        if (mFullReseller != null && !TextUtils.isEmpty(mFullReseller.getAppButtonsColor()) && !TextUtils.isEmpty(mFullReseller.getAppButtonsTextColor())) {
            // R.id.moviePlay is the view held in mMoviePlayWrapper. Its background becomes a
            // rounded shape in the reseller colour, and the play icon is tinted with the text
            // colour.
            ViewBackgroundHelper.setRoundedBackground(findViewById(R.id.moviePlay), Color.parseColor(mFullReseller.getAppButtonsColor()), getContext());
            ((ImageView) findViewById(R.id.playImageView)).setColorFilter(Color.parseColor(mFullReseller.getAppButtonsTextColor()), PorterDuff.Mode.MULTIPLY);

            playTextView.setTextColor(Color.parseColor(mFullReseller.getAppButtonsTextColor()));
        }
    }

    private void setPurchaseVodLabel() {
        // The purchase wording comes from PurchaseVodConfigProvider rather than a fixed string, so
        // it can differ by configuration.
        int stringRes = PurchaseVodConfigProvider.getLabelResId();
        playTextView.setText(getContext().getString(stringRes));
    }

    private void triggerNoAccessMaxUsers() {
        if (maxDevicesDetector != null)
            maxDevicesDetector.onMaxDevicesReached();
    }

    /**
     * Sends a like or dislike analytics event with the layout and category where the panel was
     * opened. getAnalyticsX must not return null.
     */
    private void sendSegmentLikeEvent(boolean like) {
        new FirebaseAnalyticsBundleBuilder()
                .sendSegmentContentLiked(mVod.getId(), fromLayout, fromCategory, mVod.getAnalyticsX().getSeriesName(), mVod.getAnalyticsX().getSeriesId(), mVod.getAnalyticsX().getSeasonName(), mVod.getAnalyticsX().getTitle(), mVod.getAnalyticsX().getTitle(), "vod", like);
    }

    /**
     * Uses the selected states of the two thumbs as the current vote. Pressing an unselected thumb
     * adds that vote, takes one off the opposite count if that thumb was selected, and sends
     * analytics. Pressing a selected thumb removes the vote. For example, with 10 likes and 3
     * dislikes and a like already given, pressing dislike gives 9 likes and 4 dislikes with the
     * down thumb selected.
     */
    private void rateClicked(boolean like) {
        if (like) {
            if (!mUpView.isSelected()) {
                sendSegmentLikeEvent(true);
                // The toggle is sent to LikesManager before the counts on the local object change.
                // The shown count is then updated at once without waiting for any response.
                LikesManager.toggleLike(mVod.getId(), true);
                mVod.setLikes(mVod.getLikes() + 1);
                mMovieLikesInfo.setText(roundNum(mVod.getLikes()));

                if (mDownView.isSelected()) {
                    if (mVod.getDislikes() > 0) {
                        mVod.setDislikes(mVod.getDislikes() - 1);
                    }
                    mMovieDislikesInfo.setText(roundNum(mVod.getDislikes()));
                }

                upVote();
            } else {
                LikesManager.toggleLike(mVod.getId(), false);
                // Counts are floored at zero so the label never drops below 0.
                if (mVod.getLikes() > 0) {
                    mVod.setLikes(mVod.getLikes() - 1);
                }
                mMovieLikesInfo.setText(roundNum(mVod.getLikes()));

                if (mDownView.isSelected()) {
                    if (mVod.getDislikes() > 0) {
                        mVod.setDislikes(mVod.getDislikes() - 1);
                    }
                    mMovieDislikesInfo.setText(roundNum(mVod.getDislikes()));
                }

                removeVote();
            }
        } else {
            if (!mDownView.isSelected()) {
                sendSegmentLikeEvent(false);

                LikesManager.toggleDislike(mVod.getId(), true);

                mVod.setDislikes(mVod.getDislikes() + 1);
                mMovieDislikesInfo.setText(roundNum(mVod.getDislikes()));


                if (mUpView.isSelected()) {
                    if (mVod.getLikes() > 0) {
                        mVod.setLikes(mVod.getLikes() - 1);
                    }
                    mMovieLikesInfo.setText(roundNum(mVod.getLikes()));
                }

                downVote();
            } else {

                // Removing a dislike clears both thumbs. The same reset runs again after the
                // counts are updated.
                removeVote();
                LikesManager.toggleDislike(mVod.getId(), false);
                mVod.setDislikes(mVod.getDislikes() - 1);
                mMovieDislikesInfo.setText(roundNum(mVod.getDislikes()));

                if (mUpView.isSelected()) {
                    if (mVod.getLikes() > 0) {
                        mVod.setLikes(mVod.getLikes() - 1);
                    }

                    mMovieLikesInfo.setText(roundNum(mVod.getLikes()));
                }

                removeVote();
            }
        }


    }

    /**
     * Clears both thumbs. The selected flags are what rateClicked reads as the current vote, so
     * icons and flags must change together.
     */
    private void removeVote() {

        mDownView.setSelected(false);
        mDownView.setImageResource(R.drawable.ic_outline_thumb_down_36dp);
        mUpView.setImageResource(R.drawable.ic_outline_thumb_up_36dp);

        mUpView.setSelected(false);
    }

    /**
     * Marks the down thumb as the vote and resets the up thumb to its outline icon.
     */
    private void downVote() {

        mDownView.setSelected(true);
        mDownView.setImageResource(R.drawable.ic_thumb_down_white_36dp);
        mUpView.setImageResource(R.drawable.ic_outline_thumb_up_36dp);

        mUpView.setSelected(false);
    }

    /**
     * Marks the up thumb as the vote and resets the down thumb to its outline icon.
     */
    private void upVote() {

        mUpView.setSelected(true);
        mUpView.setImageResource(R.drawable.ic_thumb_up_white_36dp);
        mDownView.setImageResource(R.drawable.ic_outline_thumb_down_36dp);
        mDownView.setSelected(false);
    }

    /**
     * Selected means the item is on the wishlist. The icon is disabled until the request finishes,
     * which blocks double taps. Success flips the selected state and cancels the looping
     * animation, and that cancel swaps the icon. On failure, oa2's listeners are removed before
     * cancelling, so the icon shrinks and regrows without changing its drawable and the selected
     * state stays as it was.
     */
    private void playlistClicked() {
        mWishList.setEnabled(false);
        if (mWishList.isSelected()) {
            animateWishListImage(getResources().getDrawable(R.drawable.my_list_off));
            new FirebaseAnalyticsBundleBuilder()
                    .sendSegmentContentAddedToWishlist(mVod.getAnalyticsX().getContentAssetId(), fromLayout, fromCategory, mVod.getAnalyticsX().getSeriesName(), mVod.getAnalyticsX().getSeriesId(), mVod.getAnalyticsX().getSeasonName(), mVod.getAnalyticsX().getSeasonId(), mVod.getAnalyticsX().getTitle(), "vod", false);
            // The request carries the stored access token, the item id and the profile id, which
            // may be null.
            mCompositeDisposable.add(AppController.getInstance().getApiInterface()
                    .removeFromWishList(SharedPreferencesHelper.getFullAccessToken(), mVod.getId(), mAccountProfileId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> {
                        mWishList.setSelected(false);
                        oa1.cancel();

                        mWishList.setEnabled(true);
                    }, throwable -> { oa2.removeAllListeners(); oa1.cancel(); mWishList.setEnabled(true); }));
        } else {
            // The add request body is {"type": "vod", "contentId": <id>}.
            JsonObject json = new JsonObject();
            try {
                json.addProperty("type", "vod");
                json.addProperty("contentId", mVod.getId());
            } catch (JsonIOException e) {
                e.printStackTrace();
            }
            new FirebaseAnalyticsBundleBuilder()
                    .sendSegmentContentAddedToWishlist(mVod.getAnalyticsX().getContentAssetId(), fromLayout, fromCategory, mVod.getAnalyticsX().getSeriesName(), mVod.getAnalyticsX().getSeriesId(), mVod.getAnalyticsX().getSeasonName(), mVod.getAnalyticsX().getSeasonId(), mVod.getAnalyticsX().getTitle(), "vod", true);
            animateWishListImage(getResources().getDrawable(R.drawable.my_list_on));
            mCompositeDisposable.add(AppController.getInstance().getApiInterface()
                    .addToWishList(SharedPreferencesHelper.getFullAccessToken(), json, mAccountProfileId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> {
                        mWishList.setSelected(true);
                        oa1.cancel();
                        mWishList.setEnabled(true);
                    }, throwable -> { oa2.removeAllListeners(); oa1.cancel(); mWishList.setEnabled(true); }));
        }
    }

    /**
     * Starts the wishlist animation chain. oa1 pulses the width every 500 ms until it is
     * cancelled. The cancel starts oa2, and when oa2 ends the icon switches to imageDrawable. The
     * drawable is therefore applied only after a request callback cancels oa1.
     */
    private void animateWishListImage(Drawable imageDrawable) {
        oa1.setRepeatCount(ValueAnimator.INFINITE);
        oa1.setRepeatMode(ValueAnimator.REVERSE);
        oa1.setDuration(500);
        oa1.setInterpolator(new DecelerateInterpolator());
        oa2.setInterpolator(new AccelerateDecelerateInterpolator());
        oa2.setDuration(500);

        AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Cancelling oa1 is the trigger for the regrow. Any path that cancels oa1 also
                // starts oa2.
                oa2.start();
            }
        };

        AnimatorListenerAdapter animatorListener2 = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation2) {
                super.onAnimationEnd(animation2);
                // imageDrawable is captured from this call, so the icon shows the state that was
                // requested, not the one read at the end.
                mWishList.setImageDrawable(imageDrawable);
            }
        };

        oa1.addListener(animatorListener);
        oa2.addListener(animatorListener2);
        oa1.start();
    }

    /**
     * Stops download polling and disposes all pending requests so no callback touches this view
     * after it leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacksAndMessages(null);
        mCompositeDisposable.dispose();
    }

    @Override
    public void onClick(View v) {
        // Both the play wrapper and the inner play button start playback. The download button
        // opens the downloads screen when it is marked complete and starts a download otherwise.
        // Tapping the progress bar removes the download.
        switch (v.getId()) {
            case R.id.movieWishList:

                playlistClicked();
                break;
            case R.id.movieUp:

                rateClicked(true);
                break;
            case R.id.movieDown:

                rateClicked(false);
                break;
            case R.id.movieShare:

                shareClicked();
                break;
            case R.id.moviePlay:
            case R.id.playButton:
                playMovie();
                break;
            case R.id.downloadMovie:
                if (v.isSelected()) {
                    getContext().startActivity(new Intent(getContext(), DownloadsActivity.class));
                } else {
                    download();
                }
                break;
            case R.id.downloadProgress:
                MediaDownload.removeDownload(mVod.getId());
                break;
        }
    }


    /**
     * The download button is disabled until a callback re-enables it. A download already present
     * is refreshed and the state is reapplied. Otherwise a new download starts through
     * MediaDownload with the stream URI for this item.
     */
    private void download() {
        mDownloadBtn.setEnabled(false);
        if (DownloadedMediaUtil.isDownloaded(mVod.getId())) {
            // setDownload runs when the update finishes, so the button and progress views follow
            // the stored download state.
            DownloadedMediaUtil.updateDownload(mVod, this::setDownload);
        } else if (DownloadedMediaUtil.isDownloaded(mVod.getId())) {
            DownloadedMediaUtil.updateDownload(mVod, () -> {
                mDownloadBtn.setEnabled(true);
                mDownloadBtn.setVisibility(View.GONE);
                mDownloadProgress.setVisibility(View.VISIBLE);

                startProgressWatcher();
            });
        } else {
            // Once the download starts, the button gives way to the progress bar, polling begins
            // and analytics are sent. On error the button is re-enabled and the message appears as
            // a snackbar when hosted in a BaseActivity, or as a toast otherwise.
            MediaDownload.download(AppController.getInstance(), mVod, MediaDownload.getStreamUri(mVod.getId()), new MediaDownload.DownloadListener() {
                @Override
                public void downloadStarted() {
                    mDownloadBtn.setEnabled(true);
                    mDownloadBtn.setVisibility(View.GONE);
                    mDownloadProgress.setVisibility(View.VISIBLE);


                    startProgressWatcher();
                    new FirebaseAnalyticsBundleBuilder()
                            .sendSegmentContentDownloadStarted(mVod.getAnalyticsX().getContentAssetId(), fromLayout, fromCategory, mVod.getAnalyticsX().getSeriesName(), mVod.getAnalyticsX().getSeriesId(), mVod.getAnalyticsX().getSeasonName(), mVod.getAnalyticsX().getSeasonId(), mVod.getAnalyticsX().getTitle(), "vod");
                }

                @Override
                public void downloadError(String s) {
                    mDownloadBtn.setEnabled(true);
                    if (getContext() instanceof BaseActivity) {
                        ((BaseActivity) getContext()).showSnackbarMessage(s);
                    } else {
                        Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
    /**
     * With access, a floating player that has stored content is told to end its stream first. Then
     * a single-language item opens the player activity directly, while a multi-language item goes
     * to the language picker. Without access, package-plan items go to the subscription flow and
     * others to the buy dialog.
     */
    private void playMovie() {
        if (mHasAccess) {
            if (AppController.isFloatingPlaying) {
                Object contentKey = SharedPreferencesHelper.getFloatingPlayerContent();
                Object contentType = SharedPreferencesHelper.getFloatingPlayerContentType();
                if (contentKey != null && contentType != null) {
                    RetrofitTasks.sendStreamEndRequest();
                }
            }
            if (!mVod.hasMultipleLanguageStreams()) {
                getContext().startActivity(LivePlayerWithAdsActivity.getIntent(getContext(), mVod, fromLayout, fromCategory, prerollAd));
            } else {
                interactor.showLangugaePicker(mVod, fromLayout, fromCategory, prerollAd);
            }
        } else {
            if (mVod.isAvailableAsPackagePlan()) {
                prepareVoucherCode();
            } else {
                showBuyVodDialog(mVod);
            }
        }
    }

    /**
     * Package-private, for callers in the same package. It asks the server whether this item is
     * accessible for the current profile, replaces mVod with the item parsed from the response and
     * reapplies likes, download, play label and progress. The response must contain "hasAccess". A
     * failed request only shows a server-error message.
     */
    void updateAccess() {
        if (mVod != null) {
            mCompositeDisposable.add(AppController.getInstance().getApiInterface()
                    .checkAccess(SharedPreferencesHelper.getFullAccessToken(), mVod.getId(), "vod",

                            (SharedPreferencesHelper
                                    .getLastLoggedInAccountProfile() != null ? SharedPreferencesHelper
                                    .getLastLoggedInAccountProfile().getId() : null), false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(json -> {
                        mHasAccess = json.get("hasAccess").getAsBoolean();
                        // createVodFromJson may give null, which is why the progress update below
                        // checks mVod first.
                        mVod = VideoOnDemand.createVodFromJson(json);
                        mAccessCode = JsonParser.getCodeParam(json);
                        setMovieHasAccess(mHasAccess);
                        setDownload();
                        setPlayButtonText();
                        if (mVod != null) {
                            setMovieProgress(mVod.getLastWatchedIndex(), mVod.getDuration());
                        }

                        if (!mHasAccess && mAccessCode == 627) {
                            triggerNoAccessMaxUsers();
                        }
                    }, throwable -> {
                        if (getContext() instanceof BaseActivity) {
                            ((BaseActivity) getContext()).showSnackbarMessage(R.string.server_error_try_again);
                        } else {
                            Toast.makeText(getContext(), R.string.server_error_try_again, Toast.LENGTH_SHORT).show();
                        }
                    }));
        }
    }

    /**
     * Does nothing unless the user has access, the user options and the reseller both allow
     * offline downloads, and the item is non-null, published and downloadable. A stored download
     * counts only when DownloadedMediaUtil links it to the current user and reseller. Otherwise
     * the state stays -1 and the default branch shows a plain download button.
     */
    private void setDownload() {


        if (!mHasAccess || mUserOptions == null || !mUserOptions.getDownloadOfflineOption() || mFullReseller == null || !mFullReseller.isHasDownloadOption() || mVod == null || !mVod.isHasDownloadOption() || !mVod.isVodPublished()) {
            return;
        }
        UserDTO user = UserDatabaseProvider.provideUserDataSource().getUser();

        Download download = DownloadedMediaUtil.getDownload(mVod.getId());
        boolean isDownloadLinkedWithAccount = DownloadedMediaUtil.getIsDownloadLinkedWithUser(download, user, mFullReseller);

        int downloadState = -1;

        if (download != null && isDownloadLinkedWithAccount) {
            downloadState = download.state;
        }

        switch (downloadState) {
            // A completed download marks the button as selected, which onClick reads as open
            // downloads, and stops the poll. The completion analytics event is sent each time this
            // state is seen.
            case Download.STATE_COMPLETED:
                mDownloadProgress.setVisibility(View.GONE);
                mDownloadBtn.setSelected(true);
                mDownloadBtn.setVisibility(View.VISIBLE);
                mDownloadBtn.setEnabled(true);
                new FirebaseAnalyticsBundleBuilder()
                        .sendSegmentContentDownloadCompleted(mVod.getAnalyticsX().getContentAssetId(), fromLayout, fromCategory, mVod.getAnalyticsX().getSeriesName(), mVod.getAnalyticsX().getSeriesId(), mVod.getAnalyticsX().getSeasonName(), mVod.getAnalyticsX().getSeasonId(), mVod.getAnalyticsX().getTitle(), "vod");
                mHandler.removeCallbacksAndMessages(null);
                break;
            case Download.STATE_DOWNLOADING:
            case Download.STATE_QUEUED:
            case Download.STATE_RESTARTING:
                // Active states keep polling and show the progress bar at the rounded percentage.
                // For example, 42.6 percent shows as 43.
                startProgressWatcher();
                mDownloadBtn.setVisibility(View.GONE);
                mDownloadProgress.setVisibility(View.VISIBLE);

                mDownloadProgress.setProgress(Math.round(download.getPercentDownloaded()));
                break;
            case Download.STATE_STOPPED:
            // Stopped or failed downloads are deleted and then fall through to the default branch,
            // so the user gets a fresh download button.
            case Download.STATE_FAILED:
                MediaDownload.deleteItem(mVod.getId());
            default:
                mDownloadBtn.setVisibility(View.VISIBLE);
                mDownloadProgress.setVisibility(View.GONE);

                mDownloadBtn.setSelected(false);
                mDownloadBtn.setEnabled(true);
                break;
        }
    }

    /**
     * Clearing pending callbacks first keeps at most one poll scheduled. Each tick reapplies the
     * download state after three seconds and then schedules the next tick.
     */
    private void startProgressWatcher() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(() -> {
            setDownload();
            startProgressWatcher();
        }, 3000);
    }

    private void shareClicked() {
    }

    /**
     * The flow depends on the reseller data, the "shop" app setting and the basic reseller record.
     * When all three exist, registration restricted by both flags shows a finish-on-web message.
     * Otherwise a login intro opens ShopActivity, and without an intro a SubscriptionDialog opens.
     * With no shop setting, only the restriction message can appear, and an unrestricted user sees
     * nothing.
     */
    private void prepareVoucherCode() {
        AppSetting shop = AppDatabaseProvider.provideAppSettingsDataSource().getAppSetting("shop");
        BasicResellerDTO basicReseller = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();

        if (mFullReseller != null && shop != null && basicReseller != null) {
            if (basicReseller.isRestrictUserRegistrationFromApp() &&
                    basicReseller.isRestrictUserRegistrationFromAppNew()) {
                Helper.showDialogWithCenteredMessage(getContext(), getContext().getString(R.string.finish_subscription_on_web), getContext().getString(R.string.ok));
            } else {
                if (basicReseller.isHasLoginIntro()) {
                    mContext.startActivity(ShopActivity.createIntent(getContext(), true));
                } else {
                    SubscriptionDialog dialog = new SubscriptionDialog();
                    dialog.show(mFragmentManager, SubscriptionDialog.class.getSimpleName());
                }
            }
        } else if (shop == null) {
            if (basicReseller.isRestrictUserRegistrationFromApp() &&
                    basicReseller.isRestrictUserRegistrationFromAppNew()) {
                Helper.showDialogWithCenteredMessage(getContext(), getContext().getString(R.string.finish_subscription_on_web), getContext().getString(R.string.ok));
            }
        }
    }

    /**
     * The item is wrapped in a FeaturedContentDTO because that is what the buy dialog is built
     * from. The dialog is shown on the FragmentManager passed to showView.
     */
    private void showBuyVodDialog(VideoOnDemand vod) {
        FeaturedContentDTO model = new FeaturedContentDTO(vod);
        BuyVodDialogFragment dialogFragment = BuyVodDialogFragment.newInstance(model);
        dialogFragment.show(mFragmentManager, BuyVodDialogFragment.class.getSimpleName());
    }

    /**
     * Returns true unconditionally, so setInfo always fills the metadata rows and its hide branch
     * is not taken.
     */
    private boolean showMetadata() {
        return true;
    }

    /**
     * Returns true unconditionally, so setGenre always builds the genre row.
     */
    private boolean showGenreMetadata() {
        return true;
    }


    /**
     * The picker callback that playMovie uses for items with several language streams.
     */
    public void setInteractor(VodLanguagePickerDetector interactor) {

        this.interactor = interactor;
    }

    /**
     * Listener that triggerNoAccessMaxUsers notifies when access is denied with code 627.
     */
    public void setMaxDevicesDetector(MaxStreamingDevicesDetector maxDevicesDetector) {
        this.maxDevicesDetector = maxDevicesDetector;
    }


    /**
     * Turns line breaks into <br /> and shows the localized description as HTML, then sets up
     * three-line collapsing with lowercased "...more" and "...less" labels. An empty description
     * leaves the view's text unchanged, and the collapse step still runs but does nothing for
     * three lines or fewer.
     */
    private void setDescription(VideoOnDemand mVodInfo) {
        if (mVodInfo.getVideoOnDemandInfos() != null) {
            VideoOnDemandInfo vodInfo = VodUitls.findVideoOnDemandInfo(mVodInfo.getVideoOnDemandInfos());
            String info = vodInfo != null ? vodInfo.getDescription() : null;

            if (!TextUtils.isEmpty(info)) {
                String finalPlayerDescription = info.replaceAll("(\r\n|\n)", "<br />");
                mDescView.setText(Html.fromHtml(finalPlayerDescription));
            }

            makeTextViewResizable(mDescView, 3, "..." + getResources().getString(R.string.more).toLowerCase(), "..." + getResources().getString(R.string.less).toLowerCase(), true);
        }
    }


    /**
     * Each metadata row starts as a grey "Label : " prefix and is hidden. Names are then sorted
     * into rows by role: cast, director, audio or subtitles. Audio and subtitle names pass through
     * LocaleHelper.translateLanguage. A row still ending in ": " received nothing and stays
     * hidden. For example, two cast names give "Starring : A, B".
     */
    private void setInfo(VideoOnDemand mVodInfo) {

        if (!showMetadata()) {
            hideExtraMetadata();
            return;
        }
        movieInfoAudioView.setTextColor(Color.parseColor("#a8a8a8"));
        movieInfoAudioView.setText(String.format("%s : ", getResources().getString(R.string.audio)));
        movieInfoAudioView.setVisibility(View.GONE);

        movieInfoSubtitlesView.setTextColor(Color.parseColor("#a8a8a8"));
        movieInfoSubtitlesView.setText(String.format("%s : ", getResources().getString(R.string.subtitles)));
        movieInfoSubtitlesView.setVisibility(View.GONE);

        movieInfoDirectorView.setTextColor(Color.parseColor("#a8a8a8"));
        movieInfoDirectorView.setText(String.format("%s : ", getResources().getString(R.string.director)));
        movieInfoDirectorView.setVisibility(View.GONE);

        movieInfoStarringView.setTextColor(Color.parseColor("#a8a8a8"));
        movieInfoStarringView.setText(String.format("%s : ", getResources().getString(R.string.starring)));
        movieInfoStarringView.setVisibility(View.GONE);
        if (mVodInfo.getNames() != null) {
            for (Name nameInfo : mVodInfo.getNames()) {
                // getFullName must not be null here. Empty names are skipped, and so are names
                // with no role.
                if (!nameInfo.getFullName().isEmpty()) {

                    if (nameInfo.getRole() == null) {
                        continue;
                    }

                    if (nameInfo.getRole().equals("cast")) {

                        // The first name goes straight after ": ", and later names get a ", "
                        // prefix. That check is the only separator logic.
                        movieInfoStarringView.append(movieInfoStarringView.getText().toString().endsWith(": ") ? nameInfo.getFullName() : String.format(", %s", nameInfo.getFullName()));
                    } else if (nameInfo.getRole().equals("director")) {

                        movieInfoDirectorView.append(movieInfoDirectorView.getText().toString().endsWith(": ") ? nameInfo.getFullName() : String.format(", %s", nameInfo.getFullName()));
                    } else if (nameInfo.getRole().equals("audio")) {
                        String audioLanguage = LocaleHelper.translateLanguage(mContext, nameInfo.getFullName());
                        movieInfoAudioView.append(movieInfoAudioView.getText().toString().endsWith(": ") ? audioLanguage : String.format(", %s", audioLanguage));
                    } else if (nameInfo.getRole().equals("subtitles")) {
                        String translatedLanguage = LocaleHelper.translateLanguage(mContext, nameInfo.getFullName());
                        movieInfoSubtitlesView.append(movieInfoSubtitlesView.getText().toString().endsWith(": ") ? LocaleHelper.translateLanguage(mContext,
                                translatedLanguage) : String.format(", %s", translatedLanguage));

                    }
                }
            }
            movieInfoAudioView.setVisibility(movieInfoAudioView.getText().toString().endsWith(": ") ? View.GONE : View.VISIBLE);
            movieInfoSubtitlesView.setVisibility(movieInfoSubtitlesView.getText().toString().endsWith(": ") ? View.GONE : View.VISIBLE);

            movieInfoStarringView.setVisibility(movieInfoStarringView.getText().toString().endsWith(": ") ? View.GONE : View.VISIBLE);
            movieInfoDirectorView.setVisibility(movieInfoDirectorView.getText().toString().endsWith(": ") ? View.GONE : View.VISIBLE);
        }
        setDurationRating(mVodInfo);
        setGenre(mVodInfo);
    }

    /**
     * The year, rating and duration line. It is declared here but bound in showView like the other
     * views.
     */
    private TextView movieYearRatingDurationView;

    /**
     * Builds a line such as "<year> | PG | <duration>". A year of 0 and an empty rating are left
     * out. The duration is shown only for 60 seconds or more and is converted to milliseconds for
     * Helper. For example, 5400 s becomes 5,400,000 ms.
     */
    private void setDurationRating(VideoOnDemand mVodInfo) {
        if (mVodInfo.getYear() != 0) {
            String year = String.format("%d", mVodInfo.getYear());
            movieYearRatingDurationView.setText(year + " | ");

        }
        if (!TextUtils.isEmpty(mVodInfo.getContentRating())) {
            movieYearRatingDurationView.setText(movieYearRatingDurationView.getText() + mVodInfo.getContentRating() + " | ");
        }

        if (mVodInfo.getDuration() >= 60) {
            String duration = Helper.convertTimeForMovie(getContext(), mVodInfo.getDuration() * 1000);
            movieYearRatingDurationView.setText(movieYearRatingDurationView.getText() + duration);
        }

        movieYearRatingDurationView.setGravity(Gravity.START);
    }

    /**
     * Builds "Genre : " followed by the name of each category that has at least one info,
     * comma-separated. The row stays hidden when no category has info or when the list is null.
     */
    private void setGenre(VideoOnDemand mVodInfo) {

        if (!showGenreMetadata()) {
            movieInfoGenreView.setVisibility(View.GONE);
            return;
        }
        movieInfoGenreView.setTextColor(Color.parseColor("#a8a8a8"));
        movieInfoGenreView.setText(String.format("%s : ", getResources().getString(R.string.genre)));
        movieInfoGenreView.setVisibility(View.GONE);
        if (mVodInfo.getCategories() != null) {
            for (Category category : mVodInfo.getCategories()) {
                Category mCategory = category;
                if (mCategory.getCategoryInfos() != null && mCategory.getCategoryInfos().size() > 0) {
                    // getCategoryInfo picks the info to display. The size check above guards only
                    // that the list has entries, not what this accessor returns.
                    movieInfoGenreView.append(movieInfoGenreView.getText().toString().endsWith(": ") ? category.getCategoryInfo().getName() : String.format(", %s", category.getCategoryInfo().getName()));

                }
            }
            movieInfoGenreView.setGravity(Gravity.START);
            movieInfoGenreView.setVisibility(movieInfoGenreView.getText().toString().endsWith(": ") ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Hides all five metadata rows. The year and duration line is not touched.
     */
    private void hideExtraMetadata() {
        movieInfoStarringView.setVisibility(View.GONE);
        movieInfoAudioView.setVisibility(View.GONE);
        movieInfoGenreView.setVisibility(View.GONE);
        movieInfoDirectorView.setVisibility(View.GONE);
        movieInfoSubtitlesView.setVisibility(View.GONE);
    }

    /**
     * A ClickableSpan drawn in a fixed orange with optional underlining. Its onClick does nothing,
     * so subclasses such as those in addClickablePartTextViewResizable supply the tap action.
     */
    public static class MySpannable extends ClickableSpan {

        private boolean isUnderline = true;

        public MySpannable(boolean isUnderline) {
            this.isUnderline = isUnderline;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Called whenever the span is drawn. It overrides the default link style so the label
            // uses this colour, and it is underlined only if constructed with true.
            ds.setUnderlineText(isUnderline);
            ds.setColor(Color.parseColor("#eda128"));
        }

        @Override
        public void onClick(View widget) {

        }
    }


}
