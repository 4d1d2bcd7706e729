/*
 * Shows the current ad's banner or video over an activity's content while the bound ad adapter's
 * player is running. bindAd registers a listener on the adapter's dispatcher: a playing event
 * calls show, and a failed or complete event calls close. show builds a portrait or landscape view
 * bundle from the subclass factory on the UI thread, adds its container to the target and fills
 * the banner or video slot by MIME type. done, player completion and player error all clear the ad
 * views and remove the container. The activity is held only through a weak reference.
 */
package com.pelrorio.adadapter.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorio.adadapter.AdAdapter;
import com.pelrorio.adadapter.TritonAdapterEvent;
import com.pelrorio.adadapter.view.core.AdAdapterLayoutType;
import com.pelrorio.adadapter.view.core.AdAdapterViewType;
import com.pelrorio.adadapter.view.core.IAdAdapterViewBundle;
import com.pelrorio.adadapter.view.core.IAdAdapterViewBundleFactory;
import com.pelrorio.adman.ActionUtil;
import com.pelrorio.player.AudioPlayer;
import com.tritondigital.ads.Ad;
import com.tritondigital.ads.SyncBannerView;

import java.lang.ref.WeakReference;

/**
 * Subclasses only have to supply factory(); all display and teardown logic lives here.
 */
abstract class BaseAdsView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "AdsActivity";

    /**
     * This is null until bindAd and after unbindAd, so every method that uses it checks for null
     * first.
     */
    private AdAdapter adAdapter;
    private AdWrapEventListener adWrapEventListener = new AdWrapEventListener();
    private SurfaceHolderCallback holderSurfaceCallback = new SurfaceHolderCallback();

    private SyncBannerView mBannerView;
    private SurfaceView mVideoView;
    private IAdAdapterViewBundle bundle;

    /**
     * A weak reference, so an ads view that outlives its activity does not keep it in memory;
     * setActivity swaps it.
     */
    protected WeakReference<Activity> contextRef;
    protected ViewGroup target;
    protected View view;

    /**
     * The show runnable writes this on the UI thread; close only removes the container while it is
     * true.
     */
    protected boolean displaying = false;

    public BaseAdsView(Activity activity) {
        setActivity(activity);
    }

    /**
     * After this call the listener turns this adapter's player events into show and close calls.
     */
    public void bindAd(AdAdapter ad) {
        adAdapter = ad;

        adAdapter.getTritonAdapter().getDispatcher().addListener(TritonAdapterEvent.TYPE, adWrapEventListener);
    }

    /**
     * done runs first, so the dispatcher listener is removed while the adapter reference is still
     * available.
     */
    public void unbindAd() {
        if (adAdapter == null) {
            return;
        }

        done();
        adAdapter = null;
    }

    /**
     * This comes from the bundle built by the most recent show, so it is null before the first
     * show.
     */
    public View getView() {
        return bundle != null ? bundle.<ViewGroup>get(AdAdapterViewType.CONTAINER_AD) : null;
    }

    public void setTarget(ViewGroup target) {
        this.target = target;
    }

    /**
     * An explicit target from setTarget wins; otherwise the activity's content frame is used.
     */
    public ViewGroup getTarget() {
        if (target != null) {
            return target;
        }

        Activity activity = contextRef.get();
        if (activity == null) {
            Log.w(TAG, "Activity is null");
            return null;
        }

        return (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public void show() {
        Activity activity = contextRef.get();
        if (activity == null) {
            Log.w(TAG, "Ad loading ERROR: NULL ad");
            return;
        }

        // The ad bundle is read once here and captured by the runnable, so the UI thread displays
        // this ad even if the adapter moves on.
        Bundle ad = adAdapter != null ? adAdapter.getTritonAdapter().getCurrentAdBundle() : null;

        if (ad == null || ad.isEmpty()) {
            Log.w(TAG, "Ad loading ERROR: NULL ad");
            return;
        }

        activity.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                // The bundle is rebuilt on every show, so the layout follows the orientation at
                // the moment of display.
                prepareView();
                displaying = displayContent(ad);
            }
        });
    }

    public void close() {
        Activity context = contextRef.get();
        if (context == null) {
            return;
        }

        // Nothing is posted unless a container was actually added, so repeated close calls are
        // harmless.
        if (displaying) {
            context.runOnUiThread(new Runnable(){

                @Override
                public void run() {
                    View container = getView();
                    if (container != null) {
                        getTarget().removeView(container);
                        displaying = false;
                        container.destroyDrawingCache();
                    } else {
                        Log.e(TAG, "View layout not found");
                    }
                }
            });
        }
    }

    public void setActivity(Activity context) {
        // The new reference is installed before the old one is cleared, so contextRef is never
        // left pointing at a cleared reference.
        WeakReference<Activity> oldRef = contextRef;
        contextRef = new WeakReference<>(context);
        if (oldRef != null) {
            oldRef.clear();
        }
    }

    public void done() {
        // Without a bound adapter there is no listener to remove and nothing has been shown, so
        // done returns early.
        if (adAdapter == null) {
            return;
        }
        // The listener goes first so that a late playing event cannot re-show the ad during
        // teardown.
        adAdapter.getTritonAdapter().getDispatcher().removeListener(TritonAdapterEvent.TYPE, adWrapEventListener);
        clearAd();
        close();
    }

    /**
     * These lifecycle hooks do nothing here; subclasses may override them.
     */
    public void pause() {

    }

    public void resume() {

    }

    public void rebuild() {

    }

    /**
     * Only surfaceCreated does any work; the other two callbacks just log.
     */
    private class SurfaceHolderCallback implements SurfaceHolder.Callback {
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.d(TAG, "surfaceChanged called");
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "surfaceDestroyed called");
        }

        /**
         * The video output can only be attached once the surface exists, which is why this wiring
         * waits for this callback.
         */
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "surfaceCreated called");
            AudioPlayer mediaPlayer = adAdapter != null ? adAdapter.getTritonAdapter().getМediaPlayer() : null;

            if ((mVideoView == null) || (mediaPlayer == null)) {
                return;
            }

            mVideoView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.d(TAG, "Video clicked.");

                    // The ad is re-read when the click happens, so the click is tracked against
                    // whatever ad is current, not the ad shown at creation.
                    Bundle ad = adAdapter != null ? adAdapter.getTritonAdapter().getCurrentAdBundle() : null;

                    if (ad == null || ad.isEmpty()) {
                        Log.w(TAG, "Ad loading ERROR: NULL ad");
                        return;
                    }

                    Ad.trackVideoClick(ad);

                    String clickThroughURL = ad.getString("video_click_through_url");
                    Log.d(TAG, "Video clicked url: " + clickThroughURL);

                    // The click is always tracked, but a browser is opened only for a non-empty
                    // URL.
                    if ((clickThroughURL != null) && (!clickThroughURL.isEmpty())) {
                        Activity activity = contextRef.get();
                        if (activity == null) {
                            Log.i(TAG, "Activity is null");
                            return;
                        }

                        ActionUtil.openUrl(activity, clickThroughURL);
                    }
                }
            });

            // Attach the video output once the surface exists
            mediaPlayer.getMediaPlayer().setDisplay(mVideoView.getHolder());
        }
    }

    private class AdWrapEventListener implements TritonAdapterEvent.Listener {
        public void onTritonAdapterEvent(TritonAdapterEvent e) {
            TritonAdapterEvent.Type typeId = e.getType();
            Log.d(TAG, "onWrapEvent, type: " + typeId);

            // Any other event type is ignored.
            switch (typeId) {
                case AD_PLAYER_PLAYING:
                    show();
                    break;
                case AD_PLAYER_FAILED:
                case AD_PLAYER_COMPLETE:
                    close();
                    break;
            }
        }
    }

    private IAdAdapterViewBundle buildViewBundle() {
        Activity activity = contextRef.get();
        if (activity == null) {
            Log.i(TAG, "Activity is null");
            return null;
        } else {
            // Every orientation other than portrait, including undefined, gets the landscape
            // layout.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                return factory().build(AdAdapterLayoutType.PORTRAIT, activity);
            else
                return factory().build(AdAdapterLayoutType.LANDSCAPE, activity);
        }
    }

    private void prepareView() {
        bundle = buildViewBundle();
        if (bundle == null) {
            Log.e(TAG, "Layout has not built");
            return;
        }

        // Both slots start invisible; displayContent then reveals at most one of them according to
        // the MIME type.
        if (bundle.contains(AdAdapterViewType.BANNER_AD)){
            bundle.<SyncBannerView>get(AdAdapterViewType.BANNER_AD).setVisibility(View.INVISIBLE);
        }

        if (bundle.contains(AdAdapterViewType.VIDEO_AD)){
            bundle.<SurfaceView>get(AdAdapterViewType.VIDEO_AD).setVisibility(View.INVISIBLE);
        }
    }

    private void displayBanner(Bundle ad, Activity activity) {
        mBannerView = bundle != null && bundle.contains(AdAdapterViewType.BANNER_AD) ? bundle.<SyncBannerView>get(AdAdapterViewType.BANNER_AD) : null;

        if (mBannerView == null) {
            return;
        }

        // The first attempt fits the banner to the full display size; if that fails, a 640x640 box
        // is tried.
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        Point bestSize = mBannerView.getBestBannerSize(ad, screenSize.x, screenSize.y);
        if (bestSize == null) {
            bestSize = mBannerView.getBestBannerSize(ad, 640, 640);
        }
        // If both attempts fail, mBannerView stays assigned but invisible, so displayContent still
        // calls showAd on it.
        if (bestSize == null) {
            Log.w(TAG, "Banner size not found");
            return;
        }

        mBannerView.setBannerSize(bestSize.x, bestSize.y);
        mBannerView.setVisibility(View.VISIBLE);
    }

    private void displayVideo() {
        mVideoView = bundle != null && bundle.contains(AdAdapterViewType.VIDEO_AD) ? bundle.<SurfaceView>get(AdAdapterViewType.VIDEO_AD) : null;

        if (mVideoView == null) {
            return;
        }

        AudioPlayer mediaPlayer = adAdapter != null ? adAdapter.getTritonAdapter().getМediaPlayer() : null;

        // Without a player there is no output to attach, so the surface stays invisible and gets
        // no callback.
        if (mediaPlayer != null) {
            mVideoView.getHolder().addCallback(holderSurfaceCallback);
            mVideoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The return value only reports whether the container was added. Content is still chosen after
     * a failed add. For example, "video/mp4" takes the video path, while "image/png" or any other
     * non-video type takes the banner path.
     */
    protected boolean displayContent(Bundle ad) {
        //failed, displaying = false
        boolean success = false;

        final ViewGroup target = getTarget();
        if (target != null) {
            final View container = getView();
            if (container != null) {
                target.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                success = true;//displaying = true
            } else {
                Log.e(TAG, "View container not found");
            }
        }

        String mimeType = ad != null ? ad.getString("mime_type") : null;

        // With no MIME type, the container is added but both slots stay invisible.
        if (mimeType == null) {
            Log.d(TAG, "Warning: No audio/video");
        } else if (mimeType.startsWith("video")) {
            displayVideo();
        } else {
            Activity activity = contextRef.get();
            if (activity != null) {
                displayBanner(ad, activity);
                if (mBannerView != null)
                    mBannerView.showAd(ad);
            }
        }
        return success;
    }

    /**
     * This is called on every buildViewBundle, i.e. once per show.
     */
    abstract IAdAdapterViewBundleFactory factory();

    /**
     * The fields are nulled so that a second clearAd, or a later close path, skips work already
     * done.
     */
    public void clearAd() {
        if (mBannerView != null) {
            mBannerView.clearBanner();
            mBannerView = null;
        }
        if (mVideoView != null) {
            mVideoView.setOnClickListener(null);
            mVideoView.setVisibility(View.GONE);
            mVideoView = null;
        }
    }

    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "Playback completed.");
        this.clearAd();
        close();
    }

    public boolean onError(MediaPlayer mp, int errorType, int extra) {
        Log.d(TAG, "Playback error: " + errorType + "/" + extra);
        this.clearAd();
        close();
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion, and the cleanup runs only once.
        return true;
    }
}
