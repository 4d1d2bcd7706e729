package com.garrilin.streannott.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.adapter.normal.RecordingsAdapter;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;

/**
 * The user's recordings (user-videos of the stored user); a recording plays in the player and can be deleted.
 */
public class RecordingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recordings);

        ListView listView = findViewById(R.id.recordings_listview);
        UserDTO user = UserDatabaseProvider.provideUserDataSource().getUser();
        if (user == null || user.getUserVideos() == null || user.getUserVideos().isEmpty()) {
            showSnackbarMessageWithAction(getString(R.string.screens_no_recordings), getString(R.string.ok), v -> finish());
            return;
        }
        RecordingsAdapter adapter = new RecordingsAdapter(this);
        adapter.addAll(user.getUserVideos());
        listView.setAdapter(adapter);
    }

    @Override
    public void screenEvent() {
        new FirebaseAnalyticsBundleBuilder().sendSegmentScreenVisitedEvent("Recordings");
    }
}
