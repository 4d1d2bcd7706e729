/*
 * Shows the recent songs of a Triton stream as a list. When the view is built, the fragment
 * registers itself with the player singleton to receive the cue-point history. Received cue points
 * are trimmed to the station's limit and sent to the API to fetch cover URLs. The covers are
 * merged back into the same Bundles, the list goes to the adapter, and the progress overlay is
 * hidden. The pending request is kept in mDisposable inside mCompositeDisposable, so a newer
 * history replaces it and the fragment's teardown stops it.
 */
package com.garrilin.streannott.activity.players;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tritonmediaplayer.TritonMediaPlayerSingleton;
import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.content.Triton;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * A fragment representing a list of Items.
 */
public class TritonHistoryFragment extends Fragment implements TritonMediaPlayerSingleton.CuePointsHistoryListener {

    private static final String TAG = TritonHistoryFragment.class.getSimpleName();
    /**
     * Key under which newInstance stores the Triton and onCreate reads it back.
     */
    private static final String ARG_1 = "arg1";
    /**
     * Null until the first history result arrives; setAdapterData creates it then.
     */
    private TritonHistoryRecyclerViewAdapter mAdapter;
    /**
     * Stays null when no argument was given; then the whole history is shown and no alternate
     * image is passed to the adapter.
     */
    private Triton mTriton;
    private RecyclerView mRecyclerView;
    private FrameLayout progressBarLayout;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Holds only the latest history request, so it can be removed before a replacement is added.
     */
    private Disposable mDisposable;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public TritonHistoryFragment() {
    }

    public static TritonHistoryFragment newInstance(Triton triton) {
        TritonHistoryFragment fragment = new TritonHistoryFragment();
        Bundle args = new Bundle();
        // The arguments Bundle survives fragment recreation, so onCreate can restore the Triton
        // from it; Triton must therefore be Serializable.
        args.putSerializable(ARG_1, triton);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTriton = (Triton) getArguments().getSerializable(ARG_1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_triton_history_list, container, false);

        // Set the adapter
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        progressBarLayout = (FrameLayout) view.findViewById(R.id.progress_bar_fl);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // On first creation mAdapter is still null, so the list stays empty until setAdapterData
        // installs an adapter.
        mRecyclerView.setAdapter(mAdapter);
        // The result comes back through onCuePointHistoryReceived, which uses mRecyclerView and
        // progressBarLayout, so both must be assigned before this call.
        TritonMediaPlayerSingleton.getInstance().getSongHistory(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDisposable != null) {
            // Removing from a CompositeDisposable also disposes it, so an in-flight request no
            // longer reaches the views.
            mCompositeDisposable.remove(mDisposable);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Resources resolve through the wrapped context, so strings follow the language saved in
        // preferences rather than the device locale.
        Context newContext = Helper.changeLocale(context, SharedPreferencesHelper.getSelectedLanguage(context));
        super.onAttach(newContext);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once the composite is disposed, anything added to it later is disposed at once.
        mCompositeDisposable.dispose();
    }

    @Override
    public void onCuePointHistoryReceived(List<Bundle> cuePoints) {
        try {
            // from the settings there is no station: the history of the one playing, all of it
            int songs = mTriton != null ? mTriton.getNumberOfHistorySongs() : cuePoints.size();
            // With 20 cue points and a limit of 5, the first five are kept; with a limit of 30,
            // all 20 are kept. subList is a view of cuePoints, so the Bundles edited below are the
            // same objects.
            final List<Bundle> itemsToShow = cuePoints.subList(0, Math.min(songs, cuePoints.size()));
            if (mDisposable != null) {
                mCompositeDisposable.remove(mDisposable);
            }
            // Network work runs on a new thread and the callbacks run on the main thread, because
            // they touch views.
            mDisposable = AppController.getInstance().getApiInterface().getTritonHistory(SharedPreferencesHelper.getFullAccessToken(), itemsToShow)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        Log.d(TAG, "onCuePointHistoryReceived: " + response);
                        // Covers are matched by position: response i fills itemsToShow i, so the
                        // response must keep the same order and be no longer than the list. A
                        // missing cover key gets a non-empty value, so the adapter tries to load
                        // it and falls back on failure.
                        for (int i = 0; i < response.size(); i++) {
                            itemsToShow.get(i).putString("track_cover_url", response.get(i).getString("track_cover_url", "img.not.exist.dummy"));
                        }
                        setAdapterData(itemsToShow);
                        progressBarLayout.setVisibility(View.GONE);
                    }, e -> {
                        // On failure the list is still shown, without fetched covers, and the
                        // adapter's fallback art is used.
                        setAdapterData(itemsToShow);
                        progressBarLayout.setVisibility(View.GONE);
                        Log.e(TAG, "onCuePointHistoryReceived: ", e);
                    });
            mCompositeDisposable.add(mDisposable);
        } catch (Exception e) {
            // An exception while trimming or building the request, such as a negative limit passed
            // to subList, is only printed, and the progress overlay stays visible.
            e.printStackTrace();
        }
    }


    private void setAdapterData(List<Bundle> itemsToShow) {
        // The first result creates the adapter with the Triton's alternate image; later results
        // only swap the data.
        if (mAdapter == null) {
            mAdapter = new TritonHistoryRecyclerViewAdapter(itemsToShow, mTriton != null ? mTriton.getAlternateImage() : null);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(itemsToShow);
        }
    }
}
