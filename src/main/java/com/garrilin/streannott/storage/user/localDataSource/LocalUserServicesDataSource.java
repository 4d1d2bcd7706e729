/*
 * Implements the user services data source by forwarding each call to the injected
 * UserServicesDao, adding no caching or error handling. The Single list and the Completables are
 * the DAO's own.
 */
package com.garrilin.streannott.storage.user.localDataSource;

import com.garrilin.streannott.model.user.ServiceDTO;
import com.garrilin.streannott.storage.user.dao.UserServicesDao;
import com.garrilin.streannott.storage.user.dataSource.UserServicesDataSource;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public class LocalUserServicesDataSource implements UserServicesDataSource {

    private final UserServicesDao mUserServicesDao;

    public LocalUserServicesDataSource(UserServicesDao userServicesDao) {
        mUserServicesDao = userServicesDao;
    }

    @Override
    public Single<List<ServiceDTO>> getServices() {
        return mUserServicesDao.getServices();
    }

    @Override
    public Completable insertServices(ServiceDTO... services) {
        return mUserServicesDao.insertServices(services);
    }

    @Override
    public Completable deleteAllServices() {
        return mUserServicesDao.deleteAllServices();
    }

}
