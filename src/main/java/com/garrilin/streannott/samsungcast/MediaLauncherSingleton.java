package com.garrilin.streannott.samsungcast;

import android.content.Context;

import com.samsung.multiscreen.Application;
import com.samsung.multiscreen.Result;
import com.samsung.multiscreen.Service;
import com.garrilin.streannott.R;

/**
 * The connection to the app's TV app on the chosen Samsung TV. Choosing a TV connects to it; the cast state follows
 * (CONNECTING, then CONNECTED, or back to IDLE when the TV can't be reached or is let go).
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
            instance = new MediaLauncherSingleton(context.getApplicationContext());
        }
        return instance;
    }

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        disconnect();
        this.service = service;
        if (service == null) {
            return;
        }
        CastStateMachineSingleton.getInstance().setCurrentCastState(CastStates.CONNECTING);
        application = service.createApplication(appId);
        application.connect(new Result<Application>() {
            @Override
            public void onSuccess(Application result) {
                CastStateMachineSingleton.getInstance().setCurrentCastState(CastStates.CONNECTED);
            }

            @Override
            public void onError(Exception error) {
                application = null;
                CastStateMachineSingleton.getInstance().setCurrentCastState(CastStates.IDLE);
            }
        });
    }

    public void disconnect() {
        if (application != null) {
            application.disconnect();
            application = null;
        }
        CastStateMachineSingleton.getInstance().setCurrentCastState(CastStates.IDLE);
    }
}
