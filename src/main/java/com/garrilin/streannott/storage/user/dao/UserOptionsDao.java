/*
 * Declares the user options storage calls: insert, clear all, and a blocking read of the options.
 */
package com.garrilin.streannott.storage.user.dao;

import com.garrilin.streannott.model.user.UserOptions;

import io.reactivex.Completable;

public interface UserOptionsDao {

    Completable insertOptions(UserOptions options);

    Completable deleteAllOptions();

    UserOptions getOptions();

}
