/*
 * Shows the signed-in user's watch history as a grid, and when an item is tapped, opens it or
 * offers to buy it. onCreate sets up the grid, starts the history request and shows the global
 * progress. Each outcome of the request hides the progress again. The history call feeds
 * populateGridView, or else a snackbar whose OK closes the screen. A tap fetches the VOD by id. On
 * success the main layout is opened for it. On failure either an access message or a purchase
 * dialog is shown, depending on whether the item comes with a package plan.
 */
package com.garrilin.streannott.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.adapter.normal.SearchContentAdapter;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.fragment.BackHandledFragment;
import com.garrilin.streannott.fragment.BuyVodDialogFragment;
import com.garrilin.streannott.model.content.VideoOnDemand;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WatchHistoryActivity extends BaseActivity implements SearchContentAdapter.Listener, BackHandledFragment.BackHandlerInterface {

    private RecyclerView mRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_history);

        new FirebaseAnalyticsBundleBuilder().sendSegmentScreenVisitedEvent("Watch History");

        init();

        getWatchHistory();

        showGlobalProgress();

    }

    private void init() {
        mRecycler = findViewById(R.id.watch_history_gridview);
        // The column count is worked out from the context by Helper.calculateColumnsLayoutGrid.
        GridLayoutManager lLayout = new GridLayoutManager(this, Helper.calculateColumnsLayoutGrid(this));
        mRecycler.setLayoutManager(lLayout);
    }

    private void getWatchHistory() {
        //@formatter:off
        String userId = null;
        // userId stays null when no profile is stored, and the request is still sent with it.
        if (SharedPreferencesHelper.getLastLoggedInAccountProfile() != null) {
            userId = SharedPreferencesHelper.getLastLoggedInAccountProfile().getId();
        }
        // Sends both stored tokens and the profile id. enqueue runs the call off the main thread,
        // and Retrofit on Android delivers the callbacks on the main thread, so the UI work inside
        // them is allowed.
        Call<List<FeaturedContentDTO>> call = AppController.getInstance().getApiInterface().getWatchHistory(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(), userId);
        //@formatter:on

        call.enqueue(new Callback<List<FeaturedContentDTO>>() {
            @Override
            public void onResponse(Call<List<FeaturedContentDTO>> call, Response<List<FeaturedContentDTO>> response) {
                // Hiding the progress first clears it on every response path.
                hideGlobalProgress();

                List<FeaturedContentDTO> data = response.body();

                if (response.isSuccessful() && data != null) {

                    // An empty list counts as a success with nothing to show. The snackbar's OK
                    // action then finishes the activity.
                    if (data.size() > 0) {
                        populateGridView(data);
                    } else {
                        showSnackbarMessageWithAction(getString(R.string.no_watch_history_title), getString(R.string.ok), view -> finish());
                    }

                } else {
                    try {
                        // A 401 with an error body only starts a token refresh tagged
                        // searchContent. No message is shown, and the history is not requested
                        // again here.
                        if (response.errorBody() != null && response.code() == 401) {
                            RetrofitTasks.refreshTokenIfExist("searchContent");
                        } else if (response.code() == 404) {
                            showSnackbarMessageWithAction(getString(R.string.nothing_found), getString(R.string.ok), view -> finish());
                        } else {
                            showSnackbarMessageWithAction(getString(R.string.server_error_try_again), getString(R.string.ok), view -> finish());
                        }
                    } catch (Exception e) {
                        // Anything thrown while reading the error response falls back to the
                        // generic server error.
                        showSnackbarMessageWithAction(getString(R.string.server_error_try_again), getString(R.string.ok), view -> finish());
                    }
                }
            }

            @Override
            public void onFailure(Call<List<FeaturedContentDTO>> call, Throwable t) {
                hideGlobalProgress();
                showSnackbarMessageWithAction(getString(R.string.server_error_try_again), getString(R.string.ok), view -> finish());
            }
        });
    }

    private void populateGridView(List<FeaturedContentDTO> data) {

        Logger.log("populateGridView " + data);
        SearchContentAdapter searchContentAdapter = new SearchContentAdapter(this, data, this);
        mRecycler.setAdapter(searchContentAdapter);
    }

    @Override
    public void onItemClick(FeaturedContentDTO content) {

        showGlobalProgress();
        // Runs the lookup on the io scheduler and delivers its callbacks on the main thread, so
        // the UI calls in them are allowed.
        AppController.getInstance()
                .getApiInterface()
                .getVodById(SharedPreferencesHelper.getFullAccessToken(), content.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoOnDemand>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VideoOnDemand vod) {
                        vodClicked(vod, content);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideGlobalProgress();
                        // When the lookup fails for an item sold in a package plan, an access
                        // message is shown. Otherwise the item is offered for single purchase.
                        if (content.getAvailableAsPackagePlan()) {
                            showError();
                        } else {
                            showBuyVodDialog(content);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void vodClicked(VideoOnDemand vod, FeaturedContentDTO item) {
        Intent intent = new Intent(WatchHistoryActivity.this, MainLayoutActivity.class);
        // CLEAR_TOP reuses a MainLayoutActivity already in the task and removes the activities
        // above it, so repeated taps don't stack screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("showMovie", true);
        // The main layout is told to open a movie using the history item's id, not the fetched
        // VideoOnDemand.
        intent.putExtra("intentVodId", item.getId());
        startActivity(intent);
    }

    private void showBuyVodDialog(FeaturedContentDTO item) {
        BuyVodDialogFragment dialog = BuyVodDialogFragment.newInstance(item);
        dialog.show(getSupportFragmentManager(), BuyVodDialogFragment.class.getSimpleName());
    }

    private void showError() {
        // Nothing is shown without a stored reseller. With one, the text depends on whether the
        // shop setting exists.
        if (SharedPreferencesHelper.getFullReseller() != null) {
            if (AppDatabaseProvider.provideAppSettingsDataSource().getAppSetting("shop") != null) {
                showSnackbarMessageWithAction(getString(R.string.no_access_text), getString(R.string.ok));
            } else {
                showSnackbarMessageWithAction(getString(R.string.no_access_text_without_shop), getString(R.string.ok));
            }
        }
    }
}
