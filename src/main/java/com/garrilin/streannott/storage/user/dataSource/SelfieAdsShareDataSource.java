/*
 * Contract for storing the selfie ads share record: one blocking read, plus insert and delete-all
 * returning Completables.
 */
package com.garrilin.streannott.storage.user.dataSource;

import com.garrilin.streannott.model.post.SelfieAdsShare;

import io.reactivex.Completable;

public interface SelfieAdsShareDataSource {

    SelfieAdsShare getSelfieAdsShared();

    Completable insertSelfieAdsShare(SelfieAdsShare selfieAdsShare);

    Completable deleteAllSelfieAdsShares();

}
