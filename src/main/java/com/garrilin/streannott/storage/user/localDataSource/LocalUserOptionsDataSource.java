/*
 * Implements the user options data source by forwarding each call to the injected UserOptionsDao.
 * getOptions is a synchronous read that runs on the caller's thread. Insert and delete-all return
 * the DAO's Completables unchanged, with no caching or error handling added.
 */
package com.garrilin.streannott.storage.user.localDataSource;

import com.garrilin.streannott.model.user.UserOptions;
import com.garrilin.streannott.storage.user.dao.UserOptionsDao;
import com.garrilin.streannott.storage.user.dataSource.UserOptionsDataSource;

import io.reactivex.Completable;

public class LocalUserOptionsDataSource implements UserOptionsDataSource {

    private final UserOptionsDao mUserOptionsDao;

    public LocalUserOptionsDataSource(UserOptionsDao userOptionsDao) {
        mUserOptionsDao = userOptionsDao;
    }

    @Override
    public UserOptions getOptions() {
        return mUserOptionsDao.getOptions();
    }

    @Override
    public Completable insertOptions(UserOptions userOptions) {
        return mUserOptionsDao.insertOptions(userOptions);
    }

    @Override
    public Completable deleteAllOptions() {
        return mUserOptionsDao.deleteAllOptions();
    }

}
