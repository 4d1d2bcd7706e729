/*
 * Stores and looks up download records keyed by a string id, forwarding every call to one
 * DownloadDao. Lookups by id and the full list are synchronous, while insert, single delete and
 * delete-all return the DAO's Completable. Whatever the DAO returns for an unknown id is passed
 * back unchanged.
 */
package com.garrilin.streannott.storage.app.localDataSource;

import com.garrilin.streannott.model.vod.DownloadInfo;
import com.garrilin.streannott.storage.app.dao.DownloadDao;
import com.garrilin.streannott.storage.app.dataSource.DownloadDataSource;

import io.reactivex.Completable;

import java.util.List;

public class LocalDownloadDataSource implements DownloadDataSource {

    /**
     * Sole backing DAO, set once in the constructor.
     */
    private final DownloadDao mDownloadDao;

    public LocalDownloadDataSource(DownloadDao mDownloadDao) {
        this.mDownloadDao = mDownloadDao;
    }

    @Override
    public DownloadInfo getDownload(String downloadId) {
        return mDownloadDao.getDownload(downloadId);
    }

    @Override
    public List<DownloadInfo> getAllDownloads() {
        return mDownloadDao.getAllDownloads();
    }

    @Override
    public Completable insertDownload(DownloadInfo downloadInfo) {
        return mDownloadDao.insertDownload(downloadInfo);
    }

    @Override
    public Completable deleteDownload(String downloadId) {
        return mDownloadDao.deleteDownload(downloadId);
    }

    @Override
    public Completable deleteAllDownloads() {
        return mDownloadDao.deleteAllDownloads();
    }
}
