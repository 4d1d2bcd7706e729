/*
 * Turns ticket reservations into rows showing the event background, the event logo, a barcode
 * image, and labelled text for the event name, location, start time and seat. Each image loads
 * through Picasso only when its URL contains "http". Otherwise the view's pending request is
 * cancelled and the view is cleared, so a recycled row does not show the previous ticket's
 * picture. Text is filled only when the reservation has an event, and the event's label color, if
 * it parses, tints the text fields that were filled.
 */
package com.garrilin.streannott.adapter.normal;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.model.content.TicketReservation;
import com.garrilin.streannott.model.reseller.Event;
import com.garrilin.streannott.util.DateTimeParser;
import com.garrilin.streannott.util.Logger;

public class MyTicketsAdapter extends ArrayAdapter<TicketReservation> {

    private final Context context;

    public MyTicketsAdapter(Context context) {
        super(context, 0);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TicketReservation item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_tickets, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each log guards against a null event so the logging itself cannot throw.
        Logger.log("item.getLogo " + (item.getEvent() != null ? item.getEvent().getLogo() : null));
        Logger.log("item.getBackground " + (item.getEvent() != null ? item.getEvent().getBackground() : null));
        Logger.log("item.getTicketBarcodeUrl " + item.getTicketBarcodeUrl());

        // "https" also contains "http", so secure URLs pass this check; a relative path or blank
        // string takes the cancel-and-clear branch.
        if (item.getEvent() != null && item.getEvent().getBackground() != null && item.getEvent().getBackground().contains("http")) {
            Picasso.get().load(item.getEvent().getBackground()).into(holder.item_my_tickets_image);
        } else {
            // Cancelling before clearing stops an earlier load for this recycled view from
            // arriving after the clear.
            Picasso.get().cancelRequest(holder.item_my_tickets_image);
            holder.item_my_tickets_image.setImageDrawable(null);
        }
        if (item.getEvent() != null && item.getEvent().getLogo() != null && item.getEvent().getLogo().contains("http")) {
            Picasso.get().load(item.getEvent().getLogo()).into(holder.item_my_tickets_logo);
        } else {
            Picasso.get().cancelRequest(holder.item_my_tickets_logo);
            holder.item_my_tickets_logo.setImageDrawable(null);
        }
        // The barcode URL is on the reservation itself rather than on the event, so it is checked
        // even when the event is null.
        if (item.getTicketBarcodeUrl() != null && item.getTicketBarcodeUrl().contains("http")) {
            Picasso.get().load(item.getTicketBarcodeUrl()).into(holder.item_my_tickets_code);
        } else {
            Picasso.get().cancelRequest(holder.item_my_tickets_code);
            holder.item_my_tickets_code.setImageDrawable(null);
        }

        // All text, including the seat, is written only inside this branch.
        if (item.getEvent() != null) {
            Event event = item.getEvent();
            // Each label sits on its own line above its value, joined by "\r\n": the localized
            // event label, then a line break, then the event name.
            holder.item_my_tickets_event_name.setText(context.getString(R.string.event) + "\r\n"
                    + event.getInfo().getName());
            holder.item_my_tickets_event_location.setText(context.getString(R.string.location) + "\r\n"
                    + event.getLocation());
            // The event start goes through DateTimeParser before display instead of being shown
            // raw.
            holder.item_my_tickets_event_time.setText(context.getString(R.string.date) + "\r\n"
                    + DateTimeParser.parseStartTimeyyyyMMddHHmmAMPM(event.getEventStart()));
            // Two newlines leave a blank line between the seat label and the number; a blank or
            // whitespace-only seat empties the field.
            if (item.getSeatNumber() != null && !item.getSeatNumber().trim().equals("")) {
                holder.item_my_tickets_seat.setText(context.getString(R.string.seat_number) + "\n\n"
                        + item.getSeatNumber());
            } else {
                holder.item_my_tickets_seat.setText("");
            }
            // A null label color skips tinting. Color.parseColor throws IllegalArgumentException
            // for an unrecognized string, which the catch logs while the text colors stay as they
            // were.
            if (event.getLabelColor() != null) {
                try {
                    int parseColor = Color.parseColor(event.getLabelColor());
                    holder.item_my_tickets_event_name.setTextColor(parseColor);
                    holder.item_my_tickets_event_location.setTextColor(parseColor);
                    holder.item_my_tickets_event_time.setTextColor(parseColor);
                    // The seat is tinted only when it has text, matching the check above.
                    if (item.getSeatNumber() != null && !item.getSeatNumber().trim().equals("")) {
                        holder.item_my_tickets_seat.setTextColor(parseColor);
                    }
                } catch (Exception e) {
                    Logger.logError(item.getEvent().getLabelColor() + " is not color", e);
                }
            }
        }

        return convertView;
    }

    /**
     * Holds the seven child views found once per inflated row.
     */
    public static class ViewHolder {

        private final TextView item_my_tickets_event_location;
        private final TextView item_my_tickets_event_name;
        private final TextView item_my_tickets_event_time;
        private final TextView item_my_tickets_seat;
        private final ImageView item_my_tickets_image;
        private final ImageView item_my_tickets_logo;
        private final ImageView item_my_tickets_code;



        public ViewHolder(View view) {
            item_my_tickets_event_location = view.findViewById(R.id.item_my_tickets_event_location);
            item_my_tickets_event_name = view.findViewById(R.id.item_my_tickets_event_name);
            item_my_tickets_event_time = view.findViewById(R.id.item_my_tickets_event_time);
            item_my_tickets_seat = view.findViewById(R.id.item_my_tickets_seat);
            item_my_tickets_image = view.findViewById(R.id.item_my_tickets_image);
            item_my_tickets_logo = view.findViewById(R.id.item_my_tickets_logo);
            item_my_tickets_code = view.findViewById(R.id.item_my_tickets_code);
        }
    }
}
