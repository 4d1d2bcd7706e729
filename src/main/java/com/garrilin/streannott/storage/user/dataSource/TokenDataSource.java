/*
 * Contract for token storage: a Flowable of the token, a blocking read of the access-token string,
 * insert and delete.
 */
package com.garrilin.streannott.storage.user.dataSource;

import com.garrilin.streannott.model.login.Token;

import io.reactivex.Completable;
import io.reactivex.Flowable;

public interface TokenDataSource {

    Flowable<Token> getToken();

    String getAccessToken();

    Completable insertToken(Token token);

    Completable deleteToken();

}
