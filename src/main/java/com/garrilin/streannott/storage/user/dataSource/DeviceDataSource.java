/*
 * Contract for storing the device record, with streamed and blocking reads plus insert and
 * delete-all returning Completables.
 */
package com.garrilin.streannott.storage.user.dataSource;

import com.garrilin.streannott.model.user.Device;

import io.reactivex.Completable;
import io.reactivex.Flowable;

public interface DeviceDataSource {

    Flowable<Device> getDeviceAsync();

    Device getDevice();

    Completable insertDevice(Device device);

    Completable deleteAllDevices();

}
