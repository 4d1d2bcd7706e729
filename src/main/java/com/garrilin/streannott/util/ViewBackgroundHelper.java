package com.garrilin.streannott.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.garrilin.streannott.R;

/**
 * Button and panel backgrounds in the app's colours: the default button is the enter button's colours
 * (R.color.enter_btn_bg_color / enter_btn_txt_color), rounded ones have the enter button's corners.
 */
public class ViewBackgroundHelper {

    /** Corner radius (px) of rounded backgrounds, as the splash screen's enter button has it. */
    private static final float CORNER_RADIUS = 15.0f;

    /**
     * Recolours the view's current background and keeps its shape; a view without a background
     * shows no change.
     */
    public static void setBackgroundTint(TextView view, int color) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
    }

    public static void setDefaultButtonView(Button button, Context context) {
        setBackgroundTint(button, ContextCompat.getColor(context, R.color.enter_btn_bg_color));
        button.setTextColor(ContextCompat.getColor(context, R.color.enter_btn_txt_color));
    }

    /**
     * Unlike setDefaultButtonView, this replaces the background with a rounded shape instead of
     * tinting the existing one.
     */
    public static void setDefaultRoundedButtonView(Button button, Context context) {
        setRoundedBackground(button, ContextCompat.getColor(context, R.color.enter_btn_bg_color), context);
        button.setTextColor(ContextCompat.getColor(context, R.color.enter_btn_txt_color));
    }

    /** A rounded rectangle of the colour (0: transparent) as the view's background. */
    public static void setRoundedBackground(View view, int color, Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(CORNER_RADIUS);
        drawable.setColor(color);
        // Clear any earlier tint first, e.g. one from setDefaultButtonView; left in place, it
        // would recolour this drawable over its own colour.
        ViewCompat.setBackgroundTintList(view, null);
        view.setBackground(drawable);
    }
}
