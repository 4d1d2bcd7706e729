package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: the YouTube Android Player API (a renderer; never published to a registry). It builds the intent
 * that asks the YouTube app's standalone player to play the videos.
 */
public final class YouTubeStandalonePlayer {

    private YouTubeStandalonePlayer() {
    }

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId, int timeMillis,
                                           boolean autoplay, boolean lightboxMode) {
        List<String> videoIds = new ArrayList<>();
        videoIds.add(videoId);
        return createVideosIntent(activity, developerKey, videoIds, 0, timeMillis, autoplay, lightboxMode);
    }

    public static Intent createVideosIntent(Activity activity, String developerKey, List<String> videoIds,
                                            int startIndex, int timeMillis, boolean autoplay, boolean lightboxMode) {
        return new Intent("com.google.android.youtube.api.StandalonePlayerActivity.START")
                .setPackage(YouTubeApiServiceUtil.YOUTUBE_PACKAGE)
                .putExtra("developer_key", developerKey)
                .putStringArrayListExtra("video_ids", new ArrayList<>(videoIds))
                .putExtra("start_index", startIndex)
                .putExtra("start_time_millis", timeMillis)
                .putExtra("autoplay", autoplay)
                .putExtra("lightbox_mode", lightboxMode)
                .putExtra("app_package", activity.getPackageName());
    }
}
