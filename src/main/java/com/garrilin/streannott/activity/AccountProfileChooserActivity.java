package com.garrilin.streannott.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.adapter.normal.AccountProfileChooserAdapter;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.model.user.AccountProfile;
import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * "Who is watching?": the account profiles of the signed-in user. Choosing one (with its PIN, when it has one)
 * opens the home screen; a user without profiles goes there at once, and "add profile" creates one.
 */
public class AccountProfileChooserActivity extends BaseActivity {

    private RecyclerView mProfilesRv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_profile_chooser);
        mProfilesRv = findViewById(R.id.account_profile_chooser_rv);
        findViewById(R.id.account_profile_chooser_add).setOnClickListener(v ->
                startActivity(new Intent(this, AccountProfileActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        populateProfiles();
    }

    @Override
    public void screenEvent() {
        new FirebaseAnalyticsBundleBuilder().sendSegmentScreenVisitedEvent("Select Profile");
    }

    private void populateProfiles() {
        UserDTO user = UserDatabaseProvider.provideUserDataSource().getUser();
        List<AccountProfile> profiles = new ArrayList<>();
        if (user != null && user.getAccountProfiles() != null) {
            profiles.addAll(user.getAccountProfiles());
        }

        if (profiles.isEmpty()) {
            Intent intent = new Intent(this, MainLayoutActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setData(getIntent().getData());
            startActivity(intent);
            finish();
            return;
        }

        mProfilesRv.setLayoutManager(new GridLayoutManager(this, Math.min(profiles.size(), 3)));
        mProfilesRv.setAdapter(new AccountProfileChooserAdapter(this, profiles, getIntent()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
}
