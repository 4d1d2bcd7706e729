/*
 * Contract for storing the user record, read as a Single or blocking, with insert and delete-all
 * returning Completables.
 */
package com.garrilin.streannott.storage.user.dataSource;

import com.garrilin.streannott.model.user.UserDTO;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface UserDataSource {

    Single<UserDTO> getUserAsync();

    UserDTO getUser();

    Completable insertUser(UserDTO userDTO);

    Completable deleteAllUsers();

}
