/*
 * A static factory that wraps each DAO of the shared UserDatabase in its local data source,
 * returning only the data source interface types. Every provide method fetches the singleton
 * through UserDatabase.getInstance, which builds the database on the first call, and then returns
 * a new wrapper. Nothing is cached here, so repeated calls yield distinct data source objects over
 * the same kind of DAO.
 */
package com.garrilin.streannott.storage.user;

import com.garrilin.streannott.storage.user.dataSource.DeviceDataSource;
import com.garrilin.streannott.storage.user.dataSource.SelfieAdsShareDataSource;
import com.garrilin.streannott.storage.user.dataSource.TokenDataSource;
import com.garrilin.streannott.storage.user.dataSource.UserDataSource;
import com.garrilin.streannott.storage.user.dataSource.UserOptionsDataSource;
import com.garrilin.streannott.storage.user.dataSource.UserServicesDataSource;
import com.garrilin.streannott.storage.user.localDataSource.LocalDeviceDataSource;
import com.garrilin.streannott.storage.user.localDataSource.LocalSelfieAdsShareDataSource;
import com.garrilin.streannott.storage.user.localDataSource.LocalTokenDataSource;
import com.garrilin.streannott.storage.user.localDataSource.LocalUserDataSource;
import com.garrilin.streannott.storage.user.localDataSource.LocalUserOptionsDataSource;
import com.garrilin.streannott.storage.user.localDataSource.LocalUserServicesDataSource;

public class UserDatabaseProvider {

    /**
     * Calling this or any other provide method first triggers the database build in
     * UserDatabase.getInstance, which needs AppController's application context to be available.
     */
    public static UserDataSource provideUserDataSource() {
        UserDatabase database = UserDatabase.getInstance();
        return new LocalUserDataSource(database.userDao());
    }

    public static DeviceDataSource provideDeviceDataSource() {
        UserDatabase database = UserDatabase.getInstance();
        return new LocalDeviceDataSource(database.deviceDao());
    }

    public static SelfieAdsShareDataSource provideSelfieAdsShareDataSource() {
        UserDatabase database = UserDatabase.getInstance();
        return new LocalSelfieAdsShareDataSource(database.selfieAdsShareDao());
    }

    public static TokenDataSource provideTokenDataSource() {
        UserDatabase database = UserDatabase.getInstance();
        return new LocalTokenDataSource(database.tokenDao());
    }

    public static UserServicesDataSource provideUserServicesDataSource() {
        UserDatabase database = UserDatabase.getInstance();
        return new LocalUserServicesDataSource(database.userServicesDao());
    }

    public static UserOptionsDataSource provideUserOptionsDataSource() {
        UserDatabase database = UserDatabase.getInstance();
        return new LocalUserOptionsDataSource(database.userOptionsDao());
    }

}
