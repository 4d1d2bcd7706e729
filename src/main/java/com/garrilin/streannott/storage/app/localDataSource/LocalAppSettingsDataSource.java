/*
 * Serves app settings from a local store by forwarding every call unchanged to one DAO, with no
 * caching, mapping or threading added. Synchronous getters return values directly, inserts return
 * the DAO's Completable, and the Flowable from getAppSettingsAsync lets callers observe the
 * settings list.
 */
package com.garrilin.streannott.storage.app.localDataSource;

import com.garrilin.streannott.model.reseller.AppSetting;
import com.garrilin.streannott.storage.app.dao.AppSettingsDao;
import com.garrilin.streannott.storage.app.dataSource.AppSettingsDataSource;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

public class LocalAppSettingsDataSource implements AppSettingsDataSource {

    /**
     * The only collaborator: every method reads or writes through it, and it is never reassigned.
     */
    private final AppSettingsDao mAppSettingDao;

    public LocalAppSettingsDataSource(AppSettingsDao mAppSettingDao) {
        this.mAppSettingDao = mAppSettingDao;
    }

    @Override
    public List<AppSetting> getAppSettings() {
        return mAppSettingDao.getAppSettings();
    }

    @Override
    public AppSetting getAppSetting(String key) {
        return mAppSettingDao.getAppSetting(key);
    }

    @Override
    public Completable insertAppSettings(List<AppSetting> appSettings) {
        return mAppSettingDao.insertAppSettings(appSettings);
    }

    @Override
    public void deleteAppSettings() {
        mAppSettingDao.deleteAppSettings();
    }

    @Override
    public Flowable<List<AppSetting>> getAppSettingsAsync() {
        return mAppSettingDao.getAppSettingsAsync();
    }
}
