/*
 * Sends favorite add and remove requests for a VOD to the API asynchronously. On a successful
 * response with a body, it writes the returned list of favorite VOD IDs into the locally stored
 * user. Both request methods use the same authentication headers and the same updateUser step, so
 * the server's list replaces the local one rather than being merged into it. Failed responses, and
 * responses without a body, leave the local user untouched.
 */
package com.garrilin.streannott.application_layout;

import android.util.Log;

import androidx.annotation.NonNull;

import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppLayoutRetrofitTask {

    /**
     * Enqueues the request and returns at once. The profile argument is the last logged-in
     * profile's ID, or an empty string when none is stored.
     */
    public static void addFavoriteVod(String vodId) {
        AppController.getInstance().getApiInterface().addVodToFavorites(SharedPreferencesHelper.getFullAccessToken(),
                SharedPreferencesHelper.getXAuthToken(),
                SharedPreferencesHelper.getLastLoggedInAccountProfile() != null ? SharedPreferencesHelper.getLastLoggedInAccountProfile().getId() : "", vodId).enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(@NonNull Call<List<String>> call, @NonNull Response<List<String>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        updateUser(response.body());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<String>> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Same flow as addFavoriteVod, except that vodId is passed before the profile ID here, the
     * reverse of the order used there.
     */
    public static void removeFavoriteVod(String vodId) {
        AppController.getInstance().getApiInterface().removeVodFromFavorites(SharedPreferencesHelper.getFullAccessToken(),
                SharedPreferencesHelper.getXAuthToken(), vodId,
                SharedPreferencesHelper.getLastLoggedInAccountProfile() != null ? SharedPreferencesHelper.getLastLoggedInAccountProfile().getId() : "").enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(@NonNull Call<List<String>> call, @NonNull Response<List<String>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        updateUser(response.body());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<String>> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Reads the stored user on the IO scheduler and sets its favorites to vodIds on the main
     * thread. It then re-inserts the user on IO. The read is tracked in the shared composite
     * disposable, and doOnError logs any read error.
     */
    private static void updateUser(List<String> vodIds) {
        AppController.mCompositeDisposable.add(UserDatabaseProvider.provideUserDataSource().getUserAsync().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                doOnError(throwable -> Log.e("AppLayoutRetrofitTask", "updateUser: ", throwable)).
                subscribe(userDTO -> {
                    userDTO.setFavoriteVodIds(vodIds);
                    UserDatabaseProvider.provideUserDataSource().insertUser(userDTO).subscribeOn(Schedulers.io()).subscribe();
                }));
    }
}
