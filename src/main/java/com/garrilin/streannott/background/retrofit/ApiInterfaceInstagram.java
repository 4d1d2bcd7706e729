/*
 * A GET of one user's recent media: the user value fills the path, and the answer is read as
 * InstagramUserResponse.
 */
package com.garrilin.streannott.background.retrofit;

import com.garrilin.streannott.model.instagram.InstagramUserResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** The client of Instagram's API (https://api.instagram.com/v1/). */
public interface ApiInterfaceInstagram {

    @GET("users/{user}/media/recent")
    Call<InstagramUserResponse> getUserTimeline(@Path("user") String user);
}
