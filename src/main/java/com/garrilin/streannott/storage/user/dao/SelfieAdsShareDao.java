/*
 * Declares the storage calls for a selfie ad share record: insert or replace, clear all, and read
 * one.
 */
package com.garrilin.streannott.storage.user.dao;

import com.garrilin.streannott.model.post.SelfieAdsShare;

import io.reactivex.Completable;

public interface SelfieAdsShareDao {

    Completable insertSelfieAdsShare(SelfieAdsShare selfieAdsShare);

    Completable deleteAllSelfieAdsShares();

    SelfieAdsShare getSelfieAdsShared();

}
