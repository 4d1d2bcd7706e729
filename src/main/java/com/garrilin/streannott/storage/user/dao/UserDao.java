/*
 * Declares the user storage calls: insert, clear all, and an asynchronous or blocking read of the
 * user.
 */
package com.garrilin.streannott.storage.user.dao;

import com.garrilin.streannott.model.user.UserDTO;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface UserDao {

    Completable insertUser(UserDTO user);

    Completable deleteAllUsers();

    Single<UserDTO> getUserAsync();

    UserDTO getUser();

}
