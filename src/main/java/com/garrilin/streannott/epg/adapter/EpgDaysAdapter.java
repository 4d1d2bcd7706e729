package com.garrilin.streannott.epg.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.epg.interfaces.DaysListener;
import com.garrilin.streannott.epg.model.EpgDay;

import java.util.List;

/**
 * Custom implementation of adapter's ({@link RecyclerView} adapters) that is used for showing EPG day selector.
 */
public class EpgDaysAdapter extends RecyclerView.Adapter<EpgDaysAdapter.ViewHolder> {

    private DaysListener listener;
    List<EpgDay> days;

    /**
     * The day currently shown as selected. It stays null until a selected day is found in the
     * constructor or bound.
     */
    EpgDay previousSelectedDay;

    public EpgDaysAdapter(List<EpgDay> days, DaysListener listener) {
        this.days = days;
        this.listener = listener;

        // Only the first day flagged as selected is tracked.
        for(int i = 0; i< days.size(); i++) {
            if(days.get(i).isSelected()) {
                previousSelectedDay = days.get(i);
                break;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from((parent.getContext())).inflate(R.layout.item_epg_weekday, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final EpgDay day = getItem(position);
        holder.dayTitle.setText(day.getTitle());

        if(day.isSelected()) {

            // Binding a selected row also moves the tracked selection to it, so the field follows
            // what is on screen.
            previousSelectedDay = day;
            holder.dayUnderline.setVisibility(View.VISIBLE);
        } else {
            holder.dayUnderline.setVisibility(View.GONE);
        }

        holder.dayFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // previousSelectedDay is read when the click happens, not when the row was bound,
                // so the listener receives the current selection and the clicked day.
                listener.onDayClicked(previousSelectedDay,day);
            }
        });
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    /**
     * Method updates "selected" state that is represented by the underline that is drawn under a day that is being shown EPG programs for.
     * @param day day to be selected
     */
    public void updateSelected(EpgDay day) {

        // getPosition() is used as the list index, so each day's position must equal its index in
        // days. Deselecting before selecting leaves the day selected when both are the same day.
        previousSelectedDay.setSelected(false);
        days.set(previousSelectedDay.getPosition(), previousSelectedDay);
        notifyItemChanged(previousSelectedDay.getPosition() );

        day.setSelected(true);
        days.set(day.getPosition(), day);
        notifyItemChanged(day.getPosition());
    }

    /**
     * Method updates "selected" state that is represented by the underline that is drawn under a day that is being shown EPG programs for.
     * @param previousDay day to be deselected
     * @param day day to be selected
     */
    public void updateSelected(EpgDay previousDay, EpgDay day) {

        // This overload does not set previousSelectedDay directly. The field moves to the new day
        // only when its row is rebound after notifyItemChanged.
        previousDay.setSelected(false);
        days.set(previousDay.getPosition(), previousDay);
        notifyItemChanged(previousDay.getPosition() );

        day.setSelected(true);
        days.set(day.getPosition(), day);
        notifyItemChanged(day.getPosition());
    }

    public EpgDay getItem(int position) {
        return days.get(position);
    }

    public EpgDay getSelected() {

        return previousSelectedDay;
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<EpgDay> getData() {
        return days;
    }

    public void setListener(DaysListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView dayTitle;
        private final View dayUnderline;
        private final LinearLayout dayFrame;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            dayTitle = (TextView) itemView.findViewById(R.id.item_day_name);
            dayUnderline = (View) itemView.findViewById(R.id.item_day_underline);
            dayFrame = (LinearLayout) itemView.findViewById(R.id.item_epg_frame);

        }
    }

}
