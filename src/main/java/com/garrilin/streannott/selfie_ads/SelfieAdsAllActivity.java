/*
 * Shows the user's selfie ads in a swipe-to-refresh grid and lets a long press delete an ad after
 * a confirmation dialog. The list is fetched from the API on every resume and on each pull-down.
 * The fetch and the delete both answer with the full list, and both pass it to populateSelfieAds,
 * which reuses one adapter and attaches it to the grid only once. A download-complete receiver is
 * registered in onResume and unregistered in onPause so the two calls stay paired. A Facebook
 * CallbackManager made in init is shared with the adapter and receives every result from
 * onActivityResult.
 */
package com.garrilin.streannott.selfie_ads;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.CallbackManager;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.BaseActivity;
import com.garrilin.streannott.adapter.normal.SelfieAdsAdapter;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.fragment.BackHandledFragment;
import com.garrilin.streannott.model.user.SelfieAdDTO;
import com.garrilin.streannott.receivers.DownloadCompleteReceiver;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.LocaleHelper;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelfieAdsAllActivity extends BaseActivity implements BackHandledFragment.BackHandlerInterface,
        SwipeRefreshLayout.OnRefreshListener {

    private GridView selfie_ads_gridview;
    private SelfieAdsAdapter adapter;
    /**
     * Created in init and handed to the adapter, so it must exist before populateSelfieAds first
     * builds the adapter.
     */
    private CallbackManager callbackManager;
    /**
     * Built lazily on the first resume and kept afterwards, so every later registration reuses the
     * same instance.
     */
    private DownloadCompleteReceiver mDownloadBroadcastReciver;
    private SwipeRefreshLayout selfie_ads_swipe_refresh;
    private ImageView selfie_ads_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfie_ads);
        String ET = "OpenScreen";

        new FirebaseAnalyticsBundleBuilder()
                .appendUserId(SharedPreferencesHelper.getUserId())
                .appendScreen("Selfie Ads Library")
                .buildAndSend(ET);

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refetching on each resume means the grid also shows ads created in
        // SelfieAdCreateActivity once the user returns from it.
        getAllSelfieAds();

        registerDownloadReciver();
    }

    private void registerDownloadReciver() {
        if(mDownloadBroadcastReciver == null) {
            // The lambda shows a success toast, and DownloadCompleteReceiver decides when it is
            // called.
            mDownloadBroadcastReciver = new DownloadCompleteReceiver(event -> Toast.makeText(this, getString(R.string.string_success), Toast.LENGTH_SHORT).show());

        }

        // This registration repeats on every resume and is undone in onPause, which keeps
        // registrations and unregistrations balanced.
        registerReceiver(mDownloadBroadcastReciver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(mDownloadBroadcastReciver != null) {
            unregisterReceiver(mDownloadBroadcastReciver);
        }
    }

    private void init() {
        selfie_ads_gridview = findViewById(R.id.selfie_ads_gridview);

        selfie_ads_swipe_refresh = findViewById(R.id.selfie_ads_swipe_refresh);
        selfie_ads_swipe_refresh.setOnRefreshListener(this);

        selfie_ads_gridview.setNumColumns(Helper.calculateColumnsLayoutSelfieAds(this));

        selfie_ads_image = findViewById(R.id.selfie_ads_image);

        Button balance = findViewById(R.id.selfie_ads_balance_button);
        // The balance is divided by 100.0 to turn cents into dollars. For example, a stored 1250
        // is shown as "($12.5)", because the double is concatenated without fixed decimals.
        balance.setText(getString(R.string.balance) + " ($" + UserDatabaseProvider.provideUserDataSource().getUser().getBalance() / 100.0 + ")");

        // Created here in onCreate, before any network response can reach populateSelfieAds and
        // pass it to the adapter.
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards each result so that Facebook SDK flows started from the adapter can deliver
        // their callbacks.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Public with a single View parameter, which is the signature Android needs for a handler
     * named in a layout's onClick attribute.
     */
    public void openCreateSelfieAd(View view) {
        Intent intentSelfieAdCreate = new Intent(this, SelfieAdCreateActivity.class);
        startActivity(intentSelfieAdCreate);
    }

    private void getAllSelfieAds() {
        // Sends both the full access token and the X-Auth token. The call is enqueued, so its
        // result arrives later through the callback.
        Call<List<SelfieAdDTO>> call = AppController.getInstance().getApiInterface().getAllSelfieAds(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken());
        call.enqueue(new Callback<List<SelfieAdDTO>>() {
            @Override
            public void onResponse(Call<List<SelfieAdDTO>> call, Response<List<SelfieAdDTO>> response) {
                Logger.log("getAllSelfieAds response " + response.body());
                // Only a successful response with a body updates the grid, and a failure is just
                // logged.
                if (response.isSuccessful() && response.body() != null) {
                    populateSelfieAds(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<SelfieAdDTO>> call, Throwable t) {
                Logger.logError("getAllSelfieAds error ", t);
            }
        });
    }

    public void cash_out(View view) {
        Helper.showAlertForCashOut(this);
    }

    private void populateSelfieAds(List<SelfieAdDTO> response) {
        // Stops the pull-to-refresh spinner started in onRefresh, because both fetch and delete
        // responses pass through here.
        selfie_ads_swipe_refresh.setRefreshing(false);
        // The adapter is created once and afterwards emptied and refilled, so the grid keeps the
        // same adapter across refreshes.
        if(adapter == null) {
            adapter = new SelfieAdsAdapter(this, callbackManager);
        }
        else {
            adapter.clear();
        }

        adapter.addAll(response);

        // The first population attaches the adapter and the long-press listener, and later calls
        // only notify the attached adapter.
        if(selfie_ads_gridview.getAdapter() == null) {
            selfie_ads_gridview.setAdapter(adapter);

            selfie_ads_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    SelfieAdDTO selfieAdDTO = (SelfieAdDTO) parent.getItemAtPosition(position);

                    final AlertDialog dialog = Helper.showAreYouSureDialog(SelfieAdsAllActivity.this,
                            LocaleHelper.getStringWithLocaleById(R.string.delete_video, SharedPreferencesHelper.getSelectedLanguage(), SelfieAdsAllActivity.this),
                            LocaleHelper.getStringWithLocaleById(R.string.delete_video_text, SharedPreferencesHelper.getSelectedLanguage(), SelfieAdsAllActivity.this)
                    );

                    // Setting the positive button's own listener keeps the dialog open after the
                    // tap, so it stays up until removeSelfieAd dismisses it.
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeSelfieAd(selfieAdDTO, dialog);
                        }
                    });

                    // Returning false leaves the long click unconsumed, following AdapterView's
                    // contract for this return value.
                    return false;
                }
            });
        }
        else {
            adapter.notifyDataSetChanged();
        }
    }

    private void removeSelfieAd(SelfieAdDTO selfieAdDTO, AlertDialog dialog) {
        // The server answers with the remaining ads, so the grid is rebuilt from that list rather
        // than by removing the item locally.
        Call<List<SelfieAdDTO>> call = AppController.getInstance().getApiInterface().removeSelfieAdVideo(SharedPreferencesHelper.getFullAccessToken(),
                SharedPreferencesHelper.getXAuthToken(), selfieAdDTO.getId());
        call.enqueue(new Callback<List<SelfieAdDTO>>() {
            @Override
            public void onResponse(Call<List<SelfieAdDTO>> call, Response<List<SelfieAdDTO>> response) {
                Logger.log("removeSelfieAdVideo response " + response.body());

                // The dialog is dismissed on success and on failure alike, so it never outlives
                // the request.
                if(dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (response.isSuccessful() && response.body() != null) {
                    populateSelfieAds(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<SelfieAdDTO>> call, Throwable t) {
                if(dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                Logger.logError("removeSelfieAdVideo error ", t);
            }
        });
    }

    @Override
    public void onRefresh() {
        // populateSelfieAds turns the spinner off again once the fetch succeeds.
        selfie_ads_swipe_refresh.setRefreshing(true);

        getAllSelfieAds();
    }

}
