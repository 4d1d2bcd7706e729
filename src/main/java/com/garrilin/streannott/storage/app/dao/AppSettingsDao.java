/*
 * Declares app-setting storage: a deferred batch insert, a blocking delete of all rows, blocking
 * reads of all rows or one by tag, and a stream.
 */
package com.garrilin.streannott.storage.app.dao;

import com.garrilin.streannott.model.reseller.AppSetting;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

public interface AppSettingsDao {

    Completable insertAppSettings(List<AppSetting> appSettings);

    void deleteAppSettings();

    List<AppSetting> getAppSettings();

    AppSetting getAppSetting(String tag);

    Flowable<List<AppSetting>> getAppSettingsAsync();

}
