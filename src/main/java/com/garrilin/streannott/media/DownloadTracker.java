/*
 * On construction it registers a listener with the player's shared download manager, then copies
 * the stored download index into a map keyed by each request's URI. Later manager callbacks
 * overwrite or drop entries and then tell every registered Listener. getDownloads hands out that
 * same map rather than a copy.
 */
package com.garrilin.streannott.media;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.zalvomex.exo2player.ExoPlayerSingleton;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the state of every offline download, by the address of its media: those stored when the tracker starts
 * and every change the player's download manager reports after. Screens listing downloads listen for changes.
 */
public class DownloadTracker {

    /** Told when a download starts, changes state or progress step, or is removed. */
    public interface Listener {
        void onDownloadsChanged();
    }

    private static final String TAG = DownloadTracker.class.getSimpleName();

    /**
     * A copy-on-write set lets a listener add or remove listeners while notifyListeners is
     * iterating, without a ConcurrentModificationException.
     */
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
    /**
     * One entry per URI: a second request for the same URI replaces the first.
     */
    private final HashMap<Uri, Download> downloads = new HashMap<>();

    public DownloadTracker(Context context) {
        DownloadManager downloadManager = ExoPlayerSingleton.getInstance().getEDM().getDownloadManager();
        // Registered before the index is read, so a change reported during loading is kept in the
        // map as well.
        downloadManager.addListener(new DownloadManagerListener());
        loadDownloads(downloadManager);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public HashMap<Uri, Download> getDownloads() {
        return downloads;
    }

    private void loadDownloads(DownloadManager downloadManager) {
        // try-with-resources closes the cursor. On an IOException the map keeps the entries read
        // before the failure.
        try (DownloadCursor cursor = downloadManager.getDownloadIndex().getDownloads()) {
            while (cursor.moveToNext()) {
                Download download = cursor.getDownload();
                downloads.put(download.request.uri, download);
            }
        } catch (IOException e) {
            Log.w(TAG, "Failed to query downloads", e);
        }
    }

    private void notifyListeners() {
        for (Listener listener : listeners) {
            listener.onDownloadsChanged();
        }
    }

    private class DownloadManagerListener implements DownloadManager.Listener {

        @Override
        public void onDownloadChanged(DownloadManager downloadManager, Download download, @Nullable Exception finalException) {
            // Each change report carries the download's whole new state, so the entry is simply
            // replaced.
            downloads.put(download.request.uri, download);
            notifyListeners();
        }

        @Override
        public void onDownloadRemoved(DownloadManager downloadManager, Download download) {
            // A removal for an unknown URI leaves the map unchanged, but listeners are still
            // notified.
            downloads.remove(download.request.uri);
            notifyListeners();
        }
    }
}
