/*
 * The camera is held only between onResume and onPause, and its preview fills the preview frame.
 * Starting asks for a streaming id and then sends the notifications as one RxJava chain. Only when
 * both succeed does the status change and the stop button enable. mStreamingId is the shared
 * marker of a running live event: stopLive clears it before the stop request. onDestroy stops
 * without finishing and disposes the chain in case it is still pending.
 */
package com.garrilin.streannott.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.elements.CameraPreview;
import com.garrilin.streannott.model.content.InsideLiveEvent;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.util.constants.Constants;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Inside Live: the user goes live from the camera. Starting registers a live event
 * (start-inside-live-event-without-notification) and tells the followers (send-inside-live-notifications);
 * stopping, or leaving the screen, ends the event (stop-inside-live-event).
 */
public class InsideLiveActivity extends BaseActivity {

    /**
     * Null whenever no camera is held; openCamera and releaseCamera both rely on this.
     */
    private Camera mCamera;
    private TextView mStatusTv;
    private Button mStartBtn;
    private Button mStopBtn;
    /**
     * Non-null only while a live event is registered and not yet stopped.
     */
    private String mStreamingId;
    /**
     * May be null, in which case the status shows the generic live text.
     */
    private String mCategory;
    /**
     * Holds the start chain, so onDestroy can cancel it.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inside_live);

        mStatusTv = findViewById(R.id.inside_live_status);
        mStartBtn = findViewById(R.id.inside_live_start);
        mStopBtn = findViewById(R.id.inside_live_stop);
        mCategory = getIntent().getStringExtra(Constants.CATEGORY_KEY);

        mStartBtn.setOnClickListener(v -> startLive());
        mStopBtn.setOnClickListener(v -> stopLive(true));
        // Stop stays disabled until a start has fully succeeded.
        mStopBtn.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is reopened on each resume because onPause releases it.
        openCamera();
    }

    @Override
    protected void onPause() {
        // Released before super.onPause so the camera is free to other apps as soon as this screen
        // leaves the foreground.
        releaseCamera();
        super.onPause();
    }

    private void openCamera() {
        // An already open camera is kept, so repeated calls do not open it twice.
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open() opens the first back-facing camera and returns null if there is none.
            // It throws if the camera is in use, and both cases leave mCamera null.
            mCamera = Camera.open();
        } catch (Exception e) {
            mCamera = null;
        }
        FrameLayout preview = findViewById(R.id.inside_live_preview);
        // Old previews are removed first, so resuming again does not stack preview views.
        preview.removeAllViews();
        if (mCamera == null) {
            mStatusTv.setText(R.string.screens_camera_unavailable);
            return;
        }
        preview.addView(new CameraPreview(this, mCamera), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    private String deviceId() {
        // The device is read from preferences on every call, not cached.
        return SharedPreferencesHelper.getDevice().getId();
    }

    private void startLive() {
        // Disabled at once to prevent a double start, and re-enabled only on error.
        mStartBtn.setEnabled(false);
        String auth = SharedPreferencesHelper.getFullAccessToken();
        mCompositeDisposable.add(AppController.getInstance().getApiInterface()
                .getStreamingId(auth, deviceId())
                .subscribeOn(Schedulers.io())
                .flatMapCompletable(event -> {
                    mStreamingId = event.getId();
                    return AppController.getInstance().getApiInterface()
                            .sendInsideLiveNotifications(auth, mStreamingId, deviceId());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // The category, when present, is formatted into the live status text.
                    mStatusTv.setText(mCategory != null ? getString(R.string.screens_live_in, mCategory) : getString(R.string.screens_live));
                    mStopBtn.setEnabled(true);
                    new FirebaseAnalyticsBundleBuilder().sendSegmentInsideLiveStarted(mStreamingId);
                }, throwable -> {
                    // Any failure in either request re-enables start and shows a server error.
                    mStartBtn.setEnabled(true);
                    showSnackbarMessage(R.string.server_error_try_again);
                }));
    }

    private void stopLive(boolean finishAfter) {
        // With nothing started there is nothing to stop; the screen only closes if asked to.
        if (mStreamingId == null) {
            if (finishAfter) {
                finish();
            }
            return;
        }
        String id = mStreamingId;
        // Cleared before the request, so a second call sends nothing. Example: tapping stop runs
        // stopLive(true) and clears the id; the later stopLive(false) from onDestroy then returns
        // early.
        mStreamingId = null;
        AppController.getInstance().getApiInterface()
                .stoppedStreaming(SharedPreferencesHelper.getFullAccessToken(), id, deviceId())
                .enqueue(new Callback<InsideLiveEvent>() {
                    @Override
                    public void onResponse(Call<InsideLiveEvent> call, Response<InsideLiveEvent> response) {
                        // The screen closes whatever the server answers, as it does in onFailure.
                        if (finishAfter) {
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<InsideLiveEvent> call, Throwable t) {
                        if (finishAfter) {
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // false, because the activity is already being destroyed and must not call finish() again.
        stopLive(false);
        // Disposing after stopLive cancels a start chain that is still running, so its callbacks
        // never touch the destroyed screen.
        mCompositeDisposable.dispose();
        super.onDestroy();
    }
}
