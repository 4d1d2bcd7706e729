/*
 * Fills rows of a radio station list. getView inflates item_radio only when no row is offered for
 * reuse, caches its child views in a ViewHolder kept as the row's tag, then binds the station at
 * that position. Title and description come from the Info list when it has entries, otherwise from
 * the single radio info object. The logo loads through Picasso.
 */
package com.garrilin.streannott.adapter.normal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.model.content.Info;
import com.garrilin.streannott.model.content.Radio;
import com.garrilin.streannott.util.Helper;

public class RadiosAdapter extends ArrayAdapter<Radio> {

    private final Context context;

    public RadiosAdapter(Context context) {
        super(context, 0);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem may return null here; when it does, the row is returned still showing whatever
        // the recycled view last held.
        final Radio radio = getItem(position);

        ViewHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_radio, parent, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (radio != null) {

            if (radio.getInfos() != null && !radio.getInfos().isEmpty()) {
                // Helper.findRadioInfo picks one entry from the list; the check above ensures it
                // is never handed a null or empty list.
                Info info = Helper.findRadioInfo(radio.getInfos());
                holder.item_radio_title.setText(info.getName());
                holder.item_radio_description.setText(info.getDescription());

            } else if (radio.getRadioInfo() != null) {
                holder.item_radio_title.setText(radio.getRadioInfo().getName());
                holder.item_radio_description.setText(radio.getRadioInfo().getShortMessage());
            }

            // A null or blank URL skips the load and leaves the image view as it was.
            if (radio.getImageLightBg() != null && !radio.getImageLightBg().trim().equals("")) {
                Picasso.get().load(radio.getImageLightBg()).into(holder.item_recording_channel_image);
            }

            // The play icon is reset on every bind because rows are recycled. The tag stores the
            // drawable id so the icon currently shown can be read back from the view.
            holder.item_radio_play_btn.setImageResource(R.drawable.radio_play);
            holder.item_radio_play_btn.setTag(R.drawable.radio_play);

        }

        return convertView;
    }

    public static class ViewHolder {

        private final ImageView item_recording_channel_image;
        private final TextView item_radio_title;
        private final TextView item_radio_description;
        private final ImageView item_radio_play_btn;

        public ViewHolder(View view) {
            item_recording_channel_image = view.findViewById(R.id.item_radio_image);
            item_radio_title = view.findViewById(R.id.item_radio_title);
            item_radio_description = view.findViewById(R.id.item_radio_description);
            item_radio_play_btn = view.findViewById(R.id.item_radio_play_btn);
        }
    }
}
