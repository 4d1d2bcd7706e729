/*
 * Static helpers connecting the app's download tracker to a per-user ownership table. Each
 * download's request id keys a DownloadInfo record whose id list names the users or account
 * profiles that own it. Writes merge the current user and profile into that list. Reads keep only
 * downloads whose record holds the active owner: the profile id when the reseller uses account
 * profiles, otherwise the user id. The helpers also parse content metadata out of a download
 * request and scan the tracker's map by request id.
 */
package com.garrilin.streannott.offline.util;

import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.interfaces.OnCompletionListener;
import com.garrilin.streannott.media.DownloadTracker;
import com.garrilin.streannott.model.content.VideoOnDemand;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.model.user.AccountProfile;
import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.model.vod.DownloadInfo;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class DownloadedMediaUtil {

    private static final String TAG = DownloadedMediaUtil.class.getSimpleName();

    /**
     * A linear scan over the tracker's map, comparing request ids. It returns null when nothing
     * matches. A key that maps to null makes requireNonNull throw.
     */
    public static Download getDownload(String id) {
        DownloadTracker downloadTracker = AppController.getInstance().getDownloadTracker();
        Set<Uri> uriSet = downloadTracker.getDownloads().keySet();
        HashMap<Uri, Download> downloadHashMap = downloadTracker.getDownloads();
        for (Uri mUri : uriSet) {
            if (id.equals(Objects.requireNonNull(downloadHashMap.get(mUri)).request.id)) {
                return downloadHashMap.get(mUri);
            }
        }
        return null;
    }

    /**
     * A direct lookup by URI, since the tracker's map is keyed by URI.
     */
    public static Download getDownload(Uri uri) {
        DownloadTracker downloadTracker = AppController.getInstance().getDownloadTracker();
        return downloadTracker.getDownloads().get(uri);
    }

    public static VideoOnDemand getVideoOnDemandFromDownload(Download download) {
        Gson gson = new Gson();
        // The request's data bytes are UTF-8 JSON of a VideoOnDemand. Gson fills in only the
        // fields it finds.
        return gson.fromJson(Util.fromUtf8Bytes(download.request.data), VideoOnDemand.class);
    }

    /**
     * Returns false when the download, user or reseller is null, or when no record or id list
     * exists for this request id.
     */
    public static boolean getIsDownloadLinkedWithUser(Download download, UserDTO userDTO, ResellerDTO resellerDTO) {
        if (download == null) return false;
        if (resellerDTO != null && userDTO != null) {
            DownloadInfo downloadInfo = AppDatabaseProvider.provideDownloadDataSource().getDownload(download.request.id);
            Log.d(TAG, "getIsDownloadLinkedWithUser: " + (new Gson().toJson(downloadInfo)));
            if (downloadInfo != null && downloadInfo.getDownloadIds() != null) {

                boolean isUserLinkedWithDownload = false;
                // Without account profiles, ownership is checked by user id. With them, it is
                // checked by the last logged-in profile, and the result is false if none is
                // stored.
                if (!resellerDTO.isHasAccountProfiles()) {
                    for (int i = 0; i < downloadInfo.getDownloadIds().size(); i++) {
                        if (downloadInfo.getDownloadIds().get(i).equals(userDTO.getId())) {
                            isUserLinkedWithDownload = true;
                            break;
                        }
                    }
                } else {
                    AccountProfile lastLoggedInAccountProfile = SharedPreferencesHelper.getLastLoggedInAccountProfile();
                    if (lastLoggedInAccountProfile == null) return false;
                    String profileId = lastLoggedInAccountProfile.getId();
                    for (int i = 0; i < downloadInfo.getDownloadIds().size(); i++) {
                        if (downloadInfo.getDownloadIds().get(i).equals(profileId)) {
                            isUserLinkedWithDownload = true;
                            break;
                        }
                    }
                }

                return isUserLinkedWithDownload;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    /**
     * Parses the content from the request and records the current owner. No completion callback is
     * passed.
     */
    public static void updateDownload(Download download) {
        VideoOnDemand vod = getVideoOnDemandFromDownload(download);
        updateDownload(vod, null);

    }

    /**
     * Reads the existing record by the content id, while lookups elsewhere use the download's
     * request id, so the two must be equal for the record to be found.
     */
    public static void updateDownload(VideoOnDemand vod, OnCompletionListener onCompletionListener) {
        DownloadInfo downloadInfo = AppDatabaseProvider.provideDownloadDataSource().getDownload(vod.getId());
        if (downloadInfo == null) {
            downloadInfo = new DownloadInfo();
            downloadInfo.setId(vod.getId());
            downloadInfo.setDownloadIds(new ArrayList<>());
        }
        // Copying the ids into a new list lets the owner ids be added without changing the list
        // held by the loaded record.
        List<String> ids = new ArrayList<>();
        if (downloadInfo.getDownloadIds() != null) ids.addAll(downloadInfo.getDownloadIds());

        AccountProfile profile = SharedPreferencesHelper.getLastLoggedInAccountProfile();
        UserDTO user = UserDatabaseProvider.provideUserDataSource().getUser();
        if (user != null && !ids.contains(user.getId())) {
            ids.add(user.getId());
        }

        // Adds both the user id and the profile id, each only if absent. For example, ["u1"] with
        // user u1 and profile p2 becomes ["u1", "p2"].
        if (profile != null && !ids.contains(profile.getId())) ids.add(profile.getId());
        downloadInfo.setDownloadIds(ids);
        downloadInfo.setUpdateTime(System.currentTimeMillis());
        // The write is asynchronous. The listener fires only on success, and a failure is only
        // logged.
        AppDatabaseProvider.provideDownloadDataSource().insertDownload(downloadInfo).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {
                Log.d(TAG, "onComplete insert/update in DB: " + vod.getId());
                if (onCompletionListener != null) {
                    onCompletionListener.onComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "onError insert/update in DB: ", e);
            }
        });
    }

    /**
     * True whenever the tracker holds this request id, whatever the download's state or owner.
     */
    public static boolean isDownloaded(String id) {
        return getDownload(id) != null;
    }

    /**
     * Returns a new list of the tracker's downloads whose record contains the active owner id.
     */
    public static List<Download> getDownloads() {
        DownloadTracker downloadTracker = AppController.getInstance().getDownloadTracker();
        List<Download> downloads = new ArrayList<>(downloadTracker.getDownloads().values());
        ResellerDTO resellerDTO = SharedPreferencesHelper.getFullReseller();
        UserDTO user = UserDatabaseProvider.provideUserDataSource().getUser();
        String id = "emptyUserId";
        if (user != null) id = user.getId();
        AccountProfile profile = SharedPreferencesHelper.getLastLoggedInAccountProfile();
        String profileId = "emptyProfileId";
        if (profile != null) profileId = profile.getId();
        // With account profiles, the profile id replaces the user id. For example, profile p2 with
        // record ids ["u1", "p2"] keeps the download. Without profiles, user u1 keeps it too. A
        // missing user or profile is matched as its fixed placeholder string.
        boolean hasAccountProfiles = resellerDTO != null && resellerDTO.isHasAccountProfiles();
        if (hasAccountProfiles) {
            id = profileId;
        }
        Iterator<Download> iterator = downloads.iterator();
        List<Download> downloadList = new ArrayList<>();
        while (iterator.hasNext()) {
            Download download = iterator.next();
            DownloadInfo downloadInfo = AppDatabaseProvider.provideDownloadDataSource().getDownload(download.request.id);
            // Downloads without a record or id list are dropped, so a download whose
            // updateDownload write has not finished yet is not listed.
            if (downloadInfo != null && downloadInfo.getDownloadIds() != null) {
                boolean isFound = false;
                for (int i = 0; i < downloadInfo.getDownloadIds().size(); i++) {
                    if (downloadInfo.getDownloadIds().get(i).equals(id)) {
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    iterator.remove();
                } else {
                    downloadList.add(download);
                }
            } else {
                iterator.remove();
            }
        }
        return downloadList;
    }

    /**
     * True if any of the active owner's downloads is running, restarting or queued. Finished,
     * failed and stopped downloads do not count.
     */
    public static boolean isDownloading() {
        List<Download> downloads = getDownloads();
        if (downloads != null) {
            for (Download download : downloads) {
                if (download.state == Download.STATE_DOWNLOADING || download.state == Download.STATE_RESTARTING || download.state == Download.STATE_QUEUED) {
                    return true;
                }
            }
        }
        return false;
    }
}
