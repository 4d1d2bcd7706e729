/*
 * Shows a list of stations in a RecyclerView, with one row per entry inflated from the alarm
 * station layout. Each row shows the station's name in a single text color chosen at construction
 * and its image loaded through Picasso. Tapping a row hands that row's station to the listener
 * passed to the constructor. Row count and contents are read straight from the supplied list
 * whenever rows are bound.
 */
package com.garrilin.streannott.alarms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;

import java.util.List;

public class StationsAdapter extends RecyclerView.Adapter<StationsAdapter.ViewHolder> {

    /**
     * Kept by reference, so later edits by the caller appear only when RecyclerView rebinds rows.
     */
    private List<FeaturedContentDTO> mStations;
    private Context mContext;
    private int textColor;
    private OnStationSelectionListener mOnStationSelectedListener;

    public StationsAdapter(Context context, List<FeaturedContentDTO> stations, int textColor, OnStationSelectionListener onStationSelectedListener) {
        this.mContext = context;
        this.mStations = stations;
        this.textColor = textColor;
        this.mOnStationSelectedListener = onStationSelectedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_alarm_station, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FeaturedContentDTO currentStation = mStations.get(position);

        holder.stationName.setText(currentStation.getName());
        holder.stationName.setTextColor(textColor);

        // Picasso loads the image asynchronously into this recycled ImageView, replacing any
        // earlier request for it.
        Picasso.get().load(currentStation.getImage()).into(holder.stationImage);

        holder.wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The station is looked up by the position captured when the row was bound, not by
                // the holder's current position.
                mOnStationSelectedListener.stationSelected(mStations.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mStations.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout wrapper;
        private final TextView stationName;
        private final ImageView stationImage;

        public ViewHolder(View itemView) {
            super(itemView);
            // Each id must exist in item_alarm_station, because findViewById returns null for a
            // missing id.
            wrapper = itemView.findViewById(R.id.item_alarm_station_wrapper);
            stationName = itemView.findViewById(R.id.stationName);
            stationImage = itemView.findViewById(R.id.stationImage);
        }
    }
}
