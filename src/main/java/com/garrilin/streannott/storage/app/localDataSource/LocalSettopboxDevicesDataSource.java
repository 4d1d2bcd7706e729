/*
 * Lists, saves and clears set-top box device records by delegating to one SettopboxDevicesDao.
 * getDevices returns the list synchronously, while both writes return the DAO's Completable.
 */
package com.garrilin.streannott.storage.app.localDataSource;

import com.garrilin.streannott.model.SettopboxDevicesDTO;
import com.garrilin.streannott.storage.app.dao.SettopboxDevicesDao;
import com.garrilin.streannott.storage.app.dataSource.SettopboxDevicesDataSource;

import io.reactivex.Completable;

import java.util.List;

public class LocalSettopboxDevicesDataSource implements SettopboxDevicesDataSource {

    private final SettopboxDevicesDao mDeviceDao;

    public LocalSettopboxDevicesDataSource(SettopboxDevicesDao mDeviceDao) {
        this.mDeviceDao = mDeviceDao;
    }

    @Override
    public List<SettopboxDevicesDTO> getDevices() {
        return mDeviceDao.getDevices();
    }

    /**
     * The varargs array is passed on as one array, so a single call can insert zero, one or many
     * devices.
     */
    @Override
    public Completable insertDevice(SettopboxDevicesDTO... devicesDTOS) {
        return mDeviceDao.insertDevice(devicesDTOS);
    }

    @Override
    public Completable deleteAllDevices() {
        return mDeviceDao.deleteAllDevices();
    }
}
