/*
 * Shows app settings entries as striped rows containing the entry name. For the entry tagged
 * "inbox" it adds a badge with the unread notification count kept in shared preferences. getView
 * reuses recycled rows through a ViewHolder stored in the view tag and inflates item_settings only
 * for new rows.
 */
package com.garrilin.streannott.adapter.normal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.model.reseller.AppSetting;
import com.garrilin.streannott.util.SharedPreferencesHelper;

public class SettingsAdapter extends ArrayAdapter<AppSetting> {

    private final Context context;

    public SettingsAdapter(Context context) {
        super(context, 0);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each position must hold a non-null item, because its tag and info are read directly
        // below.
        final AppSetting item = getItem(position);
        final ViewHolder view;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_settings, parent, false);
            view = new ViewHolder(convertView);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }

        // Even positions get the light stripe and odd positions the dark one; for example, row 4
        // is light.
        if (position % 2 == 0) {
            view.item_settings_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_light));
        } else {
            view.item_settings_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_dark));
        }
        // The name is set only when the info list is non-null; otherwise a recycled row keeps the
        // name it showed before.
        if (item.getAppSettingInfos() != null) {
            view.item_settings_name.setText(item.getAppSettingInfo().getName());
        }

        // The badge is hidden first because rows are recycled; without this reset, a badge from
        // the inbox row could appear on another entry.
        view.item_settings_notifications.setVisibility(View.GONE);
        // Every item needs a non-null tag here. With 3 unread notifications, the inbox row shows a
        // badge reading "3"; with 0 it stays hidden.
        if (item.getTag().equals("inbox") && SharedPreferencesHelper.getUnreadNotifications() > 0) {
            view.item_settings_notifications.setVisibility(View.VISIBLE);
            view.item_settings_notifications.setText(String.valueOf(SharedPreferencesHelper.getUnreadNotifications()));
        }

        return convertView;
    }

    /**
     * Caches the wrapper, name and badge views so they are looked up once per inflated row.
     */
    public static class ViewHolder {
        private final RelativeLayout item_settings_wrapper;
        private final TextView item_settings_name, item_settings_notifications;

        public ViewHolder(View view) {
            item_settings_wrapper = view.findViewById(R.id.item_settings_wrapper);
            item_settings_name = view.findViewById(R.id.item_settings_name);
            item_settings_notifications = view.findViewById(R.id.item_settings_notifications);
        }
    }
}
