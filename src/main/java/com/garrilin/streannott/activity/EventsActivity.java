/*
 * Events are fetched once, in onCreate. A non-empty result fills the list through EventsAdapter.
 * Tapping a row reads the Event back from the list's adapter and opens the details screen with
 * only its id. Every error path shows a snackbar whose OK closes the screen, except 401, which
 * asks for a token refresh.
 */
package com.garrilin.streannott.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.adapter.normal.EventsAdapter;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.model.reseller.Event;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The events with tickets for sale (services/user/events); an event opens its details, tickets and sharing.
 */
public class EventsActivity extends BaseActivity {

    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);

        mListView = findViewById(R.id.events_listview);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // The item is taken from the parent's adapter, so the position counts exactly as the
            // adapter does.
            Event event = (Event) parent.getItemAtPosition(position);
            Intent intent = new Intent(this, EventDetailsActivity.class);
            // Only the id is passed; the details screen fetches the event again itself.
            intent.putExtra(EventDetailsActivity.EXTRA_EVENT_ID, event.getId());
            startActivity(intent);
        });
        loadEvents();
    }

    @Override
    public void screenEvent() {
        new FirebaseAnalyticsBundleBuilder().sendSegmentScreenVisitedEvent("Events");
    }

    private void loadEvents() {
        showGlobalProgress();
        AppController.getInstance().getApiInterface()
                .getAllEvents(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken())
                .enqueue(new Callback<List<Event>>() {
                    @Override
                    public void onResponse(Call<List<Event>> call, Response<List<Event>> response) {
                        hideGlobalProgress();
                        // Only a successful, non-empty list builds an adapter; until then the list
                        // stays empty.
                        if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                            EventsAdapter adapter = new EventsAdapter(EventsActivity.this);
                            adapter.addAll(response.body());
                            mListView.setAdapter(adapter);
                        } else if (response.code() == 401) {
                            // A 401 asks for a token refresh under this call's name and shows
                            // nothing.
                            RetrofitTasks.refreshTokenIfExist("getAllEvents");
                        } else if (response.isSuccessful()) {
                            showSnackbarMessageWithAction(getString(R.string.nothing_found), getString(R.string.ok), v -> finish());
                        } else {
                            // Any other HTTP error is reported as a server error.
                            showSnackbarMessageWithAction(getString(R.string.server_error_try_again), getString(R.string.ok), v -> finish());
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Event>> call, Throwable t) {
                        hideGlobalProgress();
                        showSnackbarMessageWithAction(getString(R.string.server_error_try_again), getString(R.string.ok), v -> finish());
                    }
                });
    }
}
