package com.ralrelix.sdk.sighting;

import android.bluetooth.BluetoothAdapter;

import com.ralrelix.proximity.core.sighting.Sighting;
import com.ralrelix.proximity.impl.TransmitterInternal;
import com.ralrelix.sdk.ble.BleScanner;
import com.ralrelix.sdk.ble.ScanStateListener;
import com.ralrelix.sdk.common.ObserverList;
import com.ralrelix.sdk.logging.LogFactory;
import com.ralrelix.sdk.rssi.RssiRangeSettings;
import com.ralrelix.sdk.scan.ScanContext;
import com.ralrelix.sdk.scan.ScanFilter;
import com.ralrelix.sdk.services.Services;
import com.ralrelix.sdk.settings.SettingsProvider;
import com.ralrelix.sdk.source.SightingSource;
import com.ralrelix.sdk.source.SightingSourceImpl;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sighting Dispatcher class.
 */
public class SightingDispatcher implements LifecycleListener, ScanStateListener {
    /** Logging infrastructure. */
    public static LogFactory log = new LogFactory(SightingDispatcher.class.getName());
    /** Sighting reference that is the source of calls to onSighting. */
    public final SightingSource sightingSource;
    /** List of SightingHandler objects. */
    public HandlerList handlers;
    /** BLE Scanner reference. */
    public BleScanner scanner;
    /** Is the scanner running? */
    public AtomicBoolean running;
    /** Reference to an object that tracks when a sensor was last seen. */
    public final LastSeenTracker lastSeen;

    /**
     * Inner list class containing a rssi config.
     */
    public class HandlerList extends ObserverList<SightingHandler> {
        /**
         * Scanning follows the handler count: the first handler starts the scanner and removing
         * the last one stops it. These RSSI settings only feed the debug logging in
         * dispatchSighting.
         */
        public RssiRangeSettings rssiConfig;

        public HandlerList(RssiRangeSettings rssiConfig) {
            this.rssiConfig = rssiConfig;
        }

        /** Start scanning for sightings. */
        @Override
        public void onFirstObserver() { startScanning(); }

        /** Stop scanning for sightings. */
        @Override
        public void onLastObserverRemoved() { stopScanning(); }
    }

    /**
     * Constructor.
     *
     * @param context The scan context.
     * @param decoders Map of decoder objects.
     */
    public SightingDispatcher(final ScanContext context, final Map decoders) {
        // this is handed to the source before the remaining fields are set, so the source must not
        // call back during construction.
        sightingSource = new SightingSourceImpl(this, new ScanFilter(), context, decoders);
        lastSeen = Services.getInstance().getLastSeenTracker();
        handlers = new HandlerList(SettingsProvider.getInstance().getRssiRangeSettings());
        // The scanner field is not assigned here, so startScanning and stopScanning do nothing
        // until it is set.
        running = new AtomicBoolean(false);
    }

    /**
     * Dispatches a sighting on this instance.
     *
     * @param sighting The sighting to process.
     * @param tx The Transmitter that was sighted.
     */
    public synchronized void dispatchSighting(final Sighting sighting, final TransmitterInternal tx) {
        //
        // A temperature reading of -70 is changed to Integer.MAX_VALUE.
        //
        if (tx.getTemperature() == -70) {
            // tx is changed in place, so every handler sees Integer.MAX_VALUE rather than -70.
            tx.setTemperature(Integer.MAX_VALUE);
        }

        // The field is read once, so all handlers in this dispatch come from the same list.
        final HandlerList handlerList = handlers;

        //
        // Add RSSI Sighting Capture Logging
        //
        final RssiRangeSettings rssiRangeSettings = handlerList.rssiConfig;
        // Logging happens only when the settings are both enabled and valid. When neither
        // threshold is set, both are shown as "ANY".
        if (rssiRangeSettings.enabled && rssiRangeSettings.valid) {
            if ((rssiRangeSettings.thresholds.getArrivalRssi() == null)
                    && (rssiRangeSettings.thresholds.getDepartureRssi() == null)) {
                RssiRangeSettings.log.logger.debug("Sighted '{}' with RSSI [{}]. Configured Arrival RSSI [{}], configured Departure RSSI [{}]",
                        tx.getName(), sighting.getRssi(), "ANY", "ANY");
            } else {
                RssiRangeSettings.log.logger.debug("Sighted '{}' with RSSI [{}]. Configured Arrival RSSI [{}], configured Departure RSSI [{}]",
                        tx.getName(), sighting.getRssi(),
                        rssiRangeSettings.thresholds.getArrivalRssi(), rssiRangeSettings.thresholds.getDepartureRssi());
            }
        }

        //
        // Process handlers.
        //
        final Iterator<SightingHandler> iter = handlerList.iterator();
        while (iter.hasNext()) {
            final SightingHandler handler = iter.next();
            // Any Exception is dropped without logging; Errors still propagate and end the
            // dispatch.
            try {
                handler.onSighting(sighting, tx);
            } catch (final Exception ex) {
                // A failing handler must not stop the others.
            }
        }
    }

    /** Stop scanning for sightings. */
    public synchronized void stopScanning() {
        // Repeated calls are harmless: nothing happens without a scanner or when it is already
        // stopped.
        if (scanner != null && running.get()) {
            scanner.stop();
            running.set(false);
        }
    }

    /** Start scanning for sightings. */
    public synchronized void startScanning() {
        if (scanner != null) {
            final int size;
            final HandlerList list = handlers;
            // The handler count is read under the list's monitor.
            synchronized (list) {
                size = list.items.size();
            }
            if (size > 0) {
                if (!running.get()) {
                    // If canStart() refuses, running stays false, so a later call, such as on
                    // Bluetooth STATE_ON, retries.
                    if (scanner.canStart()) {
                        scanner.start();
                        running.set(true);
                    }
                }
            }
        }
    }

    
    //
    // Implementation of ScanStateListener defines code to start/stop the scanner.
    //
    
    @Override
    public void onScanStateChanged(final int newState) {
        if (scanner != null) {
            // Only the final OFF and ON states act; turning-on and turning-off states are ignored.
            switch (newState) {
                case BluetoothAdapter.STATE_OFF:
                    stopScanning();
                    break;

                case BluetoothAdapter.STATE_ON:
                    startScanning();
                    break;

                default:
                    break;
            }
        }
    }
}
