/*
 * Implements the user data source by forwarding each call to the injected UserDao. getUserAsync
 * returns the DAO's Single as is, and getUser is a synchronous read on the caller's thread. Insert
 * and delete-all return the DAO's Completables unchanged.
 */
package com.garrilin.streannott.storage.user.localDataSource;

import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.storage.user.dao.UserDao;
import com.garrilin.streannott.storage.user.dataSource.UserDataSource;

import io.reactivex.Completable;
import io.reactivex.Single;

public class LocalUserDataSource implements UserDataSource {

    private final UserDao mUserDao;

    public LocalUserDataSource(UserDao userDao) {
        mUserDao = userDao;
    }

    @Override
    public Single<UserDTO> getUserAsync() {
        return mUserDao.getUserAsync();
    }

    @Override
    public UserDTO getUser() {
        return mUserDao.getUser();
    }

    @Override
    public Completable insertUser(UserDTO userDTO) {
        return mUserDao.insertUser(userDTO);
    }

    @Override
    public Completable deleteAllUsers() {
        return mUserDao.deleteAllUsers();
    }

}
