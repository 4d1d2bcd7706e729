/*
 * Contract for the stored full reseller: a stream and a blocking read, plus deferred insert and
 * delete returned as Completables.
 */
package com.garrilin.streannott.storage.app.dataSource;

import com.garrilin.streannott.model.reseller.ResellerDTO;

import io.reactivex.Completable;
import io.reactivex.Flowable;

public interface FullResellerDataSource {

    Flowable<ResellerDTO> getFullResellerAsync();

    ResellerDTO getFullReseller();

    Completable insertFullReseller(ResellerDTO resellerDTO);

    Completable deleteFullReseller();
}
