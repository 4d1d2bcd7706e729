/*
 * A scrollable article view for one FeaturedContentDTO: load inflates the layout and fills in the
 * title, author, date, text and either an image or an inline video. The code decides between video
 * and image by requesting the media link's Content-Type on an IO thread, then switches the views
 * on the main thread. Video playback is a small state machine over mPrepared, mWasPlaying and
 * mScrollPause, driven by taps, by scrolling the video out of view, by the host's onPause and by
 * orientation changes, where landscape enters fullscreen. load must run before anything else
 * touches the child views. The Context must be an Activity, and an AppCompatActivity for
 * fullscreen.
 */
package com.garrilin.streannott.thumbview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.util.DateTimeParser;
import com.garrilin.streannott.util.FlowTextHelper;
import com.garrilin.streannott.util.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class InsideNewsThumbView extends NestedScrollView implements View.OnClickListener {
    private final Context mContext;
    private TextView mTitleTV;
    private TextView mTextTV;
    private TextView mAuthor;
    private TextView mDate;
    private VideoView mVideo;
    private ImageView mImage;
    private FeaturedContentDTO mFeaturedContentDTO;
    /**
     * mIsVideo is written on the IO thread during the Content-Type check and read on the main
     * thread afterwards, in onNext, onConfigurationChanged and onPause.
     */
    private boolean mIsVideo;
    private LinearLayout mWrapper;
    private ImageView mControllerIv;
    private ProgressBar mProgress;
    /**
     * mPrepared becomes true when the prepared listener starts playback and false on completion.
     * clickOnPlayer uses it to choose between pause/resume and loading the video from scratch.
     */
    private boolean mPrepared;
    /**
     * mScrollPause is set only when the scroll listener paused the video, so scrolling back
     * resumes that pause and never one the user made.
     */
    private boolean mScrollPause;
    /**
     * onPause sets mWasPlaying to mPrepared. The next prepared event then clears the flag instead
     * of auto-starting playback.
     */
    private boolean mWasPlaying;
    /**
     * mVideoIsBeingTouched debounces the video's touch-to-click conversion for 100 ms.
     */
    private boolean mVideoIsBeingTouched;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view.
     */
    private Handler mHandler;

    {
        mIsVideo = false;
        mPrepared = false;
        mScrollPause = false;
        mWasPlaying = false;
        mVideoIsBeingTouched = false;
        mHandler = new Handler();
    }

    public InsideNewsThumbView(Context context) {
        super(context);
        mContext = context;
    }

    public InsideNewsThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public InsideNewsThumbView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * load must be called once. Each call inflates the layout into this scroll view again.
     */
    public void load(FeaturedContentDTO featuredContentDTO) {
        mFeaturedContentDTO = featuredContentDTO;

        inflate(mContext, R.layout.inside_news_thumbview, this);

        mImage = findViewById(R.id.inside_news_iv);
        mTitleTV = findViewById(R.id.inside_news_title);
        mTextTV = findViewById(R.id.inside_news_text);
        mVideo = findViewById(R.id.inside_news_vv);
        mWrapper = findViewById(R.id.inside_news_wrapper);
        mControllerIv = findViewById(R.id.inside_news_controller);
        mProgress = findViewById(R.id.inside_news_progress);
        mAuthor = findViewById(R.id.inside_news_author);
        mDate = findViewById(R.id.inside_news_date);
        mVideo.setOnClickListener(this);
        // The listener consumes every touch event. It turns an ACTION_UP into a click at most once
        // per 100 ms, and a second UP within that window is dropped.
        mVideo.setOnTouchListener((v, event) -> {
            if (!mVideoIsBeingTouched && event.getAction() == MotionEvent.ACTION_UP) {
                mVideoIsBeingTouched = true;
                v.performClick();
                mHandler.postDelayed(() -> mVideoIsBeingTouched = false, 100);
            }
            return true;
        });

        // The fill steps run only after every findViewById above, because setText checks mImage's
        // parent and setImageOrVideo switches the visibility of the video and image views.
        setTitle();

        setAuthor();

        setDate();

        setText();

        setImageOrVideo();

        setClickForMore();

        // The cast chooses which setOnScrollChangeListener overload the lambda targets.
        setOnScrollChangeListener((OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            Rect scrollBounds = new Rect();
            // getHitRect seeds the rect, and getLocalVisibleRect then overwrites it with the
            // video's visible part, returning false once no part of the video is on screen.
            this.getHitRect(scrollBounds);
            // The video pauses only if it was playing when it scrolled fully out of view, and it
            // resumes as soon as any part returns.
            if (!mVideo.getLocalVisibleRect(scrollBounds) && mVideo.isPlaying()) {
                mScrollPause = true;
                pausePlayer();
            } else if (mVideo.getLocalVisibleRect(scrollBounds) && mScrollPause) {
                mScrollPause = false;
                resumePlayer();
            }
        });

    }

    private void setClickForMore() {
        TextView moreTV = findViewById(R.id.inside_news_more);
        // With an empty URL the "more" link is hidden. Otherwise it is underlined and its clicks
        // open the URL through onClick.
        if (!TextUtils.isEmpty(mFeaturedContentDTO.getUrl())) {
            moreTV.setOnClickListener(this);
            moreTV.setPaintFlags(moreTV.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else moreTV.setVisibility(GONE);
    }

    private void setAuthor() {
        // The author view is made visible only for a non-empty name.
        if (!TextUtils.isEmpty(mFeaturedContentDTO.getAuthorName())) {
            mAuthor.setVisibility(VISIBLE);
            mAuthor.setText(mFeaturedContentDTO.getAuthorName());
        }
    }

    private void setDate() {
        // Any parse failure, including a missing date, is logged, and the date view is then not
        // made visible here.
        try {
            String formattedDate = DateTimeParser.parseStartTimeddMMyyyy(mFeaturedContentDTO.getDate());
            mDate.setText(formattedDate);
            mDate.setVisibility(VISIBLE);
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }

    private void setTitle() {
        if (!TextUtils.isEmpty(mFeaturedContentDTO.getName())) {
            // The title is parsed as HTML, using the mode-taking overload on Android N and later
            // and the single-argument form before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mTitleTV.setText(Html.fromHtml(mFeaturedContentDTO.getName(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                mTitleTV.setText(Html.fromHtml(mFeaturedContentDTO.getName()));
            }
        }
    }

    private void setImageOrVideo() {
        // With no link the image is shown straight away and no request is made.
        if (mFeaturedContentDTO.getVideoLink() != null) {
            // The link's Content-Type decides whether it is shown as video or as image
            Observable.just(mFeaturedContentDTO.getVideoLink())
                    .doOnNext(url -> {
                        // An invalid URL skips the check, leaving mIsVideo false, so the image
                        // path is taken.
                        if (URLUtil.isValidUrl(url)) {
                            try {
                                // Reading a header makes the network request. subscribeOn(io)
                                // keeps this off the main thread.
                                String contentType = ((URLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection())).getHeaderField("Content-Type");
                                // Only types that start with "video/" count. For example
                                // "video/mp4" is a video and "image/jpeg" is not, and an
                                // IOException leaves mIsVideo false.
                                mIsVideo = contentType != null && contentType.startsWith("video/");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String s) {
                            if (mIsVideo) {
                                mVideo.setVisibility(VISIBLE);
                                mImage.setVisibility(GONE);
                                loadVideo();
                            } else {
                                mVideo.setVisibility(GONE);
                                mImage.setVisibility(VISIBLE);
                                loadImage();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            mVideo.setVisibility(GONE);
            mImage.setVisibility(VISIBLE);
            loadImage();
        }
    }

    /**
     * No URI is set here. The controller is shown and playback begins only when the user taps,
     * because mPrepared is still false and clickOnPlayer calls playVideo.
     */
    private void loadVideo() {
        mControllerIv.setVisibility(VISIBLE);
        mControllerIv.setSelected(true);
        mVideo.requestFocus();
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // A width of 0 means the video has not been laid out. The listener waits for the first
        // layout and removes itself so that setVideoSize runs once.
        if (mVideo.getWidth() == 0) {
            mVideo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mVideo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    setVideoSize();
                }
            });
        } else {
            setVideoSize();
        }
        mVideo.setOnPreparedListener(mp -> {
            // If onPause recorded an active session, this prepare event only clears mWasPlaying,
            // without starting playback or changing mPrepared.
            if (!mWasPlaying) {
                mPrepared = true;
                mProgress.setVisibility(GONE);
                mControllerIv.setSelected(false);
                mVideo.start();
            } else {
                mWasPlaying = false;
            }
        });

        // On a playback error the controls hide and the image is shown instead. Returning true
        // marks the error as handled.
        mVideo.setOnErrorListener((mp, what, extra) -> {
            mControllerIv.setVisibility(GONE);
            mProgress.setVisibility(GONE);
            mVideo.setVisibility(GONE);
            loadImage();
            return true;
        });

        mVideo.setOnCompletionListener(mp -> {
            // Clearing mPrepared makes the next tap call playVideo, which reloads the video from
            // its URI.
            mPrepared = false;
            mControllerIv.setVisibility(VISIBLE);
            mControllerIv.setSelected(true);
        });
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only video content reacts. Landscape enters fullscreen, portrait leaves it, and any
        // other orientation value does nothing.
        if (mIsVideo) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                enterFullscreen();
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                exitFullScreen();
            }
        }
    }

    private void enterFullscreen() {
        setImmersiveMode();
        ViewGroup.LayoutParams videoLP = mVideo.getLayoutParams();
        // If the video has no layout params yet, match-parent/wrap-content params are created.
        if (videoLP == null) {
            videoLP = createLayoutParams();
        }
        TypedValue typedValue = new TypedValue();
        int actionBarHeight;
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        } else actionBarHeight = 0;

        // The action bar height is added because setImmersiveMode hides the bar. For example, a
        // 1000 px wrapper with a 56 dp bar at density 3 gives a height of 1000 + 168 = 1168 px.
        videoLP.height = mWrapper.getHeight() + actionBarHeight;
        mVideo.setLayoutParams(videoLP);

        mTitleTV.setVisibility(GONE);

        // In fullscreen every touch on the scroll view is consumed and passed to clickOnPlayer, so
        // the view does not scroll. exitFullScreen removes this listener.
        setOnTouchListener((v, event) -> {
            clickOnPlayer();
            return true;
        });
    }

    private void clickOnPlayer() {
        // Before preparation, or after completion, a tap loads the video. Otherwise it toggles
        // between pause and resume.
        if (mPrepared) {
            if (mVideo.isPlaying()) {
                pausePlayer();
            } else {
                resumePlayer();
            }
        } else {
            playVideo();
        }
    }

    private void resumePlayer() {
        mControllerIv.setVisibility(GONE);
        mVideo.start();
        mControllerIv.setSelected(false);
    }

    private void pausePlayer() {
        mControllerIv.setVisibility(VISIBLE);
        mVideo.pause();
        mControllerIv.setSelected(true);
    }

    private void playVideo() {
        mControllerIv.setVisibility(GONE);
        // The progress bar stays visible until the prepared listener hides it.
        mProgress.setVisibility(VISIBLE);
        mVideo.setVideoURI(Uri.parse(mFeaturedContentDTO.getVideoLink()));
        mVideo.requestFocus();
        mVideo.start();
    }

    private void setImmersiveMode() {
        ((AppCompatActivity) getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((AppCompatActivity) getContext()).getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        ActionBar actionBar = ((AppCompatActivity) getContext()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    private void exitImmersiveMode() {
        ((AppCompatActivity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((AppCompatActivity) getContext()).getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        ActionBar actionBar = ((AppCompatActivity) getContext()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    private void exitFullScreen() {
        mTitleTV.setVisibility(View.VISIBLE);
        exitImmersiveMode();
        // Removing the fullscreen touch listener restores normal scrolling, and setVideoSize
        // returns the video to its 16:9 height.
        setOnTouchListener(null);
        setVideoSize();
    }

    private void setVideoSize() {
        ViewGroup.LayoutParams videoLP = mVideo.getLayoutParams();
        // The division is integer division and happens first: a width of 1080 gives 1080/16 = 67,
        // then 67*9 = 603. A width of 0 gives a height of 0.
        videoLP.height = (mVideo.getWidth() / 16) * 9;
        mVideo.setLayoutParams(videoLP);
    }

    private ViewGroup.LayoutParams createLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The image source is chosen in order: title image, then image, then the default logo. Picasso
     * also falls back to the default logo when a load fails.
     */
    private void loadImage() {
        if (!TextUtils.isEmpty(mFeaturedContentDTO.getTitleImage())) {
            Picasso.get()
                    .load(mFeaturedContentDTO.getTitleImage())
                    .error(R.mipmap.default_channel_logo)
                    .into(mImage);
        } else if (!TextUtils.isEmpty(mFeaturedContentDTO.getImage())) {
            Picasso.get()
                    .load(mFeaturedContentDTO.getImage())
                    .error(R.mipmap.default_channel_logo)
                    .into(mImage);
        } else mImage.setImageResource(R.mipmap.default_channel_logo);
    }

    private void setText() {
        // HTML text takes precedence over plain text.
        if (!TextUtils.isEmpty(mFeaturedContentDTO.getTextHtml())) {
            // Inside a RelativeLayout the text is flowed around the measured image, so it waits
            // for layout. The listener is never removed and runs on each global layout pass.
            if (mImage.getParent() instanceof RelativeLayout) {
                mImage.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                    WindowManager wm = ((Activity) mContext).getWindowManager();
                    Display display = wm.getDefaultDisplay();
                    FlowTextHelper.tryFlowText(mFeaturedContentDTO.getTextHtml(), mImage,
                            mTextTV, (int) mContext.getResources().getDimension(R.dimen.default_double_margin));
                });
            } else {
                // Newlines become <br />, because Html.fromHtml treats raw line breaks as
                // whitespace. For example "a\r\nb" becomes "a<br />b", a single break, because
                // \r\n is matched before \n.
                String textWithBreaks = mFeaturedContentDTO.getTextHtml().replaceAll("(\r\n|\n)", "<br />");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mTextTV.setText(Html.fromHtml(textWithBreaks, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    mTextTV.setText(Html.fromHtml(textWithBreaks));
                }
            }
        } else if (!TextUtils.isEmpty(mFeaturedContentDTO.getText())) {
            // The plain-text path works like the HTML path: it flows text around the image in a
            // RelativeLayout and otherwise converts newlines to breaks.
            if (mImage.getParent() instanceof RelativeLayout) {
                mImage.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                    WindowManager wm = ((Activity) mContext).getWindowManager();
                    Display display = wm.getDefaultDisplay();
                    FlowTextHelper.tryFlowText(mFeaturedContentDTO.getText(), mImage,
                            mTextTV, (int) mContext.getResources().getDimension(R.dimen.default_double_margin));
                });
            } else {
                String textWithBreaks = mFeaturedContentDTO.getText().replaceAll("(\r\n|\n)", "<br />");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mTextTV.setText(Html.fromHtml(textWithBreaks, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    mTextTV.setText(Html.fromHtml(textWithBreaks));
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event == null) {
            return false;
        }
        // D-pad up and down scroll by 20 px and consume the event. Any other key goes to the
        // default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    try {
                        int step = 20;
                        // The step is clamped to the current offset so the scroll never goes above
                        // 0. For example, scrollY 12 gives a step of 12 and scrollTo(0, 0).
                        if (getScrollY() <= 20)
                            step = getScrollY();
                        this.scrollTo(0, getScrollY() - step);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    try {
                        int step = 20;
                        // This clamp compares getBottom, not the scroll offset, so in practice the
                        // step is almost always 20.
                        if (getBottom() <= 20)
                            step = getBottom();
                        this.scrollTo(0, getScrollY() + step);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        // The "more" link opens its URL with an ACTION_VIEW intent. A video tap goes to the same
        // play/pause logic as the touch listener.
        if (v.getId() == R.id.inside_news_more) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(mFeaturedContentDTO.getUrl()));
            mContext.startActivity(intent);
        } else if (v.getId() == R.id.inside_news_vv) {
            clickOnPlayer();
        }
    }

    public void onResume() {

    }

    public void onPause() {
        // For video content the player is paused whether or not it was playing, and mPrepared is
        // then recorded so the next prepared event does not auto-start.
        if (mIsVideo) {
            pausePlayer();
        }
        mWasPlaying = mPrepared;
    }
}
