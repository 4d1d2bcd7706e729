/*
 * Static helpers for the app layout screens. They build and launch a share intent for featured
 * content, format a duration as a clock string, tint a TextView's compound drawables and briefly
 * disable a view. share also sends a ShareContent analytics event before showing the system
 * chooser.
 */
package com.garrilin.streannott.application_layout;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.model.content.VideoOnDemand;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.util.SharedPreferencesHelper;

public class AppLayoutUtils {
    public static void share(Context context, FeaturedContentDTO featuredContentDTO, String categoyrId) {
        String text = "";
        ResellerDTO reseller = SharedPreferencesHelper.getFullReseller();
        // Builds only a suffix of web URL and store links, and only when the reseller has no
        // custom share message; with no reseller the suffix stays empty. Example: web URL W and
        // Play link P give " - W\n\n" + get_app_on + "\n" + playstore + " P\n".
        if (reseller != null && (reseller.getShareMessage() == null || reseller.getShareMessage().equals(""))) {
            String webUrl;

            if (reseller.getWebURL() != null && !reseller.getWebURL().equals("")) {
                webUrl = " - " + reseller.getWebURL();
            } else {
                webUrl = "";
            }
            Boolean isResellerHasGooglePlay = reseller.getPlayStoreLink() != null && !reseller.getPlayStoreLink().isEmpty();
            Boolean isResellerHasAppStore = reseller.getAppStoreLink() != null && !reseller.getAppStoreLink().isEmpty();
            text = webUrl;
            if (isResellerHasGooglePlay || isResellerHasAppStore) {
                text += "\n\n";
                text += context.getString(R.string.get_app_on) + "\n";
                if (isResellerHasGooglePlay) {
                    text += context.getString(R.string.playstore) + " " + reseller.getPlayStoreLink() + "\n";
                }
                if (isResellerHasAppStore) {
                    text += context.getString(R.string.appstore) + " " + reseller.getAppStoreLink();
                }
            }
        }
        VideoOnDemand vod;
        vod = new VideoOnDemand(featuredContentDTO);
        String titleName;
        // The title comes from the VOD info. The featured item's name is used only when that info
        // exists but its title is null; a missing info object gives an empty title instead.
        if (vod.getVideoOnDemandInfo() != null) {
            titleName = vod.getVideoOnDemandInfo().getTitle();
        } else {
            titleName = "";
        }
        if(titleName==null) {
            titleName = featuredContentDTO.getName();
        }
        // Any exception while building or sending the analytics event is printed and caught, and
        // sharing continues.
        try {
            FirebaseAnalyticsBundleBuilder analyticBuilder = new FirebaseAnalyticsBundleBuilder();
            (analyticBuilder.appendUserId(SharedPreferencesHelper.getUserId()))
                    .appendContentType("VOD")
                    .appendContentID(vod.getId())
                    .appendContentName(titleName)
                    .buildAndSend("ShareContent");
        }catch(Exception ex){ex.printStackTrace();};
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        String textTitle = "" + context.getString(R.string.watch) + " " + titleName + " " + context.getString(R.string.on) + " " + context.getString(R.string.app_name);
            // The default text is "watch <title> on <app_name>", built from string resources,
            // followed by the suffix built above.
            text = textTitle + text;
        // A non-empty reseller share message replaces the default text entirely. Every occurrence
        // of each placeholder is substituted, and [contentType] becomes empty when the item has no
        // type.
        if (reseller != null && !TextUtils.isEmpty(reseller.getShareMessage())) {
            text = reseller.getShareMessage();
            if (text.contains("[contentName]")) {
                text = text.replace("[contentName]", titleName);
            }

            if (text.contains("[contentId]")) {
                text = text.replace("[contentId]", vod.getId());
            }

            if (text.contains("[contentType]")) {
                if (!TextUtils.isEmpty(featuredContentDTO.getType())) {
                    text = text.replace("[contentType]", featuredContentDTO.getType());
                }
                else{
                    text = text.replace("[contentType]", "");
                }
            }

            if (text.contains("[languageCode]")) {
                text = text.replace("[languageCode]", SharedPreferencesHelper.getSelectedLanguage().toLowerCase());
            }
        }
        // The category parameters are appended to whichever text was chosen, default or template.
        text = text + "&isPlayerCategory=true&categoryId=" + categoyrId;
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, titleName);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_via)));
    }

    /**
     * Formats as MM:SS, or as HH:MM:SS once there is at least an hour; hours wrap at 24. Example:
     * 3723000 ms gives h=1, m=2, s=3, so "01:02:03"; 65000 ms gives "01:05".
     */
    public static String convertMillisecondsToHMmSs(long millis) {
        if (millis == 0) {
            return "00:00";
        } else {
            long s = (millis / 1000) % 60;

            long m = (millis / (1000 * 60)) % 60;

            long h = (millis / (1000 * 60 * 60)) % 24;

            String second = String.valueOf(s);
            String minute = String.valueOf(m);
            String hours = h + ":";

            if (second.length() == 1) {
                second = "0" + second;
            }
            if (minute.length() == 1) {
                minute = "0" + minute;
            }
            // hours holds "h:", so a length of 2 means a single digit: "5:" becomes "05:". Zero
            // hours drop the field entirely.
            if (h > 0) {
                if (hours.length() == 2) {
                    hours = "0" + hours;
                }
            } else {
                hours = "";
            }
            return hours + minute + ":" + second;
        }
    }

    /**
     * getCompoundDrawables returns the left, top, right and bottom slots, with null for empty
     * ones. SRC_IN keeps each drawable's shape and replaces its colors with color.
     */
    public static void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Disables v at once and re-enables it 5000 ms later through a runnable posted to the view.
     */
    public static void disableButtonCoupleSeconds(View v) {
        v.setEnabled(false);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, 5000);
    }
}
