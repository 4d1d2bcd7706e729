/*
 * Shows sleep timer presets as single-choice buttons and passes the tapped preset to an
 * OnItemClickCallback. mSelectedItem holds the chosen position, with -1 for none. A tap sets it
 * and rebinds every row, so only that row takes the active colour from SleepTimerScreen;
 * resetSelection clears it the same way.
 */
package com.garrilin.streannott.adapter.recycler;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.model.SleepTimerScreen;
import com.garrilin.streannott.model.content.SleepTimerPreset;
import com.garrilin.streannott.util.TextUtils;

import java.util.List;

public class SleepTimerAdapter extends RecyclerView.Adapter<SleepTimerAdapter.ViewHolder> {

    private final List<SleepTimerPreset> mOptions;
    private final OnItemClickCallback mCallback;
    private final SleepTimerScreen mSleepTimerScreen;
    /**
     * -1 matches no position, so all rows start with the inactive colour.
     */
    private int mSelectedItem = -1;

    public SleepTimerAdapter(List<SleepTimerPreset> options, SleepTimerScreen sleepTimerScreen, final OnItemClickCallback callback) {

        mOptions = options;
        mSleepTimerScreen = sleepTimerScreen;
        mCallback = callback;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView tv;

        public ViewHolder(View view) {
            super(view);

            tv = view.findViewById(R.id.itemTv);
            tv.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mSelectedItem = getAdapterPosition();
            // Rebinds all rows so the previously selected one goes back to the inactive colour.
            notifyDataSetChanged();

            // The callback receives the preset after the rows are marked for rebinding.
            mCallback.onItemClick(mOptions.get(mSelectedItem));
        }
    }


    @Override
    public SleepTimerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sleep_timer, parent, false);

        return new SleepTimerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SleepTimerAdapter.ViewHolder holder, int position) {
        SleepTimerPreset option = mOptions.get(position);

        holder.tv.setText(option.getText());


        try {
            // The active colour is used only for the selected position; the text colour is derived
            // from the background by getContrastColor.
            int color = Color.parseColor(mSelectedItem == position ? mSleepTimerScreen.getButtonActiveColor() : mSleepTimerScreen.getButtonInactiveColor());
            holder.tv.setBackgroundColor(color);
            holder.tv.setTextColor(TextUtils.getContrastColor(color));
        } catch (Exception e) {
            holder.tv.setBackgroundColor(Color.WHITE);
            holder.tv.setTextColor(TextUtils.getContrastColor(Color.WHITE));
        }


    }


    @Override
    public int getItemCount() {
        return mOptions.size();
    }

    public void resetSelection() {
        // Clears the selection and rebinds so every row shows the inactive colour.
        mSelectedItem = -1;
        notifyDataSetChanged();
    }

    public interface OnItemClickCallback {
        void onItemClick(SleepTimerPreset option);
    }
}
