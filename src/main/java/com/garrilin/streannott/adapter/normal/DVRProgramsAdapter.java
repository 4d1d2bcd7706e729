/*
 * Lists recorded TV programs grouped under date headers. A TvProgram with a null id is a header
 * row: it shows its start date in black on gray, with no time and no play icon. Any other item is
 * a program row with its start time, a white title and a visible play icon. Items come from
 * outside through the ArrayAdapter methods, and each bind sets every view property so recycled
 * rows switch cleanly between the two kinds.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrilin.streannott.R;
import com.garrilin.streannott.model.content.TvProgram;
import com.garrilin.streannott.util.DateTimeParser;

public class DVRProgramsAdapter extends ArrayAdapter<TvProgram> {

    private final Context context;

    public DVRProgramsAdapter(Context context) {
        // Resource id 0 is passed because getView inflates item_dvr_programs itself.
        super(context, 0);
        this.context = context;
    }

    public static class ViewHolder {
        private final LinearLayout dvr_programs_wrapper;
        private final TextView dvr_programs_time;
        private final TextView dvr_programs_title;
        private final ImageView dvr_programs_play;

        public ViewHolder(View view) {
            this.dvr_programs_wrapper = (LinearLayout) view.findViewById(R.id.dvr_programs_wrapper);
            this.dvr_programs_time = (TextView) view.findViewById(R.id.dvr_programs_time);
            this.dvr_programs_title = (TextView) view.findViewById(R.id.dvr_programs_title);
            this.dvr_programs_play = (ImageView) view.findViewById(R.id.dvr_programs_play);
        }
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        TvProgram item = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_dvr_programs, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Base stripe by position parity. The branches below may set the background again.
        if (position % 2 == 0) {
            viewHolder.dvr_programs_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_light));
        } else {
            viewHolder.dvr_programs_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_dark));
        }

        // A null id marks a date header. Its title comes from the start date, and the time text
        // and play icon are cleared.
        if (item.getId() == null) {
            viewHolder.dvr_programs_title.setText(DateTimeParser.parseStartTimeEEEEMMMMdd(item.getStartDateTime()));
            viewHolder.dvr_programs_title.setTextColor(context.getResources().getColor(R.color.color_black));
            viewHolder.dvr_programs_wrapper.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
            viewHolder.dvr_programs_time.setText("");
            viewHolder.dvr_programs_play.setVisibility(View.GONE);
        } else {
            // Program rows choose their colour by view type: type 0 gives stripes_dark, and any
            // other type gives stripes_light.
            if (getItemViewType(position) == 0) {
                viewHolder.dvr_programs_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_dark));
            } else {
                viewHolder.dvr_programs_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_light));
            }
            // Visibility and text colour are reset here because a recycled row may previously have
            // been a header.
            viewHolder.dvr_programs_play.setVisibility(View.VISIBLE);
            viewHolder.dvr_programs_title.setTextColor(context.getResources().getColor(R.color.color_white));
            viewHolder.dvr_programs_title.setText(item.getTitle());
            viewHolder.dvr_programs_time.setText(DateTimeParser.parseStartTimeHHmmAMPM(item.getStartDateTime()));
        }
        return convertView;
    }
}
