/*
 * Drives a camera preview from the surface's life: it starts when the surface appears, restarts
 * when it changes and stops when it goes. The Camera is only borrowed and may be null, in which
 * case each callback does nothing.
 */
package com.garrilin.streannott.elements;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garrilin.streannott.util.Logger;

import java.io.IOException;

/**
 * Shows a camera's preview on a SurfaceView while the surface exists. The activity opens, turns and releases
 * the camera.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private final Camera mCamera;

    public CameraPreview(Activity activity, Camera camera) {
        super(activity);
        mCamera = camera;
        // Without this registration none of the three callbacks would run and the preview would
        // never start.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null || holder.getSurface() == null) {
            return;
        }
        try {
            // The camera must be stopped before it is pointed again at the changed surface.
            mCamera.stopPreview();
        } catch (RuntimeException ignored) {
            // the preview was not running
        }
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.stopPreview();
        } catch (RuntimeException ignored) {
            // already released by the activity
        }
    }

    private void startPreview(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            // The display has to be set before startPreview, or the frames have nowhere to draw.
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Failures are logged, not thrown, so a bad camera can't crash the surface callback.
            Logger.logError("CameraPreview preview error ", e);
        }
    }
}
