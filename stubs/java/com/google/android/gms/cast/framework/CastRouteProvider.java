package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.IntentFilter;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;

/**
 * Stand-in: Google Cast SDK (see {@link CastContext}). The MediaRouter routes of the Chromecasts on the network;
 * selecting one starts a cast session on it, unselecting it ends the session.
 */
class CastRouteProvider extends MediaRouteProvider {

    private final String category;
    private final SessionManager sessions;

    CastRouteProvider(Context context, String category, SessionManager sessions) {
        super(context);
        this.category = category;
        this.sessions = sessions;
        publish();
    }

    void publish() {
        IntentFilter filter = new IntentFilter();
        filter.addCategory(category);
        MediaRouteProviderDescriptor.Builder routes = new MediaRouteProviderDescriptor.Builder();
        for (CastDevice device : CastDevice.onNetwork()) {
            routes.addRoute(new MediaRouteDescriptor.Builder(device.getDeviceId(), device.getFriendlyName())
                    .addControlFilter(filter)
                    .setDeviceType(MediaRouter.RouteInfo.DEVICE_TYPE_TV)
                    .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                    .setEnabled(true)
                    .build());
        }
        setDescriptor(routes.build());
    }

    @Override
    public RouteController onCreateRouteController(String routeId) {
        return new RouteController() {
            @Override
            public void onSelect() {
                sessions.start(device(routeId));
            }

            @Override
            public void onUnselect(int reason) {
                sessions.end();
            }
        };
    }

    // the device, or null when it left the network since its route was published
    private static CastDevice device(String routeId) {
        for (CastDevice device : CastDevice.onNetwork()) {
            if (device.getDeviceId().equals(routeId)) {
                return device;
            }
        }
        return null;
    }
}
