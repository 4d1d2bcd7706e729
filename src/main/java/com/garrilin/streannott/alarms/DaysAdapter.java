/*
 * Lists the days of the week as toggle rows for the alarm's repeat days. Each row shows a
 * localized "every <day>" label in the given text colour, with a check icon when the day is in the
 * selected list. A tap flips the icon, adds or removes the day in that same list, and passes the
 * whole selection as a set to the listener.
 */
package com.garrilin.streannott.alarms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DaysAdapter extends RecyclerView.Adapter<DaysAdapter.ViewHolder> {

    private List<Day> mDays;
    /**
     * The caller's list, changed in place on each tap.
     */
    private List<Day> mSelectedDays;
    private Context mContext;
    private OnDaySelectionListener mOnDaySelectedLister;
    /**
     * One set reused for every callback: it is cleared and refilled on each tap, so a listener
     * that keeps it sees later changes too.
     */
    private Set<Day> mDaysFinal;
    private int textColor;

    public DaysAdapter(Context context, List<Day> mDays, List<Day> selectedDays,int textColor,
                       OnDaySelectionListener dayLister) {
        mContext = context;
        this.mDays = mDays;
        this.mSelectedDays = selectedDays;
        this.mOnDaySelectedLister = dayLister;
        mDaysFinal = new HashSet<>();
        this.textColor = textColor;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm_day, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Day day = mDays.get(position);
        String dayName = day.toString();
        // The label is the "every" string followed by the translated name, such as the every
        // string then the monday string for a day whose text is "Monday". An unmatched name adds
        // nothing.
        holder.dayTv.setText(mContext.getResources().getString(R.string.every) + getDayNameTranslated(dayName));
        holder.dayTv.setTextColor(textColor);

        if(mSelectedDays.contains(day)){
            holder.dayIv.setVisibility(View.VISIBLE);
        }else {
            holder.dayIv.setVisibility(View.GONE);
        }


        holder.dayWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the day and its icon together, so the icon matches the list without a
                // rebind.
                if(mSelectedDays.contains(day)){
                    holder.dayIv.setVisibility(View.GONE);
                    mSelectedDays.remove(day);
                }else {
                    holder.dayIv.setVisibility(View.VISIBLE);
                    mSelectedDays.add(day);
                }

                mDaysFinal.clear();
                for(Day day : mSelectedDays){
                    mDaysFinal.add(day);
                }

                // Reports the whole current selection, not only the changed day.
                mOnDaySelectedLister.daySelectionChange(mDaysFinal);

            }
        });
    }

    @Override
    public int getItemCount() {
        return mDays.size();
    }

    /**
     * Maps an exact English weekday name to its localized string resource; any other text,
     * including different casing, yields an empty string.
     */
    private String getDayNameTranslated(String dayName) {
        switch (dayName){
            case "Monday":
                dayName = mContext.getResources().getString(R.string.monday);
                break;
            case "Tuesday":
                dayName = mContext.getResources().getString(R.string.tuesday);
                break;
            case "Wednesday":
                dayName = mContext.getResources().getString(R.string.wednesday);
                break;
            case "Thursday":
                dayName = mContext.getResources().getString(R.string.thursday);
                break;
            case "Friday":
                dayName = mContext.getResources().getString(R.string.friday);
                break;
            case "Saturday":
                dayName = mContext.getResources().getString(R.string.saturday);
                break;
            case "Sunday":
                dayName = mContext.getResources().getString(R.string.sunday);
                break;
            default:
                dayName = "";
                break;
        }
        return dayName;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        private final TextView dayTv;
        private final LinearLayout dayWrapper;

        private final ImageView dayIv;


        public ViewHolder(View itemView) {
            super(itemView);
            dayWrapper = itemView.findViewById(R.id.day_item_wrapper);
            dayTv = itemView.findViewById(R.id.day_tv);
            dayIv = itemView.findViewById(R.id.day_iv);
        }
    }
}
