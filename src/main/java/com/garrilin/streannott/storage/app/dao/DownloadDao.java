/*
 * Declares how DownloadInfo records are saved and deleted as Completables, and read by id or all
 * at once as plain values.
 */
package com.garrilin.streannott.storage.app.dao;

import com.garrilin.streannott.model.vod.DownloadInfo;

import io.reactivex.Completable;

import java.util.List;

public interface DownloadDao {

    Completable insertDownload(DownloadInfo download);

    Completable deleteDownload(String id);

    Completable deleteAllDownloads();

    DownloadInfo getDownload(String id);

    List<DownloadInfo> getAllDownloads();

}
