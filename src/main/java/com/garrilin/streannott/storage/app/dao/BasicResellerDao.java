/*
 * Declares Rx-based and direct operations to store, clear and read a BasicResellerDTO, plus
 * getSize returning an int.
 */
package com.garrilin.streannott.storage.app.dao;

import com.garrilin.streannott.model.reseller.BasicResellerDTO;

import io.reactivex.Completable;
import io.reactivex.Flowable;

public interface BasicResellerDao {

    Completable insertBasicReseller(BasicResellerDTO reseller);

    Completable deleteBasicReseller();

    Flowable<BasicResellerDTO> getBasicResellerAsync();

    BasicResellerDTO getBasicReseller();

    int getSize();

}
