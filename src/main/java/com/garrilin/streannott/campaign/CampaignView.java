/*
 * Hosts in one centred FrameLayout either a poll, a WebView ad player, or a fragment placed in an
 * inner container for VAST and Google ads. showAd waits until the view has a measured width, then
 * sends VAST ads to a GoogleImaFragment in the container and other ad types to the WebView as a
 * URL, sized to full screen or a 16:9 height. The poll and the ad player exclude each other:
 * showing a poll destroys the player, and fetching the player destroys the poll. Fragment work
 * casts the context to Activity, so the view must live in an Activity.
 */
package com.garrilin.streannott.campaign;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.campaign.inside_ad.AdPlayerView;
import com.garrilin.streannott.campaign.inside_ad.model.InsideAd;
import com.garrilin.streannott.campaign.inside_poll.PollView;
import com.garrilin.streannott.campaign.inside_poll.model.Poll;
import com.garrilin.streannott.campaign.model.Campaign;
import com.garrilin.streannott.googleadsmanager.GoogleAdsFragment;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.Helper;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class CampaignView extends FrameLayout {

    /**
     * Inner container that fragment transactions target by its generated id; destroyAdPlayer
     * matches fragments against the same id when removing them.
     */
    private FrameLayout mContainer;
    private AdPlayerView mAdPlayerView = null;
    private PollView mPollView = null;
    private boolean isAddPlaying = false;
    private CompositeDisposable mDisposable = new CompositeDisposable();

    private void init(Context context) {
        setForegroundGravity(Gravity.CENTER);
        setBackgroundColor(Color.TRANSPARENT);
        mContainer = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        mContainer.setLayoutParams(layoutParams);
        setLayoutParams(layoutParams);
        mContainer.setId(View.generateViewId());
        addView(mContainer);
    }

    public CampaignView(Context context) {
        super(context);
        init(context);

    }

    public CampaignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CampaignView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void showPoll(Campaign campaign) {
        showInsidePoll(campaign, campaign.getInsidePoll());
    }

    /**
     * Any ad player is torn down first; with no stored user the whole view is hidden and no poll
     * is shown.
     */
    public void showInsidePoll(Campaign campaign, Poll insidePollModel) {
        destroyAdPlayer();

        if (UserDatabaseProvider.provideUserDataSource().getUser() == null) {
            setVisibility(GONE);
        }

        else {
                // An existing PollView is reused as it is, so loadPoll runs only when the view is
                // first created; a campaign takes precedence over the bare poll model.
                if (mPollView == null) {
                    mPollView = new PollView(getContext());
                    if (campaign != null)
                        mPollView.loadPoll(campaign);
                    else
                        mPollView.loadPoll(insidePollModel);
                }
                // Detaching from a former parent first avoids the exception addView throws for a
                // child that already has a parent.
                if (mPollView.getParent() != null) {
                    ((ViewGroup) mPollView.getParent()).removeView(mPollView);
                }
                addView(mPollView);
                setVisibility(VISIBLE);
                mPollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
                mPollView.requestLayout();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps this view's layout space after the poll is removed.
     */
    public void destroyPoll() {
        if (mPollView != null) {
            removeView(mPollView);
            mPollView.removeAllViews();
            mPollView = null;
            setVisibility(INVISIBLE);
        }
    }

    /**
     * The delay is handed to postDelayed in milliseconds; showAd passes 0 for local ads and
     * startAfterSeconds * 1000 for affiliate banners, so 3 becomes 3000 ms.
     */
    private void playAd(String url, int startAfterSeconds) {
        new Handler().postDelayed(() -> {
            playAd(url);
        }, startAfterSeconds);

    }

    private void playAd(String url) {
        WebView adView = getAdPlayerView();
        adView.loadUrl(url);
    }

    /**
     * Creates the player lazily, invisible, at child index 0 so it draws beneath the container;
     * every call also destroys any poll, including calls from addWebViewListener and
     * onAttachedToWindow.
     */
    public WebView getAdPlayerView() {
        destroyPoll();//try to destroy poll first
        if (mAdPlayerView == null) {
            mAdPlayerView = new AdPlayerView(getContext());
            mAdPlayerView.setVisibility(INVISIBLE);
            if (mAdPlayerView.getParent() != null) {
                ((ViewGroup) mAdPlayerView.getParent()).removeView(mAdPlayerView);
            }
            addView(mAdPlayerView, 0);
        }
        return mAdPlayerView;
    }

    /**
     * Needs the ad player to exist already, since mAdPlayerView is read without a null check.
     */
    public void releaseAdAudioFocus() {
        mAdPlayerView.getRootView().clearFocus();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Centres whichever content is present; without a poll, getAdPlayerView creates the ad
        // player if there is none yet.
        if (mPollView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mPollView.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
        } else {
            WebView adPlayerView = getAdPlayerView();
            FrameLayout.LayoutParams layoutParams = (LayoutParams) adPlayerView.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    public void destroyAdPlayer() {
        if (mAdPlayerView != null) {

            // getFragments exists only from API 26, so on older devices container fragments are
            // left in place while the views below are still cleared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                List<Fragment> fragments = ((Activity) getContext()).getFragmentManager().getFragments();
                if (fragments.size() > 0) {
                    for (Fragment fragment : fragments) {
                        // Only fragments placed in mContainer by showVastAd or
                        // prepareRectangleMediumAd are removed; commitAllowingStateLoss lets this
                        // run even after the activity has saved its state.
                        if (fragment.getId() == mContainer.getId())
                            ((Activity) getContext()).getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                    }
                }

            }
            mContainer.removeAllViews();
            mAdPlayerView.destroy();
            removeView(mAdPlayerView);
            mAdPlayerView = null;
        }
    }

    /**
     * Dispatches the campaign's primary ad by type: VAST goes to a fragment, the local and
     * affiliate types load in the WebView, and a null type stops after hiding the container.
     */
    public void showAd(Campaign campaign) {
        InsideAd insideAd = campaign.getPrimaryAd();
        // 1 means sound on; it feeds both the WebView URL flag and the fragment's initial player
        // volume.
        int volumeOn = insideAd.isMuteInsideAd() ? 0 : 1;
        if (getMeasuredWidth() == 0) {
            // not measured yet, retry once the layout pass is done
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing itself first means each registration retries showAd once; if the
                    // width is still zero, that call registers a fresh listener.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (campaign != null)
                        showAd(campaign);
                }
            });
            return;
        }
        if (insideAd != null && "vast".equals(insideAd.getType())) {
            showVastAd(campaign, insideAd, volumeOn);
        } else {
            mContainer.setVisibility(GONE);
            if (insideAd == null || insideAd.getType() == null)
                return;
            if (insideAd.getShowInsideAdsInFullScreen()) {
                getAdPlayerView().getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;

            } else {
                // Integer division gives a 16:9 height from the width: 1080 / 16 = 67, times 9 =
                // 603, slightly below the exact 607.5.
                getAdPlayerView().getLayoutParams().height = getMeasuredWidth() / 16 * 9;
            }
            if (insideAd.getType().equals("local_video") || insideAd.getType().equals("selfie_ad") || insideAd.getType().equals("local_image")) {
                String url = Helper.prepareWebViewAdURL(getContext(), insideAd);
                Log.d("Campaign", "showAd with url: " + url);
                // Adds the unmuted flag with the right separator: a URL with a query string such
                // as x?a=1 becomes x?a=1&unmuted=1, and a bare x becomes x?unmuted=1.
                if (volumeOn == 1) {
                    if (url.contains("?")) {
                        url = url + "&";
                    } else {
                        url = url + "?";
                    }
                    url += "unmuted=1";
                }
                playAd(url, 0);

            } else if (insideAd.getType().equals("affiliate_banners")) {
                playAd(insideAd.getUrl(), insideAd.getStartAfterSeconds() * 1000);
                // The impression is recorded when the banner is scheduled, before the delayed load
                // runs.
                RetrofitTasks.putInsideAdImpression(insideAd.getId());
            }
        }
    }

    /**
     * The container is left GONE here and only show() makes it visible again; the campaign
     * overload is used when a campaign is given, otherwise only the single ad goes to the
     * fragment.
     */
    private void showVastAd(Campaign campaign, InsideAd insideAd, int volumeOn) {
        mContainer.setVisibility(GONE);
        if (campaign != null)
            ((Activity) getContext()).getFragmentManager().
                    beginTransaction().
                    replace(mContainer.getId(), GoogleImaFragment.newInstance(campaign, volumeOn)).disallowAddToBackStack().commitAllowingStateLoss();
        else
            ((Activity) getContext()).getFragmentManager().
                    beginTransaction().
                    replace(mContainer.getId(), GoogleImaFragment.newInstance(insideAd, volumeOn)).disallowAddToBackStack().commitAllowingStateLoss();

        mContainer.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
        if (insideAd.getShowInsideAdsInFullScreen()) {
            mContainer.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
        } else {
            // Same 16:9 integer height as for the WebView, e.g. width 1000 gives 62 * 9 = 558.
            mContainer.getLayoutParams().height = getMeasuredWidth() / 16 * 9;
        }
    }

    /**
     * Replaces whatever fragment occupies the container with a GoogleAdsFragment without touching
     * visibility or size.
     */
    public void prepareRectangleMediumAd(Campaign campaign) {
        ((Activity) getContext()).getFragmentManager().
                beginTransaction().
                replace(mContainer.getId(), GoogleAdsFragment.newInstance(campaign)).disallowAddToBackStack().commitAllowingStateLoss();
    }

    /**
     * Removing any earlier bridge first keeps a single object under the JavaScript name "Android";
     * failures from the removal are ignored so the new interface is still added.
     */
    public void addWebViewListener(WebViewAdInterface webInterface) {
        try {
            getAdPlayerView().removeJavascriptInterface("Android");
        } catch (Exception e) {
        }
        getAdPlayerView().addJavascriptInterface(webInterface, "Android");
    }

    /**
     * Both levels are set visible because showAd and showVastAd leave the container GONE.
     */
    public void show() {
        setVisibility(VISIBLE);
        getContainerView().setVisibility(VISIBLE);
    }

    public FrameLayout getContainerView() {
        return mContainer;
    }

}
