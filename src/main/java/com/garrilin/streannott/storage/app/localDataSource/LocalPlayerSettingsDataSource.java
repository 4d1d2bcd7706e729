/*
 * Keeps player settings in local storage through one PlayerSettingsDao, forwarding each call. A
 * single setting is fetched by its type string, and a whole list is saved in one insert that
 * returns a Completable. deletePlayerSettings runs synchronously with no result, so any failure
 * there can reach the caller only as a thrown exception.
 */
package com.garrilin.streannott.storage.app.localDataSource;

import com.garrilin.streannott.model.reseller.PlayerSetting;
import com.garrilin.streannott.storage.app.dao.PlayerSettingsDao;
import com.garrilin.streannott.storage.app.dataSource.PlayerSettingsDataSource;

import io.reactivex.Completable;

import java.util.List;

public class LocalPlayerSettingsDataSource implements PlayerSettingsDataSource {

    private final PlayerSettingsDao mPlayerSettingsDao;

    public LocalPlayerSettingsDataSource(PlayerSettingsDao mPlayerSettingsDao) {
        this.mPlayerSettingsDao = mPlayerSettingsDao;
    }

    @Override
    public PlayerSetting getFullPlayerSetting(String type) {
        return mPlayerSettingsDao.getFullPlayerSetting(type);
    }

    @Override
    public Completable insertFullPlayerSettings(List<PlayerSetting> playerSettings) {
        return mPlayerSettingsDao.insertFullPlayerSettings(playerSettings);
    }

    @Override
    public void deletePlayerSettings() {
        mPlayerSettingsDao.deletePlayerSettings();
    }
}
