/*
 * Plays video on a pair of MediaPlayers and looping audio on another pair, alternating within each
 * pair so one player can load the next source while the other is active. Callers load a URL with
 * prepareVideo or prepareAudio, which targets the inactive player, then call playVideo or
 * playAudio, which makes that player active and starts it. Video readiness is tracked per player
 * through onPrepared, and a pending flag lets onPrepared start a clip that was requested before it
 * finished loading. The view stays collapsed to 1x1 while idle and is resized to the video's shape
 * once playback starts.
 */
package com.garrilin.streannott.inside_game;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.io.IOException;

public class InsideGamePlayer extends SurfaceView implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    private static final String TAG = InsideGamePlayer.class.getSimpleName();
    private MediaPlayer mAudioPlayer1;
    private MediaPlayer mAudioPlayer2;
    private MediaPlayer mVideoPlayer1;
    private MediaPlayer mVideoPlayer2;
    /**
     * Null until the first playVideo; after that it is one of the two video players.
     */
    private MediaPlayer mVideoActivePlayer;
    private MediaPlayer mAudioActivePlayer;
    /**
     * Set by onPrepared and cleared by prepareVideo when that player is given a new source.
     */
    private boolean mVideoPlayer2Ready = false;
    private boolean mVideoPlayer1Ready = false;
    /**
     * Set when playVideo finds its player still loading, so onPrepared starts it instead of only
     * marking it ready.
     */
    private boolean mVideoStartASAP = false;

    private boolean firstAttach = true;
    /**
     * Width measured on the first layout pass; it stays 0 until then, and setPlayerView uses it
     * for landscape videos.
     */
    private int mWidth = 0;

    public InsideGamePlayer(Context context) {
        super(context);
        init();
    }

    public InsideGamePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InsideGamePlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        prepareVideoPlayer();
        prepareAudioPlayer();
    }


    /**
     * Does nothing before layout params are assigned.
     */
    private void resetSurface() {
        Log.d(TAG, "resetSurface: ");
        if (getLayoutParams() != null) {
            getLayoutParams().height = 1;
            getLayoutParams().width = 1;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        Log.d(TAG, "onAttachedToWindow: first attach =  " + firstAttach);

        // The listener removes itself, so the width is captured once per attach, and it is read
        // before resetSurface collapses the view.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        mWidth = getMeasuredWidth();
                        resetSurface();
                    }
                });
    }

    private void prepareAudioPlayer() {

        mAudioPlayer1 = new MediaPlayer();
        mAudioPlayer2 = new MediaPlayer();

        mAudioPlayer1.setOnErrorListener(this);
        mAudioPlayer2.setOnErrorListener(this);
    }

    private void prepareVideoPlayer() {
        mVideoPlayer1 = new MediaPlayer();
        mVideoPlayer2 = new MediaPlayer();

        mVideoPlayer1.setOnErrorListener(this);
        mVideoPlayer2.setOnErrorListener(this);

        mVideoPlayer1.setOnPreparedListener(this);
        mVideoPlayer2.setOnPreparedListener(this);
    }


    /**
     * The previous player is stopped and detached before the new one takes the holder, so only one
     * player renders into the surface.
     */
    private void setActiveVideoPlayer(MediaPlayer activeVideoPlayer) {

        if (mVideoActivePlayer != null) {
            mVideoActivePlayer.stop();
            mVideoActivePlayer.setDisplay(null);
        }
        mVideoActivePlayer = activeVideoPlayer;
        mVideoActivePlayer.setDisplay(getHolder());
    }

    private void setActiveAudioPlayer(MediaPlayer activeAudioPlayer) {
        if (mAudioActivePlayer != null) {
            mAudioActivePlayer.stop();
        }
        mAudioActivePlayer = activeAudioPlayer;
    }

    /**
     * With nothing active or player2 active this returns player1, and with player1 active it
     * returns player2, so the first prepareVideo and playVideo both target player1.
     */
    private MediaPlayer getInactiveVideoPlayer() {
        MediaPlayer inactivePlayer = null;

        if (mVideoActivePlayer != null && !mVideoActivePlayer.equals(mVideoPlayer2)) {
            inactivePlayer = mVideoPlayer2;

            if (mVideoActivePlayer.equals(mVideoPlayer1)) {
                inactivePlayer = mVideoPlayer2;
            }
        } else {
            inactivePlayer = mVideoPlayer1;
        }

        return inactivePlayer;
    }

    /**
     * Same alternation as for video: null or player2 active gives player1, and player1 active
     * gives player2.
     */
    private MediaPlayer getInactiveAudioPlayer() {
        MediaPlayer inactivePlayer = null;

        if (mAudioActivePlayer != null && !mAudioActivePlayer.equals(mAudioPlayer2)) {
            inactivePlayer = mAudioPlayer2;

            if (mAudioActivePlayer.equals(mAudioPlayer1)) {
                inactivePlayer = mAudioPlayer2;
            }
        } else {
            inactivePlayer = mAudioPlayer1;
        }
        return inactivePlayer;
    }

    /**
     * Needs a prepared active player and non-null layout params. Portrait video fills the parent
     * with scale-to-fit, and otherwise the width is mWidth and the height keeps the aspect ratio;
     * for example 1920x1080 with mWidth 1080 gives 1080 / 1.7778, cast to 607.
     */
    private void setPlayerView() {
        int videoWidth = mVideoActivePlayer.getVideoWidth();
        int videoHeight = mVideoActivePlayer.getVideoHeight();
        float videoProportion = (float) videoWidth / (float) videoHeight;

        if (videoHeight > videoWidth) {
            getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(getLayoutParams());
            mVideoActivePlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        } else {

            int width = mWidth;
            int height = (int) (width / videoProportion);
            ViewGroup.LayoutParams parms = getLayoutParams();
            parms.width = width;
            setLayoutParams(parms);
            parms.height = height;
            setLayoutParams(parms);
        }

        Log.d(TAG, "setPlayerView: " + getLayoutParams().width + "x" + getLayoutParams().height);
    }

    /**
     * Switches to the player prepareVideo loaded, which stops the previous clip. If that player is
     * ready it starts now, otherwise the start is deferred to onPrepared, so prepareVideo must
     * come before each playVideo.
     */
    public void playVideo() {
        setActiveVideoPlayer(getInactiveVideoPlayer());

        if (mVideoActivePlayer == mVideoPlayer1) {
            if (mVideoPlayer1Ready) {
                mVideoActivePlayer.start();
                setPlayerView();
                mVideoActivePlayer.setLooping(false);
            } else {
                mVideoStartASAP = true;
            }
        } else if (mVideoActivePlayer == mVideoPlayer2) {

            if (mVideoPlayer2Ready) {
                mVideoActivePlayer.start();
                setPlayerView();
                mVideoActivePlayer.setLooping(false);
            } else {
                mVideoStartASAP = true;
            }
        }

        if (!mVideoPlayer1.equals(mVideoActivePlayer)) {
            mVideoPlayer2.equals(mVideoActivePlayer);
        }
    }

    /**
     * No readiness check here: the inactive audio player is made active and started at once, then
     * loops until stopAudio or the next playAudio stops it.
     */
    public void playAudio() {

        setActiveAudioPlayer(getInactiveAudioPlayer());
        mAudioActivePlayer.start();
        mAudioActivePlayer.setLooping(true);
    }

    /**
     * The active reference is kept after the reset, so the next prepareVideo loads the other
     * player.
     */
    public void stopVideo() {

        if (mVideoActivePlayer != null) {
            mVideoActivePlayer.stop();
            mVideoActivePlayer.reset();
            mVideoActivePlayer.setDisplay(null);
            resetSurface();
        }

        if (!mVideoPlayer1.equals(mVideoActivePlayer)) {
            mVideoPlayer2.equals(mVideoActivePlayer);
        }
    }


    /**
     * The reference stays set, so the next prepareAudio targets the other player.
     */
    public void stopAudio() {

        if (mAudioActivePlayer != null) {
            mAudioActivePlayer.stop();
            mAudioActivePlayer.reset();
        }
    }

    /**
     * Only the volume changes; playback continues.
     */
    public void muteAudio() {
        if (mAudioActivePlayer != null) {
            mAudioActivePlayer.setVolume(0, 0);
        }
    }

    public void unMuteAudio() {
        if (mAudioActivePlayer != null) {
            mAudioActivePlayer.setVolume(1, 1);
        }
    }

    /**
     * Loads the inactive player so it can buffer while the active one plays. If setDataSource
     * throws, the exception is only printed, the ready flag stays false and a later playVideo
     * waits on mVideoStartASAP.
     */
    public void prepareVideo(String url) {

        MediaPlayer mediaPlayer = getInactiveVideoPlayer();
        mediaPlayer.reset();

        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (mVideoPlayer1.equals(mediaPlayer)) {
            mVideoPlayer1Ready = false;
        } else if (mVideoPlayer2.equals(mediaPlayer)) {
            mVideoPlayer2Ready = false;
        }
    }

    /**
     * Audio counterpart of prepareVideo, with no ready flag to clear.
     */
    public void prepareAudio(String url) {

        MediaPlayer mediaPlayer = getInactiveAudioPlayer();
        mediaPlayer.reset();

        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pausing only mutes both active players, and onResume sets full volume again, which also
     * undoes muteAudio.
     */
    public void onPause() {
        if (mVideoActivePlayer != null) {
            mVideoActivePlayer.setVolume(0, 0);
        }

        if (mAudioActivePlayer != null) {
            mAudioActivePlayer.setVolume(0, 0);
        }
    }

    public void onResume() {
        if (mVideoActivePlayer != null) {
            mVideoActivePlayer.setVolume(1, 1);
        }

        if (mAudioActivePlayer != null) {
            mAudioActivePlayer.setVolume(1, 1);
        }
    }

    /**
     * After release none of the four players can be used again, and the fields still point to
     * them, so this instance must not play afterwards.
     */
    public void destroy() {
        if (mVideoPlayer1 != null) {
            mVideoPlayer1.stop();
            mVideoPlayer1.release();
        }
        if (mVideoPlayer2 != null) {
            mVideoPlayer2.stop();
            mVideoPlayer2.release();
        }

        if (mAudioPlayer1 != null) {
            mAudioPlayer1.stop();
            mAudioPlayer1.release();
        }

        if (mAudioPlayer2 != null) {
            mAudioPlayer2.stop();
            mAudioPlayer2.release();
        }
    }

    /**
     * Only the two video players register this listener, so the last branch covers player2.
     * Otherwise it records readiness so a later playVideo can start at once.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

        // A pending start only applies to the player that is currently active
        if (mVideoStartASAP && mediaPlayer == mVideoActivePlayer) {
            mVideoStartASAP = false;
            mVideoActivePlayer.start();
            setPlayerView();
            mVideoActivePlayer.setLooping(false);
        } else if (mediaPlayer == mVideoPlayer1) {
            mVideoPlayer1Ready = true;
        } else {
            mVideoPlayer2Ready = true;
        }
    }

    /**
     * Returning true tells MediaPlayer the error was handled, so no completion callback follows.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        return true;
    }
}
