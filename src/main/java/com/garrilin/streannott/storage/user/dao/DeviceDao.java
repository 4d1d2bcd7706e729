/*
 * Declares device storage: insert or clear as Completables, and read a device blocking or as a
 * Flowable.
 */
package com.garrilin.streannott.storage.user.dao;

import com.garrilin.streannott.model.user.Device;

import io.reactivex.Completable;
import io.reactivex.Flowable;

public interface DeviceDao {

    Completable insertDevice(Device device);

    Completable deleteAllDevices();

    Flowable<Device> getDeviceAsync();

    Device getDevice();

}
