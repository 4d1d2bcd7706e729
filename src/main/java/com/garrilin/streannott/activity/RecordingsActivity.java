/*
 * Shows the signed-in user's recordings. onCreate asks the API for the user on an I/O thread,
 * using both stored tokens. Back on the main thread it either fills the list through a
 * RecordingsAdapter or shows a snackbar whose OK button closes the screen. onDestroy cancels a
 * request still pending and unregisters the receiver the adapter holds. screenEvent reports the
 * screen to analytics.
 */
package com.garrilin.streannott.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.adapter.normal.RecordingsAdapter;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The user's recordings (the user-videos the server sends with the user); a recording plays in the player and can
 * be deleted.
 */
public class RecordingsActivity extends BaseActivity {

    /**
     * Kept so onDestroy can dispose the subscription if the screen closes before the API answers;
     * otherwise the callbacks would still touch this activity's views.
     */
    private Disposable request;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recordings);

        listView = findViewById(R.id.recordings_listview);
        showGlobalProgress();
        // The work is subscribed on the I/O scheduler and observed on the main thread, so both
        // lambdas may touch views and dialogs directly.
        request = AppController.getInstance().getApiInterface()
                .getUser(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    // The progress is hidden first on both paths, so neither the empty result nor
                    // the error leaves the spinner showing.
                    hideGlobalProgress();
                    // A null list and an empty list are treated the same: the list keeps no
                    // adapter, and OK finishes the screen.
                    if (user.getUserVideos() == null || user.getUserVideos().isEmpty()) {
                        showSnackbarMessageWithAction(getString(R.string.screens_no_recordings), getString(R.string.ok), v -> finish());
                        return;
                    }
                    // The adapter is only created when recordings exist, which is why onDestroy
                    // checks for a null adapter.
                    RecordingsAdapter adapter = new RecordingsAdapter(this);
                    adapter.addAll(user.getUserVideos());
                    listView.setAdapter(adapter);
                }, error -> {
                    hideGlobalProgress();
                    showSnackbarMessageWithAction(getString(R.string.server_error_try_again), getString(R.string.ok), v -> finish());
                });
    }

    @Override
    protected void onDestroy() {
        if (request != null) {
            request.dispose();
        }
        // The adapter is null when the user had no recordings, the request failed, or it had not
        // answered yet; the cast relies on this list only ever getting a RecordingsAdapter.
        if (listView.getAdapter() != null) {
            ((RecordingsAdapter) listView.getAdapter()).unregisterReceiver();
        }
        super.onDestroy();
    }

    @Override
    public void screenEvent() {
        // Reports the screen under the fixed name Recordings.
        new FirebaseAnalyticsBundleBuilder().sendSegmentScreenVisitedEvent("Recordings");
    }
}
