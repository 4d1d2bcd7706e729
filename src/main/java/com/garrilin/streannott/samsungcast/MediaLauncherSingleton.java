package com.garrilin.streannott.samsungcast;

import android.content.Context;

import com.samsung.multiscreen.Application;
import com.samsung.multiscreen.Result;
import com.samsung.multiscreen.Service;
import com.garrilin.streannott.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The connection to the app's TV app on the chosen Samsung TV. Choosing a TV connects to it; the cast state follows
 * (CONNECTING, then CONNECTED, or back to IDLE when the TV can't be reached or is let go). The TV app is sent the
 * content to play.
 */
public class MediaLauncherSingleton {

    private static MediaLauncherSingleton instance;

    private final String appId;
    private Service service;
    private Application application;

    private MediaLauncherSingleton(Context context) {
        appId = context.getString(R.string.samsung_tv_app_id);
    }

    public static synchronized MediaLauncherSingleton getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, since the instance lives as long as the
            // process.
            instance = new MediaLauncherSingleton(context.getApplicationContext());
        }
        return instance;
    }

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        // Any earlier TV is let go first and the state returns to IDLE; passing null only
        // disconnects.
        disconnect();
        this.service = service;
        if (service == null) {
            return;
        }
        // CONNECTING holds until the connect callback moves the state to CONNECTED or IDLE.
        CastStateMachineSingleton.getInstance().setCurrentCastState(CastStates.CONNECTING);
        application = service.createApplication(appId);
        application.connect(new Result<Application>() {
            @Override
            public void onSuccess(Application result) {
                CastStateMachineSingleton.getInstance().setCurrentCastState(CastStates.CONNECTED);
            }

            @Override
            public void onError(Exception error) {
                // Dropping the failed application makes play() return false.
                application = null;
                CastStateMachineSingleton.getInstance().setCurrentCastState(CastStates.IDLE);
            }
        });
    }

    /** Sends the TV app the media to play; false when no TV is connected. */
    public boolean play(String url, String title, String imageUrl) {
        // Also false while the connection is still in progress.
        if (application == null || !application.isConnected()) {
            return false;
        }
        try {
            // A null title or image leaves its key out, since JSONObject.put removes a key given
            // null.
            application.publish("play", new JSONObject().put("url", url).put("title", title).put("image", imageUrl));
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    public void disconnect() {
        if (application != null) {
            application.disconnect();
            application = null;
        }
        // Always ends in IDLE, even when nothing was connected.
        CastStateMachineSingleton.getInstance().setCurrentCastState(CastStates.IDLE);
    }
}
