/*
 * Declares the token storage calls: insert, delete, a watched read, and a one-off access token
 * read.
 */
package com.garrilin.streannott.storage.user.dao;

import com.garrilin.streannott.model.login.Token;

import io.reactivex.Completable;
import io.reactivex.Flowable;

public interface TokenDao {

    Completable insertToken(Token token);

    Completable deleteToken();

    Flowable<Token> getToken();

    String getAccessToken();

}
