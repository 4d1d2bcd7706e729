/*
 * Fades a MediaPlayer's volume toward a target in steps of 0.1 on a background thread. Each
 * intermediate value goes through publishProgress, so the UI thread reports it to the callback and
 * applies it to the player. The exact target is applied last, in onPostExecute.
 */
package com.garrilin.streannott.inside_game;

import android.media.MediaPlayer;
import android.os.AsyncTask;

class ChangeVolumeWithEasing extends AsyncTask<Float, Float, Float> {

    private final MediaPlayer mMediaPlayer;
    private final VolumeChangedCallback mCallback;

    ChangeVolumeWithEasing(final MediaPlayer mediaPlayer, final VolumeChangedCallback callback) {
        super();
        mMediaPlayer = mediaPlayer;
        mCallback = callback;
    }

    @Override
    protected Float doInBackground(Float... floats) {
        float volumeStep = 0.1f;

        // Callers pass the target volume first and the current volume second.
        float targetValue = floats[0];
        float currentValue = floats[1];

        if (currentValue < targetValue)
            volumeStep = 0.1f;
        else if (currentValue > targetValue)
            volumeStep = -0.1f;

        // Rising fades wait 50 ms per step and falling fades wait 200 ms. Equal values take the
        // else branch and loop zero times.
        if (targetValue > currentValue) {
            while (currentValue < targetValue) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                currentValue += volumeStep;
                publishProgress(currentValue);
            }
        } else {
            while (currentValue > targetValue) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                currentValue += volumeStep;
                publishProgress(currentValue);
            }
        }
        // Returning the target rather than the accumulated value makes onPostExecute settle on the
        // exact target, e.g. 1.0 after a climb from 0.5.
        return targetValue;
    }

    @Override
    protected void onPostExecute(Float aFloat) {
        super.onPostExecute(aFloat);
        mCallback.onVolumeChanged(aFloat);
        try {
            mMediaPlayer.setVolume(aFloat, aFloat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onProgressUpdate(Float... values) {
        super.onProgressUpdate(values);
        // Runs on the UI thread and notifies the callback before the player changes. Exceptions
        // from setVolume are printed and ignored.
        mCallback.onVolumeChanged(values[0]);
        try {
            mMediaPlayer.setVolume(values[0], values[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    interface VolumeChangedCallback {
        void onVolumeChanged(float value);
    }
}
