/*
 * Contract for devices: a blocking read of all devices, a deferred insert of any number of
 * devices, and a deferred delete of all.
 */
package com.garrilin.streannott.storage.app.dataSource;

import com.garrilin.streannott.model.SettopboxDevicesDTO;

import io.reactivex.Completable;

import java.util.List;

public interface SettopboxDevicesDataSource {

    List<SettopboxDevicesDTO> getDevices();

    Completable insertDevice(SettopboxDevicesDTO... devicesDTOS);

    Completable deleteAllDevices();
}
