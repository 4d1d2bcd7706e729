/*
 * Supplies device locations from the fused location provider and passes accepted fixes to weakly
 * held listeners. fetchLastLocation blocks first for the availability check and then for the
 * last-location request, each bounded by TaskWaiter's one-second wait, and converts a platform fix
 * to a DeviceLocation. Both that method and filterLocation notify every registered listener of any
 * non-null location they return. filterLocation also drops fixes whose accuracy is 450 or worse.
 */
package com.ralrelix.sdk.geofence;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.ralrelix.sdk.core.ListenerRegistry;
import com.ralrelix.sdk.location.DeviceLocation;
import com.ralrelix.sdk.location.LocationListener2;
import com.ralrelix.sdk.logging.LogFactory;
import com.ralrelix.sdk.setup.Sdk;
import com.ralrelix.sdk.sources.LocationSource;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LocationProvider extends ListenerRegistry<LocationListener2> implements LocationSource {

    public static final LogFactory LOG = new LogFactory(LocationProvider.class.getName());
    public static final LogFactory ERROR_LOG = new LogFactory(LocationProvider.class.getName());

    @Override
    public void addListener(LocationListener2 listener) {
        register(listener);
    }

    public final void notifyListeners(DeviceLocation location) {
        // Locking this uses the same monitor as register and iterator, so no listener can be added
        // while notifying; the iterator also prunes listeners that have been collected.
        synchronized (this) {
            Iterator<LocationListener2> i = iterator();
            while (i.hasNext()) {
                LocationListener2 listener = i.next();
                // A failing listener is logged and skipped, so the rest still receive the
                // location.
                try {
                    listener.onLocation(location);
                } catch (Exception exc) {
                    ERROR_LOG.logger.error("Listener failed {}", new Object[]{listener, exc});
                }
            }
        }
    }

    /**
     * Turns a Play Services task into a bounded blocking wait: the constructor registers itself
     * for completion, and awaitResult waits on the latch for at most one second.
     */
    public class TaskWaiter<T> implements OnCompleteListener<T> {

        public Task<T> task;
        public CountDownLatch latch;

        public TaskWaiter(Task<T> task) {
            this.task = task;
            this.latch = new CountDownLatch(1);
            task.addOnCompleteListener(this);
        }

        /**
         * Returns the result only when the task has completed successfully; a task still running
         * after the timeout or a failed task gives null, and an interrupted wait returns a result
         * only if the task has finished by then.
         */
        public T awaitResult() {
            if (!this.task.isComplete()) {
                try {
                    this.latch.await(1000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException unused) {
                    // fall through and return whatever the task has produced
                }
            }
            if (this.task.isComplete() && this.task.isSuccessful()) {
                return this.task.getResult();
            }
            return null;
        }

        @Override
        public void onComplete(Task<T> task) {
            // Releases any thread blocked in awaitResult, whether the task succeeded or failed.
            this.latch.countDown();
        }
    }

    /** @return the platform's location manager */
    public LocationManager locationManager() {
        return (LocationManager) Sdk.getInstance().contextProvider.context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public DeviceLocation filterLocation(DeviceLocation location) {
        if (location != null) {
            // Accuracy must be strictly below 450: 449.5 is kept and notified, while 450 gives
            // null.
            if (location.accuracy < 450.00000000000000000f) {
                notifyListeners(location);
            } else {
                location = null;
            }
        }
        return location;
    }

    /**
     * Can block the caller for up to about one second per task, two in all.
     */
    @Override
    public DeviceLocation fetchLastLocation() {
        DeviceLocation result = null;
        FusedLocationProviderClient locationProvider = LocationServices.getFusedLocationProviderClient(Sdk.getInstance().contextProvider.context);
        if (locationProvider != null) {
            Task<LocationAvailability> locationAvailable = locationProvider.getLocationAvailability();
            TaskWaiter<LocationAvailability> waiter1 = new TaskWaiter<LocationAvailability>(locationAvailable);
            LocationAvailability availability = waiter1.awaitResult();
            // If availability is not known within the wait, or is reported false, the last
            // location is not requested and null is returned.
            if (availability == null || !availability.isLocationAvailable()) {
                result = null;
            } else {
                Task<Location> lastKnownLocation = locationProvider.getLastLocation();
                TaskWaiter<Location> phoneTaskWaiter = new TaskWaiter<Location>(lastKnownLocation);
                Location loc = phoneTaskWaiter.awaitResult();
                if (loc != null) {
                    result = new DeviceLocation(loc);
                } else {
                    result = null;
                }
            }
        }
        // Only a non-null fix is passed to listeners; unlike filterLocation, no accuracy limit
        // applies here.
        if (result != null) {
            notifyListeners(result);
        }
        return result;
    }
}
