/*
 * Turns a device location into a Play services geofence registration. Each call builds a new
 * GeofenceManager over the SDK's requested-geofence store and keeps it in manager. The manager
 * fills the request builder from its places; if that fails, the method stops. When location
 * services are known to be available, the geofences are registered against a broadcast intent, and
 * only after that succeeds are their request ids added to the stored UUID set.
 */
package com.ralrelix.sdk.geofencing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ralrelix.internal.protocol.UserLocationGeofenceMode;
import com.ralrelix.sdk.geofence.GeofenceManager;
import com.ralrelix.sdk.geofence.GeofenceStore;
import com.ralrelix.sdk.googleservices.GooglePlayServicesChecker;
import com.ralrelix.sdk.location.DeviceLocation;
import com.ralrelix.sdk.setup.Sdk;

import java.util.Set;

/**
 * Requests the geofences of the places nearest to a location that are not requested yet: the geofence manager
 * picks and builds them; Play services' geofencing client is asked for them when the fused location services are
 * there, and once it took them their UUIDs are kept as requested.
 */
public class GeofenceHelper {

    /** The manager of the last request. */
    public GeofenceManager manager;

    public void requestGeofences(DeviceLocation location) {
        Sdk sdk = Sdk.getInstance();
        final GeofenceStore store = sdk.requestedGeofenceRepository;
        GeofenceManager geofenceManager = new GeofenceManager(store, location,
                UserLocationGeofenceMode.ENTER_AND_EXIT, true);
        // Set before any check, so manager refers to this call's manager even when nothing gets
        // requested.
        manager = geofenceManager;
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // When addGeofences returns false, no request is built or sent.
        if (!geofenceManager.addGeofences(builder, geofenceManager.places)) {
            return;
        }
        final GeofencingRequest request = geofenceManager.geofencingRequest = builder.build();
        // Boolean.TRUE.equals treats the unset null as unavailable, so nothing is registered until
        // the check has run.
        if (Boolean.TRUE.equals(GooglePlayServicesChecker.locationServicesAvailable)) {
            Context context = sdk.contextProvider.context;
            // The action is the app's package name plus a suffix, and the intent is limited to
            // that package, so only a receiver in this app gets the transitions.
            Intent intent = new Intent(context.getPackageName() + ".GEOFENCE_TRANSITION")
                    .setPackage(context.getPackageName());
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across calls; it
            // is mutable so that Play services can add the transition extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            try {
                LocationServices.getGeofencingClient(context).addGeofences(request, pendingIntent)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                // Runs later and only on success; the new ids are merged into the
                                // stored set rather than replacing it.
                                Set<String> uuids = store.getUuids();
                                for (Geofence geofence : request.getGeofences()) {
                                    uuids.add(geofence.getRequestId());
                                }
                                store.saveUuids(uuids);
                            }
                        });
            } catch (SecurityException e) {
                // Without location permission, the error is logged and the stored UUIDs stay
                // unchanged.
                GooglePlayServicesChecker.logger.delegate.warn("No location permission for geofences", e);
            }
        }
    }
}
