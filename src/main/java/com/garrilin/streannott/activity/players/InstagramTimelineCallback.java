/*
 * Handles the Instagram user timeline request. A successful response whose body and data are both
 * non-null is passed to the activity for display; anything else is dropped silently, and failures
 * are only logged.
 */
package com.garrilin.streannott.activity.players;

import com.garrilin.streannott.model.instagram.InstagramUserResponse;
import com.garrilin.streannott.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class InstagramTimelineCallback implements Callback<InstagramUserResponse> {

    final LivePlayerWithAdsActivity activity;

    InstagramTimelineCallback(LivePlayerWithAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<InstagramUserResponse> call, Throwable t) {
        Logger.logError("getApplicationLayout  erroe ", t);
    }

    @Override
    public void onResponse(Call<InstagramUserResponse> call, Response<InstagramUserResponse> response) {
        // Body and data are checked before use, so an empty or error response never reaches
        // showInstagramTimeline.
        if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
            activity.showInstagramTimeline(response.body().getData());
        }

    }
}
