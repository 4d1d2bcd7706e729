/*
 * Wraps a single shared TritonPlayer stream player behind a process-wide instance. It plays a
 * station identified by its mount, tracks the player's state and latest cue point, and forwards
 * both to registered Listener objects. playStation builds the player configuration, installs
 * cue-point and state callbacks, starts playback through play (which goes through audio focus
 * first) and starts a recent-track history request; the callbacks fill the cached title, artist,
 * cover and description fields that the getters return. While the player reports buffering, a
 * delayed runnable rebuilds the same station using the first listener's Context. getCastUrl reuses
 * the same player field to start a stream briefly just to read its cast URL.
 */
package com.example.tritonmediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.tritondigital.player.CuePointHistory;
import com.tritondigital.player.MediaPlayer;
import com.tritondigital.player.TritonPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class TritonMediaPlayerSingleton {
    private static final String TAG = TritonMediaPlayerSingleton.class.getSimpleName();
    /**
     * Created on the first getInstance call and never reset by this class, so every caller shares
     * the same player, listeners and cached cue data.
     */
    private static TritonMediaPlayerSingleton mInstance = null;
    private String mCover;
    private String mAd;
    private String mTitle;
    private String mDescription;
    private TritonPlayer mTritonPlayer;
    /**
     * Mount of the station currently loaded. playStation compares against it to skip rebuilding
     * the player; release, getCastUrl and the restart runnable set it to null so the next
     * playStation call builds a new player.
     */
    private String mStationId;
    private String mId;
    private String mExternalId;
    private List<Listener> mListeners;
    /**
     * Only the state callback installed in playStation writes this; it starts as STATE_STOPPED, so
     * isPaused is true before any playback.
     */
    private int mState = STATE_STOPPED;
    /**
     * Latest non-null cue point from the player; playStation resets it to null on every call,
     * including calls that return early.
     */
    private Bundle mBundle;
    private String mArtist;
    private List<Bundle> mSongHistoryList;
    private CuePointsHistoryListener mSongHistoryListener;
    private CuePointHistory mCuePointHistory;
    /**
     * Static and created lazily in getInstance; it runs the timer that strips track fields when no
     * cue point has arrived for a while.
     */
    private static Handler handler;
    private String mResellerId, mUserId;
    private String mStationName;


    public static final String CUE_TITLE = "cue_title";
    public static final String CUE_TIME_START = "cue_time_start";
    public static final String CUE_TYPE = "cue_type";
    public static final String CUE_COVER = "track_cover_url";
    public static final String AD = "ad_vast_url";
    public static final String CUE_ARTIST_NAME = "track_artist_name";
    public static final String CUE_ALBUM_NAME = "track_album_name_dont_use";
    private AudioManager mAudioManager = null;
    /**
     * -1 means no focus request is outstanding; otherwise it holds either the result of the last
     * focus request or the last change code from the focus listener. play compares it with
     * AUDIOFOCUS_GAIN, which has the same value as AUDIOFOCUS_REQUEST_GRANTED, so a granted
     * request lets play go straight to the player.
     */
    private int mAudioFocusState = -1;
    /**
     * Stays -1 until the first focus loss; it then records the playback state at the moment focus
     * was lost, so a later gain knows whether to resume.
     */
    private int mPlayerStateWhenLastChangedFocus = -1;
    /**
     * These are compared directly against the integers that the player's state callback and
     * getState deliver, so they act as the library's own state codes.
     */
    public static final int STATE_COMPLETED = 200;
    public static final int STATE_BUFFERING = 201;
    public static final int STATE_ERROR = 202;
    public static final int STATE_PLAYING = 203;
    public static final int STATE_STOPPED = 205;
    public static final int STATE_PAUSED = 206;
    /**
     * Kept separate from the static handler so each timer can be cleared with
     * removeCallbacksAndMessages(null) without cancelling the other.
     */
    private Handler mRestartHandler = new Handler();

    private TritonMediaPlayerSingleton() {
        mListeners = new ArrayList<>();
    }

    public static TritonMediaPlayerSingleton getInstance() {
        if (mInstance == null) {
            mInstance = new TritonMediaPlayerSingleton();
        }
        if (handler == null) {
            handler = new Handler();
        }
        return mInstance;
    }

    /**
     * Cancels any earlier history object before replacing it, so only one is live per station. It
     * then asks for up to 20 entries of type track for the given mount. A response replaces
     * mSongHistoryList and is passed on to the single registered history listener.
     */
    private void createCuePointHistoryListener(String stationMount) {
        if (mCuePointHistory != null) {
            mCuePointHistory.cancelRequest();
        }

        mCuePointHistory = new CuePointHistory();
        mCuePointHistory.setListener(new CuePointHistory.CuePointHistoryListener() {
            @Override
            public void onCuePointHistoryReceived(CuePointHistory cuePointHistory, List<Bundle> cuePointHistoryList) {
                mSongHistoryList = cuePointHistoryList;
                if (mSongHistoryListener != null) {
                    mSongHistoryListener.onCuePointHistoryReceived(cuePointHistoryList);
                }
            }

            @Override
            public void onCuePointHistoryFailed(CuePointHistory cuePointHistory, int i) {
                // A failure is only logged; mSongHistoryList keeps its previous value, which is
                // null right after a station change.
                Log.wtf(TAG, "onCuePointHistoryFailed with reason: " + i);
            }
        });

        mCuePointHistory.setCueTypeFilter("track");
        mCuePointHistory.setMaxItems(20);
        mCuePointHistory.setMount(stationMount);
        mCuePointHistory.request();
    }

    /**
     * Hands over any cached history at once, then keeps the listener for later responses,
     * replacing the previous one. A null argument is ignored, so removeSongHistoryListener is the
     * only way to clear it.
     */
    public void getSongHistory(CuePointsHistoryListener listener) {
        if (listener != null) {
            if (mSongHistoryList != null) {
                listener.onCuePointHistoryReceived(mSongHistoryList);
            }
            mSongHistoryListener = listener;
        }
    }

    /**
     * Replaces any pending restart with one due in 4999 ms.
     */
    private void startTritonRestartHandler() {
        mRestartHandler.removeCallbacksAndMessages(null);
        mRestartHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListeners.size() > 0) {
                    // The mount is saved and mStationId cleared first; otherwise playStation would
                    // match the same mount and only call play instead of rebuilding. With no
                    // listeners registered the runnable does nothing.
                    String stationMount = mStationId;
                    mStationId = null;
                    playStation(mListeners.get(0).needRestartStation(), stationMount, mStationName, mId, mResellerId, mUserId);
                }
            }
        }, 4999);
    }

    public void removeSongHistoryListener() {
        mSongHistoryListener = null;
    }

    /**
     * Once mCuePointHistory is null, incoming cue points no longer trigger a history request,
     * because of the null check in the cue callback.
     */
    private void releaseCuePointHistoryListener() {
        if (mCuePointHistory != null) {
            mCuePointHistory.cancelRequest();
        }
        mCuePointHistory = null;
    }

    /**
     * Stops and releases any current player and clears mStationId, so the next playStation call
     * rebuilds. It then builds the same configuration as playStation but installs only a state
     * listener, which does not update mState or notify listeners.
     */
    public void getCastUrl(Context context, String stationMount, String stn, TritonCastCallback callback) {
        if (mTritonPlayer != null) {
            mTritonPlayer.stop();
            mTritonPlayer.release();
            mStationId = null;
        }
        Bundle configuration = new Bundle();
        configuration.putString("station_broadcaster", "Triton Digital");
        configuration.putString("station_mount", stationMount);
        configuration.putString("station_name", stn);
        configuration.putInt("low_delay", -1);

        // A LinkedHashMap keeps insertion order; it is stored in the Bundle as a Serializable.
        HashMap<String, String> targetingParams = new LinkedHashMap<String, String>();
        targetingParams.put("dist", "Vendor-Android");
        targetingParams.put("csegid", "Vendor-Android");

        configuration.putSerializable("targeting_params", targetingParams);

        // The same targeting pairs in "key:value" string form.
        String[] tTagValues = new String[]{
                "dist" + ":" + "Vendor-Android",
                "csegid" + ":" + "Vendor-Android"
        };

        configuration.putStringArray("ttags", tTagValues);
        mTritonPlayer = new TritonPlayer(context, configuration);

        mTritonPlayer.setOnStateChangedListener(new MediaPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(MediaPlayer mediaPlayer, int i) {
                Log.d(TAG, "onStateChanged: " + i);
                if (i == STATE_PLAYING) {
                    try {
                        // Once the stream reports playing, the URL is read, handed to the
                        // callback, and the player is stopped and released. Any exception along
                        // the way is reported as error(true); a player error state is reported as
                        // error(false).
                        String s = mTritonPlayer.getCastStreamingUrl();
                        callback.castUrl(s);
                        mTritonPlayer.stop();
                        mTritonPlayer.release();
                    } catch (Exception e) {
                        callback.error(true);
                    }
                } else if (i == STATE_ERROR) {
                    callback.error(false);
                }
            }
        });
        mTritonPlayer.play();
    }

    /**
     * Example: calling playStation(ctx, "A", ...) twice keeps one player; the second call only
     * calls play if the state is not STATE_PLAYING. An empty or null mount returns after clearing
     * mBundle and recording the external id.
     */
    public void playStation(Context context, final String stationMount, final String stn, final String id, String resellerId, String userId) {
        mBundle = null;
        mExternalId = id;
        if (TextUtils.isEmpty(stationMount)) return;
        if (stationMount.equals(this.mStationId)) {
            if (mState != STATE_PLAYING) {
                play();
            }
            return;
        }

        this.mStationId = stationMount;
        mStationName = stn;
        mId = id;
        mResellerId = resellerId;
        mUserId = userId;

        if (mTritonPlayer != null) {
            mTritonPlayer.stop();
            mTritonPlayer.release();
            // Clears the history so getSongHistory cannot replay the previous station's tracks
            // before the new request answers.
            mSongHistoryList = null;

        }

        HashMap<String, String> targetingParams = new LinkedHashMap<String, String>();
        targetingParams.put("dist", "Vendor-Android");
        targetingParams.put("csegid", "Vendor-Android");

        Bundle configuration = new Bundle();
        configuration.putSerializable("targeting_params", targetingParams);
        String[] tTagValues = new String[]{
                "dist" + ":" + "Vendor-Android",
                "csegid" + ":" + "Vendor-Android"
        };

        configuration.putStringArray("ttags", tTagValues);
        configuration.putString("station_broadcaster", "Triton Digital");
        configuration.putString("station_name", stn);
        configuration.putString("station_mount", stationMount);
        configuration.putInt("low_delay", -1);


        mTritonPlayer = new TritonPlayer(context, configuration);
        mTritonPlayer.setOnCuePointReceivedListener(new MediaPlayer.OnCuePointReceivedListener() {
            @Override
            public void onCuePointReceived(MediaPlayer mediaPlayer, Bundle bundle) {
                // Each cue point restarts a 300 * 1000 = 300000 ms (five-minute) timer. If no
                // further cue point arrives in that time, changeTitleToStationName strips the
                // track fields. Because the handler is static, removing with null clears every
                // post on it.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "onCuePointReceived postDelayed");
                        changeTitleToStationName();
                    }
                }, 300 * 1000);
                // Defaults for every cue point: the title falls back to the station name, the
                // description to a single space, and the artist to empty.
                mCover = null;
                mAd = null;
                mTitle = stn;
                mDescription = " ";
                mArtist = "";
                // For a null cue point, listeners get a fresh Bundle holding only the station name
                // as title. mBundle is left unchanged and no history request is made.
                if (bundle == null) {
                    bundle = new Bundle();
                    bundle.putString(CUE_TITLE, mTitle);
                    for (Listener l : mListeners) {
                        l.onCuePointReceived(bundle);
                    }
                    return;
                }
                Log.i(TAG, "onCuePointReceived TRITONN " + bundle.toString());
                // The cover and ad keys are exclusive here: when a cover is present, any ad URL in
                // the same bundle is not read.
                if (bundle.containsKey(CUE_COVER)) {
                    mCover = bundle.getString(CUE_COVER);
                } else if (bundle.containsKey(AD)) {
                    mAd = bundle.getString(AD);
                }
                if (bundle.containsKey(CUE_ARTIST_NAME)) {
                    mArtist = bundle.getString(CUE_ARTIST_NAME);
                }

                StringBuilder description = new StringBuilder();
                // An "Advertisement" title keeps the station-name fallback instead of replacing
                // mTitle.
                if (bundle.containsKey(CUE_TITLE) && !bundle.getString(CUE_TITLE).equals("Advertisement")) {
                    mTitle = bundle.getString(CUE_TITLE);
                }
                // Example: artist "X" with album "Y" gives "X", a line separator, then "Y"; album
                // "Y" alone gives a leading separator before "Y".
                if (bundle.containsKey(CUE_ARTIST_NAME)) {
                    description.append(bundle.getString(CUE_ARTIST_NAME));
                }
                if (bundle.containsKey(CUE_ALBUM_NAME)) {
                    description.append(System.lineSeparator());
                    description.append(bundle.getString(CUE_ALBUM_NAME));
                }
                mDescription = description.toString();
                mBundle = bundle;
                for (Listener l : mListeners) {
                    l.onCuePointReceived(bundle);
                }
                // A history request goes out on every cue point, so the list follows track
                // changes.
                if (mCuePointHistory != null)
                    mCuePointHistory.request();
            }
        });
        mTritonPlayer.setOnStateChangedListener(new MediaPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(MediaPlayer mediaPlayer, int i) {
                Log.d(TAG, "onStateChanged: " + i);
                // Each state is stored and broadcast first. Buffering then arms the restart timer,
                // and any other state cancels it. Focus is requested on playing only when no
                // request is outstanding.
                mState = i;
                for (Listener l : mListeners) {
                    l.onStateChanged(i);
                }
                if (STATE_BUFFERING != i) {
                    cancelTritonRestartHandler();
                }
                if (i == STATE_PLAYING && mAudioFocusState == -1) {
                    requestAudioFocus();
                }
                if (i == STATE_BUFFERING) {
                    startTritonRestartHandler();
                } else {
                    cancelTritonRestartHandler();
                }
            }
        });

        // The AudioManager comes from the first Context passed in and is kept afterwards.
        if (mAudioManager == null) {
            createAudioManager(context);
        }

        // Trace with focus state -1: play calls requestAudioFocus; a granted request stores 1 and
        // calls play again, which now matches AUDIOFOCUS_GAIN and starts the player.
        play();
        createCuePointHistoryListener(mStationId);
    }

    private void cancelTritonRestartHandler() {
        mRestartHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs only after a cue point has been stored. It sets mTitle and mDescription to empty
     * strings and removes the artist, title, album and type keys from the stored bundle in place
     * before resending it. With the type removed, getFormatedText() passes its type checks and
     * returns "" because no text keys remain.
     */
    private void changeTitleToStationName() {
        if (mBundle != null && mListeners != null) {
            mTitle = "";
            mDescription = "";
            if (mBundle.containsKey(CUE_ARTIST_NAME)) {
                mBundle.remove(CUE_ARTIST_NAME);
            }
            if (mBundle.containsKey(CUE_TITLE)) {
                mBundle.remove(CUE_TITLE);
            }
            if (mBundle.containsKey(CUE_ALBUM_NAME)) {
                mBundle.remove(CUE_ALBUM_NAME);
            }
            if (mBundle.containsKey(CUE_TYPE)) {
                mBundle.remove(CUE_TYPE);
            }
            for (Listener l : mListeners) {
                l.onCuePointReceived(mBundle);
            }
        }
    }

    private void createAudioManager(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The result is stored even when focus is not granted, so the next play call will request
     * focus again.
     */
    public void requestAudioFocus() {
        if (mAudioManager != null) {
            mAudioFocusState = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (mAudioFocusState == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                play();
            }
            Log.d(TAG, "requestAudioFocus: " + mAudioFocusState);
        }
    }

    /**
     * Same focus request as requestAudioFocus, but playback starts only when shouldPlay is true.
     */
    public void requestVideoAudioFocus(boolean shouldPlay) {
        if (mAudioManager != null) {
            mAudioFocusState = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (mAudioFocusState == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                if (shouldPlay) {
                    play();
                }
            }
            Log.d(TAG, "requestAudioFocus: " + mAudioFocusState);
        }
    }


    private void releaseAudioFocus() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        }
    }

    public TritonPlayer getPlayer() {
        return mTritonPlayer;
    }

    public void pause() {
        // The stream is stopped rather than paused; the new state reaches mState through the state
        // callback.
        if (mTritonPlayer != null) mTritonPlayer.stop();
    }

    /**
     * completely stop radio and give up audio focus
     */
    public void release() {
        // Clearing mStationId makes the next playStation call rebuild the player. Focus is
        // abandoned only when a request was made.
        if (mTritonPlayer != null) {
            mTritonPlayer.release();
            mStationId = null;
        }
        if (mAudioFocusState != -1) {
            releaseAudioFocus();
        }
        mAudioFocusState = -1;
    }

    public void play() {
        Log.d(TAG, "play: requestAudioFocus:");
        // Any focus value other than AUDIOFOCUS_GAIN, including -1 or a transient loss code, goes
        // through a new focus request instead of starting the player directly.
        if (mAudioFocusState != AudioManager.AUDIOFOCUS_GAIN) {
            requestAudioFocus();
        } else {
            if (mTritonPlayer != null)
                mTritonPlayer.play();
        }
    }

    public boolean isPaused() {
        // A stopped stream counts as paused, because pause stops the player.
        return mState == STATE_PAUSED || mState == STATE_STOPPED;
    }

    public void setVolume(float vol) {
        if (mTritonPlayer != null) {
            mTritonPlayer.setVolume(vol);
        }
    }

    public void setListener(Listener l) {
        // The current cue point is replayed at once, and it may be null before any cue arrives.
        // Registering the same listener twice delivers every event twice, and the first registered
        // listener supplies the Context for automatic restarts.
        l.onCuePointReceived(mBundle);
        l.onStateChanged(mState);
        mListeners.add(l);
    }

    public void removeListener(Listener l) {
        mListeners.remove(l);
    }

    /**
     * Multi-line form: the artist, then the title in quotes on a new line, or unquoted when there
     * is no artist, then the album on a new line. Example: artist "A" and title "T" give A, a line
     * separator, then "T" in quotes.
     */
    public String getFormatedText(Bundle bundle) {
        StringBuilder formatedText = new StringBuilder();
        if (bundle.containsKey(CUE_ARTIST_NAME)) {
            formatedText.append(bundle.getString(CUE_ARTIST_NAME));
        }
        if (bundle.containsKey(CUE_TITLE)) {
            if (formatedText.toString().length() == 0) {
                formatedText.append(bundle.getString(CUE_TITLE));
            } else {
                formatedText.append(System.lineSeparator());
                formatedText.append("\"");
                formatedText.append(bundle.getString(CUE_TITLE));
                formatedText.append("\"");
            }
        }
        if (bundle.containsKey(CUE_ALBUM_NAME)) {
            formatedText.append(System.lineSeparator());
            formatedText.append(bundle.getString(CUE_ALBUM_NAME));
        }
        return formatedText.toString();
    }

    /**
     * Single-line form of the stored cue point. It returns "" when there is no cue or the type is
     * neither track nor ad, and "ad" for ads; a missing type is treated as a track. Example: A, T
     * and album B give A - "T" (B); an empty album is left out.
     */
    public String getFormatedText() {
        if (mBundle == null) {
            return "";
        }
        if (mBundle.containsKey(CUE_TYPE) && (!mBundle.getString(CUE_TYPE).equals("track"))&&(!mBundle.getString(CUE_TYPE).equals("ad"))) {
            return "";
        }
        if (mBundle.containsKey(CUE_TYPE) && mBundle.getString(CUE_TYPE).equals("ad")) {
            return "ad";
        }
        StringBuilder formatedText = new StringBuilder();
        if (mBundle.containsKey(CUE_ARTIST_NAME)) {
            formatedText.append(mBundle.getString(CUE_ARTIST_NAME));
        }
        if (mBundle.containsKey(CUE_TITLE)) {
            if (formatedText.toString().length() == 0) {
                formatedText.append(mBundle.getString(CUE_TITLE));
            } else {
                formatedText.append(" - ");
                formatedText.append("\"");
                formatedText.append(mBundle.getString(CUE_TITLE));
                formatedText.append("\"");
            }
        }
        if (mBundle.containsKey(CUE_ALBUM_NAME) && mBundle.getString(CUE_ALBUM_NAME).length() > 0) {
            formatedText.append(" (");
            formatedText.append(mBundle.getString(CUE_ALBUM_NAME));
            formatedText.append(")");
        }
        return formatedText.toString();
    }

    public String getUrl() {
        // Returns null when there is no player or when reading the URL throws.
        try {
            if (mTritonPlayer != null) {
                return mTritonPlayer.getCastStreamingUrl();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getCoverUrl() {
        return mCover;
    }

    public void setCoverUrl(String cover) {
        mCover = cover;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getPlaybackState() {
        // Asks the player directly instead of reading mState, so it also reflects states that the
        // getCastUrl player reports.
        if (mTritonPlayer == null) return STATE_STOPPED;
        return mTritonPlayer.getState();
    }

    public String getArtist() {
        return mArtist;
    }


    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    public String getExternalId() {
        return mExternalId;
    }

    public Bundle getLastCuePoint() {
        // The stored bundle itself is returned, so changes made by the caller also affect later
        // getFormatedText results and replays to listeners.
        if (mBundle == null) return new Bundle();
        return mBundle;
    }

    public float getVolume() {
        if (mTritonPlayer != null) {
            return mTritonPlayer.getVolume();
        }
        return 0;
    }

    public void releaseAudioFocusListener() {
        // Unlike release, this abandons focus and resets the state to -1 unconditionally, and it
        // leaves the player running.
        releaseAudioFocus();
        mAudioFocusState = -1;
    }

    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {

                @Override
                public void onAudioFocusChange(int audioFocusChange) {
                    // The change code is stored before the switch, so after any loss play requests
                    // focus again. Codes not listed below only update this field.
                    mAudioFocusState = audioFocusChange;
                    switch (audioFocusChange) {
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            Log.d(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT");
                            mPlayerStateWhenLastChangedFocus = getPlaybackState();
                            pause();
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN:
                            Log.d(TAG, "onAudioFocusChange: AUDIOFOCUS_GAIN " + mPlayerStateWhenLastChangedFocus);
                            // -1 means no loss has been seen yet, so a gain with no earlier loss
                            // does nothing.
                            if (mPlayerStateWhenLastChangedFocus == -1) break;
                            if (mPlayerStateWhenLastChangedFocus == STATE_PLAYING) { //focus regained: resume only if it was playing before the loss
                                play();
                            } else {
                                pause();
                            }
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                            Log.d(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS");
                            // A permanent loss records the state and stops the stream, exactly as
                            // a transient loss does; recovery depends on a later AUDIOFOCUS_GAIN
                            // callback.
                            mPlayerStateWhenLastChangedFocus = getPlaybackState();
                            pause();
                            break;
                    }
                }
            };

    public interface Listener {
        void onCuePointReceived(Bundle bundle);

        void onInfoReceived(Object o);

        /**
         * The returned Context is used only by the buffering restart, and only from the first
         * listener in the list.
         */
        Context needRestartStation();

        void onStateChanged(int i);
    }

    public interface TritonCastCallback {
        void castUrl(String s);

        void error(boolean tritonException);
    }

    public interface CuePointsHistoryListener {
        void onCuePointHistoryReceived(List<Bundle> cuePointHistoryList);
    }
}
