/*
 * Lists the user's cash-out requests, fetched from the API when the adapter is first set up and
 * again on each refreshList tap. An AsyncTask shows a progress dialog, enqueues the Retrofit call
 * and dismisses the dialog. The response callback then replaces listCashoutRequest and refills the
 * adapter. An analytics event is sent for each response that carries a body.
 */
package com.garrilin.streannott.selfie_ads;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.BaseActivity;
import com.garrilin.streannott.adapter.normal.SefieAdsCashOutAdapter;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.user.CashoutRequest;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelfieAdsCashOutActivity extends BaseActivity {

    private ListView cash_out_history_list_view;
    private ProgressDialog progressDialog;
    private SefieAdsCashOutAdapter cashOutAdapter;
    /**
     * Null until the first setAdapter call, where that null check triggers the initial fetch.
     */
    private List<CashoutRequest> listCashoutRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfie_ads_cash_out);

        // Low-profile mode dims the system bars while this screen is shown.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE);

        Logger.log("SelfieAdsCashOutActivity");

        init();
    }

    private void init() {
        cash_out_history_list_view = findViewById(R.id.cash_out_history_list_view);
        setAdapter();
    }

    private void setAdapter() {
        if(listCashoutRequest == null) {
            listCashoutRequest = new ArrayList<>();
            // The fetch starts before the adapter below is assigned, but its result arrives later
            // through an enqueued callback.
            new GetCashoutRequestAsync().execute("");
        }


        // Starts from the current list, which is empty on the first pass, and is filled later by
        // the response callback.
        cashOutAdapter = new SefieAdsCashOutAdapter(this);
        cashOutAdapter.addAll(listCashoutRequest);
        cash_out_history_list_view.setAdapter(cashOutAdapter);
    }

    /**
     * Layout onClick signature. Each tap needs a new task, because an AsyncTask instance can
     * execute only once.
     */
    public void refreshList(View view) {
        new GetCashoutRequestAsync().execute("");
    }

    /**
     * Returning to previous activity
     */
    public void backPressed(View v) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        // Dismisses any progress dialog still showing from a task when the activity returns to the
        // foreground.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onResume();
    }

    private class GetCashoutRequestAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(SelfieAdsCashOutActivity.this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setTitle(getString(R.string.app_name));
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... uri) {
            Logger.log("getCashoutRequestAsync");
            // enqueue returns at once and runs the request off this thread, so this method only
            // starts the call.
            Call<List<CashoutRequest>> call = AppController.getInstance().getApiInterface().getCashoutRequests(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken());
            call.enqueue(new Callback<List<CashoutRequest>>() {
                @Override
                public void onResponse(Call<List<CashoutRequest>> call, Response<List<CashoutRequest>> response) {
                    Logger.log("getCashoutRequestAsync isSuccessful: " + response.isSuccessful());
                    // Retrofit gives a non-null body only for successful responses, so this branch
                    // handles success.
                    if (response.body() != null) {
                        Logger.log("getCashoutRequestAsync response: " + response.body());

                        listCashoutRequest = response.body();

                        // Clearing before addAll makes the adapter mirror the latest server list
                        // instead of appending to it.
                        cashOutAdapter.clear();
                        cashOutAdapter.addAll(listCashoutRequest);
                        cashOutAdapter.notifyDataSetChanged();

                        String ET = "CashOutSelfieAds";
                        new FirebaseAnalyticsBundleBuilder()
                                .appendUserId(SharedPreferencesHelper.getUserId())
                                .buildAndSend(ET);
                    }
                }

                @Override
                public void onFailure(Call<List<CashoutRequest>> call, Throwable t) {
                    Logger.log("getCashoutRequestAsync onFailure: " + t.getMessage());
                }
            });


            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the UI thread once doInBackground has returned.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }

    }
}
