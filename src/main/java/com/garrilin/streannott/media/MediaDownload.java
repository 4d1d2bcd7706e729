/*
 * Manages offline video downloads on top of ExoPlayer's download service: starting them, checking
 * storage, and removing, pausing and resuming them. download resolves the stream URL and tries to
 * fetch an offline DRM license on an io thread. It then hands both to startDownload on the main
 * thread, which prepares a DownloadHelper, sets audio, text and video track selections per period,
 * checks free space and queues a request whose data is the VOD as JSON. The removal paths read a
 * stored list of user ids per download. A download is only detached from the current user when
 * that list holds more than two ids including that user; otherwise the download and its database
 * row are removed.
 */
package com.garrilin.streannott.media;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashUtil;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.zalvomex.exo2player.ExoPlayerSingleton;
import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.content.VideoOnDemand;
import com.garrilin.streannott.model.user.AccountProfile;
import com.garrilin.streannott.model.vod.DownloadInfo;
import com.garrilin.streannott.offline.util.DownloadedMediaUtil;
import com.garrilin.streannott.offline.util.StorageUtils;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.util.ConnectionHelper;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MediaDownload {

    private static final String TAG = MediaDownload.class.getSimpleName();

    /**
     * Receives the outcome of a started download: downloadStarted after the request is sent to the
     * service, or downloadError with a localized message when storage is short or the helper fails
     * to prepare.
     */
    public interface DownloadListener {
        void downloadStarted();

        void downloadError(String error);
    }

    /**
     * Resumes any queued work first, then resolves and licenses the stream off the main thread
     * before starting. The two one-element arrays let the lambdas, which may only capture
     * effectively final locals, pass the resolved URL and the license on to the observer.
     */
    public static void download(Context context, VideoOnDemand vod, Uri uri, DownloadListener downloadListener) {
        // The locale is applied before the async work so that the error strings fetched later from
        // resources come out in the selected language.
        Helper.changeLocale(context, SharedPreferencesHelper.getSelectedLanguage());
        resumeAllDownloads(context.getApplicationContext());
        final String[] urls = new String[1];
        final byte[][] license = {null};
        // The chain emits once, and both doOnNext steps run in order on the io scheduler, so the
        // license fetch always sees the URL resolved in the step before it.
        Observable.just(uri)
                .doOnNext(url -> urls[0] = com.zalvomex.exo2player.Helper.resolveURL(uri.toString()))
                .doOnNext(url -> license[0] = downloadLicense(Uri.parse(urls[0])))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Uri>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Uri uri) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error from resolving or licensing still leads to a download; when
                        // only the license fetch failed, license[0] stays null and the VOD is
                        // stored without an offline license.
                        Log.d(TAG, "onError:  " + e.getMessage());
                        startDownload(urls[0], license[0], context.getApplicationContext(), vod, downloadListener);
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "onComplete:  " + urls[0]);
                        Log.d(TAG, "license: " + license[0]);
                        startDownload(urls[0], license[0], context.getApplicationContext(), vod, downloadListener);
                    }
                });
    }

    /**
     * Preparation is asynchronous. Track selection and the storage check happen only in
     * onPrepared, and together they decide between reporting an error and queuing the request.
     */
    private static void startDownload(String uri, byte[] license, Context context, VideoOnDemand vod, DownloadListener downloadListener) {
        DownloadHelper downloadHelper = createDownloadHelper(uri);
        downloadHelper.prepare(new DownloadHelper.Callback() {
            @Override
            public void onPrepared(DownloadHelper helper) {
                // The returned index is the video track chosen for the last period, and it feeds
                // only the storage estimate below.
                int videoTrackIndex = setDownloadHelperForAdaptiveStreams(helper);
                if (!checkStorage(helper.getMappedTrackInfo(0), helper.getManifest(), videoTrackIndex)) {
                    downloadListener.downloadError(context.getResources().getString(R.string.insufficient_storage));
                } else {
                    // The license is set on the VOD before serialising, so the JSON carried in the
                    // request data includes it.
                    vod.setOfflineLicense(license);
                    String jsonVod = new Gson().toJson(vod);
                    // The VOD id becomes the download id, so later removal and lookup by that id
                    // reach this request; the final true asks for the service to run in the
                    // foreground.
                    DownloadService.sendAddDownload(context.getApplicationContext(), MediaDownloadService.class, helper.getDownloadRequest(vod.getId(), jsonVod.getBytes()), true);
                    DownloadedMediaUtil.updateDownload(vod, null);
                    downloadListener.downloadStarted();
                }
            }

            @Override
            public void onPrepareError(DownloadHelper helper, IOException e) {
                downloadListener.downloadError(context.getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Reserves space for unfinished downloads plus a 50 MB margin, then compares what is left with
     * bitrate/8 bytes per second times the duration in seconds. For example, a 2,000,000 bps track
     * lasting 3600 s needs 250,000 × 3600 = 900,000,000 bytes. Returns true when the duration is
     * unknown or any exception occurs, and false when there is no manifest or the space is short.
     */
    private static boolean checkStorage(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, Object manifest, int videoTrackIndex) {
        DownloadTracker downloadManager = AppController.getInstance().getDownloadTracker();
        Set<Uri> urls = downloadManager.getDownloads().keySet();
        long remainingByte = 0;
        HashMap<Uri, Download> downloads = downloadManager.getDownloads();
        for (Uri uri : urls) {
            Download download = downloads.get(uri);
            if (download != null && download.state != Download.STATE_COMPLETED) {
                // Each unfinished download adds its downloaded bytes times its remaining
                // percentage points. For example, 10,000,000 bytes at 40% adds 10,000,000 × 60 =
                // 600,000,000.
                remainingByte += download.getBytesDownloaded() * (100f - download.getPercentDownloaded());
            }
        }
        try {
            long availableMemory;

            // External storage is used only when it is available and the user preference asks for
            // it; otherwise the internal free space counts.
            if (StorageUtils.externalMemoryAvailable() && SharedPreferencesHelper.getDownloadOnExternal()) {
                availableMemory = StorageUtils.getAvailableExternalMemorySize();
            } else {
                availableMemory = StorageUtils.getAvailableInternalMemorySize();
            }

            long downloadedMb = availableMemory;
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(0);
            // The bitrate comes from the first video group, at the index picked for the last
            // period.
            Format format = trackGroups.get(0).getFormat(videoTrackIndex);
            int bitrate = format.bitrate;

            if (manifest != null) {
                long video_duration = 0;
                // Each manifest type stores its duration in a different unit, so every branch
                // converts to whole seconds, truncating; for HLS, the media playlist's duration is
                // used.
                if (manifest instanceof DashManifest) {
                    video_duration = ((DashManifest) manifest).durationMs / 1000;
                } else if (manifest instanceof HlsManifest) {
                    video_duration = ((HlsManifest) manifest).mediaPlaylist.durationUs / 1000000;
                } else if (manifest instanceof SsManifest) {
                    video_duration = ((SsManifest) manifest).durationUs / 1000000;
                }

                if (video_duration > 0) {
                    // keep 50 MB free after the download
                    return (downloadedMb - remainingByte - 50 * 1024 * 1024) > (bitrate / 8) * video_duration;
                } else {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Estimates how many hours of video fit in free space. Quality 1 assumes 1.7 Mbps, 2 assumes 4
     * Mbps and any other value 900 kbps. At 4 Mbps one hour is 4,000,000 × 3600 / 8 = 1.8e9 bytes,
     * so 9e9 free gives 5 hours.
     */
    public static float getDownloadEstimationHours(int quality, boolean useExternal) {
        float downloadedMb = 0;
        float bitrate = 0;
        // bitrate in bits per second
        if (quality == 1) {
            bitrate = 1.7E06F;
        } else if (quality == 2) {
            bitrate = 4E06F;
        } else {
            bitrate = 900000.0F;
        }

        if (StorageUtils.externalMemoryAvailable() && useExternal) {
            downloadedMb = StorageUtils.getAvailableExternalMemorySize();
        } else {
            downloadedMb = StorageUtils.getAvailableInternalMemorySize();
        }
        return downloadedMb / (bitrate * 60 * 60 / 8);
    }

    /**
     * Builds a DownloadHelper that reads through the player's shared download cache and uses its
     * renderers factory. The content type is inferred from the URI alone, with no MIME hint, and
     * any type outside the listed cases throws IllegalStateException before prepare can run.
     */
    private static DownloadHelper createDownloadHelper(String uri) {
        CacheDataSource.Factory downloadCacheDataSource = ExoPlayerSingleton.getInstance().getEDM().getDownloadCacheDataSource();
        RenderersFactory renderersFactory = ExoPlayerSingleton.getInstance().buildRenderersFactory(AppController.getInstance().getApplicationContext(), true);

        int type = Util.inferContentType(Uri.parse(uri), null);
        // supported content types: DASH, SmoothStreaming, HLS and other
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 4:
                return DownloadHelper.forMediaItem(AppController.getInstance().getApplicationContext(), new MediaItem.Builder()
                                .setUri(Uri.parse(uri))
                                .build(),
                        renderersFactory,
                        downloadCacheDataSource);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    // renderer indices: 0 video, 1 audio, 2 text
    private static int setDownloadHelperForAdaptiveStreams(DownloadHelper downloadHelper) {

        // For each period this adds audio and text language selections with explicit overrides,
        // plus one video override. The returned index comes from the last period processed, and
        // stays 0 when there are no periods.
        int videoIndex = 0;
        for (int i = 0; i < downloadHelper.getPeriodCount(); i++) {
            TrackGroupArray textTracks = downloadHelper.getMappedTrackInfo(i).getTrackGroups(2);
            TrackGroupArray audioTracks = downloadHelper.getMappedTrackInfo(i).getTrackGroups(1);
            // Adds the language of every track in the first audio group to the selection.
            downloadHelper.addAudioLanguagesToSelection(getAllAudioTextTracksForSelection(audioTracks));

            // The override lists every track index of the first audio group, as built by
            // getAllAudioTextTracks.
            DefaultTrackSelector.SelectionOverride audioOverrides = new DefaultTrackSelector.SelectionOverride(i, MediaDownload.getAllAudioTextTracks(audioTracks));
            // Channel count, bitrate and mixed mime, sample-rate and channel adaptiveness limits
            // are all lifted, so that constraints do not reject tracks that differ in those ways.
            DefaultTrackSelector.Parameters audioParameters = new DefaultTrackSelector.ParametersBuilder()
                    .setAllowAudioMixedChannelCountAdaptiveness(true)
                    .setAllowAudioMixedSampleRateAdaptiveness(true)
                    .setAllowAudioMixedMimeTypeAdaptiveness(true)
                    .setExceedAudioConstraintsIfNecessary(true)
                    .setMaxAudioChannelCount(Integer.MAX_VALUE)
                    .setMaxAudioBitrate(Integer.MAX_VALUE)
                    .setSelectionOverride(1, audioTracks, audioOverrides)
                    .build();

            DefaultTrackSelector.Parameters textParameters = addSelections(new DefaultTrackSelector.ParametersBuilder(),
                    2,
                    textTracks).build();

            TrackGroupArray videoTracks = downloadHelper.getMappedTrackInfo(i).getTrackGroups(0);
            videoIndex = getVideoTrackIndex(videoTracks);

            // Overrides group 0 down to the single track chosen from the size preference.
            DefaultTrackSelector.SelectionOverride videoOverrides = new DefaultTrackSelector.SelectionOverride(0, videoIndex);
            downloadHelper.addTrackSelection(i, new DefaultTrackSelector.ParametersBuilder()
                    .setMaxVideoBitrate(videoTracks.get(0).getFormat(videoIndex).bitrate + 1)
                    .setForceHighestSupportedBitrate(true)
                    .setSelectionOverride(0, videoTracks, videoOverrides)
                    .build());

            // Audio and text parameters are added only when their renderer actually has track
            // groups.
            if (audioTracks.length > 0) {
                downloadHelper.addTrackSelection(i, audioParameters);
            }

            if (textTracks.length > 0) {
                downloadHelper.addTrackSelection(i, textParameters);
            }

            // The true flag also selects text tracks whose language is undetermined, along with
            // the listed languages.
            downloadHelper.addTextLanguagesToSelection(true, getSubtitleTracksForSelection(textTracks));
        }
        return videoIndex;
    }

    /**
     * Sets an override on the given renderer for each track that has a language, reading the
     * formats from the first group. When the array is empty, the builder is returned unchanged.
     */
    private static DefaultTrackSelector.ParametersBuilder addSelections(DefaultTrackSelector.ParametersBuilder parameterBuilder, int trackType, TrackGroupArray trackGroups) {
        if (trackGroups.length > 0) {
            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                TrackGroup trackGroup = trackGroups.get(0);
                String[] tracks = new String[trackGroup.length];
                for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                    if (!TextUtils.isEmpty(trackGroup.getFormat(trackIndex).language)) {
                        tracks[trackIndex] = trackGroup.getFormat(trackIndex).language;
                        parameterBuilder.setSelectionOverride(trackType, trackGroups, new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex));
                    }
                }
            }
        }
        return parameterBuilder;
    }

    /**
     * Takes one language per group from that group's first format, leaving null where the format
     * has none. Empty input gives an empty array.
     */
    private static String[] getSubtitleTracksForSelection(TrackGroupArray trackGroups) {
        if (trackGroups.length > 0) {
            String[] subs = new String[trackGroups.length];
            for (int i = 0; i < trackGroups.length; i++) {
                TrackGroup trackGroup = trackGroups.get(i);
                if (!TextUtils.isEmpty(trackGroup.getFormat(0).language)) {
                    subs[i] = trackGroup.getFormat(0).language;
                }
            }
            return subs;
        } else {
            return new String[0];
        }
    }

    /**
     * Returns the languages of the tracks in the first group only, with null where one is missing.
     * For example, tracks en, (none), fr give {en, null, fr}.
     */
    private static String[] getAllAudioTextTracksForSelection(TrackGroupArray trackGroups) {
        if (trackGroups.length > 0) {
            TrackGroup trackGroup = trackGroups.get(0);
            String[] tracks = new String[trackGroup.length];
            for (int i = 0; i < trackGroup.length; i++) {
                if (!TextUtils.isEmpty(trackGroup.getFormat(i).language)) {
                    tracks[i] = trackGroup.getFormat(i).language;
                }
            }
            return tracks;
        } else {
            return new String[0];
        }
    }

    /**
     * Lists every track index of the first group; for example, a group of 3 tracks gives {0, 1,
     * 2}.
     */
    private static int[] getAllAudioTextTracks(TrackGroupArray trackGroups) {
        if (trackGroups.length > 0) {
            TrackGroup trackGroup = trackGroups.get(0);
            int[] tracks = new int[trackGroup.length];
            for (int i = 0; i < trackGroup.length; i++) {
                tracks[i] = i;
            }
            return tracks;
        } else {
            return new int[0];
        }
    }

    /**
     * Preference 1 caps the size at 1279x719, preference 2 at 1919x1079, and any other value at
     * 857x479. The loop keeps the last track whose width and height are within the caps and not
     * below the best so far. For example, with preference 1, tracks 640x360, 1280x720 and 960x540
     * give index 2, because 720 exceeds 719.
     */
    private static int getVideoTrackIndex(TrackGroupArray trackGroups) {
        int resolution = SharedPreferencesHelper.getDownloadSize();

        int maxWidth = 857;
        int maxHeight = 479;

        if (resolution == 1) {
            maxWidth = 1279;
            maxHeight = 719;
        } else if (resolution == 2) {
            maxWidth = 1919;
            maxHeight = 1079;
        }

        int index = 0;
        int tempWidth = 0;
        int tempHeight = 0;

        // Only the track index is kept, not the group it came from, and ties go to the later track
        // because of the >= checks.
        for (int z = 0; z < trackGroups.length; z++) {
            TrackGroup trackGroup = trackGroups.get(z);
            for (int i = 0; i < trackGroup.length; i++) {
                Format format = trackGroup.getFormat(i);
                if (format.height <= maxHeight && format.height >= tempHeight) {
                    if (format.width <= maxWidth && format.width >= tempWidth) {
                        index = i;
                        tempHeight = format.height;
                        tempWidth = format.width;
                    }
                }
            }
        }
        return index;
    }

    /**
     * A blocking network call, which is why download runs it on the io scheduler. It loads the
     * DASH manifest, reads the DRM init data of the first period's format and requests an offline
     * license from the app's license server. Any exception goes to the Rx chain's onError.
     */
    private static byte[] downloadLicense(Uri uri) throws InterruptedException, DrmSession.DrmSessionException, IOException, UnsupportedDrmException {
        DefaultHttpDataSourceFactory mediaDataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(AppController.getInstance(), AppController.getInstance().getString(R.string.app_name)));
        HttpDataSource dataSource = mediaDataSourceFactory.createDataSource();

        DashManifest dashManifest = DashUtil.loadManifest(dataSource, uri);
        Format format = DashUtil.loadFormatWithDrmInitData(dataSource, dashManifest.getPeriod(0));
        OfflineLicenseHelper offlineLicenseHelper = OfflineLicenseHelper.newWidevineInstance(
                AppController.getLicense(),
                mediaDataSourceFactory,
                new DrmSessionEventListener.EventDispatcher());
        return offlineLicenseHelper.downloadLicense(format);
    }

    /**
     * The current user is the last logged-in profile, or the stored user id when there is none.
     * Removal is either partial, dropping this user from a shared record, or full, through the
     * service and deleteItem.
     */
    public static void removeDownload(String id) {
        String userId;
        AccountProfile accountProfile = SharedPreferencesHelper.getLastLoggedInAccountProfile();
        if (accountProfile != null) {
            userId = accountProfile.getId();
        } else {
            userId = SharedPreferencesHelper.getUserId();
        }
        DownloadInfo downloadInfo = AppDatabaseProvider.provideDownloadDataSource().getDownload(id);
        // For example, ids {a, b, c} with user b become {a, c} and the download stays; ids {a, b}
        // with user b fall through to full removal.
        if (downloadInfo != null && downloadInfo.getDownloadIds().size() > 2 && downloadInfo.getDownloadIds().contains(userId)) {
            downloadInfo.getDownloadIds().remove(userId);
            AppDatabaseProvider.provideDownloadDataSource()
                    .insertDownload(downloadInfo)
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        } else {
            DownloadService.sendRemoveDownload(
                    AppController.getInstance(),
                    MediaDownloadService.class,
                    id,
                    false);
            // Failures in deleteItem are swallowed, so the removal request already sent to the
            // service stands either way.
            try {
                MediaDownload.deleteItem(id);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only downloads that have not finished are deleted, so completed ones stay available offline.
     */
    public static void removeAllDownloads() {
        List<Download> downloads = DownloadedMediaUtil.getDownloads();
        for (Download download : downloads) {
            if (download.state != Download.STATE_COMPLETED) {
                MediaDownload.deleteItem(download.request.id);
            }
        }
    }

    /**
     * The false argument means the service is not started in the foreground for this command.
     */
    public static void pauseAllDownloads(Context context) {
        DownloadService.sendPauseDownloads(
                context,
                MediaDownloadService.class,
                false);
    }

    /**
     * Resumes only when there are downloads, one of them is in progress and the app is in the
     * foreground; any exception from starting the service is ignored.
     */
    public static void resumeAllDownloads(Context context) {
        List<Download> downloadList = DownloadedMediaUtil.getDownloads();
        if (downloadList != null && !downloadList.isEmpty() && DownloadedMediaUtil.isDownloading() && !AppController.isAppInBackground) {
            try {
                DownloadService.sendResumeDownloads(
                        context,
                        MediaDownloadService.class,
                        false);
            } catch (Exception ignored) {

            }
        }
    }

    public static Uri getStreamUri(String videoId) {
        return ConnectionHelper.generateURL(AppController.getInstance(), ConnectionHelper.getVodURL(videoId), 0L, 0L);
    }

    /**
     * Applies the same shared-user rule as removeDownload. Full removal goes straight to the
     * download manager, and only when it knows the id, while the database row is deleted whether
     * or not that happens.
     */
    public static void deleteItem(String id) {
        DownloadInfo downloadInfo = AppDatabaseProvider.provideDownloadDataSource().getDownload(id);
        String userId;
        AccountProfile accountProfile = SharedPreferencesHelper.getLastLoggedInAccountProfile();
        if (accountProfile != null) {
            userId = accountProfile.getId();
        } else {
            userId = SharedPreferencesHelper.getUserId();
        }

        if (downloadInfo != null && downloadInfo.getDownloadIds().size() > 2 && downloadInfo.getDownloadIds().contains(userId)) {
            downloadInfo.getDownloadIds().remove(userId);
            // The insert runs on the io scheduler with no callback, so this method can return
            // before the record is rewritten.
            AppDatabaseProvider.provideDownloadDataSource()
                    .insertDownload(downloadInfo)
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        } else {
            Download download = DownloadedMediaUtil.getDownload(id);
            if (download != null) {
                AppController.getInstance().getDownloadManager().removeDownload(id);
            }
            AppDatabaseProvider.provideDownloadDataSource().deleteDownload(id);
        }

    }

    public static void deleteAll() {
        DownloadTracker downloadTracker = AppController.getInstance().getDownloadTracker();
        // Iterating over a copied list keeps the loop independent of the tracker's map, which the
        // deletions may change; iterator.remove only empties the copy.
        List<Download> downloads = new ArrayList<Download>(downloadTracker.getDownloads().values());
        for (Iterator<Download> iterator = downloads.iterator(); iterator.hasNext(); ) {
            Download download = iterator.next();
            MediaDownload.deleteItem(download.request.id);
            iterator.remove();
        }
    }
}
