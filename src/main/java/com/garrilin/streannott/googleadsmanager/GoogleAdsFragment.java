/*
 * Shows one Google Ad Manager medium rectangle ad for the Campaign passed in its arguments, and
 * reports each ad event to the hosting context when that context implements GoogleAdsInterface.
 * onCreateView finds the frame and reads the campaign. Then prepareRectangleMediumAd adds a new
 * AdManagerAdView to that frame and loads it. If GoogleAdsManager finds no 300x250 unit id for the
 * reseller, it reports the ad as expired at once instead. After a successful load, a 20 second
 * timer on mHandler reports expiry. onDetach drops the listener and any pending timer.
 */
package com.garrilin.streannott.googleadsmanager;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.garrilin.streannott.R;
import com.garrilin.streannott.campaign.model.Campaign;

public class GoogleAdsFragment extends Fragment implements GoogleAdsManager.RectangleMediumInterface {

    /**
     * Bound to the looper of the thread that builds the fragment. It only ever holds the one
     * pending expiry runnable.
     */
    private Handler mHandler = new Handler();
    private FrameLayout frame;
    private Campaign campaign;
    private GoogleAdsInterface mListener;

    /**
     * The key newInstance stores the campaign under and initIntentParams reads it back from.
     */
    private static String ARG_CAMPAIGN = "argCampaign";

    public GoogleAdsFragment() {
        // Required empty public constructor
    }

    /**
     * The campaign goes into the arguments Bundle rather than a field, so it survives when the
     * framework rebuilds the fragment through the empty constructor.
     */
    public static GoogleAdsFragment newInstance(Campaign campaign) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_CAMPAIGN, campaign);
        GoogleAdsFragment fragment = new GoogleAdsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_google_ads, container, false);
        frame = view.findViewById(R.id.fragment_wrapper_google_ads);

        // The campaign must be read before the ad is prepared, because every listener call passes
        // it. Without arguments it stays null and the callbacks receive null.
        initIntentParams();
        prepareRectangleMediumAd();

        return view;
    }

    private void initIntentParams() {
        if (getArguments() != null) {
            campaign = (Campaign) getArguments().getSerializable(ARG_CAMPAIGN);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves mListener null. The ad still loads,
        // but no event is delivered and the expiry timer never starts.
        if (context instanceof GoogleAdsInterface) {
            mListener = (GoogleAdsInterface) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing both here stops a delayed expiry from reaching a host the fragment has already
        // left.
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * This method is used when Google Ad Manager Medium Rectangle Ad is implemented
     */
    @Override
    public void prepareRectangleMediumAd() {
        //Loading Rectangle Medium Ad
        GoogleAdsManager rectangleManager = GoogleAdsManager.getRectangleManager();
        // isSupported is true only when the reseller record has a non-empty medium rectangle unit
        // id.
        if (rectangleManager.isSupported()) {

            //Setting Ad Manager View
            final AdManagerAdView adView = new AdManagerAdView(frame.getContext());
            adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(rectangleManager.getUnitId());

            try {
                for (int i = 0; i < frame.getChildCount(); i++) {
                    frame.removeView(frame.getChildAt(i));
                }
            } catch (Exception e) {
            }

            frame.addView(adView);

            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
            try {
                adView.loadAd(adRequest);
            } catch (Exception e) {
            }

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (mListener != null) {
                        mListener.onRectangleAdLoaded(campaign);
                        // The timer starts only after a successful load with a host listening.
                        // Each new load restarts it from zero.
                        startAdTimer();
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    if (mListener != null) {
                        mListener.onRectangleAdFailedToLoad(campaign, adError);
                    }
                }

                @Override
                public void onAdOpened() {
                    if (mListener != null) {
                        mListener.onRectangleAdOpened(campaign);
                    }
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClicked() {
                    if (mListener != null) {
                        mListener.onRectangleAdClicked(campaign);
                    }
                }

                @Override
                public void onAdClosed() {
                    if (mListener != null) {
                        mListener.onRectangleAdClosed(campaign);
                    }
                }
            });

        } else {
            //If it's not supported, the ad is reported as expired
            if (mListener != null) {
                // No view is added in this branch, so the host hears expiry straight away without
                // any ad being shown.
                mListener.onRectangleAdExpired(campaign);
            }
        }
    }

    private void startAdTimer() {

        // Time interval for the Ad to be displayed
        int AD_TIME_INTERVAL = 20000;

        if (mHandler != null) {
            // Removing earlier callbacks first keeps at most one expiry pending. With 20000 ms, a
            // load at t = 0 followed by another at t = 5 s gives a single expiry at t = 25 s.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onRectangleAdExpired(campaign);
                    }
                }
            }, AD_TIME_INTERVAL);
        }
    }

    /**
     * Implemented by the hosting activity to receive the events of the medium rectangle ad.
     */
    public interface GoogleAdsInterface {
        /**
         * When medium rectangle ad is loaded
         */
        void onRectangleAdLoaded(Campaign campaign);

        /**
         * When medium rectangle ad failed to load
         */
        void onRectangleAdFailedToLoad(Campaign campaign, LoadAdError adError);

        /**
         * When medium rectangle ad is opened
         */
        void onRectangleAdOpened(Campaign campaign);

        /**
         * When medium rectangle ad is clicked
         */
        void onRectangleAdClicked(Campaign campaign);

        /**
         * When medium rectangle ad is closed
         */
        void onRectangleAdClosed(Campaign campaign);

        /**
         * Called when the ad is not supported or its display interval is over.
         */
        void onRectangleAdExpired(Campaign campaign);
    }
}
