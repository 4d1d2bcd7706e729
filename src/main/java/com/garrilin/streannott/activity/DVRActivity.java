/*
 * Channels are fetched once, in onCreate. On success their names fill the left list and the first
 * channel's programs fill the right one. Choosing a channel rebuilds the program adapter. The
 * adapter gets the channel's programs converted to TvProgram, sorted by start and split by day
 * headers. Tapping a program starts the live player with that program's recording URL. mChannels
 * is shared between the response callback and the channel click listener.
 */
package com.garrilin.streannott.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.players.LivePlayerWithAdsActivity;
import com.garrilin.streannott.adapter.normal.EpgRightAdapter;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.listener.OnItemClickListener;
import com.garrilin.streannott.model.content.AppLayout;
import com.garrilin.streannott.model.content.TvListChannel;
import com.garrilin.streannott.model.content.TvListTvProgram;
import com.garrilin.streannott.model.content.TvProgram;
import com.garrilin.streannott.util.ConnectionHelper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The TV list (DVR): the channels that record, with their programs (services/user/recorded-tvprograms); choosing a
 * channel lists its programs under one header a day: an aired program plays its recording, one to come can be
 * reminded, and a program is recorded for the user where the channel lets them.
 */
public class DVRActivity extends BaseActivity {

    private ListView mChannelsListView;
    private ListView mProgramsListView;
    /**
     * Starts empty and is replaced by the response body. The names adapter is built in the same
     * order, so a list position indexes straight into it.
     */
    private List<TvListChannel> mChannels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dvr);

        mChannelsListView = findViewById(R.id.dvr_channels_listview);
        mProgramsListView = findViewById(R.id.dvr_programs_listview);
        // The position maps to mChannels because the names were added in the same order as the
        // channels.
        mChannelsListView.setOnItemClickListener((parent, view, position, id) -> showPrograms(mChannels.get(position)));
        loadChannels();
    }

    @Override
    public void screenEvent() {
        new FirebaseAnalyticsBundleBuilder().sendSegmentScreenVisitedEvent("TV List");
    }

    private void loadChannels() {
        // The progress is hidden in both callbacks, whatever the outcome.
        showGlobalProgress();
        AppController.getInstance().getApiInterface()
                .getRecordedTVPrograms(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken())
                .enqueue(new Callback<List<TvListChannel>>() {
                    @Override
                    public void onResponse(Call<List<TvListChannel>> call, Response<List<TvListChannel>> response) {
                        hideGlobalProgress();
                        // A successful but empty list is treated as nothing found, which also
                        // keeps mChannels.get(0) below from failing.
                        if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                            mChannels = response.body();
                            List<String> names = new ArrayList<>();
                            for (TvListChannel channel : mChannels) {
                                names.add(channel.getName());
                            }
                            mChannelsListView.setAdapter(new ArrayAdapter<>(DVRActivity.this, android.R.layout.simple_list_item_1, names));
                            // The first channel is shown straight away, so the right list is
                            // filled without a tap.
                            showPrograms(mChannels.get(0));
                        } else if (response.code() == 401) {
                            // On 401 a token refresh is asked for under this call's name; this
                            // branch shows no message and does not finish.
                            RetrofitTasks.refreshTokenIfExist("getRecordedTVPrograms");
                        } else {
                            // Any other status, or an empty body, ends in "nothing found"; OK
                            // closes the screen.
                            showSnackbarMessageWithAction(getString(R.string.nothing_found), getString(R.string.ok), v -> finish());
                        }
                    }

                    @Override
                    public void onFailure(Call<List<TvListChannel>> call, Throwable t) {
                        hideGlobalProgress();
                        // A network failure closes the screen once OK is tapped.
                        showSnackbarMessageWithAction(getString(R.string.server_error_try_again), getString(R.string.ok), v -> finish());
                    }
                });
    }

    private void showPrograms(TvListChannel channel) {
        List<TvProgram> programs = new ArrayList<>();
        // A channel without programs gives an empty list, and withDayHeaders returns it empty with
        // no header.
        if (channel.getTvPrograms() != null) {
            Gson gson = new Gson();
            for (TvListTvProgram program : channel.getTvPrograms()) {
                // a TV-list program carries the fields of a TV program
                programs.add(gson.fromJson(gson.toJsonTree(program), TvProgram.class));
            }
        }
        // an aired program plays its recording; one to come gets a reminder; either is recorded where the user can
        boolean canRecord = channel.getPublishingPoint() != null && channel.getPublishingPoint().isUserCanRecord();
        // canRecord is handed to the adapter, which decides per item what the user may do with it.
        EpgRightAdapter adapter = new EpgRightAdapter(this, canRecord, new OnItemClickListener() {
            @Override
            public void onItemClick(Object item, int position, List<?> dataItems, AppLayout appLayout, String category, Boolean isVod, Boolean isAudio) {
                // Every item in the list is a TvProgram, day headers included, so the cast always
                // succeeds.
                play((TvProgram) item);
            }

            @Override
            public void refresh() {
            }

            @Override
            public void profileChangedReloadContent() {
            }
        });
        // The header items are added inline, as ordinary items of the adapter.
        adapter.addAll(withDayHeaders(programs));
        mProgramsListView.setAdapter(adapter);
    }

    /**
     * The programs in start order, with a header item (a program without id, starting at that day's start)
     * before the first program of each day.
     */
    static List<TvProgram> withDayHeaders(List<TvProgram> programs) {
        // Sorts a copy, so the caller's list keeps its order.
        List<TvProgram> sorted = new ArrayList<>(programs);
        // Long.compare avoids the overflow that subtracting two epoch times cast to int could
        // cause.
        sorted.sort((a, b) -> Long.compare(a.getStartDateTime(), b.getStartDateTime()));
        List<TvProgram> result = new ArrayList<>();
        // A start of day has zero milliseconds and -1 does not, so the first program always opens
        // a header. Example: starts on day 1 at 22:00, day 2 at 09:00 and day 1 at 23:30 sort as
        // 22:00, 23:30, 09:00. The result is header(day 1), 22:00, 23:30, header(day 2), 09:00,
        // which is five items.
        long currentDay = -1;
        for (TvProgram program : sorted) {
            long day = startOfDay(program.getStartDateTime());
            if (day != currentDay) {
                currentDay = day;
                // Both the start and end of a header are the day's midnight; all other fields are
                // null.
                result.add(new TvProgram(null, null, day, day, null, null, null, null));
            }
            result.add(program);
        }
        return result;
    }

    /**
     * Calendar.getInstance uses the device's default time zone, so days split at local midnight,
     * not UTC.
     */
    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private void play(TvProgram program) {
        Intent intent = new Intent(this, LivePlayerWithAdsActivity.class);
        intent.putExtra("from", "fromRecording");
        intent.putExtra("tvProgram", program);
        // The player gets a recording URL built from the program id, plus the program itself and a
        // "fromRecording" source marker.
        intent.putExtra("URL", ConnectionHelper.getRecordingURL(program.getId()));
        startActivity(intent);
    }
}
