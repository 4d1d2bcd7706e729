/*
 * Shows an instructions image picked from the screen orientation and the stored language, and
 * records two screen-visit analytics events on open. resetInstructions is a layout click handler
 * that only shows a localized confirmation alert.
 */
package com.garrilin.streannott.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.fragment.BackHandledFragment;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.LocaleHelper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

public class InstructionActivity extends BaseActivity implements BackHandledFragment.BackHandlerInterface {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);

        // Two separate events are sent: a Firebase "OpenScreen" bundle and a segment
        // screen-visited event.
        new FirebaseAnalyticsBundleBuilder()
                .appendUserId(SharedPreferencesHelper.getUserId())
                .appendScreen("Instructions")
                .buildAndSend("OpenScreen");

        new FirebaseAnalyticsBundleBuilder().sendSegmentScreenVisitedEvent("Instructions");

        init();
    }


    private void init() {

        ImageView settingsInstructionsImageview = findViewById(R.id.settings_instructions_imageview);

        // Four drawables cover landscape/portrait crossed with Spanish/other. For example,
        // portrait with "ES" gets instruction_1_portrait_es, and portrait with "EN" gets
        // instruction_1_portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // equals is case-sensitive, so only the exact code "ES" selects the Spanish images.
            if (SharedPreferencesHelper.getSelectedLanguage().equals("ES")) {
                settingsInstructionsImageview.setImageResource(R.drawable.instruction_1_landscape_es);
            } else {
                settingsInstructionsImageview.setImageResource(R.drawable.instruction_1_landscape);
            }
        } else {
            if (SharedPreferencesHelper.getSelectedLanguage().equals("ES")) {
                settingsInstructionsImageview.setImageResource(R.drawable.instruction_1_portrait_es);
            } else {
                settingsInstructionsImageview.setImageResource(R.drawable.instruction_1_portrait);
            }
        }


    }


    /**
     * Public with a single View parameter, the signature Android requires for a layout
     * android:onClick handler. The strings are resolved through LocaleHelper in the stored
     * language rather than the device locale.
     */
    public void resetInstructions(View view) {
        Helper.showAlert(
                this,
                LocaleHelper.getStringWithLocaleById(R.string.successfully_changed_instructions_title, SharedPreferencesHelper.getSelectedLanguage(), this),
                LocaleHelper.getStringWithLocaleById(R.string.successfully_changed_instructions_text, SharedPreferencesHelper.getSelectedLanguage(), this),
                LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), this)
        );
    }


}
