/*
 * Renders one day of program-guide rows. Each TvProgram becomes a row with its start time and
 * title, plus action icons chosen by comparing its start and end times with the current clock.
 * Items whose id is null are drawn as date header rows instead. Reminder and record taps call
 * RetrofitTasks and first store the tapped program in paramReminderProgram or
 * paramRecordingProgram. The inner TokenRefreshBroadcastReceiver can then resend that request when
 * a matching broadcast arrives. Play taps go back to the host through the OnItemClickListener
 * given to the constructor.
 */
package com.garrilin.streannott.adapter.normal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.listener.OnItemClickListener;
import com.garrilin.streannott.model.content.TvProgram;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.util.DateTimeParser;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.LocaleHelper;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.Date;

public class EpgRightAdapter extends ArrayAdapter<TvProgram> {


    private final Context context;
    /**
     * Fixed for the adapter's lifetime. When false, every program row hides its record icon, and
     * the record click handler shows a localized alert instead of scheduling.
     */
    private final boolean canRecord;
    private final OnItemClickListener mCallback;
    /**
     * Last program whose reminder icon was tapped, kept so TokenRefreshBroadcastReceiver can
     * resend the same reminder. It is null until the first tap.
     */
    private TvProgram paramReminderProgram;
    /**
     * Last program sent for recording, kept for the same retry path. It is null until the first
     * record tap.
     */
    private TvProgram paramRecordingProgram;


    public EpgRightAdapter(Context context, boolean canRecord, OnItemClickListener mCallback) {

        // Resource id 0 is passed because getView inflates item_programs_listview itself. The
        // adapter starts empty and is filled through ArrayAdapter's add methods.
        super(context, 0);

        this.context = context;
        this.canRecord = canRecord;
        this.mCallback = mCallback;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final TvProgram item = getItem(position);


        ViewHolder viewHolder;

        // Views are inflated and looked up only for a new row. A recycled row reuses the
        // ViewHolder stored in its tag, so every visibility, color and listener below has to be
        // set again on each call, or the row keeps the previous program's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_programs_listview, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (position % 2 == 0) {
            viewHolder.programs_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_light));
        } else {
            viewHolder.programs_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_dark));
        }
        viewHolder.programs_additional_play.setVisibility(View.GONE);
        if(item.getId() == null){ // we are coming from placeholder programs
            // A header row shows the start date as a full day and date in black on light gray. It
            // blanks the time and hides the more icon, the action area and the divider. The
            // divider stays INVISIBLE rather than GONE, so it still takes up its space.
            viewHolder.programs_title.setText(DateTimeParser.parseStartTimeEEEEMMMMdd(item.getStartDateTime()));
            viewHolder.programs_title.setTextColor(context.getResources().getColor(R.color.color_black));
            viewHolder.programs_time.setText("");
            viewHolder.programs_additional_wrapper.setVisibility(View.GONE);
            viewHolder.programs_title_more.setVisibility(View.GONE);
            viewHolder.programs_divider.setVisibility(View.INVISIBLE);
            viewHolder.programs_wrapper.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
        }else {
            if(getItemViewType(position) == 0){
                viewHolder.programs_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_dark));
            }else {
                viewHolder.programs_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_light));
            }
            viewHolder.programs_additional_wrapper.setVisibility(View.GONE);
            viewHolder.programs_title_more.setVisibility(View.VISIBLE);
            viewHolder.programs_divider.setVisibility(View.VISIBLE);

            viewHolder.programs_title.setTextColor(context.getResources().getColor(R.color.color_white));

            viewHolder.programs_time.setText(DateTimeParser.parseStartTimeHHmm(item.getStartDateTime()));
            viewHolder.programs_title.setText(item.getTitle());

            viewHolder.programs_additional_reminder.setVisibility(View.GONE);
            viewHolder.programs_additional_play.setVisibility(View.GONE);


            // The icon depends on where now falls. With now at 20:00, a show from 18:00 to 19:00
            // has ended and gets play. One from 21:00 to 22:00 has not started and gets reminder.
            // One from 19:30 to 20:30 is airing and gets neither. The play callback passes only
            // the item and position, with null and false for the other arguments.
            if (item.getEndDateTime() < System.currentTimeMillis()) {
                viewHolder.programs_additional_play.setVisibility(View.VISIBLE);

                viewHolder.programs_additional_play.setOnClickListener(v -> {
                    mCallback.onItemClick(item, position, null, null, null, false, false);

                });
            } else if (item.getStartDateTime() > System.currentTimeMillis()) {
                viewHolder.programs_additional_reminder.setVisibility(View.VISIBLE);
            }
            if (!canRecord) {


                viewHolder.programs_additional_record.setVisibility(View.GONE);
            }

            // Reseller colors are read from preferences for every row. A present color string goes
            // through Color.parseColor, which throws IllegalArgumentException if the string is
            // malformed.
            ResellerDTO reseller = SharedPreferencesHelper.getFullReseller();
            // Highlight the program that is currently airing
            if (item.getStartDateTime() < new Date().getTime() && item.getEndDateTime() > new Date().getTime()) {
                if(reseller != null && reseller.getEpgActiveFontColor() != null) {

                    viewHolder.programs_time.setTextColor(Color.parseColor(reseller.getEpgActiveFontColor()));
                    viewHolder.programs_title.setTextColor(Color.parseColor(reseller.getEpgActiveFontColor()));
                }else {
                    viewHolder.programs_time.setTextColor(context.getResources().getColor(R.color.default_theme_color));
                    viewHolder.programs_title.setTextColor(context.getResources().getColor(R.color.default_theme_color));
                }

            } else {
                // Without a reseller inactive color, rows that are not airing fall back to a gray
                // time and a white title.
                if (reseller != null && reseller.getEpgInactiveFontColor() != null){
                    viewHolder.programs_time.setTextColor(Color.parseColor(reseller.getEpgInactiveFontColor()));
                    viewHolder.programs_title.setTextColor(Color.parseColor(reseller.getEpgInactiveFontColor()));
                }else {

                    viewHolder.programs_time.setTextColor(context.getResources().getColor(R.color.color_gray));
                    viewHolder.programs_title.setTextColor(context.getResources().getColor(R.color.color_white));
                }

            }


            // The listener is attached to every program row, even when the icon is hidden. The
            // item is stored before the request so the token-refresh retry targets this same
            // program.
            viewHolder.programs_additional_reminder.setOnClickListener(v -> {
                paramReminderProgram = item;
                RetrofitTasks.addProgramToReminder(item, v.getContext());

            });

            // The alert's title, text and button are localized with the language saved in
            // preferences, not the device locale. Otherwise the item is stored for retry and
            // passed to scheduling.
            viewHolder.programs_additional_record.setOnClickListener(v -> {

                if (!canRecord) {
                    Helper.showAlert(context,
                            LocaleHelper.getStringWithLocaleById(R.string.cannot_record_title,
                                    SharedPreferencesHelper.getSelectedLanguage(), context),
                            LocaleHelper.getStringWithLocaleById(R.string.cannot_record_text,
                                    SharedPreferencesHelper.getSelectedLanguage(), context),
                            LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(),
                                    context));
                } else {
                    paramRecordingProgram = item;
                    RetrofitTasks.scheduleProgramForRecording(paramRecordingProgram, v.getContext());
                }

            });
        }


        return convertView;
    }

    public void unregisterReceiver() {
    }

    /**
     * Holds the row's child views, looked up once at inflation, so getView can rebind a recycled
     * row without calling findViewById again.
     */
    public static class ViewHolder {

        private final LinearLayout programs_wrapper;
        private final TextView programs_time;
        private final LinearLayout programs_additional_wrapper;
        private final TextView programs_title;
        private final ImageView programs_additional_reminder;
        private final ImageView programs_additional_record;
        private final ImageView programs_additional_play;
        private final View programs_divider;
        private final ImageView programs_title_more;

        public ViewHolder(View vi) {

            programs_wrapper = vi.findViewById(R.id.programs_wrapper);
            programs_time = vi.findViewById(R.id.programs_time);
            programs_additional_wrapper = vi.findViewById(R.id.programs_additional_wrapper);
            programs_title = vi.findViewById(R.id.programs_title);
            programs_additional_reminder = vi.findViewById(R.id.programs_additional_reminder);
            programs_additional_record = vi.findViewById(R.id.programs_additional_record);
            programs_additional_play = vi.findViewById(R.id.programs_additional_play);
            programs_divider = vi.findViewById(R.id.programs_divider);
            programs_title_more = vi.findViewById(R.id.programs_title_more);

        }
    }

    // Retries the pending reminder or recording request after a token refresh
    public class TokenRefreshBroadcastReceiver extends BroadcastReceiver {

        /**
         * Dispatches on the tokenBroadcastInfo extra. "addReminder" resends the reminder for
         * paramReminderProgram using the broadcast's context. "recordProgram" resends scheduling
         * for paramRecordingProgram using the adapter's getContext(). Any other value does
         * nothing. As an inner class it reads the adapter's fields directly, so a retry always
         * uses the program tapped last.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            Logger.log("TokenRefreshBroadcastReceiver onReceive " + intent.getStringExtra("tokenBroadcastInfo"));
            if (null != intent && intent.getExtras() != null) {
                if (intent.hasExtra("tokenBroadcastInfo")) {
                    String paramName = intent.getStringExtra("tokenBroadcastInfo");
                    if (paramName.equals("addReminder")) {
                        RetrofitTasks.addProgramToReminder(paramReminderProgram, context);
                    }else if (paramName.equals("recordProgram")) {

                        RetrofitTasks.scheduleProgramForRecording(paramRecordingProgram, getContext());

                    }
                }

            }

        }
    }

}
