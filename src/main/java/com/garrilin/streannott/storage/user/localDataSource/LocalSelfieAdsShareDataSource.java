/*
 * Implements the selfie ads share data source as a thin wrapper that forwards each method to the
 * injected SelfieAdsShareDao unchanged. The read is synchronous and runs on the caller's thread,
 * while insert and delete hand back the DAO's Completables exactly as the DAO built them.
 */
package com.garrilin.streannott.storage.user.localDataSource;

import com.garrilin.streannott.model.post.SelfieAdsShare;
import com.garrilin.streannott.storage.user.dao.SelfieAdsShareDao;
import com.garrilin.streannott.storage.user.dataSource.SelfieAdsShareDataSource;

import io.reactivex.Completable;

public class LocalSelfieAdsShareDataSource implements SelfieAdsShareDataSource {

    private final SelfieAdsShareDao mSelfieAdsShareDao;

    public LocalSelfieAdsShareDataSource(SelfieAdsShareDao selfieAdsShareDao) {
        mSelfieAdsShareDao = selfieAdsShareDao;
    }

    @Override
    public SelfieAdsShare getSelfieAdsShared() {
        return mSelfieAdsShareDao.getSelfieAdsShared();
    }

    @Override
    public Completable insertSelfieAdsShare(SelfieAdsShare selfieAdsShare) {
        return mSelfieAdsShareDao.insertSelfieAdsShare(selfieAdsShare);
    }

    @Override
    public Completable deleteAllSelfieAdsShares() {
        return mSelfieAdsShareDao.deleteAllSelfieAdsShares();
    }

}
