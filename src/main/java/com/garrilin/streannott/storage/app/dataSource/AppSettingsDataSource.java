/*
 * Contract the app reads settings through: blocking reads of all settings or one by key, a
 * deferred insert, a blocking delete and a stream.
 */
package com.garrilin.streannott.storage.app.dataSource;

import com.garrilin.streannott.model.reseller.AppSetting;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

public interface AppSettingsDataSource {

    List<AppSetting> getAppSettings();

    AppSetting getAppSetting(String key);

    Completable insertAppSettings(List<AppSetting> appSettings);

    void deleteAppSettings();

    Flowable<List<AppSetting>> getAppSettingsAsync();
}
