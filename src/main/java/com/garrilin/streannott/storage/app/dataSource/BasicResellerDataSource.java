/*
 * Contract for the stored basic reseller: a stream, a blocking read, a size query, and deferred
 * insert and delete returned as Completables.
 */
package com.garrilin.streannott.storage.app.dataSource;

import com.garrilin.streannott.model.reseller.BasicResellerDTO;

import io.reactivex.Completable;
import io.reactivex.Flowable;

public interface BasicResellerDataSource {

    Flowable<BasicResellerDTO> getBasicResellerAsync();

    BasicResellerDTO getBasicReseller();

    int getSize();

    Completable insertBasicReseller(BasicResellerDTO basicResellerDTO);

    Completable deleteBasicReseller();
}
