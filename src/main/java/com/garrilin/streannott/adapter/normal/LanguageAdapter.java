/*
 * Lists the languages a user can pick, each row with a striped background, an optional flag image,
 * a translated language name and a check box. The check box is visible and checked only on the row
 * whose code matches the language read from preferences when the adapter was built. The
 * constructor builds one ColorStateList for the check box tint: gray when unchecked, and the
 * accent color when checked, or the default theme color when either color string is empty. getView
 * applies that tint to every row, and rows are recycled through a ViewHolder stored in the view
 * tag.
 */
package com.garrilin.streannott.adapter.normal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.model.reseller.LanguageDTO;
import com.garrilin.streannott.util.LocaleHelper;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

public class LanguageAdapter extends ArrayAdapter<LanguageDTO> {

    private final Context context;

    /**
     * Set only to true in this class, so getView takes the flag branch; the false branch would
     * hide the image entirely.
     */
    private boolean showFlag;

    /**
     * Read once in the constructor, so a language saved later is not reflected until a new adapter
     * is created.
     */
    private String currentLanguage;

    private final ColorStateList colorStateList;

    public LanguageAdapter(Context context, String mainColor, String accentColor) {
        super(context, 0);
        this.context = context;

        currentLanguage = SharedPreferencesHelper.getSelectedLanguage();
        Logger.log("currentLanguage : " + currentLanguage);
        // mainColor only gates this branch and is not used in the tint. accentColor goes to
        // Color.parseColor, which accepts forms like "#RRGGBB" and throws IllegalArgumentException
        // on an unknown string.
        if(!TextUtils.isEmpty(mainColor) && !TextUtils.isEmpty(accentColor)) {
            // The minus sign negates state_checked, so the first spec matches unchecked boxes
            // (gray) and the second matches checked ones (the parsed color).
            colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_checked},
                            new int[]{android.R.attr.state_checked}
                    },
                    new int[]{
                            Color.GRAY,
                            Color.parseColor(accentColor)
                    }
            );
        } else {
            // The fallback color resource is read as a string so it can pass through
            // Color.parseColor in the same way as the accent.
            colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_checked},
                            new int[]{android.R.attr.state_checked}
                    },
                    new int[]{
                            Color.GRAY,
                            Color.parseColor(context.getResources().getString(R.color.default_theme_color))
                    }
            );
        }

        showFlag = true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LanguageDTO item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_language, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // alternate row stripes
        if (position % 2 == 0) {
            holder.language_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_light));
        } else {
            holder.language_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_dark));
        }

        if (showFlag) {
            if (item.getImage() != null && !item.getImage().trim().equals("")) {
                holder.language_image.setVisibility(View.VISIBLE);
                Picasso.get().load(item.getImage()).into(holder.language_image);
            } else {
                // Cancelling first stops an earlier Picasso load for this recycled view from
                // filling the slot after it has been emptied.
                Picasso.get().cancelRequest(holder.language_image);
                holder.language_image.setImageDrawable(null);
            }
        } else {
            holder.language_image.setVisibility(View.GONE);
        }

        // LocaleHelper converts the stored name for display, using the row's own context.
        String languageName = LocaleHelper.translateLanguage(holder.language_image.getContext(), item.getName());
        holder.language_name.setText(languageName);
        holder.selected_language.setButtonTintList(colorStateList);

        // The comparison ignores case, so "EN" matches "en"; a null code never matches and hides
        // the check box.
        if (item.getLanguageCode() != null && item.getLanguageCode().equalsIgnoreCase(currentLanguage)) {
            holder.selected_language.setChecked(true);
            holder.selected_language.setVisibility(View.VISIBLE);
        } else {
            holder.selected_language.setChecked(false);
            holder.selected_language.setVisibility(View.GONE);
        }

        return convertView;
    }

    public static class ViewHolder {

        private final ImageView language_image;
        private final TextView language_name;
        private final RelativeLayout language_wrapper;
        private final CheckBox selected_language;

        public ViewHolder(View view) {
            language_image = view.findViewById(R.id.language_image);
            language_name = view.findViewById(R.id.language_name);
            language_wrapper = view.findViewById(R.id.language_wrapper);
            selected_language = view.findViewById(R.id.selected_language);
        }

    }
}
