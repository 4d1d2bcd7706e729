/*
 * Contract for download records: a blocking lookup by id and a read of all, plus deferred insert,
 * delete by id and delete of all.
 */
package com.garrilin.streannott.storage.app.dataSource;

import com.garrilin.streannott.model.vod.DownloadInfo;

import io.reactivex.Completable;

import java.util.List;

public interface DownloadDataSource {

    DownloadInfo getDownload(String downloadId);

    List<DownloadInfo> getAllDownloads();

    Completable insertDownload(DownloadInfo downloadInfo);

    Completable deleteDownload(String downloadId);

    Completable deleteAllDownloads();
}
