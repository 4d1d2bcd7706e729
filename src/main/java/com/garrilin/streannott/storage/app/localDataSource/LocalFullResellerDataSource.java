/*
 * Reads, observes, saves and removes the full reseller record by handing each call to one
 * FullResellerDao. Results and Completables come back from the DAO unchanged, so errors and empty
 * results surface exactly as the DAO produces them.
 */
package com.garrilin.streannott.storage.app.localDataSource;

import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.storage.app.dao.FullResellerDao;
import com.garrilin.streannott.storage.app.dataSource.FullResellerDataSource;

import io.reactivex.Completable;
import io.reactivex.Flowable;

public class LocalFullResellerDataSource implements FullResellerDataSource {

    private final FullResellerDao mFullResellerDao;

    public LocalFullResellerDataSource(FullResellerDao mFullResellerDao) {
        this.mFullResellerDao = mFullResellerDao;
    }

    @Override
    public Flowable<ResellerDTO> getFullResellerAsync() {
        return mFullResellerDao.getFullResellerAsync();
    }

    @Override
    public ResellerDTO getFullReseller() {
        return mFullResellerDao.getFullReseller();
    }

    @Override
    public Completable insertFullReseller(ResellerDTO basicResellerDTO) {
        return mFullResellerDao.insertFullReseller(basicResellerDTO);
    }

    /**
     * Delegates to the DAO's deleteBasicReseller method and returns its Completable as is.
     */
    @Override
    public Completable deleteFullReseller() {
        return mFullResellerDao.deleteBasicReseller();
    }
}
