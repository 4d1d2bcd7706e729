/*
 * Serves the car's media browser from a list of radios kept in a static field.
 * getMediaItemsPlaylist turns that list into playable items. When the list is empty it starts a
 * load and returns the empty result at once. The load swaps in the new list on the main thread.
 * When the list goes from empty to filled, it asks FloatingPlayerService to reload the root so the
 * browser lists again. queryPlaylistAsync always loads anew and then picks one radio with find. If
 * the load fails, it searches whatever list is kept.
 */
package com.garrilin.streannott.auto;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.text.TextUtils;
import android.util.Log;

import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.util.FloatingPlayerService;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Android Auto: the radios the car's media browser lists and plays, and the search behind "play ..." voice
 * requests. The list is loaded from the server and kept; when it arrives the player service reloads the browser's
 * root.
 */
public class AndroidAuto {

    private static final String TAG = AndroidAuto.class.getSimpleName();
    /**
     * isSupported looks for this manifest meta-data key. Its presence alone, not its value, marks
     * the app as a car media app.
     */
    private static final String CAR_APPLICATION = "com.google.android.gms.car.application";

    public static final String ROOT_ID = "androidAutoRoot";
    public static final String BUNDLE_METHOD = "androidAutoMethod";
    /**
     * toMediaItem puts BUNDLE_METHOD and BUNDLE_TYPE in every item's extras. BUNDLE_METHOD always
     * holds METHOD_AUTO, so the player can tell a play request came from the car.
     */
    public static final String BUNDLE_TYPE = "androidAutoType";
    public static final String METHOD_AUTO = "androidAuto";

    public interface PlaylistCallback {
        void onResult(FeaturedContentDTO content);
    }

    /**
     * The list is replaced whole and never changed in place. volatile makes the new reference
     * visible to browser threads that read it.
     */
    private static volatile List<FeaturedContentDTO> playlist = new ArrayList<>();

    /** @return true when the app declares itself an Android Auto media app */
    public static boolean isSupported() {
        Context context = AppController.getInstance();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.containsKey(CAR_APPLICATION);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * @return the playable items of the kept list; an empty list starts loading it (the root reloads when it comes)
     */
    public static List<MediaBrowserCompat.MediaItem> getMediaItemsPlaylist() {
        // The field is read once, so the emptiness check and the loop see the same list even if a
        // load swaps it in between.
        List<FeaturedContentDTO> contents = playlist;
        if (contents.isEmpty()) {
            // The empty items are returned now. The browser is refreshed later through reloadRoot,
            // when the load fills the list.
            loadPlaylist(null, null, null);
        }
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        for (FeaturedContentDTO content : contents) {
            items.add(toMediaItem(content));
        }
        return items;
    }

    /**
     * Loads the list again and answers with the item whose name holds the query; when none does, with the item of
     * the recovery id (what is playing now), else the first item; null when the list is empty.
     */
    public static void queryPlaylistAsync(String query, String recovery, PlaylistCallback callback) {
        loadPlaylist(query, recovery, callback);
    }

    /**
     * Matching ignores case in the device locale; a null query or recovery skips that step.
     * Example with "Rock FM" (id a) and "Jazz" (id b): query "jazz" gives Jazz. Query "pop" with
     * recovery "a" gives Rock FM. Query "pop" with recovery "z" falls through to the first item,
     * Rock FM.
     */
    static FeaturedContentDTO find(List<FeaturedContentDTO> contents, String query, String recovery) {
        if (contents.isEmpty()) {
            return null;
        }
        if (!TextUtils.isEmpty(query)) {
            String lowerQuery = query.toLowerCase(Locale.getDefault());
            for (FeaturedContentDTO content : contents) {
                if (content.getName() != null && content.getName().toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                    return content;
                }
            }
        }
        if (!TextUtils.isEmpty(recovery)) {
            for (FeaturedContentDTO content : contents) {
                if (recovery.equals(content.getId())) {
                    return content;
                }
            }
        }
        return contents.get(0);
    }

    /**
     * Every call sends a new request. When several run at once, they finish in any order and the
     * last answer to arrive becomes the list. A null callback only refreshes the list.
     */
    private static void loadPlaylist(String query, String recovery, PlaylistCallback callback) {
        AppController.getInstance().getApiInterface().getRadios(SharedPreferencesHelper.getFullAccessToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contents -> {
                    // This is read before the swap, so the root reloads only when the list is
                    // first filled, not on every refresh.
                    boolean wasEmpty = playlist.isEmpty();
                    // A null answer becomes an empty list. The answer is copied rather than kept,
                    // so no one else holds the list readers use.
                    playlist = contents != null ? new ArrayList<>(contents) : new ArrayList<>();
                    if (callback != null) {
                        callback.onResult(find(playlist, query, recovery));
                    }
                    if (wasEmpty && !playlist.isEmpty()) {
                        reloadRoot();
                    }
                }, e -> {
                    // On failure the kept list is left as it is. The callback still gets an answer
                    // from it, which is null when the list is empty.
                    Log.e(TAG, "loadPlaylist: ", e);
                    if (callback != null) {
                        callback.onResult(find(playlist, query, recovery));
                    }
                });
    }

    private static void reloadRoot() {
        Context context = AppController.getInstance();
        try {
            Intent intent = new Intent(context, FloatingPlayerService.class);
            intent.setAction(FloatingPlayerService.RELOAD_ROOT);
            // Since Android 8, startService throws IllegalStateException while the app is in the
            // background. The reload is then skipped and only logged.
            context.startService(intent);
        } catch (IllegalStateException e) {
            Log.e(TAG, "reloadRoot: ", e);
        }
    }

    private static MediaBrowserCompat.MediaItem toMediaItem(FeaturedContentDTO content) {
        Bundle extras = new Bundle();
        extras.putString(BUNDLE_METHOD, METHOD_AUTO);
        // The type travels with the item, so the player knows how to play the chosen media id.
        extras.putString(BUNDLE_TYPE, content.getType());
        MediaDescriptionCompat.Builder description = new MediaDescriptionCompat.Builder()
                .setMediaId(content.getId())
                .setTitle(content.getName())
                .setExtras(extras);
        if (!TextUtils.isEmpty(content.getImage())) {
            description.setIconUri(Uri.parse(content.getImage()));
        }
        // Every radio is a playable leaf with no browsable level below it, so the root shows them
        // as one flat list.
        return new MediaBrowserCompat.MediaItem(description.build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }
}
