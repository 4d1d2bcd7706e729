/*
 * Contract for player settings: a blocking lookup by type, a deferred batch insert and a blocking
 * delete of all rows.
 */
package com.garrilin.streannott.storage.app.dataSource;

import com.garrilin.streannott.model.reseller.PlayerSetting;

import io.reactivex.Completable;

import java.util.List;

public interface PlayerSettingsDataSource {

    PlayerSetting getFullPlayerSetting(String type);

    Completable insertFullPlayerSettings(List<PlayerSetting> playerSettings);

    void deletePlayerSettings();
}
