/*
 * onCreate wires the two part buttons, then loads the event. An event id is preferred over a
 * referrer id, and the screen closes if neither is present. On success the event is saved to
 * shared preferences, its views are filled and the tickets part is shown. showPart does nothing
 * while SharedPreferencesHelper.getActualEvent() returns null, so the buttons act only once an
 * event is stored. The hosted parts read the event from there rather than from this activity.
 */
package com.garrilin.streannott.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.adapter.recycler.EventImageAdapter;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.fragment.EventShareFragment;
import com.garrilin.streannott.fragment.EventTicketsFragment;
import com.garrilin.streannott.model.reseller.Event;
import com.garrilin.streannott.util.DateTimeParser;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One event (extra "eventId", or "referrerId" from an event's shared link): its details, its ticket types
 * ({@link EventTicketsFragment}) and its sharing code ({@link EventShareFragment}), from which a warder starts the
 * ticket scanner.
 */
public class EventDetailsActivity extends BaseActivity {

    /**
     * Public so that other screens put their extras under the same keys.
     */
    public static final String EXTRA_EVENT_ID = "eventId";
    public static final String EXTRA_REFERRER_ID = "referrerId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);

        // Each tap builds a new fragment and replaces whatever part is showing.
        findViewById(R.id.event_details_tickets_btn).setOnClickListener(v -> showPart(new EventTicketsFragment()));
        findViewById(R.id.event_details_share_btn).setOnClickListener(v -> showPart(new EventShareFragment()));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        loadEvent();
    }

    private void loadEvent() {
        String referrerId = getIntent().getStringExtra(EXTRA_REFERRER_ID);
        String eventId = getIntent().getStringExtra(EXTRA_EVENT_ID);
        Call<Event> call;
        // When both extras are present, the event id wins and the referrer id is ignored.
        if (!TextUtils.isEmpty(eventId)) {
            call = AppController.getInstance().getApiInterface()
                    .getEventById(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(), eventId);
        } else if (!TextUtils.isEmpty(referrerId)) {
            call = AppController.getInstance().getApiInterface()
                    .getEventByReferrerId(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(), referrerId);
        } else {
            // With neither extra the screen closes before any progress or request.
            finish();
            return;
        }

        showGlobalProgress();
        call.enqueue(new Callback<Event>() {
            @Override
            public void onResponse(Call<Event> call, Response<Event> response) {
                hideGlobalProgress();
                if (response.isSuccessful() && response.body() != null) {
                    showEvent(response.body());
                } else if (response.code() == 401) {
                    // Both lookups log the refresh under the same call name; this branch shows no
                    // message.
                    RetrofitTasks.refreshTokenIfExist("getEventById");
                } else {
                    // Any other status or an empty body ends in "nothing found", and OK closes the
                    // screen.
                    showSnackbarMessageWithAction(getString(R.string.nothing_found), getString(R.string.ok), v -> finish());
                }
            }

            @Override
            public void onFailure(Call<Event> call, Throwable t) {
                hideGlobalProgress();
                showSnackbarMessageWithAction(getString(R.string.server_error_try_again), getString(R.string.ok), v -> finish());
            }
        });
    }

    private void showEvent(Event event) {
        // the tickets and sharing parts read the event shown
        SharedPreferencesHelper.putActualEvent(event);

        TextView title = findViewById(R.id.event_details_title);
        TextView date = findViewById(R.id.event_details_date);
        TextView description = findViewById(R.id.event_details_description);
        ImageView image = findViewById(R.id.event_details_image);

        // With no info, the title and description keep whatever the layout holds.
        if (event.getInfo() != null) {
            title.setText(event.getInfo().getName());
            description.setText(event.getInfo().getDescription());
        }
        // The formatted start and the location are joined with a comma into the one date line.
        date.setText(DateTimeParser.parseStartTimeyyyyMMddHHmmAMPM(event.getEventStart()) + ", " + event.getLocation());
        // The portrait image is loaded only when a URL is present; otherwise the view keeps its
        // layout content.
        if (!TextUtils.isEmpty(event.getPortraitImage())) {
            Picasso.get().load(event.getPortraitImage()).into(image);
        }
        // The horizontal strip of landscape images is set up only when there is at least one
        // image.
        if (event.getLandscapeImages() != null && !event.getLandscapeImages().isEmpty()) {
            RecyclerView images = findViewById(R.id.event_details_images);
            images.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            images.setAdapter(new EventImageAdapter(this, event.getLandscapeImages()));
        }
        // The tickets part is the default view once the event is loaded.
        showPart(new EventTicketsFragment());
    }

    private void showPart(Fragment fragment) {
        if (SharedPreferencesHelper.getActualEvent() == null) {
            return;
        }
        // commitAllowingStateLoss lets the replace run even after the state was saved, for example
        // when the response arrives while the screen is in the background. No exception is thrown,
        // at the cost of the change not surviving a restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.event_details_container, fragment)
                .commitAllowingStateLoss();
    }

    /** Opens the ticket scanner (entrance check). */
    public void startScanIntent() {
        // Starts the scanner without extras, on top of this screen, so going back returns here.
        startActivity(new Intent(this, ScannerActivity.class));
    }
}
