/*
 * Lists TV programs as rows of start time and title, colouring each by whether it is airing now.
 * The constructor computes a third of the display width once, and onCreateViewHolder applies it to
 * each new row only when the device is in portrait. onBindViewHolder shows a program with a null
 * id as a date-style row and every other program as a striped row. The text colour of a striped
 * row comes from the reseller theme in SharedPreferencesHelper, with resource colours used when
 * the theme or its colour is missing.
 */
package com.garrilin.streannott.adapter.recycler;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.model.content.TvProgram;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.util.DateTimeParser;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.Date;
import java.util.List;

public class EpgTopAdapter extends RecyclerView.Adapter<EpgTopAdapter.ViewHolder> {


    private List<TvProgram> programs;
    /**
     * Row width in pixels used in portrait, fixed at construction.
     */
    private final int width;
    private Context context;


    public EpgTopAdapter(Context context, List<TvProgram> programs) {
        this.context = context;
        this.programs = programs;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            // One third of the default display width, e.g. 1080 px gives 360 px, so three rows
            // span the screen.
            width = display.getWidth() / 3;
        } else {
            // Fallback pixel width when no WindowManager is available.
            width = 100;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView item_programs_top_epg_time;
        private final TextView item_programs_top_epg_title;
        private final LinearLayout item_programs_top_epg_time_wrapper;
        private final LinearLayout item_programs_top_epg_title_wrapper;

        public ViewHolder(View view) {
            super(view);

            item_programs_top_epg_time = view.findViewById(R.id.item_programs_top_epg_time);
            item_programs_top_epg_title = view.findViewById(R.id.item_programs_top_epg_title);
            item_programs_top_epg_time_wrapper = view.findViewById(R.id.item_programs_top_epg_time_wrapper);
            item_programs_top_epg_title_wrapper = view.findViewById(R.id.item_programs_top_epg_title_wrapper);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_programs_top_epg, parent, false);
        // Setting a listener, even this empty one, makes each row view clickable.
        view.setOnClickListener(mOnClickListener);
        // Only rows created while in portrait get the fixed width; rows created in landscape keep
        // the width from the layout.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width;
            view.setLayoutParams(params);
        }
        final ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TvProgram p = programs.get(position);
        // A program without an id shows its start formatted by parseStartTimeEEEMMMdd, an empty
        // title and black-on-gray colours. The backgrounds and time colour are set in both
        // branches because holders are recycled between the two kinds of row.
        if (p.getId() == null) {
            holder.item_programs_top_epg_time.setText(DateTimeParser.parseStartTimeEEEMMMdd(p.getStartDateTime()));
            holder.item_programs_top_epg_title.setText("");

            holder.item_programs_top_epg_time.setTextColor(context.getResources().getColor(R.color.color_black));
            holder.item_programs_top_epg_time_wrapper.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
            holder.item_programs_top_epg_title_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_dark));
        } else {

            // View type 0 gets the dark stripe on both wrappers; any other type gets the light
            // stripe.
            if (getItemViewType(position) == 0) {
                holder.item_programs_top_epg_time_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_dark));
                holder.item_programs_top_epg_title_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_dark));
            } else {
                holder.item_programs_top_epg_time_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_light));
                holder.item_programs_top_epg_title_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_light));
            }
            // Default time colour; the active or inactive block below overwrites it.
            holder.item_programs_top_epg_time.setTextColor(context.getResources().getColor(R.color.color_white));

            holder.item_programs_top_epg_time.setText(DateTimeParser.parseStartTimeHHmmAMPM(p.getStartDateTime()));
            holder.item_programs_top_epg_title.setText(p.getTitle());

            // The theme may be null; both branches below then use resource colours.
            ResellerDTO resellerTheme = SharedPreferencesHelper.getFullReseller();
            // A program counts as airing when now lies strictly between its start and end epoch
            // milliseconds: with start 1000 and end 2000, now 1500 is active while now 2000 is
            // not.
            if (p.getStartDateTime() < new Date().getTime() && p.getEndDateTime() > new Date().getTime()) {
                if (resellerTheme == null || TextUtils.isEmpty(resellerTheme.getEpgActiveFontColor())) {
                    holder.item_programs_top_epg_time.setTextColor(context.getResources().getColor(R.color.default_theme_color));
                    holder.item_programs_top_epg_title.setTextColor(context.getResources().getColor(R.color.default_theme_color));
                } else {
                    // Color.parseColor throws IllegalArgumentException if the theme string is not
                    // a recognised colour such as "#RRGGBB".
                    holder.item_programs_top_epg_time.setTextColor(Color.parseColor(resellerTheme.getEpgActiveFontColor()));
                    holder.item_programs_top_epg_title.setTextColor(Color.parseColor(resellerTheme.getEpgActiveFontColor()));
                }
            } else {
                if (resellerTheme == null || TextUtils.isEmpty(resellerTheme.getEpgInactiveFontColor())) {
                    holder.item_programs_top_epg_time.setTextColor(context.getResources().getColor(R.color.color_white));
                    holder.item_programs_top_epg_title.setTextColor(context.getResources().getColor(R.color.color_white));
                } else {
                    holder.item_programs_top_epg_time.setTextColor(Color.parseColor(resellerTheme.getEpgInactiveFontColor()));
                    holder.item_programs_top_epg_title.setTextColor(Color.parseColor(resellerTheme.getEpgInactiveFontColor()));
                }
            }
        }
    }

    /**
     * Click handler shared by every row; it does nothing.
     */
    private final View.OnClickListener mOnClickListener = view -> {
    };


    @Override
    public int getItemCount() {
        return programs.size();
    }

}
