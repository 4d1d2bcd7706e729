/*
 * Plays a single VAST ad through ExoPlayer with the IMA ads loader, using a placeholder content
 * video so that only the ad tag drives playback. A factory method packs the ad, start volume and
 * optionally the whole campaign into arguments; onCreate unpacks them, and onCreateView builds the
 * VAST URL, the ads loader and the player in that order. IMA events and errors are forwarded to
 * the host Activity, which must implement GoogleImaAdsListener, and a volume button toggles sound
 * between 0 and 1. The loader and player are released in onDetach.
 */
package com.garrilin.streannott.campaign;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.garrilin.streannott.R;
import com.garrilin.streannott.campaign.inside_ad.model.InsideAd;
import com.garrilin.streannott.campaign.model.Campaign;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

public class GoogleImaFragment extends Fragment {
    private static final String TAG = GoogleImaFragment.class.getSimpleName();

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_CAMPAIGN = "campaign";
    private static final String ARG_HAS_CAMPAIGN = "hasCampaign";

    /**
     * Filled from the arguments in onCreate; mCampaign stays null when the fragment was built from
     * a bare ad, so every listener callback then receives null.
     */
    private InsideAd mInsideAd;
    private Campaign mCampaign;
    private int mVolume;
    private boolean mHasCampaign;
    private PlayerView mPlayerView;
    private String adUrl;
    private ImaAdsLoader mImaAdsLoader;
    private SimpleExoPlayer mExoPlayer;
    private View mVolumeView;

    /**
     * Set in onAttach and cleared in onDetach; each event method checks it, so events arriving
     * after detach are dropped.
     */
    private GoogleImaAdsListener mListenerPlayer;

    public GoogleImaFragment() {
    }


    /**
     * The first entry of the campaign's ad list becomes the played ad, so the list must hold at
     * least one ad or get(0) throws; the campaign itself travels in the arguments for the listener
     * callbacks.
     */
    public static GoogleImaFragment newInstance(Campaign campaign, int volumeOn) {
        GoogleImaFragment fragment = new GoogleImaFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, campaign.getInsideAds().get(0));
        args.putInt(ARG_PARAM2, volumeOn);
        args.putBoolean(ARG_HAS_CAMPAIGN, true);
        args.putSerializable(ARG_CAMPAIGN, campaign);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves the campaign argument out, so mCampaign reads back as null.
     */
    public static GoogleImaFragment newInstance(InsideAd insideAd, int volumeOn) {
        GoogleImaFragment fragment = new GoogleImaFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, insideAd);
        args.putInt(ARG_PARAM2, volumeOn);
        args.putBoolean(ARG_HAS_CAMPAIGN, false);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mInsideAd = (InsideAd) getArguments().getSerializable(ARG_PARAM1);
            mVolume = getArguments().getInt(ARG_PARAM2);
            mHasCampaign = getArguments().getBoolean(ARG_HAS_CAMPAIGN);
            mCampaign = (Campaign) getArguments().getSerializable(ARG_CAMPAIGN);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_google_ima_player, container, false);
        return init(view);
    }

    /**
     * Order matters: the views must be found before setPlayer uses mPlayerView, adUrl must be
     * built before setPlayer parses it, and the loader must exist before setPlayer hands it to the
     * media source factory and attaches the player to it.
     */
    private View init(View view) {
        findViews(view);
        adUrl = Helper.populateVASTURL(getActivity(),mInsideAd.getUrl(),mInsideAd.getClientIp(),mInsideAd.getDescription_url());
        initImaAdsLoader();
        setPlayer();
        setVolume();
        return view;
    }

    private void findViews(View view) {
        mPlayerView = view.findViewById(R.id.vastPlayer);
        mVolumeView = view.findViewById(R.id.adVolume);
    }

    private void initImaAdsLoader() {
        // Both the VAST fetch and the media load time out after 15000 ms, that is 15 seconds.
        mImaAdsLoader = new ImaAdsLoader.Builder(getActivity())
                .setMediaLoadTimeoutMs(15000)
                .setVastLoadTimeoutMs(15000)
                .setAdErrorListener(new AdErrorEvent.AdErrorListener() {
                    @Override
                    public void onAdError(AdErrorEvent event) {
                        // Falls back to "Unknown error" when the event, its error or the message
                        // is missing or empty, so the listener always gets a non-empty string.
                        if (event != null && event.getError() != null && !TextUtils.isEmpty(event.getError().getMessage())) {
                            errorEvent(event.getError().getMessage());
                        } else {
                            errorEvent("Unknown error");
                        }
                    }
                })
                .setAdEventListener(new AdEvent.AdEventListener() {
                    @Override
                    public void onAdEvent(AdEvent event) {
                        // PAUSED is reported to the listener as completion, matching the
                        // listener's own description; any event type not listed is ignored.
                        switch (event.getType()) {
                            case STARTED:
                                adStartedEvent();
                                break;
                            case PAUSED:
                                adCompletedEvent();
                                break;
                            case SKIPPED:
                                adSkippedEvent();
                                break;
                            case CLICKED:
                                adClickedEvent();
                            break;
                        }
                    }
                })
                .build();
    }

    private void setPlayer() {
        // Places the video surface above its window so the ad is drawn over the surrounding views.
        SurfaceView surfaceView = (SurfaceView) mPlayerView.getVideoSurfaceView();
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getActivity(), "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");
        // The provider returns the same loader for every ad configuration, and the PlayerView
        // serves as the view for the ad overlay.
        MediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory)
                .setAdsLoaderProvider(configuration -> mImaAdsLoader)
                .setAdViewProvider(mPlayerView);
        // placeholder content so the ad tag can be played on its own
        Uri videoUri = Uri.parse("asset://black.mp4");
        Uri adTagUri = Uri.parse(adUrl);
        // Pairs the placeholder content with the ad tag so the ads loader requests the VAST
        // response for this item.
        MediaItem mediaItem = new MediaItem.Builder()
                .setUri(videoUri)
                .setAdTagUri(adTagUri)
                .build();
        mExoPlayer = new SimpleExoPlayer.Builder(getActivity())
                .setMediaSourceFactory(mediaSourceFactory)
                .build();
        mPlayerView.setPlayer(mExoPlayer);
        // The loader gets the player before prepare, so it is attached when playback begins.
        mImaAdsLoader.setPlayer(mExoPlayer);
        // The stock controls are hidden; the only user control is the volume button wired in
        // setVolume.
        mPlayerView.setUseController(false);
        // mVolume is 0 or 1 from CampaignView, giving a muted or full-volume start.
        mExoPlayer.setVolume(mVolume);
        mExoPlayer.setMediaItem(mediaItem);
        mExoPlayer.prepare();
        // Playback begins as soon as the ad is ready, without waiting for user input.
        mExoPlayer.setPlayWhenReady(true);
    }

    private void setVolume() {
        // The click toggles between exactly 0 and 1: any volume above 0 mutes, otherwise sound
        // goes to 1, and the listener hears the new flag before the player changes.
        mVolumeView.setOnClickListener(view -> {
            if (mExoPlayer.getVolume() > 0) {
                volumeChangedEvent(0);
                mExoPlayer.setVolume(0);
                ((ImageView) mVolumeView.findViewById(R.id.image)).setImageResource(R.drawable.ic_volume_off_white_18dp);
            } else {
                volumeChangedEvent(1);
                mExoPlayer.setVolume(1);
                ((ImageView) mVolumeView.findViewById(R.id.image)).setImageResource(R.drawable.ic_volume_up_white_18dp);
            }
        });
        // The initial icon follows the start volume, so a muted start (0) shows the volume-off
        // icon.
        if (mVolume > 0) {
            ((ImageView) mVolumeView.findViewById(R.id.image)).setImageResource(R.drawable.ic_volume_up_white_18dp);
        } else {
            ((ImageView) mVolumeView.findViewById(R.id.image)).setImageResource(R.drawable.ic_volume_off_white_18dp);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach: ");
        // Releases the loader and player built in onCreateView, and clears the listener so late
        // IMA callbacks are dropped by the null checks.
        mImaAdsLoader.release();
        mExoPlayer.release();
        mListenerPlayer = null;
    }

    @Override
    public void onAttach(Context context) {
        // The locale-adjusted context goes to super, while the listener check uses the original
        // context, which must implement GoogleImaAdsListener or attaching fails with a
        // RuntimeException.
        super.onAttach(Helper.changeLocale(context, SharedPreferencesHelper.getSelectedLanguage(context)));
        Log.d(TAG, "onAttach: ");
        if (context instanceof GoogleImaFragment.GoogleImaAdsListener) {
            mListenerPlayer = (GoogleImaFragment.GoogleImaAdsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement GoogleImaListener");
        }
    }

    public void adClickedEvent(){
        if (mListenerPlayer != null)
            mListenerPlayer.onVastAdClicked(mCampaign);
    }
    public void adStartedEvent() {
        if (mListenerPlayer != null)
            mListenerPlayer.onVastAdStarted(mCampaign);
        // The volume button is made visible only once the ad has started.
        mVolumeView.setVisibility(View.VISIBLE);
    }

    public void adCompletedEvent() {
        if (mListenerPlayer != null)
            mListenerPlayer.onVastAdCompleted(mCampaign);
    }

    public void adSkippedEvent() {
        if (mListenerPlayer != null)
            mListenerPlayer.onVastAdSkipped(mCampaign);
    }

    public void volumeChangedEvent(int soundFlag) {
        if (mListenerPlayer != null)
            mListenerPlayer.onVastAdVolumeChanged(mCampaign, soundFlag);
    }

    public void errorEvent(String message) {
        if (mListenerPlayer != null)
            mListenerPlayer.onVastAdError(mCampaign, message);
    }


    /**
     * Host callbacks for the ad's lifecycle; each receives the campaign, which is null when the
     * fragment was built from a bare ad.
     */
    public interface GoogleImaAdsListener {
        /**
         * Called when ad request error or ad play error
         *
         * @param campaign
         * @param error
         */
        void onVastAdError(Campaign campaign, String error);

        /**
         * Called when ad playback is paused
         *
         * @param campaign
         */
        void onVastAdCompleted(Campaign campaign);

        /**
         * Called when ad is clicked
         *
         * @param campaign
         */
        void onVastAdClicked(Campaign campaign);

        /**
         * Called when ad is skipped
         *
         * @param campaign
         */
        void onVastAdSkipped(Campaign campaign);

        /**
         * Called when ad starts
         *
         * @param campaign
         */
        void onVastAdStarted(Campaign campaign);

        /**
         * Called when volume changed
         *
         * @param campaign
         * @param soundFlag
         */
        void onVastAdVolumeChanged(Campaign campaign, int soundFlag);

    }
}
