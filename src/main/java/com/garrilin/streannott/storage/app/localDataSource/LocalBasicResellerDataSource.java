/*
 * Gives access to the locally stored basic reseller record by delegating each operation to a
 * single BasicResellerDao. The record can be read synchronously, observed as a Flowable, saved
 * through insertBasicReseller or removed. Each result, including the count from getSize, is passed
 * back exactly as the DAO produces it.
 */
package com.garrilin.streannott.storage.app.localDataSource;

import com.garrilin.streannott.model.reseller.BasicResellerDTO;
import com.garrilin.streannott.storage.app.dao.BasicResellerDao;
import com.garrilin.streannott.storage.app.dataSource.BasicResellerDataSource;

import io.reactivex.Completable;
import io.reactivex.Flowable;

public class LocalBasicResellerDataSource implements BasicResellerDataSource {

    private final BasicResellerDao mBasicResellerDao;

    public LocalBasicResellerDataSource(BasicResellerDao mBasicResellerDao) {
        this.mBasicResellerDao = mBasicResellerDao;
    }

    @Override
    public Flowable<BasicResellerDTO> getBasicResellerAsync() {
        return mBasicResellerDao.getBasicResellerAsync();
    }

    @Override
    public BasicResellerDTO getBasicReseller() {
        return mBasicResellerDao.getBasicReseller();
    }

    /**
     * Returns the DAO's count as is; no check or conversion happens here.
     */
    @Override
    public int getSize() {
        return mBasicResellerDao.getSize();
    }

    @Override
    public Completable insertBasicReseller(BasicResellerDTO basicResellerDTO) {
        return mBasicResellerDao.insertBasicReseller(basicResellerDTO);
    }

    @Override
    public Completable deleteBasicReseller() {
        return mBasicResellerDao.deleteBasicReseller();
    }
}
