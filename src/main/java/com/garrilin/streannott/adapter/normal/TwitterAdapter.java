/*
 * Fills list rows for twitter4j statuses, showing the author name, @screen name, profile picture
 * and the status text with each hashtag made clickable. Tapping a hashtag passes its text,
 * including the leading '#', to the TwitterHashtagClickedInterface supplied at construction. Rows
 * use alternating stripe colours and are recycled through a ViewHolder stored as the view's tag.
 */
package com.garrilin.streannott.adapter.normal;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.interfaces.TwitterHashtagClickedInterface;
import com.garrilin.streannott.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterAdapter extends ArrayAdapter<twitter4j.Status> {

    private final Context context;

    private final TwitterHashtagClickedInterface twitterHashtagClickedInterface;

    public TwitterAdapter(Context context, TwitterHashtagClickedInterface twitterHashtagClickedInterface) {
        super(context, 0);
        this.context = context;
        this.twitterHashtagClickedInterface = twitterHashtagClickedInterface;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger.log("getView TwitterAdapter ");
        final twitter4j.Status item = getItem(position);
        ViewHolder mainViewholder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_status_listview, parent, false);

            mainViewholder = new ViewHolder(convertView);
            convertView.setTag(mainViewholder);

        } else {
            mainViewholder = (ViewHolder) convertView.getTag();
        }

        // Even positions get the light stripe and odd positions the dark one. Both branches set a
        // colour so recycled rows take the right shade.
        if (position % 2 == 0) {
            mainViewholder.twitter_item_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_light));
        } else {
            mainViewholder.twitter_item_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_dark));
        }

        // For a null status, only the stripe colour is applied; the row's text and image stay as
        // they were.
        if (item != null) {
            // User name
            mainViewholder.twitter_name.setText(item.getUser().getName());

            // Hashtags are found first, then one clickable span per match is laid over a
            // SpannableString copy of the text.
            List<String> hashtagArray = findHashtagsFromString(item.getText());
            SpannableString spannableText = new SpannableString(item.getText());

            for (final String hashtag : hashtagArray) {
                // Each span captures its own hashtag, so a tap reports the tag shown.
                // updateDrawState keeps the default link styling and forces an underline.
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        twitterHashtagClickedInterface.clickOnTwitterHashtag(hashtag);
                    }


                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                    }
                };
                // The span starts at the first occurrence of the tag's text. A tag repeated in a
                // status, as in "#live ... #live", gets both spans on its first occurrence, and
                // "#live" in "#lively #live" lands inside "#lively".
                int startChar = item.getText().indexOf(hashtag);
                Logger.log("spanableString " + hashtag + " startChar " + startChar + "  - " + (startChar + hashtag.length() + 1));
                // A failing setSpan is logged and skipped so the remaining hashtags are still
                // linked.
                try {
                    spannableText.setSpan(clickableSpan, startChar, startChar + hashtag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    Logger.logError("spanableString error ", e);
                }
            }

            mainViewholder.twitter_status.setText(spannableText);
            // LinkMovementMethod makes the TextView route touches to the ClickableSpans; without
            // it, hashtag taps would not fire.
            mainViewholder.twitter_status.setMovementMethod(LinkMovementMethod.getInstance());
            // The highlight colour is the tint shown while a span is pressed.
            mainViewholder.twitter_status.setHighlightColor(Color.RED);

            // Screen name
            mainViewholder.twitter_username.setText("@" + item.getUser().getScreenName());

            // Image
            Picasso.get()
                    .load(item.getUser().getOriginalProfileImageURL())
                    .into(mainViewholder.twitter_profile_picture);

        }
        return convertView;

    }

    /**
     * Each match is '#' followed by either a run of word characters or a run of non-word
     * characters, and the '#' is put back on the captured group. For example, "Go #live! now"
     * yields "#live", while "a #!! b" yields "#!! " because spaces count as non-word characters.
     * The pattern is compiled on every call.
     */
    private List<String> findHashtagsFromString(String text) {
        Pattern MY_PATTERN = Pattern.compile("#(\\w+|\\W+)");
        Matcher mat = MY_PATTERN.matcher(text);
        List<String> hashtags = new ArrayList<>();
        while (mat.find()) {
            hashtags.add("#" + mat.group(1));
        }
        return hashtags;
    }

    private List<String> finMentionedUsersFromString(String text) {
        Pattern MY_PATTERN = Pattern.compile("@(\\w+|\\W+)");
        Matcher mat = MY_PATTERN.matcher(text);
        List<String> users = new ArrayList<>();
        while (mat.find()) {
            users.add(mat.group(1));
        }
        return users;
    }

    /**
     * Caches the row's views, found once at inflation, so recycled rows skip the view lookups.
     */
    public static class ViewHolder {
        private final LinearLayout twitter_item_wrapper;
        private final TextView twitter_time;
        private final TextView twitter_status;
        private final TextView twitter_username;
        private final TextView twitter_name;
        private final ImageView twitter_profile_picture;

        public ViewHolder(View convertView) {
            twitter_item_wrapper = convertView.findViewById(R.id.twitter_item_wrapper);
            twitter_time = convertView.findViewById(R.id.twitter_time);
            twitter_status = convertView.findViewById(R.id.twitter_status);
            twitter_username = convertView.findViewById(R.id.twitter_username);
            twitter_name = convertView.findViewById(R.id.twitter_name);
            twitter_profile_picture = convertView.findViewById(R.id.twitter_profile_picture);
        }
    }


}
