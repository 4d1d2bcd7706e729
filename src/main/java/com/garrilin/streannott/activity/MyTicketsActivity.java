/*
 * Shows the user's bought tickets in a grid and opens a ticket's details on tap. onCreate sets the
 * column count, then getBoughtTickets shows a progress dialog and requests the list from the
 * server with Retrofit. A successful response is saved to shared preferences and shown. An empty
 * list shows an alert whose OK goes back. A failed or unusable response shows the list last saved
 * in preferences. populateTickets builds the adapter and a click listener that packs each ticket
 * into the extras MyTicketDetailsActivity reads.
 */
package com.garrilin.streannott.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.Target;
import com.garrilin.streannott.R;
import com.garrilin.streannott.adapter.normal.MyTicketsAdapter;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.fragment.BackHandledFragment;
import com.garrilin.streannott.model.content.TicketReservation;
import com.garrilin.streannott.model.reseller.Event;
import com.garrilin.streannott.util.ConnectionHelper;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.LocaleHelper;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyTicketsActivity extends BaseActivity implements BackHandledFragment.BackHandlerInterface {

    private GridView my_tickets_gridview;
    private Target actionBarIconTarget;
    /**
     * Kept in a field so both Retrofit callbacks can dismiss the dialog that getBoughtTickets
     * showed.
     */
    private ProgressDialog pd;

    private void init() {
        my_tickets_gridview = (GridView) findViewById(R.id.my_tickets_gridview);
        // The column count comes from Helper and is set once when the activity is created.
        my_tickets_gridview.setNumColumns(Helper.calculateColumnsLayoutGrid(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tickets);
        init();
        getBoughtTickets();
    }

    private void getBoughtTickets() {
        pd = new ProgressDialog(this);
        pd.setTitle(getString(R.string.please_wait));
        pd.setMessage(getString(R.string.reading_your_tickets));
        pd.setIndeterminate(true);
        pd.show();

        Logger.log("getBoughtTickets");

        // Sends two stored tokens as the first two arguments. enqueue runs the request in the
        // background and calls back on the main thread.
        AppController.getInstance().getApiInterface().getAllBoughtTickets(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken()).enqueue(new Callback<List<TicketReservation>>() {
            @Override
            public void onResponse(Call<List<TicketReservation>> call, Response<List<TicketReservation>> response) {
                Logger.log("getBoughtTickets onResponse " + response);

                // Stops before touching views or dialogs once the activity is finishing or
                // destroyed.
                if (MyTicketsActivity.this.isFinishing() || MyTicketsActivity.this.isDestroyed()) {
                    return;
                }

                // A non-2xx response or a missing body falls back to the cached list.
                if (!response.isSuccessful() || response.body() == null) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }

                    populateTickets(SharedPreferencesHelper.getMyTickets());

                    return;
                }

                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

                Logger.log("getBoughtTickets response " + response.body().toString());

                // Saved before being shown, so the cache holds the latest list, even when it is
                // empty.
                SharedPreferencesHelper.putMyTickets(response.body());

                if (response.body().size() > 0) {
                    populateTickets(response.body());
                } else if (response.body().size() == 0) {

                    // Helper.showAlert may return null, so the button listener below is only set
                    // when it returns a dialog.
                    AlertDialog alertDialog = Helper.showAlert(MyTicketsActivity.this,
                            LocaleHelper.getStringWithLocaleById(R.string.no_bought_tickets_title,
                                    SharedPreferencesHelper.getSelectedLanguage(), MyTicketsActivity.this),
                            LocaleHelper.getStringWithLocaleById(R.string.no_bought_tickets_text,
                                    SharedPreferencesHelper.getSelectedLanguage(), MyTicketsActivity.this),
                            LocaleHelper.getStringWithLocaleById(R.string.ok,
                                    SharedPreferencesHelper.getSelectedLanguage(), MyTicketsActivity.this));

                    if(alertDialog != null) {
                        // Replaces the positive button's handler so that OK closes the dialog and
                        // also leaves this screen.
                        View.OnClickListener onClickListener = (v)-> {
                                alertDialog.dismiss();
                                MyTicketsActivity.this.onBackPressed();
                        };

                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(onClickListener);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<TicketReservation>> call, Throwable t) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

                // On a network failure, the cached tickets are shown. A null or empty cache leaves
                // the grid empty, with no message.
                populateTickets(SharedPreferencesHelper.getMyTickets());
                Logger.logError("getBoughtTickets error ", t);
            }
        });

    }

    /**
     * Does nothing for a null or empty list, so any adapter already set stays. Otherwise each call
     * sets a new adapter and item listener.
     */
    private void populateTickets(List<TicketReservation> tickets) {
        if (tickets != null && tickets.size() > 0) {
            MyTicketsAdapter bookmarksAdapter = new MyTicketsAdapter(this);
            bookmarksAdapter.addAll(tickets);
            my_tickets_gridview.setAdapter(bookmarksAdapter);

            my_tickets_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Uses the list from the adapter, so the tapped position maps to the same
                    // ticket shown in the grid.
                    TicketReservation item = (TicketReservation) parent.getItemAtPosition(position);

                    Intent intent = new Intent(MyTicketsActivity.this, MyTicketDetailsActivity.class);

                    // These keys must match the ones MyTicketDetailsActivity.init reads;
                    // "reservation" carries the pkpass download URL built by
                    // ConnectionHelper.getTicketURL.
                    intent.putExtra("ticketLogo", item.getEvent().getLogo());
                    intent.putExtra("ticketBackground", item.getEvent().getBackground());
                    intent.putExtra("ticketBarcodeUrl", item.getTicketBarcodeUrl());
                    intent.putExtra("seatNumber", item.getSeatNumber());
                    intent.putExtra("reservationId", item.getId());
                    intent.putExtra("reservation", ConnectionHelper.getTicketURL(item));

                    Event event = item.getEvent();
                    intent.putExtra("eventName", event.getInfo().getName());
                    // Passed as a long so the detail screen can read it with getLongExtra.
                    intent.putExtra("eventStart", event.getEventStart());
                    intent.putExtra("eventLocation", event.getLocation());
                    intent.putExtra("labelColor", event.getLabelColor());

                    startActivity(intent);
                }
            });
        }
    }


}
