/*
 * Implements the device data source by passing each of its four calls straight to the injected
 * DeviceDao, adding no caching, threading or error handling. The Flowable and Completables
 * returned are the DAO's own, and getDevice is a direct synchronous read on the caller's thread.
 */
package com.garrilin.streannott.storage.user.localDataSource;

import com.garrilin.streannott.model.user.Device;
import com.garrilin.streannott.storage.user.dao.DeviceDao;
import com.garrilin.streannott.storage.user.dataSource.DeviceDataSource;

import io.reactivex.Completable;
import io.reactivex.Flowable;

public class LocalDeviceDataSource implements DeviceDataSource {

    private final DeviceDao mDeviceDao;

    public LocalDeviceDataSource(DeviceDao deviceDao) {
        mDeviceDao = deviceDao;
    }

    @Override
    public Flowable<Device> getDeviceAsync() {
        return mDeviceDao.getDeviceAsync();
    }

    @Override
    public Device getDevice() {
        return mDeviceDao.getDevice();
    }

    @Override
    public Completable insertDevice(Device device) {
        return mDeviceDao.insertDevice(device);
    }

    @Override
    public Completable deleteAllDevices() {
        return mDeviceDao.deleteAllDevices();
    }

}
