/*
 * Declares Rx-based insert and delete operations for a ResellerDTO, plus a Flowable read and a
 * direct read returning the value.
 */
package com.garrilin.streannott.storage.app.dao;

import com.garrilin.streannott.model.reseller.ResellerDTO;

import io.reactivex.Completable;
import io.reactivex.Flowable;

public interface FullResellerDao {

    Completable insertFullReseller(ResellerDTO reseller);

    Completable deleteBasicReseller();

    Flowable<ResellerDTO> getFullResellerAsync();

    ResellerDTO getFullReseller();

}
