/*
 * Declares device storage: a deferred insert of any number of devices, a deferred delete of all
 * devices, and a blocking read of all devices.
 */
package com.garrilin.streannott.storage.app.dao;

import com.garrilin.streannott.model.SettopboxDevicesDTO;

import io.reactivex.Completable;

import java.util.List;

public interface SettopboxDevicesDao {

    Completable insertDevice(SettopboxDevicesDTO... devices);

    Completable deleteAllDevices();

    List<SettopboxDevicesDTO> getDevices();

}
