/*
 * Lists events as rows with a portrait image, a line giving the start time and location, and the
 * event name, using ArrayAdapter's usual ViewHolder recycling.
 */
package com.garrilin.streannott.adapter.normal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.model.reseller.Event;
import com.garrilin.streannott.util.DateTimeParser;
import com.garrilin.streannott.util.Logger;

public class EventsAdapter extends ArrayAdapter<Event> {


    private final Context context;



    public EventsAdapter(Context context) {

        // Resource id 0 is passed because getView inflates item_event_deprecated itself.
        super(context, 0);

        this.context = context;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Event item = getItem(position);


        Logger.log("EventsAdapter getView: " + item.toString());

        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_event_deprecated, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The portrait is loaded only when the image view exists and the URL is non-blank.
        // Otherwise any pending Picasso load into the recycled view is cancelled and its image
        // cleared, so a late load for the previous event cannot fill this row.
        if (viewHolder.item_event_image != null && item.getPortraitImage() != null && !item.getPortraitImage().trim().equals("")) {
            Picasso.get().load(item.getPortraitImage()).into(viewHolder.item_event_image);
        } else if (viewHolder.item_event_image != null) {
            Picasso.get().cancelRequest(viewHolder.item_event_image);
            viewHolder.item_event_image.setImageDrawable(null);
        }
        // The date line joins the formatted start with the location, as in "<formatted start>,
        // Arena". A null location shows as the text "null" through string concatenation.
        viewHolder.item_event_date.setText(DateTimeParser.parseStartTimeyyyyMMddHHmmAMPM(item.getEventStart()) + ", " + item.getLocation());
        // getInfo() must be non-null for every event in the adapter.
        viewHolder.item_event_title.setText(item.getInfo().getName());


        return convertView;
    }

    /**
     * Caches the row views. item_event_image can be null if the layout lacks that id, and getView
     * checks for this before touching it.
     */
    public static class ViewHolder {
        public LinearLayout item_event_wrapper;
        public TextView item_event_title;
        public TextView item_event_date;
        public ImageView item_event_image;


        public ViewHolder(View vi) {

            item_event_wrapper = vi.findViewById(R.id.item_event_wrapper);
            item_event_title = vi.findViewById(R.id.item_event_title);
            item_event_date = vi.findViewById(R.id.item_event_date);
            item_event_image = vi.findViewById(R.id.item_event_image);
        }
    }

}
