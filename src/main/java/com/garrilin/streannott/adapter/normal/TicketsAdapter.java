/*
 * Fills list rows for event ticket types with alternating stripe backgrounds, an image, a name, a
 * dollar price and a description. A remaining-count line becomes a red sold-out label when no
 * tickets are left. Rows are recycled through a ViewHolder kept in the view's tag, and each bound
 * field is rewritten on every call.
 */
package com.garrilin.streannott.adapter.normal;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.model.reseller.TicketType;
import com.garrilin.streannott.util.Logger;

public class TicketsAdapter extends ArrayAdapter<TicketType> {

    private final Context context;

    public TicketsAdapter(Context context) {
        super(context, 0);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TicketType item = getItem(position);
        ViewHolder mainViewholder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_event_tickets, parent, false);

            mainViewholder = new ViewHolder(convertView);
            convertView.setTag(mainViewholder);
        } else {
            mainViewholder = (ViewHolder) convertView.getTag();
        }


        // Even positions get the light stripe and odd positions the dark one. Both branches set a
        // colour, so a recycled row takes the shade of its new position.
        if (position % 2 == 0) {
            mainViewholder.item_ticket_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_light));
        } else {
            mainViewholder.item_ticket_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_dark));
        }
        Logger.log("item.getImage " + item.getImage());
        // Picasso loads into the row's image view. Loading into a recycled view replaces any
        // earlier request for that same target.
        Picasso.get().load(item.getImage()).into(mainViewholder.item_ticket_image);

        mainViewholder.item_ticket_name.setText(item.getInfo().getName());
        // The price is held in cents and divided as a float. For example, 1250 displays as "$12.5"
        // and 1000 displays as "$10.0".
        mainViewholder.item_ticket_price.setText("$" + (float) item.getPrice() / 100);
        mainViewholder.item_ticket_description.setText(item.getInfo().getDescription());

        // The remaining count is total minus reserved. For example, 50 total and 20 reserved show
        // "30", the localized "from", "50" and the localized "more", in gray. A result of zero or
        // below shows the sold-out text in red. The colour is set in both branches so a recycled
        // row does not keep red text.
        if (item.getTotalTickets() - item.getReservedTickets() > 0) {
            mainViewholder.item_ticket_reservation.setText(item.getTotalTickets() - item.getReservedTickets() + " " + context.getString(R.string.from) + " " + item.getTotalTickets() + " " + context.getString(R.string.more));
            mainViewholder.item_ticket_reservation.setTextColor(context.getResources().getColor(R.color.color_gray));
        } else {
            mainViewholder.item_ticket_reservation.setText(context.getString(R.string.sold_out));
            mainViewholder.item_ticket_reservation.setTextColor(Color.RED);
        }
        return convertView;

    }

    /**
     * Caches the row's views at inflation. The fields are private but still reachable from the
     * outer adapter because this is a nested class.
     */
    public static class ViewHolder {
        private final TextView item_ticket_name;
        private final LinearLayout item_ticket_wrapper;
        private final TextView item_ticket_price;
        private final TextView item_ticket_description;
        private final TextView item_ticket_reservation;
        private final ImageView item_ticket_image;

        public ViewHolder(View convertView) {
            item_ticket_wrapper = convertView.findViewById(R.id.item_ticket_wrapper);
            item_ticket_name = convertView.findViewById(R.id.item_ticket_name);
            item_ticket_price = convertView.findViewById(R.id.item_ticket_price);
            item_ticket_description = convertView.findViewById(R.id.item_ticket_description);
            item_ticket_reservation = convertView.findViewById(R.id.item_ticket_reservation);
            item_ticket_image = convertView.findViewById(R.id.item_ticket_image);
        }
    }


}
