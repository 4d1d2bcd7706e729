/*
 * Opens a finished download by its URI string and plays it only from the download cache.
 * createIntent puts the URI in the extra. onCreate looks the download up and gives up unless it is
 * completed. preparePlayer builds a private player over the cache and feeds it the item from
 * toMediaItem, which adds offline DRM settings when the download's stored data holds a licence.
 * The player is paused in onStop and released in onDestroy.
 */
package com.garrilin.streannott.offline;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvomex.exo2player.ExoPlayerSingleton;
import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.offline.util.DownloadedMediaUtil;

import java.nio.charset.StandardCharsets;

/**
 * Plays a downloaded video from the download cache, without network: its DRM licence, if any, is the offline
 * licence stored with the download.
 */
public class OfflinePlayerActivity extends AppCompatActivity {

    private static final String EXTRA_URI = "downloadUri";

    private PlayerView playerView;
    /**
     * Created in preparePlayer and set back to null in onDestroy; onStop and onDestroy check for
     * null because onCreate can finish the activity before any player exists.
     */
    private SimpleExoPlayer player;

    public static Intent createIntent(Activity activity, String uri) {
        Intent intent = new Intent(activity, OfflinePlayerActivity.class);
        intent.putExtra(EXTRA_URI, uri);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_player);
        playerView = findViewById(R.id.offline_player_view);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        String uri = getIntent().getStringExtra(EXTRA_URI);
        Download download = TextUtils.isEmpty(uri) ? null : DownloadedMediaUtil.getDownload(Uri.parse(uri));
        // An empty or missing extra skips the lookup, and an unknown URI or a download that is not
        // completed ends the screen with a message; the return keeps preparePlayer from running on
        // a finishing activity.
        if (download == null || download.state != Download.STATE_COMPLETED) {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        preparePlayer(download);
    }

    private void preparePlayer(Download download) {
        // Pauses the shared player from ExoPlayerSingleton first, so it does not play over this
        // one.
        if (ExoPlayerSingleton.getInstance().isPlaying()) {
            ExoPlayerSingleton.getInstance().getPlayer().pause();
        }
        // The media source factory reads through the download cache data source, so the media
        // comes from the stored files and not from the network.
        player = new SimpleExoPlayer.Builder(this, ExoPlayerSingleton.getInstance().buildRenderersFactory(this, false))
                .setMediaSourceFactory(new DefaultMediaSourceFactory(ExoPlayerSingleton.getInstance().getEDM().getDownloadCacheDataSource()))
                .build();
        playerView.setPlayer(player);
        player.setMediaItem(toMediaItem(download));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    /**
     * Static, so it can be called without an activity. With no stored licence the request's own
     * media item is returned unchanged. Otherwise the item gets the Widevine UUID, the licence URI
     * from AppController and the stored bytes as key set id, which ExoPlayer uses to restore the
     * offline keys.
     */
    static MediaItem toMediaItem(Download download) {
        MediaItem mediaItem = download.request.toMediaItem();
        byte[] license = offlineLicense(download.request.data);
        if (license == null) {
            return mediaItem;
        }
        return mediaItem.buildUpon()
                .setDrmUuid(C.WIDEVINE_UUID)
                .setDrmLicenseUri(AppController.getLicense())
                .setDrmKeySetId(license)
                .build();
    }

    /** @return the offline licence of the video stored with the download (MediaDownload keeps the video as JSON) */
    private static byte[] offlineLicense(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            // Expects the stored data to be a UTF-8 JSON object whose offlineLicense field is a
            // JSON array of numbers, so [1,2,3] gives three bytes; a missing or JSON null field
            // gives null.
            JsonObject vod = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonElement license = vod.get("offlineLicense");
            return license == null || license.isJsonNull() ? null : new Gson().fromJson(license, byte[].class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // Detaches the view before release so it does not keep a released player, and nulling
            // the field makes a second call do nothing.
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
