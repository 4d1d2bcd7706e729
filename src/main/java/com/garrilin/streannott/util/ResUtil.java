/*
 * Looks up two colour resources by name at run time, so code can test whether the current build
 * defines them before reading them; each getter turns the name into an id through the application
 * instance and then reads the colour.
 */
package com.garrilin.streannott.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.garrilin.streannott.application.AppController;

/**
 * The enter button's colours, which a build may define (colors enter_btn_bg_color, enter_btn_txt_color).
 */
public class ResUtil {

    private static final String ENTER_BTN_COLOR = "enter_btn_bg_color";
    private static final String ENTER_BTN_TEXT_COLOR = "enter_btn_txt_color";

    /**
     * getIdentifier returns 0 when the package has no colour of that name, and both checks below
     * compare against that 0.
     */
    private static int colorId(String name) {
        Context context = AppController.getInstance();
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    public static boolean checkIfEnterBtnColorExists() {
        return colorId(ENTER_BTN_COLOR) != 0;
    }

    public static boolean checkIfEnterBtnTextColorExists() {
        return colorId(ENTER_BTN_TEXT_COLOR) != 0;
    }

    /**
     * Call only after the matching check returned true, since an id of 0 makes
     * ContextCompat.getColor throw Resources.NotFoundException.
     */
    public static int getEnterBtnColor() {
        return ContextCompat.getColor(AppController.getInstance(), colorId(ENTER_BTN_COLOR));
    }

    public static int getEnterTxtColor() {
        return ContextCompat.getColor(AppController.getInstance(), colorId(ENTER_BTN_TEXT_COLOR));
    }
}
