/*
 * Shows offline downloads in a RecyclerView, one row per ExoPlayer Download, with thumbnail,
 * title, description, expiry date and either a progress bar or play and delete buttons. The
 * adapter listens to the download tracker from construction until onDestroy, which must be called
 * to unregister it and stop the handler loop. Rows bound while a download is queued or running
 * store their progress bar in a map keyed by request id. A handler loop polls those ids, moves the
 * bars and swaps in a fresh Download through findAndNotifyChange when its state changes.
 */
package com.garrilin.streannott.offline.ui.downloads;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.offline.Download;
import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.media.DownloadTracker;
import com.garrilin.streannott.model.content.VideoOnDemand;
import com.garrilin.streannott.model.content.VideoOnDemandInfo;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.offline.util.DownloadedMediaUtil;
import com.garrilin.streannott.util.DateTimeParser;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.util.VodUitls;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DownloadsAdapter extends RecyclerView.Adapter<DownloadsAdapter.ViewHolder>
        implements DownloadTracker.Listener {

    /**
     * Receives row clicks, resolved to the Download at the clicked position.
     */
    private final DownloadsItemInteractionCallback mCallback;
    private List<Download> mDownloads;
    /**
     * Runs the progress polling loop on the thread that built the adapter; only one pending run is
     * kept at a time.
     */
    private Handler mHandler = new Handler();
    /**
     * Read once at construction; supplies the offline expiration length used for each row's expiry
     * date.
     */
    private final ResellerDTO mResellerDTO;

    public DownloadsAdapter(List<Download> downloads, DownloadsItemInteractionCallback callback) {
        mDownloads = downloads;
        mCallback = callback;
        mResellerDTO = SharedPreferencesHelper.getFullReseller();
        // Registration means onDownloadsChanged can run from here on, until onDestroy removes this
        // listener.
        AppController.getInstance().getDownloadTracker().addListener(this);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Takes the holder's current adapter position rather than the passed position; a null
        // entry leaves the row as it was.
        Download download = mDownloads.get(holder.getAdapterPosition());
        if (download == null) return;
        VideoOnDemand vod = DownloadedMediaUtil.getVideoOnDemandFromDownload(download);
        // Skips the image load for a null or empty image path, so the view keeps whatever it
        // showed before.
        if (vod.getImage() != null && !vod.getImage().isEmpty()) {
            Picasso.get().load(vod.getImage()).into(holder.thumbnailView);
        }
        // A list of infos takes priority over the single info; VodUitls chooses which entry of the
        // list to show.
        if (vod.getVideoOnDemandInfos() != null) {
            VideoOnDemandInfo videoOnDemandInfo = VodUitls.findVideoOnDemandInfo(vod.getVideoOnDemandInfos());
            holder.titleTv.setText(videoOnDemandInfo.getTitle());
            holder.descTv.setText(videoOnDemandInfo.getDescription());
        } else if (vod.getVideoOnDemandInfo() != null) {
            holder.titleTv.setText(vod.getVideoOnDemandInfo().getTitle());
            holder.descTv.setText(vod.getVideoOnDemandInfo().getDescription());
        }
        String text = holder.expireTv.getContext().getString(R.string.expire);
        try {
            // Expiry is the download's last update time plus the reseller's day count; any
            // exception here, such as a missing reseller or an unparsable day count, drops into
            // the three-day fallback. For example, three days adds 259,200,000 ms to updateTimeMs.
            text = text + " " + DateTimeParser.parseStartTimeyyyyMMdd(download.updateTimeMs + TimeUnit.DAYS.toMillis(Long.valueOf(mResellerDTO.getOfflineContentExpirationDays())));
        } catch (Exception e) {
            // fall back to a three-day expiration
            text = text + " " + DateTimeParser.parseStartTimeyyyyMMdd(download.updateTimeMs + TimeUnit.DAYS.toMillis(3L));
        }
        holder.expireTv.setText(text);
        if (download.state == Download.STATE_DOWNLOADING || download.state == Download.STATE_QUEUED) {
            holder.downloadProgress.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.GONE);
            holder.playView.setVisibility(View.GONE);
            // Records this row's progress bar so the watcher can update it without rebinding.
            progressMap.put(download.request.id, holder.downloadProgress);

            // Restarting cancels any pending run, so binding several running rows still leaves a
            // single poll, due in half a second.
            startProgressWatcher(500);
        } else {
            holder.downloadProgress.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.playView.setVisibility(View.VISIBLE);
            progressMap.remove(vod.getId());
        }

    }

    public void onDestroy() {
        AppController.getInstance().getDownloadTracker().removeListener(this);
        // Passing null clears every pending run and message, ending the polling loop.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Maps a download request id to the progress bar last bound for it; the LinkedHashMap keeps
     * ids in insertion order.
     */
    private HashMap<String, ProgressBar> progressMap = new LinkedHashMap<>();

    /**
     * Periodically refreshes the progress bars of running downloads and
     * rebinds items whose state has changed.
     */
    private void startProgressWatcher(long delay) {
        // Clearing first ensures each call replaces, rather than adds to, the scheduled loop.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(() -> {
            for (String downloadId : progressMap.keySet()) {
                Download download = DownloadedMediaUtil.getDownload(downloadId);
                if (download != null) {
                    if (download.state == Download.STATE_COMPLETED) {
                        findAndNotifyChange(downloadId);
                    } else {
                        // A hidden bar means its holder has since been rebound for a finished
                        // state, so the row is rebound to match the stored Download.
                        if (progressMap.get(downloadId).getVisibility() != View.VISIBLE) {
                            findAndNotifyChange(downloadId);
                        }
                        // Percent is a float from 0 to 100, rounded for the bar; for example 42.6
                        // becomes 43.
                        progressMap.get(downloadId).setProgress(Math.round(download.getPercentDownloaded()));
                    }
                } else {
                    findAndNotifyChange(downloadId);
                }
            }
            // After the first pass, polling repeats every three seconds until onDestroy.
            startProgressWatcher(3000);
        }, delay);
    }

    /**
     * Replaces each matching entry with the latest Download from DownloadedMediaUtil and rebinds
     * that row; if the download no longer exists, the row is removed and the search stops.
     */
    private void findAndNotifyChange(String id) {
        for (int i = 0; i < mDownloads.size(); i++) {
            if (mDownloads.get(i) != null && mDownloads.get(i).request.id.equals(id)) {
                mDownloads.remove(i);
                Download download = DownloadedMediaUtil.getDownload(id);
                if (download == null) {
                    notifyItemRemoved(i);
                    return;
                }
                mDownloads.add(i, download);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDownloads.size();
    }

    public void addItem(Download download) {
        mDownloads.add(download);
        // The new item is always at the end, so its index is the new size minus one.
        notifyItemInserted(mDownloads.size() - 1);
    }

    public void removeItem(Download download) {
        for (int i = 0; i < mDownloads.size(); i++) {
            if (mDownloads.get(i) != null && mDownloads.get(i).request.id.equals(download.request.id)) {
                mDownloads.remove(i);
                notifyItemRemoved(i);
                // Rebinds the rows after the removed one so their positions are refreshed; only
                // the first match is removed.
                notifyItemRangeChanged(i, mDownloads.size());
                return;
            }
        }
    }

    @Override
    public void onDownloadsChanged() {
        // Refreshes every listed download from storage after the tracker reports a change.
        for (int i = 0; i < mDownloads.size(); i++) {
            findAndNotifyChange(mDownloads.get(i).request.id);
            startProgressWatcher(500);
        }
    }

    /**
     * Looks up the row views once and routes the four clickable ones to onClick.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView thumbnailView;
        private final ImageView deleteView;
        private final ImageView playView;
        private final TextView titleTv;
        private final TextView descTv;
        private final TextView expireTv;
        private final ProgressBar downloadProgress;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.downloadIv);
            deleteView = itemView.findViewById(R.id.downloadDelete);
            playView = itemView.findViewById(R.id.downloadPlay);
            titleTv = itemView.findViewById(R.id.downloadTitleTv);
            descTv = itemView.findViewById(R.id.downloadDescTv);
            expireTv = itemView.findViewById(R.id.downloadExpiresTv);
            downloadProgress = itemView.findViewById(R.id.downloadProgress);

            playView.setOnClickListener(this);
            thumbnailView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
            downloadProgress.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.downloadIv:
                case R.id.downloadPlay:
                    // Thumbnail and play both open the item; delete and the progress bar both ask
                    // the callback to delete it.
                    mCallback.onItemClick(mDownloads.get(getAdapterPosition()));
                    break;
                case R.id.downloadDelete:
                case R.id.downloadProgress:
                    mCallback.deleteItem(mDownloads.get(getAdapterPosition()));
                    break;
            }
        }
    }

    /**
     * Implemented by the screen that owns the list to handle opening and deleting a download.
     */
    public interface DownloadsItemInteractionCallback {
        void onItemClick(Download download);

        void deleteItem(Download download);
    }
}
