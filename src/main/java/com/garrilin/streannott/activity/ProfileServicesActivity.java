/*
 * Lists the user's subscribed services and reloads them on request. onCreate shows a blocking
 * progress dialog and requests the subscriptions. A successful reply goes through
 * populateServices, which drops services without a package plan and fills or refills a
 * ServicesAdapter. A 401 reply starts a token refresh tagged "getSubscriptions", and a receiver
 * registered in init fetches again when a broadcast carries that same tag. Through
 * SubscriptionInterface, reloadServices lets other code push an updated list through the same
 * filter.
 */
package com.garrilin.streannott.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.adapter.normal.ServicesAdapter;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.fragment.BackHandledFragment;
import com.garrilin.streannott.interfaces.SubscriptionInterface;
import com.garrilin.streannott.model.user.ServiceDTO;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileServicesActivity extends BaseActivity implements BackHandledFragment.BackHandlerInterface, SubscriptionInterface {

    private ListView subscription_listview;
    private ProgressDialog pd;
    private ServicesAdapter adapter;
    private TokenRefreshBroadcastReceiver tokenRefreshBroadcastReceiver;
    /**
     * Set to this activity and handed to the adapter so that it can call reloadServices.
     */
    private SubscriptionInterface subscriptionInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supscriptions);

        new FirebaseAnalyticsBundleBuilder()
                .appendUserId(SharedPreferencesHelper.getUserId())
                .appendScreen("Services")
                .buildAndSend("OpenScreen");

        new FirebaseAnalyticsBundleBuilder().sendSegmentScreenVisitedEvent("Services");

        init();
        showLoading();
        getUserSubscriptions();
        subscriptionInterface = this;
    }

    private void init() {
        subscription_listview = (ListView) findViewById(R.id.subscription_listview);
        tokenRefreshBroadcastReceiver = new TokenRefreshBroadcastReceiver();
        // Registered in onCreate and removed in onDestroy, so a matching broadcast still triggers
        // a fetch while the activity is paused.
        registerReceiver(tokenRefreshBroadcastReceiver, new IntentFilter("tokenBroadcastReceiverIntent"));
    }

    private void populateServices(List<ServiceDTO> serviceDTOS) {
        // Any failure while dismissing is only logged, so the list is still filled.
        if (pd != null && pd.isShowing())
            try {
                pd.dismiss();
            } catch (Exception x) {
                Logger.logError("populateServices dismos", x);
            }
        List<ServiceDTO> filteredServices = new LinkedList<>();

        // Keeps only services with a package plan; of three services where one has a null plan,
        // two are shown.
        for (ServiceDTO service : serviceDTOS) {
            if (service.getPackagePlan() != null) {
                filteredServices.add(service);
            }
        }

        // The first call builds the adapter and attaches it, and later calls replace its contents
        // in place so the list keeps the same adapter.
        if (adapter == null) {
            adapter = new ServicesAdapter(ProfileServicesActivity.this, subscriptionInterface);
            adapter.addAll(filteredServices);
            subscription_listview.setAdapter(adapter);
        } else {
            adapter.clear();
            adapter.addAll(filteredServices);
            adapter.notifyDataSetChanged();
        }
    }

    private void showLoading() {
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.please_wait));
        // Not cancelable, so the screen stays blocked until a response or a failure closes the
        // dialog.
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        pd.show();
    }

    @Override
    protected void onDestroy() {
        try {
            // Any exception from unregistering, such as for a receiver that is not registered, is
            // ignored so that super.onDestroy still runs.
            unregisterReceiver(tokenRefreshBroadcastReceiver);
        } catch (Exception x) {
        }
        super.onDestroy();
    }

    public class TokenRefreshBroadcastReceiver extends BroadcastReceiver {

        public TokenRefreshBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("TokenRefreshBroadcastReceiver onReceive " + intent.getStringExtra("tokenBroadcastInfo"));
            // Only broadcasts whose "tokenBroadcastInfo" extra is "getSubscriptions" trigger a
            // fetch; other broadcasts on the same action are ignored.
            if (intent != null && intent.getExtras() != null && intent.hasExtra("tokenBroadcastInfo") && intent.getStringExtra("tokenBroadcastInfo").equals("getSubscriptions")) {
                getUserSubscriptions();
            }
        }
    }


    private void getUserSubscriptions() {
        AppController.getInstance().getApiInterface().getUserSubscriptions(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken())
                .enqueue(new Callback<List<ServiceDTO>>() {
                    @Override
                    public void onResponse(Call<List<ServiceDTO>> call, Response<List<ServiceDTO>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            Logger.log("getUserSubscriptions success " + response.body());
                            populateServices(response.body());
                        } else {
                            try {
                                // Only a 401 with an error body starts a token refresh. Its tag
                                // "getSubscriptions" is the one the receiver checks, so a
                                // broadcast carrying it leads back to this request. Other errors
                                // only close the dialog.
                                if (response.errorBody() != null && response.code() == 401) {
                                    RetrofitTasks.refreshTokenIfExist("getSubscriptions");
                                }
                            } catch (Exception x) {
                                Logger.logError(" getUserSubscriptions exception ", x);
                            }
                        }
                        if (pd != null && pd.isShowing())
                            try {
                                pd.dismiss();
                            } catch (Exception x) {
                                Logger.logError("populateServices dismos", x);
                            }
                    }

                    @Override
                    public void onFailure(Call<List<ServiceDTO>> call, Throwable t) {
                        // A network failure only closes the dialog; the list keeps its previous
                        // contents.
                        if (pd != null && pd.isShowing())
                            try {
                                pd.dismiss();
                            } catch (Exception x) {
                                Logger.logError("populateServices dismos", x);
                            }
                    }
                });
    }

    @Override
    public void reloadServices(List<ServiceDTO> updatedServices) {
        populateServices(updatedServices);
    }
}
