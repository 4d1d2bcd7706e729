/*
 * Narrows download-complete broadcasts to successful downloads. It reads the id from the intent,
 * queries the system download manager for that row, and calls the listener only when the row's
 * status is successful.
 */
package com.garrilin.streannott.receivers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

/**
 * Tells its listener when a file the system's download manager fetched has arrived; failed downloads are not told.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    public interface OnDownloadCompleteListener {
        void onDownloadComplete(long downloadId);
    }

    private final OnDownloadCompleteListener listener;

    public DownloadCompleteReceiver(OnDownloadCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            return;
        }
        // -1 is the default when the extra is absent, and the next check ends handling in that
        // case.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadId == -1 || downloadManager == null) {
            return;
        }
        // The id filter gives at most one row. The try block closes the cursor, and a null or
        // empty cursor, for example when the download was removed, calls nothing.
        try (Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId))) {
            if (cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                listener.onDownloadComplete(downloadId);
            }
        }
    }
}
