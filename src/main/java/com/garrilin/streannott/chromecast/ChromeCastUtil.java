/*
 * Builds Google Cast media descriptions from a stream URL, title and image, and hands content to a
 * cast device. createMediaInfo adds a live or on-demand stream type, a duration and a license URL
 * in custom data. castContent loads that MediaInfo on a Chromecast session's remote client or,
 * with no session, falls back to the Samsung media launcher. Every content type comes from
 * getMimeType, which returns the wildcard type for any URL.
 */
package com.garrilin.streannott.chromecast;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.common.images.WebImage;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.samsungcast.MediaLauncherSingleton;
import com.garrilin.streannott.services.ChromecastService;

import org.json.JSONException;
import org.json.JSONObject;

public class ChromeCastUtil {

    /**
     * Of these constants, this class itself uses only MIME_TYPE_ALL, through getMimeType.
     */
    public static final String MIME_TYPE_VIDEO_MP4 = "video/mp4";
    public static final String MIME_TYPE_VIDEO_HLS = "video/h264";
    public static final String MIME_TYPE_VIDEO_UNKNOWN = "video/unknown";
    public static final String MIME_TYPE_ALL = "*/*";

    /**
     * Returns an array of exactly one buffered movie item, with no duration and no custom data.
     */
    public static MediaQueueItem[] createMediaQueueItem(String url, String title, String artist,
                                                        String imageURL){
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, artist);
        movieMetadata.addImage(new WebImage(Uri.parse(imageURL)));

        MediaInfo mediaInfo = new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(getMimeType(url))
                .setMetadata(movieMetadata)
                .build();

        MediaQueueItem mediaQueueItem = new MediaQueueItem.Builder(mediaInfo).build();

        MediaQueueItem[] queueItems = new MediaQueueItem[1];
        queueItems[0] = mediaQueueItem;

        return queueItems;
    }

    public static MediaInfo createMediaInfo(String url, String title, String artist,
                                                        String imageURL,long durationSec, boolean isLive, boolean isAudio){
        MediaMetadata movieMetadata = new MediaMetadata(isAudio ? MediaMetadata.MEDIA_TYPE_MUSIC_TRACK : MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, artist);
        movieMetadata.putString(MediaMetadata.KEY_ARTIST, title);
        movieMetadata.addImage(new WebImage(Uri.parse(imageURL)));

        // Content that is not live gets STREAM_TYPE_NONE rather than buffered.
        int streamType = isLive ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_NONE;

        // If the put fails, the error is logged and the media still loads with an empty customData
        // object.
        JSONObject customData = new JSONObject();
        try {
            customData.put("licenseUrl", AppController.getLicense());
        } catch (JSONException e) {
            Log.e(null, "Failed to add description to the json object", e);
        }

        MediaInfo.Builder mediaInfoBuilder = new MediaInfo.Builder(url)
                .setStreamType(streamType)
                .setContentType(getMimeType(url))
                .setCustomData(customData)
                .setMetadata(movieMetadata);
        if(!isLive){
            // The duration is set in milliseconds, so durationSec 90 becomes 90000; live streams
            // carry no duration.
            mediaInfoBuilder.setStreamDuration(durationSec * 1000L);
        }

        return mediaInfoBuilder.build();

    }

    /**
     * Hands the playing content to the cast device from where it is: the receiver of a Chromecast session loads it
     * and {@link ChromecastService} shows its controls (type "vod" keeps its heartbeat), or, with no session, the
     * connected Samsung TV is sent it.
     *
     * @return false when no device took it
     */
    public static boolean castContent(Context context, CastSession session, String contentId, String type, String url,
                                      String title, String imageURL, long durationSec, long positionMs, boolean isLive,
                                      boolean isAudio) {
        // A null image URL becomes an empty string, so both the Samsung launcher and
        // createMediaInfo get a non-null value.
        String image = imageURL != null ? imageURL : "";
        // With no Chromecast session, the Samsung launcher's play result is returned and
        // ChromecastService is not started.
        if (session == null) {
            return MediaLauncherSingleton.getInstance(context).play(url, title, image);
        }
        // Playback starts right away at positionMs; title is passed as both title and artist, so
        // the subtitle repeats it.
        session.getRemoteMediaClient().load(createMediaInfo(url, title, title, image, durationSec, isLive, isAudio),
                true, positionMs);
        // The service is started first, then sent a refresh that carries the content id and type.
        context.startService(new Intent(context, ChromecastService.class).setAction("startChromecastService"));
        context.startService(new Intent(context, ChromecastService.class).setAction("refreshChromecastService")
                .putExtra("id", contentId).putExtra("type", type));
        return true;
    }

    private static String getMimeType(String url) {
        return MIME_TYPE_ALL;
    }

}
