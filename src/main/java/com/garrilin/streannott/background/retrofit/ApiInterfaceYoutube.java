/*
 * Three GET calls that all answer with the same YoutubeReponse shape: playlist details, one page
 * of a playlist's items, and chosen videos. Each sends the API key and a "part" selection as query
 * values, and maxResults travels as text.
 */
package com.garrilin.streannott.background.retrofit;

import com.garrilin.streannott.model.youtube.YoutubeReponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The YouTube Data API v3 (https://www.googleapis.com/youtube/v3/). */
public interface ApiInterfaceYoutube {

    @GET("playlists")
    Call<YoutubeReponse> getPlaylists(
            @Query("part") String part,
            @Query("maxResults") String maxResults,
            @Query("id") String playlistId,
            @Query("fields") String fields,
            @Query("key") String key);

    /**
     * pageToken picks the page. Retrofit leaves a null query value out, which asks for the first
     * page.
     */
    @GET("playlistItems")
    Call<YoutubeReponse> getPlaylistVideos(
            @Query("part") String part,
            @Query("maxResults") String maxResults,
            @Query("playlistId") String playlistId,
            @Query("key") String key,
            @Query("pageToken") String pageToken);

    @GET("videos")
    Call<YoutubeReponse> getSingleVideo(
            @Query("part") String part,
            @Query("id") String videoIds,
            @Query("fields") String fields,
            @Query("key") String key);
}
