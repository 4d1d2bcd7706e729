/*
 * Lists the ticket types of the event stored in SharedPreferencesHelper and opens
 * TicketDetailsActivity for the chosen one. init copies the types into ticketTypes, and
 * populateListview hands that list to a TicketsAdapter and handles taps. A tap on a type with
 * seats left passes the ticket, event id, per-user limit and any referrer to the details screen. A
 * tap on a sold-out type shows a toast instead.
 */
package com.garrilin.streannott.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.TicketDetailsActivity;
import com.garrilin.streannott.adapter.normal.TicketsAdapter;
import com.garrilin.streannott.model.reseller.Event;
import com.garrilin.streannott.model.reseller.TicketType;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class EventTicketsFragment extends Fragment {


    private Event event;
    /**
     * Filled once in init. It stays empty when there is no stored event or the event has no ticket
     * types.
     */
    List<TicketType> ticketTypes = new ArrayList<>();
    private ListView event_tickets_listview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_event_tickets, container, false);

        init(rootView);
        // init must run first so that ticketTypes and the list view exist before the adapter is
        // built.
        populateListview();

        return rootView;
    }

    private void init(ViewGroup rootView) {
        event_tickets_listview = (ListView) rootView.findViewById(R.id.event_tickets_listview);

        event = SharedPreferencesHelper.getActualEvent();
        // A missing event or ticket list leaves the list view empty, so no click can reach the
        // handler below.
        if (event != null && event.getTicketTypes() != null)
            for (TicketType ticket : event.getTicketTypes()) {
                ticketTypes.add(ticket);
            }
    }

    private void populateListview() {
        TicketsAdapter adapter = new TicketsAdapter(getActivity());
        adapter.addAll(ticketTypes);
        event_tickets_listview.setAdapter(adapter);
        event_tickets_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long arg) {

                TicketType item = (TicketType) adapter.getItemAtPosition(position);
                // Remaining capacity is total minus reserved. For example, 100 total and 99
                // reserved opens details, while 100 and 100 shows the sold-out toast.
                if (item.getTotalTickets() > item.getReservedTickets()) {
                    // event is non-null here, because items exist only when init found an event.
                    Logger.log("Lets buy ticket event: " + event.getId());

                    // The referrer saved for this event takes priority. If it is null or empty,
                    // the general referrer is used, and if that is also null or empty, no
                    // referrerId extra is added.
                    String referrer = SharedPreferencesHelper.getReferrerForEvent(event.getId());
                    if (referrer == null || referrer.equals("")) {
                        referrer = SharedPreferencesHelper.getReferrer();
                    }
                    Logger.log("Lets buy ticket Referrer: " + SharedPreferencesHelper.getReferrer());
                    Intent ticketDetailsIntent = new Intent(getActivity(), TicketDetailsActivity.class);
                    Bundle b = new Bundle();
                    // The clicked ticket type travels as a Serializable under "clickedTicket",
                    // next to the event id and maxTicketsPerUser extras.
                    b.putSerializable("clickedTicket", item);
                    ticketDetailsIntent.putExtras(b);
                    if (referrer != null && !referrer.equals("")) {
                        ticketDetailsIntent.putExtra("referrerId", referrer);
                    }

                    ticketDetailsIntent.putExtra("eventId", event.getId());
                    ticketDetailsIntent.putExtra("maxTicketsPerUser", event.getMaxTicketsPerUser());
                    startActivity(ticketDetailsIntent);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.ticket_sold_out), Toast.LENGTH_LONG).show();
                }

            }
        });
    }


}
