/*
 * Registers itself with the application for activity lifecycle callbacks as soon as it is
 * constructed. It keeps the handler it was given and a copy-on-write list of lifecycle listeners.
 */
package com.ralrelix.sdk.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.ralrelix.sdk.sighting.LifecycleListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registered with the application for its activity lifecycle (one instance); holds the SDK's lifecycle listeners.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Public, static and not assigned in this class, so it holds null until a caller stores an
     * instance.
     */
    public static ActivityLifecycleTracker instance;

    public final Application application;
    public final Handler handler;
    /**
     * Copy-on-write, so listeners can be added from one thread while another thread iterates the
     * list.
     */
    public final List<LifecycleListener> listeners = new CopyOnWriteArrayList<>();

    public ActivityLifecycleTracker(Application application, Handler handler) {
        this.application = application;
        this.handler = handler;
        // Registration happens during construction, so this is handed out before the constructor
        // ends. Each new tracker registers one more set of callbacks.
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
