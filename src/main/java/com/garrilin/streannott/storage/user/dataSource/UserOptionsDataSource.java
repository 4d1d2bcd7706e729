/*
 * Contract for storing user options: a blocking read plus insert and delete-all returning
 * Completables.
 */
package com.garrilin.streannott.storage.user.dataSource;

import com.garrilin.streannott.model.user.UserOptions;

import io.reactivex.Completable;

public interface UserOptionsDataSource {

    UserOptions getOptions();

    Completable insertOptions(UserOptions userOptions);

    Completable deleteAllOptions();

}
