/*
 * Exposes the stored application layout through the ApplicationLayoutDataSource contract by
 * handing each call to one ApplicationLayoutDao with no transformation. Callers can read the
 * layout once with getApplicationLayout or subscribe to getApplicationLayoutAsync. Insert and
 * delete return the DAO's Completable, so completion or failure is reported through that object
 * rather than a return value.
 */
package com.garrilin.streannott.storage.app.localDataSource;

import com.garrilin.streannott.model.reseller.ApplicationLayoutDTO;
import com.garrilin.streannott.storage.app.dao.ApplicationLayoutDao;
import com.garrilin.streannott.storage.app.dataSource.ApplicationLayoutDataSource;

import io.reactivex.Completable;
import io.reactivex.Flowable;

public class LocalApplicationLayoutDataSource implements ApplicationLayoutDataSource {

    /**
     * Injected through the constructor and never reassigned; no null check is made here, so a null
     * DAO fails only when a method is first called.
     */
    private final ApplicationLayoutDao mApplicationLayoutDao;

    public LocalApplicationLayoutDataSource(ApplicationLayoutDao mApplicationLayoutDao) {
        this.mApplicationLayoutDao = mApplicationLayoutDao;
    }

    @Override
    public Flowable<ApplicationLayoutDTO> getApplicationLayoutAsync() {
        return mApplicationLayoutDao.getApplicationLayoutAsync();
    }

    @Override
    public ApplicationLayoutDTO getApplicationLayout() {
        return mApplicationLayoutDao.getApplicationLayout();
    }

    @Override
    public Completable insertApplicationLayout(ApplicationLayoutDTO applicationLayoutDTO) {
        return mApplicationLayoutDao.insertApplicationLayout(applicationLayoutDTO);
    }

    @Override
    public Completable deleteApplicationLayout() {
        return mApplicationLayoutDao.deleteApplicationLayout();
    }
}
