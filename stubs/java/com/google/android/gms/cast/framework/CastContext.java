package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastMediaControlIntent;

/**
 * Stand-in: Google Cast SDK (see {@link com.google.android.gms.cast.Cast}). The app's cast state. As the real one,
 * it takes its options from the {@link OptionsProvider} the manifest names, and puts the Chromecasts on the network
 * ({@link com.google.android.gms.cast.CastDevice}) into the app's MediaRouter as routes of the receiver app's
 * category; selecting one starts a session ({@link SessionManager}).
 */
public class CastContext {

    static final String OPTIONS_PROVIDER = "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

    private static CastContext instance;

    private final CastOptions options;
    private final SessionManager sessionManager;
    private final CastRouteProvider routes;

    private CastContext(Context context) {
        options = optionsProvider(context).getCastOptions(context);
        sessionManager = new SessionManager(context);
        routes = new CastRouteProvider(context,
                CastMediaControlIntent.categoryForCast(options.getReceiverApplicationId()), sessionManager);
        MediaRouter.getInstance(context).addProvider(routes);
    }

    /** Called on the main thread, as MediaRouter is. */
    public static synchronized CastContext getSharedInstance(Context context) {
        // No main-thread check here, unlike the Cast SDK, which throws IllegalStateException off
        // the main thread.
        if (instance == null) {
            instance = new CastContext(context.getApplicationContext());
        }
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    CastOptions getCastOptions() {
        return options;
    }

    /** The network's Chromecasts changed: the routes follow, on the main thread. */
    public static void networkChanged() {
        CastContext context = instance;
        if (context != null) {
            new Handler(Looper.getMainLooper()).post(context.routes::publish);
        }
    }

    private static OptionsProvider optionsProvider(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return (OptionsProvider) Class.forName(info.metaData.getString(OPTIONS_PROVIDER))
                    .getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("the manifest names no cast options provider", e);
        }
    }
}
