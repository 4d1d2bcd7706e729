/*
 * Implements the token data source by forwarding each call to the injected TokenDao. getToken
 * returns the DAO's Flowable as is, and getAccessToken is a direct synchronous read on the
 * caller's thread. Insert and delete return the DAO's Completables unchanged.
 */
package com.garrilin.streannott.storage.user.localDataSource;

import com.garrilin.streannott.model.login.Token;
import com.garrilin.streannott.storage.user.dao.TokenDao;
import com.garrilin.streannott.storage.user.dataSource.TokenDataSource;

import io.reactivex.Completable;
import io.reactivex.Flowable;

public class LocalTokenDataSource implements TokenDataSource {

    private final TokenDao mTokenDao;

    public LocalTokenDataSource(TokenDao tokenDao) {
        mTokenDao = tokenDao;
    }

    @Override
    public Flowable<Token> getToken() {
        return mTokenDao.getToken();
    }

    @Override
    public String getAccessToken() {
        return mTokenDao.getAccessToken();
    }

    @Override
    public Completable insertToken(Token token) {
        return mTokenDao.insertToken(token);
    }

    @Override
    public Completable deleteToken() {
        return mTokenDao.deleteToken();
    }

}
