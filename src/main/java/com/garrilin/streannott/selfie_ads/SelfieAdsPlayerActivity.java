/*
 * Plays a video ad whose URL arrives in the launching intent, showing a progress dialog until the
 * stream is prepared and then starting playback. A custom MediaController adds a back icon to its
 * control bar, and tapping it calls back(), which finishes the activity. A missing, blank or
 * non-http URL shows a toast and closes the screen at once.
 */
package com.garrilin.streannott.selfie_ads;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.BaseFullscreenActivity;
import com.garrilin.streannott.interfaces.BackCallback;
import com.garrilin.streannott.util.Logger;

public class SelfieAdsPlayerActivity extends BaseFullscreenActivity implements BackCallback {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selfie_ads_player);

        // The extra may be absent, giving null, which playVideo rejects.
        String url = getIntent().getStringExtra("intentSelfieAdURL");

        playVideo(url);
    }

    private void playVideo(String url) {
        if(url == null || url.trim().length() == 0 || !url.contains("http")) {
            Toast.makeText(SelfieAdsPlayerActivity.this, getString(R.string.video_not_found), Toast.LENGTH_LONG).show();
            // Returning after finish() keeps the player from being set up on a closing activity.
            finish();
            return;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.processing));
        progressDialog.setTitle(getString(R.string.app_name));
        // If the user cancels the dialog, onPrepared finds it not showing and skips the dismissal.
        progressDialog.setCancelable(true);
        progressDialog.show();

        final VideoView player = findViewById(R.id.selfie_ad_player);

        player.setVideoPath(url);


        BackMediaController mediaController = new BackMediaController(this, this);
        // The overridden setAnchorView also builds and attaches the back icon, so this call is
        // what makes the icon appear.
        mediaController.setAnchorView(player);
        mediaController.setMediaPlayer(player);
        player.setMediaController(mediaController);

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Logger.log("Inside-ads completed.");

            }
        });

        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Logger.log("Inside-ads prepeared.");

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    // Clearing the field makes any later onPrepared skip the dialog entirely.
                    progressDialog = null;
                }

                // setVideoPath only loads the source, so playback begins here once preparation
                // completes.
                player.start();
            }
        });
    }

    @Override
    public void back() {
        finish();
    }

    private static class BackMediaController extends MediaController {

        private static final int SPACING = 4;

        private BackCallback backCallback;

        public BackMediaController(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public BackMediaController(Context context, BackCallback backCallback) {
            super(context);
            this.backCallback = backCallback;
        }

        @Override
        public void setAnchorView(View view) {
            super.setAnchorView(view);

            // Measuring with no constraints gives the control bar's natural height, which sizes
            // the icon.
            measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            // For example, a 200 px tall controller gives a 50 px icon placed 50 px from the
            // top-left corner.
            int size = getMeasuredHeight() / SPACING;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_back));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = size;
            params.topMargin = size;
            params.gravity = Gravity.START;
            params.height = size;
            params.width = size;

            // Each call to setAnchorView adds another icon to the controller.
            addView(imageView, params);

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This hands control back to the activity, whose back() finishes it.
                    backCallback.back();
                }
            });
        }
    }
}
