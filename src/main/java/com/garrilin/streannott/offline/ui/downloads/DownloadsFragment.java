/*
 * A screen that lists the current user's downloads, or shows an empty state when there are none.
 * On every resume it reads the filtered downloads and installs a new adapter over them. It acts as
 * the adapter's callback: a play tap on a finished download opens the offline player, and a delete
 * tap removes the download from storage and then from the list. On destroy it tells the current
 * adapter to stop its refresh loop and unregister from the tracker.
 */
package com.garrilin.streannott.offline.ui.downloads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.offline.Download;
import com.garrilin.streannott.R;
import com.garrilin.streannott.media.MediaDownload;
import com.garrilin.streannott.offline.OfflinePlayerActivity;
import com.garrilin.streannott.offline.util.DownloadedMediaUtil;

import java.util.List;
import java.util.Objects;

public class DownloadsFragment extends Fragment implements DownloadsAdapter.DownloadsItemInteractionCallback {

    private RecyclerView mRecyclerView;
    private ProgressBar mProgressView;
    private ViewGroup mNoContentContainer;
    private ConstraintLayout mWrapper;

    public static DownloadsFragment newInstance() {
        return new DownloadsFragment();
    }

    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container,
                             @androidx.annotation.Nullable Bundle savedInstanceState) {
        return init(inflater.inflate(R.layout.downloads_fragment, container, false));
    }

    @Override
    public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Caches the layout's views. Later methods assume these lookups succeeded.
     */
    private View init(View view) {
        mWrapper = view.findViewById(R.id.mWrapper);
        mRecyclerView = view.findViewById(R.id.vodsRv);
        mProgressView = view.findViewById(R.id.progress);
        mNoContentContainer = view.findViewById(R.id.noContent);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on each resume picks up downloads that were added, finished or deleted while
        // the screen was hidden.
        createOrUpdateList();
    }

    @Override
    public void onDestroy() {
        // The adapter holds a tracker registration and a timed Handler loop, so releasing it here
        // stops updates to a destroyed view.
        super.onDestroy();
        if (mRecyclerView.getAdapter() != null) {
            ((DownloadsAdapter) mRecyclerView.getAdapter()).onDestroy();
        }
    }

    /**
     * Shows the downloads of the current user, or the empty state when there are none.
     */
    private synchronized void createOrUpdateList() {
        // Only downloads linked to the logged-in user or profile are returned.
        List<Download> downloads = DownloadedMediaUtil.getDownloads();
        if (downloads.size() == 0) {
            mProgressView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mNoContentContainer.setVisibility(View.VISIBLE);
            return;
        } else {
            mProgressView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoContentContainer.setVisibility(View.GONE);
        }
        // Sets the layout manager only once and keeps it across resumes. The adapter, by contrast,
        // is replaced each time.
        if (mRecyclerView.getLayoutManager() == null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        mRecyclerView.setAdapter(new DownloadsAdapter(downloads, this));
    }

    @Override
    public void onItemClick(Download download) {
        // Only finished downloads open the player. Taps on any other state do nothing. The request
        // URI is passed as a string.
        if (download.state == Download.STATE_COMPLETED)
            startActivity(OfflinePlayerActivity.createIntent(Objects.requireNonNull(getActivity()), download.request.uri.toString()));
    }

    @Override
    public void deleteItem(Download download) {
        // Removes the stored media first, then the row, matched by request id.
        MediaDownload.deleteItem(download.request.id);

        ((DownloadsAdapter) Objects.requireNonNull(mRecyclerView.getAdapter())).removeItem(download);
        // Switches to the empty state when the last row goes. This mirrors what createOrUpdateList
        // shows for an empty list.
        if (Objects.requireNonNull(mRecyclerView.getAdapter()).getItemCount() == 0) {
            mProgressView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mNoContentContainer.setVisibility(View.VISIBLE);
        }
    }
}
