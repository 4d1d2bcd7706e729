/*
 * Declares player-setting storage: a deferred batch insert, a blocking delete of all rows, and a
 * blocking lookup by tag.
 */
package com.garrilin.streannott.storage.app.dao;

import com.garrilin.streannott.model.reseller.PlayerSetting;

import io.reactivex.Completable;

import java.util.List;

public interface PlayerSettingsDao {

    Completable insertFullPlayerSettings(List<PlayerSetting> playerSettings);

    void deletePlayerSettings();

    PlayerSetting getFullPlayerSetting(String tag);

}
