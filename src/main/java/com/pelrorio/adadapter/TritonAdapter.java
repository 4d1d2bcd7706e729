/*
 * Wraps the Triton ad SDK so that one audio or video ad at a time is loaded, played and reported
 * as TritonAdapterEvent objects on a shared EventDispatcher. An ad bundle comes either from
 * AdLoader, via load/start/preload and the inner AdLoaderListener, or from raw VAST bytes via
 * setVast, and both paths go through startAd. startAd checks the bundle and mime type and builds
 * an ADMediaPlayer, whose state callbacks set the playing flag, take or release audio focus and
 * call reset. reset is the single teardown point, and it runs after a skip, a load error, an
 * unsupported mime, a player error or a finished ad.
 */
package com.pelrorio.adadapter;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.pelrorio.adman.event.ControlEvent;
import com.pelrorio.adman.event.EventDispatcher;
import com.pelrorio.player.AudioPlayer;
import com.tritondigital.ads.AdLoader;
import com.tritondigital.ads.AdParser;
import com.tritondigital.ads.AdRequestBuilder;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class TritonAdapter implements AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "TritonAdapter";
    /**
     * Stays false unless setParameters sets it, and both requestAudioFocus and abandonAudioFocus
     * return at once while it is false.
     */
    private boolean needAudioFocus = false;
    /**
     * Held weakly so the adapter does not keep the Context alive, and every user re-reads it and
     * handles null.
     */
    private WeakReference<Context> contextRef;
    private boolean loading = false;
    /**
     * Handed to AudioPlayer when startAd builds the player, so preload fetches and prepares the ad
     * but does not autoplay it.
     */
    private boolean startPlaying = false;
    /**
     * Set only on the first PLAYING state of a player and cleared by reset, and load refuses new
     * requests while it is true.
     */
    private boolean playing = false;
    private EventDispatcher dispatcher;
    private AdLoader tAdLoader;
    private AdRequestBuilder tAdRequestBuilder;
    private AdLoaderListener tAdLoaderListener = new AdLoaderListener();

    /**
     * The current ad bundle, kept from startAd until reset, which makes isActive report true even
     * before playback begins.
     */
    private Bundle tAd;

    private ADMediaPlayer mediaPlayerAD;

    public TritonAdapter(Context context) {
        contextRef = new WeakReference<>(context);
        this.dispatcher = new EventDispatcher();
    }

    public void start() {
        load(true);
    }

    public void preload() {
        load(false);
    }

    /**
     * Passes whatever builder updateRequest last stored. The result comes back later on
     * tAdLoaderListener, not from this call.
     */
    public void load(boolean startPlaying) {
        if (isPlaying()) {
            Log.w(TAG, "Ad is already playing! Please complete the playback then request the new ad.");
            return;
        }

        this.startPlaying = startPlaying;

        // A fresh AdLoader is built on each call, and reset cancels and drops it.
        tAdLoader = new AdLoader();
        tAdLoader.setListener(tAdLoaderListener);

        loading = true;
        tAdLoader.load(getRequest());
    }

    public void pause() {
        if (mediaPlayerAD != null) {
            mediaPlayerAD.pause();
        }
    }

    public void play() {
        if (mediaPlayerAD != null) {
            mediaPlayerAD.play();
        }
    }

    public void skip() {
        // Listeners get SKIPPED before reset tears down the player and loader.
        dispatcher.dispatch(new TritonAdapterEvent(TritonAdapterEvent.Type.SKIPPED, TAG));
        reset();
    }

    public void reset() {
        Log.d(TAG, "Reset");

        // Focus is released first, then the player is disposed and the loader cancelled, and
        // finally the ad bundle and flags are cleared.
        abandonAudioFocus();

        if (mediaPlayerAD != null) {
            mediaPlayerAD.dispose();
            mediaPlayerAD = null;
        }

        if (tAdLoader != null) {
            tAdLoader.cancel();
            tAdLoader = null;
        }

        tAd = null;
        loading = false;
        playing = false;
    }

    public AdRequestBuilder getRequest() {
        return tAdRequestBuilder;
    }

    public AdRequestBuilder updateRequest(AdRequestBuilder tAdRequestBuilder) {
        Log.d(TAG, "Update ad request");
        this.tAdRequestBuilder = tAdRequestBuilder;
        return this.tAdRequestBuilder;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isActive() {
        // True during playback, and also from the moment startAd stores a bundle until reset
        // clears it.
        return isPlaying() || getCurrentAdBundle() != null;
    }

    public Bundle getCurrentAdBundle() {
        return tAd;
    }

    public EventDispatcher getDispatcher() {
        return dispatcher;
    }

    public AudioPlayer getМediaPlayer() {
        return (mediaPlayerAD != null) ? mediaPlayerAD.audioPlayer : null;
    }

    public void setParameters(Bundle bundle) {
        if (bundle != null) {
            // A missing key keeps the current value, so a bundle without "adman.need_audio_focus"
            // leaves focus handling as it was.
            this.needAudioFocus = bundle.getBoolean("adman.need_audio_focus", this.needAudioFocus);
        }
    }

    private class AdLoaderListener implements AdLoader.AdLoaderListener {
        @Override
        public void onAdLoaded(AdLoader adLoader, Bundle bundle) {
            Log.d(TAG, "AdLoader.onAdLoaded");
            // AD_LOADED goes out before startAd runs, so listeners see it even when startAd then
            // reports AD_NONE, ERROR or an unsupported mime.
            dispatcher.dispatch(new TritonAdapterEvent(TritonAdapterEvent.Type.AD_LOADED, TAG, bundle));
            startAd(bundle);
        }

        @Override
        public void onAdLoadingError(AdLoader adLoader, int errorCode) {
            Log.d(TAG, "AdLoader.onAdLoadingError");
            loading = false;
            dispatcher.dispatch(new TritonAdapterEvent(
                    TritonAdapterEvent.Type.AD_LOADED_ERROR, TAG, "Ad loading FAILED: " + AdLoader.debugErrorToStr(errorCode)));
            reset();
        }
    }

    /**
     * Collects every precondition failure first, so an empty bundle together with a lost Context
     * sends both AD_NONE and ERROR.
     */
    private void startAd(Bundle bundle) {
        List<TritonAdapterEvent> errors = new ArrayList<TritonAdapterEvent>();
        if (bundle == null || bundle.isEmpty()) {
            errors.add(new TritonAdapterEvent(TritonAdapterEvent.Type.AD_NONE, TAG, "Ad loading EMPTY"));
        }

        final Context context = contextRef.get();
        if (context == null) {
            errors.add(new TritonAdapterEvent(TritonAdapterEvent.Type.ERROR, TAG, "Context is null"));
        }

        // These failures clear loading and dispatch the collected events but do not call reset, so
        // an existing loader or player is left in place.
        if (errors.size() > 0) {
            loading = false;
            for (TritonAdapterEvent error: errors) {
                dispatcher.dispatch(error);
            }
            return;
        }

        // Stored before the mime check; if the mime turns out unsupported, reset clears it again.
        this.tAd = bundle;

        String mime = bundle.getString("mime_type");
        Log.d(TAG, "Ad is mime_type: " + mime);

        // Only a prefix match, so "audio/mpeg" or "video/mp4" builds a player, while null or
        // "text/html" dispatches ERROR and resets.
        if (mime != null && (mime.startsWith("audio") || mime.startsWith("video"))) {
            final String url = this.tAd.getString("url");
            this.mediaPlayerAD = new ADMediaPlayer(context, url, this.startPlaying);
        } else {
            dispatcher.dispatch(new TritonAdapterEvent(TritonAdapterEvent.Type.ERROR, TAG, "Unsupported ad mime: " + mime));
            reset();
        }

    }

    public void setVolume(float volume) {
        if (mediaPlayerAD != null) {
            mediaPlayerAD.setVolume(volume);
        }
    }

    /**
     * Skips AdLoader and feeds parsed VAST straight into startAd, so AD_LOADED is never dispatched
     * on this path.
     */
    public void setVast(byte[] vast, boolean startPlaying) {
        AdParser parser = new AdParser();
        Bundle bundle = null;

        try {
            // A parser exception is only logged, leaving bundle null, and startAd then reports
            // AD_NONE.
            bundle = parser.a(new ByteArrayInputStream(vast));
        } catch (Exception e) {
            Log.e(TAG, "VAST parser exception", e);
        }

        this.startPlaying = startPlaying;
        startAd(bundle);
    }

    @Override
    public void onAudioFocusChange(int type) {
        String name;
        switch (type) {
            // Ducking halves the player volume, and a later AUDIOFOCUS_GAIN brings it back to 1.0.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                this.setVolume(0.5f);
                name = "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK";
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                this.pause();
                name = "AUDIOFOCUS_LOSS_TRANSIENT";
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Permanent loss ends the ad through skip, which dispatches SKIPPED and resets.
                this.skip();
                name = "AUDIOFOCUS_LOSS";
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                // Besides restoring full volume, a ControlEvent RESUME is dispatched, and this
                // handler does not call play itself.
                dispatcher.dispatch(new ControlEvent(ControlEvent.Type.RESUME));
                this.setVolume(1.0f);
                name = "AUDIOFOCUS_GAIN";
                break;
            default:
                // Other focus codes only get logged, with an empty name.
                name = "";
        }
        Log.d(TAG, "onAudioFocusChange: " + name + " (" + type + ")");
    }

    /**
     * Called only on the first PLAYING state, asking for transient focus so other audio is
     * expected to return once the ad ends.
     */
    private void requestAudioFocus() {
        Context context = contextRef.get();
        if (!this.needAudioFocus || context == null) {
            return;
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            Log.d(TAG, "requestAudioFocus");
            // API 26 and later need an AudioFocusRequest, and this one also accepts delayed focus
            // gain. Older versions use the stream-based overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                audioManager.requestAudioFocus(new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                        .setAudioAttributes(audioAttributes)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(this)
                        .build());
            } else {
                audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        }
    }

    /**
     * Releases by listener, so it matches either form of request above, and it does nothing while
     * needAudioFocus is false.
     */
    private void abandonAudioFocus() {
        Context context = contextRef.get();
        if (!this.needAudioFocus || context == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            Log.d(TAG, "abandonAudioFocus");
            audioManager.abandonAudioFocus(this);
        }
    }

    /**
     * Owns one AudioPlayer for the current ad and relays its state changes into adapter events and
     * adapter state. dispose nulls the player, so every later call is a no-op.
     */
    private class ADMediaPlayer implements AudioPlayer.CompleteListener,
            AudioPlayer.ProgressListener, AudioPlayer.StateListener {
        public AudioPlayer audioPlayer;

        ADMediaPlayer(Context context, String url, boolean startPlaying) {
            audioPlayer = new AudioPlayer(context, url, startPlaying);
            audioPlayer.setName("AdPlayerTriton");
            // The complete and state listeners are registered here, and progress callbacks depend
            // on how AudioPlayer drives onProgressChange.
            audioPlayer.setCompleteListener(this);
            audioPlayer.setStateListener(this);
        }


        public void dispose() {
            if (audioPlayer != null) {
                audioPlayer.dispose();
                audioPlayer = null;
            }
        }

        public void setVolume(float volume) {
            if (audioPlayer != null) {
                audioPlayer.setVolume(volume);
            }
        }

        public void pause() {
            if (audioPlayer != null) {
                audioPlayer.pause();
            }
        }

        public void play() {
            if (audioPlayer != null) {
                // play maps to resume on the player rather than starting it over.
                audioPlayer.resume();
            }
        }

        @Override
        public void onComplete() {
            Log.d(TAG, "AudioPlayer.onComplete");
        }

        @Override
        public void onProgressChange(int position, int duration) {
            Log.d(TAG, "AudioPlayer.onProgressChange");
            dispatcher.dispatch(new TritonAdapterEvent(TritonAdapterEvent.Type.AD_PLAYER_PROGRESS, TAG));
        }

        @Override
        public void onStateChange(AudioPlayer.State state) {
            Log.d(TAG, "AudioPlayer.onStateChange, state: " + state);
            switch (state) {
                case PREPARE:
                    dispatcher.dispatch(new TritonAdapterEvent(TritonAdapterEvent.Type.AD_PLAYER_PREPARE, TAG));
                    break;
                case READY:
                    dispatcher.dispatch(new TritonAdapterEvent(TritonAdapterEvent.Type.AD_PLAYER_READY, TAG));
                    break;
                // The first PLAYING marks the ad as started, clears loading, takes audio focus and
                // sends AD_PLAYER_PLAYING. Any later PLAYING, such as after a pause, only sends
                // AD_PLAYER_PLAY.
                case PLAYING:
                    if (playing) {
                        dispatcher.dispatch(new TritonAdapterEvent(TritonAdapterEvent.Type.AD_PLAYER_PLAY, TAG));
                    } else {
                        playing = true;
                        loading = false;
                        requestAudioFocus();
                        dispatcher.dispatch(new TritonAdapterEvent(TritonAdapterEvent.Type.AD_PLAYER_PLAYING, TAG));
                    }
                    break;
                case PAUSED:
                    dispatcher.dispatch(new TritonAdapterEvent(TritonAdapterEvent.Type.AD_PLAYER_PAUSE, TAG));
                    break;
                case ERROR:
                    // A player error sends AD_PLAYER_FAILED and then tears everything down through
                    // reset.
                    dispatcher.dispatch(new TritonAdapterEvent(TritonAdapterEvent.Type.AD_PLAYER_FAILED, TAG));
                    reset();
                    break;
                case STOPPED:
                    // Focus is released before AD_PLAYER_COMPLETE is dispatched, and reset then
                    // releases it again and disposes this player.
                    abandonAudioFocus();
                    dispatcher.dispatch(new TritonAdapterEvent(TritonAdapterEvent.Type.AD_PLAYER_COMPLETE, TAG));
                    reset();
                    break;
            }
        }
    }
}
