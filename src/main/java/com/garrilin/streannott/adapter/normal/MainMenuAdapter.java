/*
 * Fills the main menu from AppSetting entries, showing each entry's image and name. On the
 * "settings" entry it also shows a count of unread notifications read from
 * SharedPreferencesHelper. Rows are inflated from item_menu with the parent's context and recycled
 * through a ViewHolder tag. The first row built gains focus once per adapter instance.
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
import com.garrilin.streannott.model.reseller.AppSetting;
import com.garrilin.streannott.util.SharedPreferencesHelper;

public class MainMenuAdapter extends ArrayAdapter<AppSetting> {

    /**
     * Becomes true after the first built row has requested focus and is never reset, so rows built
     * later, even after the list refreshes, do not take focus.
     */
    private boolean first = false;

    public MainMenuAdapter(Context context) {
        super(context, 0);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppSetting item = getItem(position);
        if (item == null) {
            // A null item gets an empty plain View with no holder tag instead of an inflated row.
            return new View(parent.getContext());
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.item_menu_image.setImageBitmap(null);
        }

        try {
            // Exceptions from the request, such as Picasso rejecting an empty path, are caught so
            // that one bad entry does not stop its row from being built.
            Picasso.get().load(item.getImage()).priority(Picasso.Priority.HIGH).into(holder.item_menu_image);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (item.getAppSettingInfo() != null) {
            holder.item_menu_name.setText(item.getAppSettingInfo().getName());
        }

        // unread notification badge on settings, hidden for the auto sign-in user
        holder.item_menu_notifications.setVisibility(View.GONE);
        // Example: with 3 unread notifications and auto-login off, the settings row shows a badge
        // reading "3".
        if (item.getTag().equals("settings") && SharedPreferencesHelper.getUnreadNotifications() > 0
                && (!SharedPreferencesHelper.ismIsAutoLogin() || !SharedPreferencesHelper.getUsername()
                .equals(SharedPreferencesHelper.getFullReseller().getAutoSignInUsername()))) {
            holder.item_menu_notifications.setVisibility(View.VISIBLE);
            holder.item_menu_notifications.setText(String.valueOf(SharedPreferencesHelper.getUnreadNotifications()));
        }

        if (!first) {
            // Focus is requested on the first row that getView returns, which is not necessarily
            // position 0.
            convertView.requestFocus();
            first = true;
        }

        return convertView;

    }

    public static class ViewHolder {

        private final TextView item_menu_name;
        private final ImageView item_menu_image;
        private final TextView item_menu_notifications;

        public ViewHolder(View view) {
            item_menu_name = view.findViewById(R.id.item_menu_name);
            item_menu_image = view.findViewById(R.id.item_menu_image);
            item_menu_notifications = view.findViewById(R.id.item_menu_notifications);
        }

    }
}
