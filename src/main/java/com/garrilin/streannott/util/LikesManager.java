package com.garrilin.streannott.util;

import androidx.annotation.NonNull;

import com.garrilin.streannott.application.AppController;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the user's like / dislike of a content to the server (services/user/like, unlike, dislike, undislike).
 * The screens update their counters themselves; a failed request is only logged.
 */
public class LikesManager {

    /** @param like true to like the content, false to take the like back */
    public static void toggleLike(String contentId, boolean like) {
        String auth = SharedPreferencesHelper.getFullAccessToken();
        String hzId = SharedPreferencesHelper.getXAuthToken();
        // Both tokens are read at call time, so a re-login is picked up.
        send(like ? AppController.getInstance().getApiInterface().like(auth, hzId, contentId)
                : AppController.getInstance().getApiInterface().unlike(auth, hzId, contentId), "toggleLike");
    }

    /** @param dislike true to dislike the content, false to take the dislike back */
    public static void toggleDislike(String contentId, boolean dislike) {
        String auth = SharedPreferencesHelper.getFullAccessToken();
        String hzId = SharedPreferencesHelper.getXAuthToken();
        send(dislike ? AppController.getInstance().getApiInterface().dislike(auth, hzId, contentId)
                : AppController.getInstance().getApiInterface().undislike(auth, hzId, contentId), "toggleDislike");
    }

    /**
     * A Call can be enqueued only once, so each toggle builds a fresh one.
     */
    private static void send(Call<Object> call, String what) {
        // Fire and forget: no retry, so after a failure the screen's counter may differ from the
        // server's.
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                // A non-2xx answer is only logged with its HTTP code; the body is ignored.
                if (!response.isSuccessful()) {
                    Logger.log(what + " failed: " + response.code());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Logger.logError(what + " failed ", t);
            }
        });
    }
}
