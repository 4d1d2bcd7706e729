/*
 * Contract for storing the user's services: read as one Single list, a varargs insert and a
 * delete-all, each write a Completable.
 */
package com.garrilin.streannott.storage.user.dataSource;

import com.garrilin.streannott.model.user.ServiceDTO;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface UserServicesDataSource {

    Single<List<ServiceDTO>> getServices();

    Completable insertServices(ServiceDTO... services);

    Completable deleteAllServices();

}
