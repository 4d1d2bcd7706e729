package com.garrilin.streannott.adapter.normal;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.facebook.CallbackManager;
import com.garrilin.streannott.model.user.SelfieAdDTO;

/**
 * The user's selfie ads (SelfieAdsAllActivity's grid). It holds the Facebook callback manager the screen forwards
 * its activity results to.
 */
public class SelfieAdsAdapter extends ArrayAdapter<SelfieAdDTO> {

    private final CallbackManager callbackManager;

    public SelfieAdsAdapter(Activity activity, CallbackManager callbackManager) {
        super(activity, android.R.layout.simple_list_item_1);
        this.callbackManager = callbackManager;
    }
}
