/*
 * Binds reminders into rows built from the item_recording layout, the same row used for
 * recordings. Each row gets an alternating stripe colour, the program title, an optional
 * description, an aired or scheduled start time and the channel logo. Views are inflated only when
 * no row is offered for reuse and are cached in a ViewHolder kept as the row's tag. Unlike the
 * recordings list, no click or delete listeners are attached.
 */
package com.garrilin.streannott.adapter.normal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.model.user.ReminderDTO;
import com.garrilin.streannott.util.DateTimeParser;

import java.util.Date;

public class ReminderAdapter extends ArrayAdapter<ReminderDTO> {

    private final Context context;

    public ReminderAdapter(Context context) {
        super(context, 0);

        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ReminderDTO reminder = getItem(position);

        ViewHolder holder;
        if (convertView == null) {

            // Every id looked up in ViewHolder comes from this layout, so changing the layout
            // means changing those lookups as well.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recording, parent, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Even positions get the light stripe and odd positions the dark one; positions 0, 1 and 2
        // give light, dark, light.
        if (position % 2 == 0) {
            holder.item_recording_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_light));
        } else {
            holder.item_recording_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_dark));
        }

        if (reminder.getTvProgram() != null) {

            holder.item_recording_title.setText(reminder.getTvProgram().getTitle());

            // A null or empty description sets the view to GONE, so the layout closes the gap
            // instead of leaving a blank line.
            if (reminder.getTvProgram().getDescription() != null && !reminder.getTvProgram().getDescription().equals("")) {
                holder.item_recording_description.setText(reminder.getTvProgram().getDescription());
                holder.item_recording_description.setVisibility(View.VISIBLE);
            } else {
                holder.item_recording_description.setVisibility(View.GONE);
            }

            // Compares the program end with the current time in milliseconds. A program already
            // over reads as aired on, and one not yet ended reads as scheduled at; both are
            // followed by the formatted start time.
            if (reminder.getTvProgram().getEndDateTime() < (new Date()).getTime()) {
                holder.item_recording_starttime.setText(context.getString(R.string.aired_on) + " " + DateTimeParser.parseStartTimeHHmmAMPM(reminder.getTvProgram().getStartDateTime()));
            } else {
                holder.item_recording_starttime.setText(context.getString(R.string.scheduled_at) + " " + DateTimeParser.parseStartTimeHHmmAMPM(reminder.getTvProgram().getStartDateTime()));
            }

            // A null or blank logo URL skips loading, leaving the image view as it was.
            if (reminder.getTvProgram().getChannelLogoLightBg() != null && !reminder.getTvProgram().getChannelLogoLightBg().trim().equals("")) {
                Picasso.get().load(reminder.getTvProgram().getChannelLogoLightBg()).into(holder.item_recording_channel_image);
            }
        }

        return convertView;
    }

    public static class ViewHolder {

        private final RelativeLayout item_recording_wrapper;
        private final ImageView item_recording_channel_image;
        private final TextView item_recording_title;
        private final TextView item_recording_description;
        private final TextView item_recording_starttime;
        private final ImageView item_recording_delete;
        private final RelativeLayout item_recording_click_wrapper;

        public ViewHolder(View view) {
            item_recording_wrapper = view.findViewById(R.id.item_recording_wrapper);
            item_recording_channel_image = view.findViewById(R.id.item_recording_channel_image);
            item_recording_title = view.findViewById(R.id.item_recording_title);
            item_recording_description = view.findViewById(R.id.item_recording_description);
            item_recording_starttime = view.findViewById(R.id.item_recording_starttime);
            item_recording_delete = view.findViewById(R.id.item_recording_delete);
            item_recording_click_wrapper = view.findViewById(R.id.item_recording_click_wrapper);
        }
    }
}
