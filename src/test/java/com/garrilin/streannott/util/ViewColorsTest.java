/*
 * Checks that TextUtils picks readable text colours for a background colour and that
 * ViewBackgroundHelper sets rounded GradientDrawable backgrounds in a given colour or the enter
 * button's resource colours.
 */
package com.garrilin.streannott.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;
import android.widget.FrameLayout;

import com.garrilin.streannott.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewColorsTest {

    @Test
    public void textStaysReadableOnTheResellersColours() {
        // A light yellow gets black text and a dark navy gets white text.
        assertEquals(Color.BLACK, TextUtils.getContrastColor(Color.parseColor("#FFEB3B")));
        assertEquals(Color.WHITE, TextUtils.getContrastColor(Color.parseColor("#1A237E")));
        // pure blue is dark although one channel is full
        assertEquals(Color.WHITE, TextUtils.getContrastColor(Color.BLUE));
        // The gray variant gives dark gray on white and light gray on black instead of pure black
        // or white.
        assertEquals(Color.DKGRAY, TextUtils.getContrastColorLightGray(Color.WHITE));
        assertEquals(Color.LTGRAY, TextUtils.getContrastColorLightGray(Color.BLACK));
    }

    @Test
    public void roundedBackgroundsInTheGivenOrTheEnterButtonsColour() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        FrameLayout panel = new FrameLayout(context);
        // The panel's background becomes a GradientDrawable filled with the given colour and a
        // corner radius of 15.
        ViewBackgroundHelper.setRoundedBackground(panel, Color.RED, context);
        GradientDrawable background = (GradientDrawable) panel.getBackground();
        assertEquals(Color.RED, background.getColor().getDefaultColor());
        assertEquals(15f, background.getCornerRadius(), 0f);

        Button button = new Button(context);
        // With no colour given, the button takes its fill and text colour from the enter_btn
        // colour resources.
        ViewBackgroundHelper.setDefaultRoundedButtonView(button, context);
        assertEquals(context.getColor(R.color.enter_btn_bg_color), ((GradientDrawable) button.getBackground()).getColor().getDefaultColor());
        assertEquals(context.getColor(R.color.enter_btn_txt_color), button.getCurrentTextColor());
    }
}
