/*
 * Handles the result of a like request sent from the live player. Success needs no action, and a
 * failure is reported to the user only on older Android releases.
 */
package com.garrilin.streannott.activity.players;

import android.os.Build;
import android.widget.Toast;

import com.garrilin.streannott.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LikeRequestCallback implements Callback<Object> {

    final LivePlayerWithAdsActivity activity;

    LikeRequestCallback(LivePlayerWithAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        // The failure toast appears only on API level 23 (M) and below; on newer releases a failed
        // like is silent.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            Toast.makeText(activity, activity.getString(R.string.cannot_see_resources), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {

    }
}
